/*
 * Value type holding a followed user's id, name and icon URL.
 */
package followinguser

data class FollowingUser(
    val id: Long,
    val name: String,
    val iconUrl: String
)
