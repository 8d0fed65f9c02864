/*
 * Reads and writes playlist items through Room, joining each item to its media row and, where
 * needed, to the media's video row or to a per-owner custom order table. The sort entry point
 * converts a sort key and direction into a column name string and a boolean, then passes them to
 * one of three ordering queries; those queries return media ids, not item ids. Inserts go through
 * a lookup that reuses the row id already held by the same media in the same playlist. The
 * conflict strategy then replaces that row instead of adding a second one.
 */
package app.playlist

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.library.playlist.ItemInPlaylist
import app.playlist2.OwnerPlaylistItemsSortConfig
import app.video.owner.MylistSortKey
import app.video.owner.SortOrder

@Dao
abstract class PlaylistItemDao {

    @Query("DELETE FROM playlistitem WHERE id in (:playlistItemIds)")
    abstract suspend fun deleteByPlaylistItemIds(playlistItemIds: List<Long>)

    @Query("DELETE FROM playlistitem WHERE playlistId in (:playlistIds)")
    abstract suspend fun deleteByPlaylistIds(playlistIds: List<Long>)

    /**
     * Any order other than SortOrder.ASC counts as descending. For example, ADDED_AT with a
     * descending order calls listItemIdsSortedBy(playlistId, "ADDED_AT", false, limit). Each
     * string passed must match a WHEN branch in the query it is sent to. An unmatched name gives
     * NULL for every row, and the results come back in no defined order.
     */
    open suspend fun listOwnerPlaylistItemIds(ownerPlaylistItemsSortConfig: OwnerPlaylistItemsSortConfig, limit: Int): List<String> {
        val playlistId = ownerPlaylistItemsSortConfig.playlistId
        val isAsc = ownerPlaylistItemsSortConfig.itemsSortOrder == SortOrder.ASC
        // The when is used as the return expression and has no else branch, so it must name every
        // MylistSortKey value.
        return when (ownerPlaylistItemsSortConfig.itemsSortKey) {
            MylistSortKey.CUSTOM -> {
                // This branch ignores isAsc: the custom order is always read in ascending order,
                // scoped by ownerPlaylistId.
                listCustomSortedItemIds(ownerPlaylistItemsSortConfig.ownerPlaylistId, playlistId, limit)
            }
            MylistSortKey.ADDED_AT -> {
                listItemIdsSortedBy(playlistId, "ADDED_AT", isAsc, limit)
            }
            MylistSortKey.LIKE_COUNT -> {
                // Not supported; falls back to the newest added items first.
                listItemIdsSortedBy(playlistId, "ADDED_AT", false, limit)
            }
            MylistSortKey.MYLIST_COMMENT -> {
                listItemIdsSortedBy(playlistId, "MYLIST_COMMENT", isAsc, limit)
            }
            MylistSortKey.REGISTERED_AT -> {
                // In the video query, REGISTERED_AT sorts on v.releasedAt; the other video keys
                // sort on columns with matching names.
                listItemIdsSortedByColumn(playlistId, "REGISTERED_AT", isAsc, limit)
            }
            MylistSortKey.VIEW_COUNT -> {
                listItemIdsSortedByColumn(playlistId, "VIEW_COUNT", isAsc, limit)
            }
            MylistSortKey.MYLIST_COUNT -> {
                listItemIdsSortedByColumn(playlistId, "MYLIST_COUNT", isAsc, limit)
            }
            MylistSortKey.COMMENT_COUNT -> {
                listItemIdsSortedByColumn(playlistId, "COMMENT_COUNT", isAsc, limit)
            }
            MylistSortKey.DURATION -> {
                listItemIdsSortedByColumn(playlistId, "DURATION", isAsc, limit)
            }
            MylistSortKey.TITLE -> {
                listItemIdsSortedByColumn(playlistId, "TITLE", isAsc, limit)
            }
            MylistSortKey.LAST_COMMENT_TIME -> {
                // Not supported; falls back to the newest added items first.
                listItemIdsSortedBy(playlistId, "ADDED_AT", false, limit)
            }
        }
    }

    /** Sorts by a column of the playlist item itself. */
    @Query(
        """
            SELECT m.id
            FROM playlistitem p
            LEFT JOIN media m ON p.mediaId = m.id
            WHERE p.playlistId = :playlistId
            ORDER BY
              CASE WHEN :byAscending THEN
                CASE :sortColumnName
                  WHEN 'ADDED_AT' THEN p.addedAt
                  WHEN 'MYLIST_COMMENT' THEN p.mylistComment
                END
              END ASC,
              CASE WHEN NOT :byAscending THEN
                CASE :sortColumnName
                  WHEN 'ADDED_AT' THEN p.addedAt
                  WHEN 'MYLIST_COMMENT' THEN p.mylistComment
                END
              END DESC
            LIMIT :limit
        """
    )
    /**
     * Both ORDER BY terms are always present, and :byAscending makes one of them NULL for every
     * row. A NULL term ranks all rows equally, so only the other term decides the order. Rows with
     * equal keys come back in no defined order. In SQLite a negative :limit returns all rows.
     */
    abstract suspend fun listItemIdsSortedBy(
        playlistId: Long,
        sortColumnName: String,
        byAscending: Boolean,
        limit: Int,
    ): List<String>

    /** Sorts by a column of the video behind the playlist item. */
    @Query(
        """
            SELECT m.id
            FROM playlistitem p
            LEFT JOIN media m ON p.mediaId = m.id
            LEFT JOIN video v ON m.videoId = v.id
            WHERE p.playlistId = :playlistId
            ORDER BY
              CASE WHEN :byAscending THEN
                CASE :sortColumnName
                  WHEN 'REGISTERED_AT' THEN v.releasedAt
                  WHEN 'VIEW_COUNT' THEN v.viewCount
                  WHEN 'MYLIST_COUNT' THEN v.mylistCount
                  WHEN 'COMMENT_COUNT' THEN v.commentCount
                  WHEN 'DURATION' THEN v.duration
                  WHEN 'TITLE' THEN v.title
                END
              END ASC,
              CASE WHEN NOT :byAscending THEN
                CASE :sortColumnName
                  WHEN 'REGISTERED_AT' THEN v.releasedAt
                  WHEN 'VIEW_COUNT' THEN v.viewCount
                  WHEN 'MYLIST_COUNT' THEN v.mylistCount
                  WHEN 'COMMENT_COUNT' THEN v.commentCount
                  WHEN 'DURATION' THEN v.duration
                  WHEN 'TITLE' THEN v.title
                END
              END DESC
            LIMIT :limit
        """
    )
    /**
     * This query uses the same two-term ordering as listItemIdsSortedBy, but it reaches the video
     * through media.videoId with a second LEFT JOIN. An item with no matching video row gets a
     * NULL key. SQLite places NULLs first in ascending order and last in descending order.
     */
    abstract suspend fun listItemIdsSortedByColumn(
        playlistId: Long,
        sortColumnName: String,
        byAscending: Boolean,
        limit: Int,
    ): List<String>

    /**
     * Every item of the playlist is returned, in the owner playlist's custom order; items with no
     * position for that owner playlist come first. Rows with equal customSortOrder come back in no
     * defined order.
     */
    @Query(
        """
            SELECT m.id
            FROM playlistitem p
            LEFT JOIN media m ON p.mediaId = m.id
            LEFT JOIN playlist_item_custom_sort_orders c
              ON c.playlistItemId = p.id AND c.ownerPlaylistId = :ownerPlaylistId
            WHERE p.playlistId = :playlistId
            ORDER BY c.customSortOrder ASC
            LIMIT :limit
        """
    )
    /**
     * The ownerPlaylistId test sits in the ON clause, not in WHERE, so items with no order row for
     * that owner are kept with a NULL customSortOrder instead of being dropped.
     */
    abstract suspend fun listCustomSortedItemIds(
        ownerPlaylistId: Long,
        playlistId: Long,
        limit: Int
    ): List<String>

    /**
     * This query has no ORDER BY and no LIMIT, so it returns every item of the playlist in no
     * defined order.
     */
    @Query("SELECT m.id FROM playlistitem p LEFT JOIN media m ON p.mediaId = m.id WHERE p.playlistId = :playlistId")
    abstract suspend fun listAllMediaIds(playlistId: Long): List<String>


    @Transaction
    @Query("SELECT * FROM playlistitem WHERE playlistId = :playlistId")
    abstract suspend fun findPlaylistItems(playlistId: Long): List<ItemInPlaylist>

    @Transaction
    @Query("SELECT * FROM playlistitem WHERE mediaId = :mediaId")
    abstract suspend fun findPlaylistItemsByMediaId(mediaId: String): List<ItemInPlaylist>

    @Transaction
    @Query("SELECT * FROM playlistitem WHERE mediaId in (:mediaIds) AND playlistId = :playlistId")
    abstract suspend fun findItemsByMediaIds(playlistId: Long, mediaIds: List<String>): List<ItemInPlaylist>

    /**
     * Returns the row id that insertPlaylistItem reports. When mediaId is null or blank, the item
     * is inserted exactly as given. Otherwise, if the playlist already has a row for that media,
     * the item is copied with that row's id. This lets the REPLACE conflict strategy overwrite
     * that row instead of adding a duplicate entry for the same media.
     */
    open suspend fun resolveItemRowId(playlistItem: PlaylistItem): Long {
        if (playlistItem.mediaId.isNullOrBlank()) {
            return insertPlaylistItem(playlistItem)
        } else {
            // Reuse the row id of an existing item for the same media in the same playlist.
            val id = findPlaylistItemRowId(playlistItem.playlistId, playlistItem.mediaId)
            val item = if (id != null) PlaylistItem(id, playlistItem) else playlistItem
            return insertPlaylistItem(item)
        }
    }

    /**
     * If several rows share the same playlist and media, LIMIT 1 returns just one of them, chosen
     * in no defined order.
     */
    @Query("SELECT id FROM playlistitem WHERE playlistId = :playlistId AND mediaId = :mediaId LIMIT 1")
    abstract suspend fun findPlaylistItemRowId(playlistId: Long, mediaId: String): Long?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertPlaylistItem(playlistItem: PlaylistItem): Long

    /**
     * The match is not limited to one playlist. When the media appears in several playlists, which
     * playlist's item comes back is not defined.
     */
    @Transaction
    @Query("SELECT * FROM playlistitem i WHERE i.mediaId = :mediaId LIMIT 1")
    abstract suspend fun findPlaylistItemByMediaId(mediaId: String): PlaylistItem?

    @Transaction
    @Query("SELECT * FROM playlistitem i WHERE i.playlistId = :playlistId AND i.mediaId = :mediaId LIMIT 1")
    abstract suspend fun findPlaylistItem(playlistId: Long, mediaId: String): ItemInPlaylist?

    @Query("SELECT count(*) FROM playlistitem i WHERE i.playlistId = :playlistId")
    abstract suspend fun countPlaylistItems(playlistId: Long): Long

    /**
     * Returns the ids of every playlist item in every playlist.
     */
    @Query("SELECT i.id FROM playlistitem i")
    abstract suspend fun getAllPlaylistItemIds(): List<Long>

    companion object
}
