/*
 * Holds a user's video listing: a total count plus items that each wrap one Video.
 */
package app.uservideos

data class UserVideos(
    val totalCount: Int,
    val items: List<Item>
) {
    data class Item(
        val video: Video
    )
}
