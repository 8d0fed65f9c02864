/*
 * Reads and writes the owner_playlists link table, which ties owners to playlists rows. Most reads
 * join playlists, owner_playlists and owners to produce PlaylistInLibrary entries, which combine
 * playlist data with each owner's sort, cache, pin and display settings. Every write here targets
 * owner_playlists only; playlists rows are neither inserted nor deleted, so removing a link can
 * leave a playlist that no owner reaches. savePlaylist reuses an existing link or inserts a new
 * one, and gives watch later the custom sort order Int.MAX_VALUE that getWatchLater searches for.
 * Methods that are neither suspend nor Flow run synchronously on the calling thread.
 */
package app.playlist

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import org.threeten.bp.OffsetDateTime
import app.library.playlist.PlaylistInLibrary
import app.playlist2.OwnerPlaylistItemsSortConfig
import app.video.owner.MylistSortKey
import app.video.owner.SortOrder
import kotlinx.coroutines.flow.Flow

/**
 * Declared as an abstract class rather than an interface so that savePlaylist can carry a body,
 * while Room generates the annotated members.
 */
@Dao
abstract class PlaylistDao {

    @Transaction
    @Query("""
        SELECT p.*, op.id AS ownerPlaylistId, op.ownerId AS ownerId, op.customSortOrder AS customSortOrder,
        op.itemsSortKey AS itemsSortKey, op.itemsSortOrder AS itemsSortOrder, op.isMediaCacheEnabled as isMediaCacheEnabled,
        op.pinnedDateTime AS pinnedDateTime, o.title AS ownerTitle, o.icon AS ownerIcon, p.cacheEnabledTimestamp AS cacheEnabledTimestamp 
        FROM playlists p
        JOIN owner_playlists op ON p.id = op.playlistId
        JOIN owners o ON op.ownerId = o.id
        WHERE op.ownerId = :ownerId
    """)
    /**
     * The inner joins drop any playlist with no link for this owner, and any link whose owners row
     * is missing. Returns the same rows as getEntriesOf.
     */
    abstract fun getEntriesByOwner(ownerId: Long): List<PlaylistInLibrary>

    @Transaction
    @Query("""
        SELECT p.*, op.id AS ownerPlaylistId, op.ownerId AS ownerId, op.customSortOrder AS customSortOrder,
        op.itemsSortKey AS itemsSortKey, op.itemsSortOrder AS itemsSortOrder, op.isMediaCacheEnabled as isMediaCacheEnabled,
        op.pinnedDateTime AS pinnedDateTime, o.title AS ownerTitle, o.icon AS ownerIcon, p.cacheEnabledTimestamp AS cacheEnabledTimestamp
        FROM playlists p
        JOIN owner_playlists op ON p.id = op.playlistId
        JOIN owners o ON op.ownerId = o.id
        WHERE op.ownerId = :ownerId
        AND p.type != :excludedPlaylistType
    """)
    /**
     * Room re-runs the query and emits a new list whenever playlists, owner_playlists or owners
     * change. observeEntriesExcludingType runs the same query.
     */
    abstract fun watchEntriesExcludingType(ownerId: Long, excludedPlaylistType: PlaylistKind): Flow<List<PlaylistInLibrary>>

    @Transaction
    @Query("""
        SELECT p.*, op.id AS ownerPlaylistId, op.ownerId AS ownerId, op.customSortOrder AS customSortOrder,
        op.itemsSortKey AS itemsSortKey, op.itemsSortOrder AS itemsSortOrder, op.isMediaCacheEnabled as isMediaCacheEnabled,
        op.pinnedDateTime AS pinnedDateTime, o.title AS ownerTitle, o.icon AS ownerIcon, p.cacheEnabledTimestamp AS cacheEnabledTimestamp
        FROM playlists p
        JOIN owner_playlists op ON p.id = op.playlistId
        JOIN owners o ON op.ownerId = o.id
        WHERE p.id = :id
    """)
    /**
     * There is no ORDER BY. If the playlist has links from several owners, Room maps only the
     * first row returned, so the query does not fix which owner's settings appear.
     */
    abstract fun getPlaylistEntry(id: Long): PlaylistInLibrary

    @Transaction
    @Query("""
        SELECT * FROM owner_playlists WHERE id = :ownerPlaylistId
    """)
    /**
     * Looks up a link by its own primary key and returns null when no such link exists.
     */
    abstract suspend fun getByOwnerPlaylistId(ownerPlaylistId: Long): OwnerPlaylist?

    @Transaction
    @Query("""
        SELECT * FROM owner_playlists WHERE ownerId = :ownerId AND playlistId = :playlistId
    """)
    /**
     * playlistId here is the playlists row id, not specificId. savePlaylist calls this to detect
     * an existing link before inserting one.
     */
    abstract suspend fun getByOwnerAndPlaylistId(ownerId: Long, playlistId: Long): OwnerPlaylist?

    @Transaction
    @Query("""
        SELECT * FROM owner_playlists WHERE customSortOrder = ${Int.MAX_VALUE} AND ownerId = :ownerId
    """)
    /**
     * Watch later is identified only by a customSortOrder equal to Int.MAX_VALUE, the value
     * savePlaylist assigns when isWatchLater is true. The constant is written into the SQL text at
     * compile time.
     */
    abstract suspend fun getWatchLater(ownerId: Long): OwnerPlaylist?

    @Transaction
    @Query("""
        SELECT p.*, op.id AS ownerPlaylistId, op.ownerId AS ownerId, op.customSortOrder AS customSortOrder,
        op.itemsSortKey AS itemsSortKey, op.itemsSortOrder AS itemsSortOrder, op.isMediaCacheEnabled as isMediaCacheEnabled,
        op.pinnedDateTime AS pinnedDateTime, o.title AS ownerTitle, o.icon AS ownerIcon, p.cacheEnabledTimestamp AS cacheEnabledTimestamp
        FROM playlists p
        JOIN owner_playlists op ON p.id = op.playlistId
        JOIN owners o ON op.ownerId = o.id
        WHERE op.ownerId = :ownerId
        AND
        (
            p.type = :playlistType
            AND
            p.specificId IN (:specificPlaylistIds)
        )
    """)
    /**
     * Room expands specificPlaylistIds into one bind parameter per element, so an empty list
     * matches no rows and yields an empty result.
     */
    abstract suspend fun getPlaylistEntries2(ownerId: Long, playlistType: PlaylistKind, specificPlaylistIds: List<Long>): List<PlaylistInLibrary>

    @Query("""
        SELECT id FROM playlists 
        WHERE id IN (
            SELECT playlistId 
            FROM owner_playlists
            WHERE ownerId = :ownerId 
        )
        AND specificId = :playlistId
        LIMIT 1
    """)
    /**
     * Compares the playlistId argument with specificId across every type, limited to playlists
     * this owner links to. Without an ORDER BY, LIMIT 1 returns whichever match SQLite reads
     * first, or null when there is none.
     */
    abstract suspend fun findPlaylistId(ownerId: Long, playlistId: Long): Long?

    @Transaction
    @Query("""
        SELECT p.*, op.id AS ownerPlaylistId, op.ownerId AS ownerId, op.customSortOrder AS customSortOrder,
        op.itemsSortKey AS itemsSortKey, op.itemsSortOrder AS itemsSortOrder, op.isMediaCacheEnabled as isMediaCacheEnabled,
        op.pinnedDateTime AS pinnedDateTime, o.title AS ownerTitle, o.icon AS ownerIcon, p.cacheEnabledTimestamp AS cacheEnabledTimestamp
        FROM playlists p
        JOIN owner_playlists op ON p.id = op.playlistId
        JOIN owners o ON op.ownerId = o.id
        WHERE op.ownerId = :ownerId
        AND
        (
            p.type = :playlistType
            AND
            p.specificId = :specificPlaylistId
        )
        LIMIT 1
    """)
    /**
     * Returns null when this owner has no link to the playlist with this (type, specificId). The
     * unique index on playlists means at most one playlist can match.
     */
    abstract fun getPlaylistEntryOf(ownerId: Long, playlistType: PlaylistKind, specificPlaylistId: Long): PlaylistInLibrary?

    @Transaction
    @Query("""
        SELECT p.*, op.id AS ownerPlaylistId, op.ownerId AS ownerId, op.customSortOrder AS customSortOrder,
        op.itemsSortKey AS itemsSortKey, op.itemsSortOrder AS itemsSortOrder, op.isMediaCacheEnabled as isMediaCacheEnabled,
        op.pinnedDateTime AS pinnedDateTime, o.title AS ownerTitle, o.icon AS ownerIcon, p.cacheEnabledTimestamp AS cacheEnabledTimestamp
        FROM playlists p
        JOIN owner_playlists op ON p.id = op.playlistId
        JOIN owners o ON op.ownerId = o.id
        WHERE p.id = :id
    """)
    /**
     * Emits null once the joined row is gone, for example after deleteByIds or clearInvisible
     * removes the link.
     */
    abstract fun observePlaylistEntry(id: Long): Flow<PlaylistInLibrary?>

    @Transaction
    @Query("""
        SELECT p.*, op.id AS ownerPlaylistId, op.ownerId AS ownerId, op.customSortOrder AS customSortOrder,
        op.itemsSortKey AS itemsSortKey, op.itemsSortOrder AS itemsSortOrder, op.isMediaCacheEnabled as isMediaCacheEnabled,
        op.pinnedDateTime AS pinnedDateTime, o.title AS ownerTitle, o.icon AS ownerIcon, p.cacheEnabledTimestamp AS cacheEnabledTimestamp
        FROM playlists p
        JOIN owner_playlists op ON p.id = op.playlistId
        JOIN owners o on op.ownerId = o.id
        WHERE op.ownerId = :ownerId
    """)
    abstract fun getEntriesOf(ownerId: Long): List<PlaylistInLibrary>

    @Transaction
    @Query("""
        SELECT p.*, op.id AS ownerPlaylistId, op.ownerId AS ownerId, op.customSortOrder AS customSortOrder,
        op.itemsSortKey AS itemsSortKey, op.itemsSortOrder AS itemsSortOrder, op.isMediaCacheEnabled as isMediaCacheEnabled,
        op.pinnedDateTime AS pinnedDateTime, o.title AS ownerTitle, o.icon AS ownerIcon, p.cacheEnabledTimestamp AS cacheEnabledTimestamp
        FROM playlists p
        JOIN owner_playlists op ON p.id = op.playlistId
        JOIN owners o on op.ownerId = o.id
        WHERE op.ownerId = :ownerId
        AND p.type != :excludedPlaylistType
    """)
    abstract fun observeEntriesExcludingType(ownerId: Long, excludedPlaylistType: PlaylistKind): Flow<List<PlaylistInLibrary>>

    @Transaction
    @Query("""
        SELECT p.*, op.id AS ownerPlaylistId, op.ownerId AS ownerId, op.customSortOrder AS customSortOrder,
        op.itemsSortKey AS itemsSortKey, op.itemsSortOrder AS itemsSortOrder, op.isMediaCacheEnabled as isMediaCacheEnabled,
        op.pinnedDateTime AS pinnedDateTime, o.title AS ownerTitle, o.icon AS ownerIcon, p.cacheEnabledTimestamp AS cacheEnabledTimestamp
        FROM playlists p
        JOIN owner_playlists op ON p.id = op.playlistId
        JOIN owners o ON op.ownerId = o.id
        ORDER BY p.id
    """)
    /**
     * A playlist linked to two owners appears twice, once per link. Rows are ordered by playlists
     * id only.
     */
    abstract fun getAllPlaylistEntries(): List<PlaylistInLibrary>

    @Transaction
    @Query("""
        SELECT op.playlistId FROM playlists p
        JOIN owner_playlists op on p.id = op.playlistId
        WHERE op.id = :ownerPlaylistId
    """)
    /**
     * Because of the join to playlists, this also returns null when the link points at a playlists
     * id that has no row.
     */
    abstract suspend fun getPlaylistIdOf(ownerPlaylistId: Long): Long?

    @Transaction
    @Query("""
       SELECT COUNT(op.id) FROM playlists p
       JOIN owner_playlists op on p.id = op.playlistId
       WHERE op.ownerId = :ownerId
       AND p.isDeleted = 0
    """)
    /**
     * Counts this owner's links whose playlist is not marked deleted. The deleted flag lives on
     * playlists, so a deleted playlist is excluded for every owner.
     */
    abstract fun countPlaylistsOf(ownerId: Long): Int

    @Query("""
        SELECT COUNT(id) FROM owner_playlists WHERE ownerId = :ownerId
    """)
    /**
     * Returns the number of this owner's links, not a maximum, and COUNT yields 0 rather than null
     * when there are no rows. savePlaylist adds 1, so an owner with two lists plus watch later
     * gets 4 for the next list.
     */
    abstract suspend fun getMaxCustomSortOrder(ownerId: Long): Int?

    @Transaction
    @Query("""
        SELECT op.ownerId, p.id, p.specificId, p.type, p.title, p.isDeleted, p.isPrivate, p.itemsCount, op.itemsSortKey, op.itemsSortOrder
        FROM playlists p INNER JOIN owner_playlists op ON p.id = op.playlistId
        WHERE op.ownerId = :ownerId
        AND p.type = :playlistType AND p.isDeleted = 0
        ORDER BY p.id ASC LIMIT 30
    """)
    /**
     * The LIMIT 30 applies after the owner filter, to this owner's non-deleted playlists of this
     * type in ascending playlist id order.
     */
    abstract suspend fun getPlaylistsByOwnerSortConfig(ownerId: Long, playlistType: PlaylistKind): List<OwnerPlaylistItemsSortConfig>

    /**
     * Counts non-deleted playlists rows across all owners, including playlists that no link refers
     * to.
     */
    @Query("SELECT COUNT(id) FROM playlists WHERE isDeleted == 0")
    abstract suspend fun countPlaylists(): Int?

    @Query("SELECT playlists.id, type, specificId, ownerId, isPrivate, isDeleted, title, defaultItemsSortKey, defaultItemsSortOrder, itemsCount, itemsTotalDuration, cacheEnabledTimestamp " +
            "FROM playlists " +
            "INNER JOIN owner_playlists ON playlists.id = owner_playlists.playlistId " +
            "WHERE ownerId = :ownerId AND isDeleted == 0")
    /**
     * Returns Playlist entities through the link table, one per matching link, and skips deleted
     * playlists.
     */
    abstract suspend fun getPlaylistsByOwner(ownerId: Long): List<Playlist>?

    @Transaction
    @Query("""
        SELECT * FROM owner_playlists WHERE playlistId = :playlistId
    """)
    /**
     * Returns every link to one playlist across all owners, or an empty list when there are none.
     */
    abstract suspend fun getOwnerPlaylistsByPlaylistId(playlistId: Long): List<OwnerPlaylist>

    @Transaction
    @Query("""
        DELETE FROM owner_playlists WHERE id IN (:ownerPlaylistIds)
    """)
    /**
     * Removes only link rows. The playlists rows remain and drop out of every joined query above.
     */
    abstract suspend fun deleteByIds(ownerPlaylistIds: List<Long>)

    @Transaction
    @Query("""
        UPDATE owner_playlists SET isMediaCacheEnabled = 0
    """)
    /**
     * Turns media caching off on every owner link but leaves the playlists table untouched.
     */
    abstract suspend fun disableAllMediaCache()

    /**
     * Inserts the row, or updates it when its primary key already exists. savePlaylist returns
     * this result as the link id.
     */
    @Upsert
    abstract suspend fun insertOwnerPlaylistRow(ownerPlaylist: OwnerPlaylist): Long

    @Transaction
    @Query("""
        UPDATE owner_playlists
        SET isMediaCacheEnabled = :isMediaCacheEnabled
        WHERE id = :id
    """)
    /**
     * Targets one link by its owner_playlists id; an id with no row changes nothing.
     */
    abstract suspend fun setMediaCacheEnabled(id: Long, isMediaCacheEnabled: Boolean)

    @Transaction
    @Query("""
        UPDATE owner_playlists
        SET pinnedDateTime = :pinnedDateTime
        WHERE id = :id
    """)
    /**
     * Passing null clears the pin.
     */
    abstract suspend fun updatePinnedDateTime(id: Long, pinnedDateTime: OffsetDateTime?)

    @Transaction
    @Query("""
        DELETE FROM owner_playlists WHERE id = :id
    """)
    /**
     * Deletes the link row itself, with the same effect as deleteByIds given a single id.
     */
    abstract suspend fun clearInvisible(id: Long)

    @Transaction
    @Query("""
        UPDATE owner_playlists
        SET lastPlayedDateTime = :lastPlayedDateTime
        WHERE id = :id
    """)
    abstract suspend fun updateLastPlayedDateTime(id: Long, lastPlayedDateTime: OffsetDateTime?)

    @Transaction
    @Query("""
        UPDATE owner_playlists
        SET itemsSortKey = :itemsSortKey, itemsSortOrder = :itemsSortOrder
        WHERE id = :ownerPlaylistId
    """
    )
    /**
     * Both columns are written as given, so passing null stores null rather than keeping the
     * previous value.
     */
    abstract suspend fun updateItemsSort(ownerPlaylistId: Long, itemsSortKey: MylistSortKey?, itemsSortOrder: SortOrder?)

    @Transaction
    @Query("""
        UPDATE owner_playlists
        SET invisibleSetDateTime = :invisibleSetDate
        WHERE id = :ownerPlaylistId
    """
    )
    abstract suspend fun updateInvisibleSetDateTime(ownerPlaylistId: Long, invisibleSetDate: OffsetDateTime?)

    @Query("""
        SELECT * FROM owner_playlists WHERE ownerId = :ownerId ORDER BY id ASC LIMIT 1
    """)
    /**
     * Returns the owner's link with the lowest id, or null when the owner has none.
     */
    abstract suspend fun getFirstByOwner(ownerId: Long): OwnerPlaylist?

    @Transaction
    open suspend fun savePlaylist(ownerId: Long, playlist: Playlist, isWatchLater: Boolean): Long {
        // The existing link is looked up by the playlists row id.
        val existingPlaylistId = getByOwnerAndPlaylistId(ownerId, playlist.id)?.id
        // An existing link is kept as is. No sort or cache setting from playlist is applied, and
        // this path returns its owner_playlists row id, as the insert below does.
        if (existingPlaylistId != null) return existingPlaylistId
        // Watch later always takes the largest sort order
        val maxSortOrder = if (isWatchLater) {
            // Int.MAX_VALUE is the marker that getWatchLater queries. The other branch gives the
            // link count plus one, so three existing links give 4.
            Int.MAX_VALUE
        } else {
            (getMaxCustomSortOrder(ownerId) ?: 0) + 1
        }
        // The new link starts with the playlist's default sort key and order, media cache off, and
        // visible. playlist.id must already be the stored playlists row id, since a newly built
        // Playlist still has id 0.
        return insertOwnerPlaylistRow(
            OwnerPlaylist(
                ownerId = ownerId,
                playlistId = playlist.id,
                customSortOrder = maxSortOrder,
                itemsSortKey = playlist.defaultItemsSortKey,
                itemsSortOrder = playlist.defaultItemsSortOrder,
                isMediaCacheEnabled = false,
                isInvisible = false,
                addedDateTime = OffsetDateTime.now()
            )
        )
    }
}
