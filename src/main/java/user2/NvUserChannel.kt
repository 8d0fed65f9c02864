/*
 * Immutable holder for a user's channel id, name, description and thumbnails.
 */
package user2

data class NvUserChannel(val id: String, val name: String, val description: String, val thumbnailUrl: String, val thumbnailSmallUrl: String)
