/*
 * Wraps the custom sort order DAO for callers. Inserts pass straight through to the DAO. Each
 * delete splits its id list into batches and runs every batch inside one Room transaction, so a
 * failure part-way rolls back all of them. Reads return the rows of one playlist, or whether it
 * has any.
 */
package app.playlist

import androidx.room.withTransaction
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase

class CachedPlaylistItemCustomSortOrderService(
    private val db: MelrotiaDatabase,
    private val playlistItemCustomSortOrderDao: PlaylistItemCustomSortOrderDao
) {
    suspend fun insertOrIgnore(ownerPlaylistId: Long, playlistItemIds: List<Long>) =
        playlistItemCustomSortOrderDao.insertOrIgnore(ownerPlaylistId, playlistItemIds)

    suspend fun insertOrIgnore(playlistItemCustomSortOrders: List<PlaylistItemCustomSortOrder>) =
        playlistItemCustomSortOrderDao.insertOrIgnore(playlistItemCustomSortOrders)

    suspend fun deletePlaylistItemCustomSortOrder(
        ownerPlaylistId: Long,
        playlistItemIds: List<Long>
    ) = db.withTransaction {
        // Batches of at most 500 ids keep each IN (...) list to a bounded number of bound
        // parameters. An empty list runs no query at all.
        playlistItemIds.chunked(500).forEach {
            playlistItemCustomSortOrderDao.deleteByOwnerPlaylistIdAndPlaylistItemIds(ownerPlaylistId, it)
        }
    }

    suspend fun deletePlaylistItemCustomSortOrderByOwnerPlaylistIds(
        ownerPlaylistIds: List<Long>
    ) = db.withTransaction {
        ownerPlaylistIds.chunked(500).forEach {
            playlistItemCustomSortOrderDao.deleteByOwnerPlaylistIds(it)
        }
    }

    suspend fun deletePlaylistItemCustomSortOrderByPlaylistItemIds(playlistItemIds: List<Long>) =
        db.withTransaction {
            playlistItemIds.chunked(500).forEach {
                playlistItemCustomSortOrderDao.deleteByPlaylistItemIds(it)
            }
        }

    suspend fun getPlaylistItemCustomSortOrders(ownerPlaylistId: Long): List<PlaylistItemCustomSortOrder> =
        playlistItemCustomSortOrderDao.getByOwnerPlaylistId(ownerPlaylistId)

    /**
     * True when the playlist has at least one stored order row. It fetches the full row list to
     * decide.
     */
    suspend fun hasPlaylistItemCustomSortOrder(ownerPlaylistId: Long): Boolean =
        playlistItemCustomSortOrderDao.getByOwnerPlaylistId(ownerPlaylistId).isNotEmpty()
}
