package app.follow

import user2.FollowingUser

/**
 * Pairs a user with whether they were unfollowed in this list.
 */
data class FollowingUserListItem(
    val userData: FollowingUser,
    val isUnfollowed: Boolean
)
