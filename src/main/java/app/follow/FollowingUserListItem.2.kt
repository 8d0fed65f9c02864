package app.follow

import followinguser.FollowingUser

/**
 * isUnfollowed turns true once an unfollow succeeds; new items start false.
 */
data class FollowingUserListItem(
  val userData: FollowingUser,
  val isUnfollowed: Boolean,
)
