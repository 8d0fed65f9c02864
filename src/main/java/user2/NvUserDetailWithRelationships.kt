/*
 * Pairs a user profile with follow and self flags, where null means unknown.
 */
package user2

data class NvUserDetailWithRelationships(val nvUserDetail: NvUserDetail, val isFollowing: Boolean?, val isMe: Boolean?)
