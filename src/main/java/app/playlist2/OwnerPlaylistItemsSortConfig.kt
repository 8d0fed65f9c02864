/*
 * Holds the item sort key and sort order chosen for one owner playlist, identified by both IDs.
 */
package app.playlist2

import app.video.owner.MylistSortKey
import app.video.owner.SortOrder

data class OwnerPlaylistItemsSortConfig(
    val ownerPlaylistId: Long,
    val playlistId: Long,
    val itemsSortKey: MylistSortKey,
    val itemsSortOrder: SortOrder
)
