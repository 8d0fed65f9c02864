/*
 * Room row storing one item's custom position in one playlist, keyed by the pair of ids.
 */
package app.playlist

import androidx.room.Entity

@Entity(
    tableName = "playlist_item_custom_sort_orders",
    primaryKeys = ["ownerPlaylistId", "playlistItemId"]
)
data class PlaylistItemCustomSortOrder(
    val ownerPlaylistId: Long,
    val playlistItemId: Long,
    val customSortOrder: Int
) {
    companion object
}
