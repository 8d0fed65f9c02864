/*
 * Pairs a followed user with a flag saying whether they are now unfollowed.
 */
package app.follow

import followinguser.FollowingUser

data class FollowingUserListItem(
    val userData: FollowingUser,
    val isUnfollowed: Boolean
)
