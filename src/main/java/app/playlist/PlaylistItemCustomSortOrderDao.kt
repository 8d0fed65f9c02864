/*
 * Room DAO over the custom sort order table. It appends items at the end of a playlist's order,
 * inserts prepared rows, deletes rows by playlist, by item or by both, and reads rows back.
 * Inserts ignore any row whose (playlist, item) key already exists.
 */
package app.playlist

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
abstract class PlaylistItemCustomSortOrderDao {
    suspend fun insertOrIgnore(
        ownerPlaylistId: Long,
        playlistItemIds: List<Long>
    ) {
        // Each item re-reads the current maximum, so items get consecutive orders in list order.
        // With a maximum of 3, ids [10, 11] become 4 and 5. An empty playlist gives null, so its
        // first item gets 1. An id already in the playlist is ignored and does not raise the
        // maximum.
        playlistItemIds.forEach { playlistItemId ->
            val customSortOrder = (getMaxCustomSortOrder(ownerPlaylistId) ?: 0) + 1
            insert(
                PlaylistItemCustomSortOrder(
                    ownerPlaylistId,
                    playlistItemId,
                    customSortOrder
                )
            )
        }
    }

    suspend fun insertOrIgnore(playlistItemCustomSortOrders: List<PlaylistItemCustomSortOrder>) =
        playlistItemCustomSortOrders.forEach { insert(it) }

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insert(playlistItemCustomSortOrder: PlaylistItemCustomSortOrder)

    @Query(
        "SELECT MAX(customSortOrder) FROM playlist_item_custom_sort_orders WHERE ownerPlaylistId = :ownerPlaylistId"
    )
    abstract suspend fun getMaxCustomSortOrder(ownerPlaylistId: Long): Int?

    @Query("DELETE FROM playlist_item_custom_sort_orders WHERE ownerPlaylistId = :ownerPlaylistId AND playlistItemId IN (:playlistItemIds)")
    abstract suspend fun deleteByOwnerPlaylistIdAndPlaylistItemIds(
        ownerPlaylistId: Long,
        playlistItemIds: List<Long>
    )

    @Query("DELETE FROM playlist_item_custom_sort_orders WHERE ownerPlaylistId IN (:ownerPlaylistIds)")
    abstract suspend fun deleteByOwnerPlaylistIds(ownerPlaylistIds: List<Long>)

    @Query("DELETE FROM playlist_item_custom_sort_orders WHERE playlistItemId IN (:playlistItemIds)")
    abstract suspend fun deleteByPlaylistItemIds(playlistItemIds: List<Long>)

    @Query("SELECT * FROM playlist_item_custom_sort_orders WHERE ownerPlaylistId = :ownerPlaylistId")
    abstract suspend fun getByOwnerPlaylistId(ownerPlaylistId: Long): List<PlaylistItemCustomSortOrder>

    /**
     * Returns each item id once, across all playlists.
     */
    @Query("SELECT DISTINCT playlistItemId FROM playlist_item_custom_sort_orders")
    abstract suspend fun getDistinctItemIds(): List<Long>
}
