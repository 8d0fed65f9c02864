/*
 * Holds the id, name and icon URL for one followed-user row.
 */
package app.following

internal data class LibraryFollowingUserListItem(
    val id: Long,
    val name: String,
    val iconUrl: String
)
