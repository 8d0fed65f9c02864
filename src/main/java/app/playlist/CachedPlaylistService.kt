/*
 * Keeps a local database cache of playlists for one library owner, `libraryOwnerId`. Each playlist
 * is a playlist row written through `playlistDao`, plus owner-playlist records written through
 * `playlistRecordDao` that link a playlist row to an owner and carry visibility and item-sort
 * settings. Writes run in Room transactions, so the playlist row, its owner record, the cached
 * items and the sample items change together. Creation saves the playlist row first, then the
 * owner record pointing at the returned id, then the items and sample items. Deletion removes
 * owner records and their dependents, and drops the playlist row only once no owner record refers
 * to it.
 */
package app.playlist

import androidx.room.withTransaction
import app.library.PlaylistOrder
import app.library.playlist.PlaylistInLibrary
import app.playhistory.PlayHistoryService
import app.playhistory.PlaySource
import app.playlist2.OwnerPlaylistItemsSortConfig
import app.video.owner.MylistSortKey
import app.video.owner.SortOrder
import commonutil.TimePointUtils
import org.threeten.bp.OffsetDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import timestamp.Timestamp
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import mylist2.MylistItem
import playlist.PlaylistItemSortOrder

/**
 * `sampleItemCount` caps how many item ids are stored as samples per owner playlist.
 * `libraryOwnerId` is the owner used by every owner-scoped read and write, except the methods that
 * take their own `ownerId`.
 */
class CachedPlaylistService(
    private val db: MelrotiaDatabase,
    private val sampleItemCount: Int,
    private val cachedSamplePlaylistItemService: SamplePlaylistItemRepository,
    private val cachedPlaylistItemService: CachedPlaylistItemService,
    private val cachedPlaylistItemCustomSortOrderService: CachedPlaylistItemCustomSortOrderService,
    private val playHistoryService: PlayHistoryService,
    private val libraryOwnerId: Long
) {
    /**
     * Playlist rows themselves (title, privacy, deletion flag, counts, durations, cache
     * timestamps) are saved, updated and deleted through this DAO.
     */
    private val playlistDao: PlaylistRepository = db.liveDao
    /**
     * Owner-playlist records go through this DAO: their owner link, invisible date and item sort
     * key and order.
     */
    private val playlistRecordDao: PlaylistDao = db.settingDao
    /**
     * Used here only to look up a playlist row's items before that row is deleted.
     */
    private val sampleDao: PlaylistItemDao = db.playlistItemDao

    /**
     * Whether [libraryOwnerId] is 0; in that case no playlists are read from the cache
     */
    private val isLibraryOwnerless = libraryOwnerId == 0L


    /**
     * Reads for the `ownerId` given, not `libraryOwnerId`; a null DAO result becomes an empty
     * list.
     */
    suspend fun findPlaylistByOwnerId(ownerId: Long): List<Playlist> {
        return db.withTransaction {
            playlistRecordDao.getPlaylistsByOwner(ownerId).orEmpty()
        }
    }

    /**
     * Gives `libraryOwnerId` a record for every locallist that only other owners have. For
     * example, if this owner has locallist 5 and another owner has 5 and 7, only 7 is saved here.
     * `distinctBy` keeps a locallist shared by several other owners from being saved more than
     * once.
     */
    suspend fun updateLocallistOwner() {
        db.withTransaction {
            val allPlaylists = playlistRecordDao.getAllPlaylistEntries()
                .filter { it.playlistWithOwner.playlist.type == PlaylistKind.LOCALLIST }

            val locallistsOfOwner = allPlaylists
                .filter { it.libraryOwner.id == libraryOwnerId }
                .map { it.playlistWithOwner.playlist }

            val locallistsOfOthers = allPlaylists
                .filter { it.libraryOwner.id != libraryOwnerId }
                .map { it.playlistWithOwner.playlist }
                .distinctBy { it.id }
                .filter { playlist -> locallistsOfOwner.none { it.id == playlist.id } }

            for (locallist in locallistsOfOthers) {
                playlistRecordDao.savePlaylist(libraryOwnerId, locallist, false)
            }
        }
    }

    /**
     * Not suspending, so the count query runs on the caller's thread; returns 0 with no query when
     * the owner id is 0.
     */
    fun countPlaylists(): Int {
        if (isLibraryOwnerless) return 0
        return playlistRecordDao.countPlaylistsOf(libraryOwnerId)
    }

    /**
     * `updateItemsCountAndTotalDuration` makes the same DAO call with an owner-playlist id and
     * treats a null result as nothing to do.
     */
    suspend fun findPlaylistId(playlistId: Long): Long? {
        return db.withTransaction {
            playlistRecordDao.getPlaylistIdOf(playlistId)
        }
    }

    suspend fun findPlaylistById(playlistId: Long): Playlist? {
        return db.withTransaction {
            playlistDao.getPlaylist(playlistId)
        }
    }

    /**
     * The playlist row must be saved first, because its returned id goes into the owner record and
     * the item cache. The sample items must be rebuilt last, because they are read back from the
     * items cached just before.
     */
    suspend fun updatePlaylist(
        playlist: Playlist,
        items: List<MylistItem>,
        updateTimestamp: Timestamp,
    ) {
        db.withTransaction {
            val copiedPlaylistId = playlistDao.savePlaylist(playlist)
            val isWatchLater = playlist.type == PlaylistKind.WATCH_LATER
            val ownerPlaylistId = playlistRecordDao.savePlaylist(
                ownerId = libraryOwnerId,
                playlist = Playlist(copiedPlaylistId, playlist),
                isWatchLater = isWatchLater,
            )
            cachedPlaylistItemService.cacheMylistItems(
                ownerPlaylistId = ownerPlaylistId,
                playlistId = copiedPlaylistId,
                items = items,
                cacheEnabledTimestamp = updateTimestamp,
            )
            updatePlaylistSampleItems(
                ownerPlaylistId = ownerPlaylistId,
                playlistId = copiedPlaylistId,
            )
        }
    }

    /**
     * Update sample items of playlist items cache
     */
    suspend fun updatePlaylistSampleItems(
        ownerPlaylistId: Long,
        playlistId: Long,
        itemsOrder: PlaylistItemSortOrder? = null
    ) {
        db.withTransaction {
            val cachedPlaylist = playlistRecordDao.getByOwnerPlaylistId(ownerPlaylistId)
            // An explicit `itemsOrder` wins; otherwise the owner record's stored key and order are
            // used, and both are null when the record is missing.
            val itemsSortOrder = itemsOrder
                ?: PlaylistItemSortOrder.from(
                    key = cachedPlaylist?.itemsSortKey,
                    order = cachedPlaylist?.itemsSortOrder
                )
            // The samples are the first `sampleItemCount` items in that order. For example, with
            // `sampleItemCount` 3 and 10 cached items, only the first 3 ids replace the owner
            // playlist's previous samples.
            cachedSamplePlaylistItemService.replaceOwnerPlaylistItems(
                ownerPlaylistId = ownerPlaylistId,
                playlistItemIds = cachedPlaylistItemService.findPlaylistItems(ownerPlaylistId, playlistId, itemsSortOrder)
                    .take(sampleItemCount)
                    .map { it.item.id }
            )
        }
    }

    /**
     * Takes the maximum over all locallist rows, whoever owns them; returns null when the DAO
     * returns null or an empty list.
     */
    suspend fun getMaxLocallistSpecificId(): Long? {
        return db.withTransaction {
            playlistDao.getPlaylistsByType(PlaylistKind.LOCALLIST)
                ?.maxOfOrNull { it.specificId }
        }
    }

    /**
     * Moves to the IO dispatcher because `getOwnerPlaylists` blocks. Returns null when the owner
     * id is 0 or no record is of kind `WATCH_LATER`.
     */
    suspend fun findWatchLaterPlaylist(): PlaylistInLibrary? {
        return withContext(Dispatchers.IO) {
            getOwnerPlaylists()
                .find { it.playlistWithOwner.playlist.type == PlaylistKind.WATCH_LATER }
        }
    }

    /**
     * Having a watch-later record for this owner is what counts as the playlists being cached.
     */
    suspend fun isPlaylistsCached(): Boolean {
        return withContext(Dispatchers.IO) {
            !isLibraryOwnerless
                    && playlistRecordDao.getWatchLater(libraryOwnerId) != null
        }
    }

    /**
     * `playlistId` is passed as an owner-playlist id, so only this owner's record is hidden, not
     * the shared playlist row.
     */
    suspend fun updateIsInvisible(playlistId: Long, invisibleSetDateTime: OffsetDateTime) {
        db.withTransaction {
            playlistRecordDao.updateInvisibleSetDateTime(
                ownerPlaylistId = playlistId,
                invisibleSetDate = invisibleSetDateTime
            )
        }
    }

    suspend fun updateIsVisible(playlistId: Long) {
        db.withTransaction {
            playlistRecordDao.clearInvisible(playlistId)
        }
    }

    /**
     * Of all owner records pointing at this playlist row, only the one belonging to
     * `libraryOwnerId` is used. Its owner-playlist id then loads the full entry.
     */
    suspend fun findPlaylistFromPlaylistId(playlistId: Long): PlaylistInLibrary? {
        return db.withTransaction {
            val matchedPlaylists = playlistRecordDao.getOwnerPlaylistsByPlaylistId(playlistId)
                .find { it.ownerId == libraryOwnerId }
            if (matchedPlaylists == null) {
                return@withTransaction null
            }
            playlistRecordDao.getPlaylistEntry(matchedPlaylists.id)
        }
    }


    /**
     * Both this and `getOwnerPlaylists` block the calling thread and return an empty list with no
     * query when the owner id is 0.
     */
    fun getAllPlaylists(): List<PlaylistInLibrary> {
        if (isLibraryOwnerless) return emptyList()
        return playlistRecordDao.getEntriesByOwner(libraryOwnerId)
    }

    fun getOwnerPlaylists(): List<PlaylistInLibrary> {
        if (isLibraryOwnerless) return emptyList()
        return playlistRecordDao.getEntriesOf(libraryOwnerId)
    }

    /**
     * When the owner id is 0, returns a flow that emits one empty list. Both orders leave out the
     * watch-later playlist. The `when` covers every `PlaylistOrder`, so a new order value must get
     * a branch here.
     */
    fun findAllPlaylistsAsFlow(playlistsOrder: PlaylistOrder): Flow<List<PlaylistInLibrary>> {
        if (isLibraryOwnerless) {
            return flow { emit(emptyList()) }
        }
        return when (playlistsOrder) {
            PlaylistOrder.PLAYED -> playlistRecordDao.watchEntriesExcludingType(
                libraryOwnerId,
                PlaylistKind.WATCH_LATER
            )
            PlaylistOrder.ADDED -> playlistRecordDao.observeEntriesExcludingType(
                libraryOwnerId,
                PlaylistKind.WATCH_LATER
            )
        }
    }

    suspend fun findOwnerPlaylistItemsSortConfigs(
        playlistType: PlaylistKind
    ): List<OwnerPlaylistItemsSortConfig> {
        return db.withTransaction {
            withContext(Dispatchers.IO) {
                playlistRecordDao.getPlaylistsByOwnerSortConfig(libraryOwnerId, playlistType)
            }
        }
    }

    suspend fun findPlaylist(
        ownerId: Long,
        playlistType: PlaylistKind,
        specificId: Long
    ): PlaylistInLibrary? {
        return db.withTransaction {
            playlistRecordDao.getPlaylistEntryOf(ownerId, playlistType, specificId)
        }
    }

    /**
     * The next `specificId` is one past the highest existing locallist `specificId`, or 1 if there
     * is none; for example, a max of 4 gives 5. The nested `withTransaction` calls join this
     * transaction, so the read and the insert form one transaction.
     */
    suspend fun createPlaylistAsLocallist(
        name: String,
        itemsCount: Int? = null,
        sortKey: MylistSortKey? = null,
        sortOrder: SortOrder? = null
    ): Long {
        return db.withTransaction {
            val maxLocallistSpecificId = getMaxLocallistSpecificId()
            createPlaylist(
                Playlist.createLocalList(
                    title = name,
                    specificId = maxLocallistSpecificId
                        ?.plus(1)
                        ?: 1,
                    itemsCount = itemsCount ?: 0,
                    cacheEnabledTimestamp = TimePointUtils.now(),
                    defaultItemsSortKey = sortKey,
                    defaultItemsSortOrder = sortOrder
                )
            )
        }
    }

    /**
     * The row is saved with id `0L`, and the id returned by that save goes on the owner record.
     * The method returns the owner-playlist id from the second save.
     */
    suspend fun createPlaylist(playlist: Playlist): Long {
        return db.withTransaction {
            val copiedPlaylistId = playlistDao.savePlaylist(Playlist(0L, playlist))
            playlistRecordDao.savePlaylist(
                ownerId = libraryOwnerId,
                playlist = Playlist(copiedPlaylistId, playlist),
                isWatchLater = playlist.type == PlaylistKind.WATCH_LATER
            )
        }
    }

    /**
     * Unlike `findPlaylistById`, the id here is an owner-playlist id, the same kind
     * `getPlaylistEntry` receives in `findPlaylistFromPlaylistId`.
     */
    suspend fun findPlaylist(playlistId: Long): PlaylistInLibrary? {
        return db.withTransaction {
            playlistRecordDao.getPlaylistEntry(playlistId)
        }
    }

    /**
     * Not wrapped in a transaction; the returned flow comes straight from the DAO.
     */
    fun observePlaylist(ownerPlaylistId: Long): Flow<PlaylistInLibrary?> {
        return playlistRecordDao.observePlaylistEntry(ownerPlaylistId)
    }

    /**
     * No playlist row is saved here. `playlist.id` is used as given, and the samples come from
     * items already cached for that id.
     */
    suspend fun createOwnerPlaylistFromPlaylist(playlist: Playlist): Long {
        return db.withTransaction {
            val ownerPlaylistId = playlistRecordDao.savePlaylist(
                ownerId = libraryOwnerId,
                playlist = playlist,
                isWatchLater = playlist.type == PlaylistKind.WATCH_LATER,
            )
            updatePlaylistSampleItems(
                ownerPlaylistId = ownerPlaylistId,
                playlistId = playlist.id,
            )
            ownerPlaylistId
        }
    }

    /**
     * Clears the cache-enabled timestamp on each listed playlist row;
     * `updatePlaylistCacheEnabledTimestamp` sets it again.
     */
    suspend fun updateCacheExpired(
        playlistIds: List<Long>
    ) {
        db.withTransaction {
            playlistDao.clearCacheEnabledTimestamps(playlistIds)
        }
    }


    /**
     * Nothing is deleted when no entry exists for `ownerPlaylistId`. With
     * `deleteAllLocallistRecords`, every owner record sharing the same playlist row is removed,
     * including other owners' records.
     */
    suspend fun deleteOwnerPlaylistOnStorage(ownerPlaylistId: Long, deleteAllLocallistRecords: Boolean) {
        db.withTransaction {
            val ownerPlaylists = mutableListOf<OwnerPlaylist>()
            playlistRecordDao.getPlaylistEntry(ownerPlaylistId)?.ownerPlaylist
                ?.let {
                    ownerPlaylists.add(it)
                    if (deleteAllLocallistRecords) {
                        ownerPlaylists.addAll(
                            playlistRecordDao.getOwnerPlaylistsByPlaylistId(it.playlistId)
                        )
                    }
                }
            // For each record, the record, its custom sort order, its sample items and its grouped
            // play history (keyed by the owner-playlist id as a string) are deleted. The playlist
            // row itself goes only once no record is left.
            for (ownerPlaylist in ownerPlaylists) {
                playlistRecordDao.deleteByIds(listOf(ownerPlaylist.id))
                cachedPlaylistItemCustomSortOrderService.deletePlaylistItemCustomSortOrderByOwnerPlaylistIds(listOf(ownerPlaylist.id))
                cachedSamplePlaylistItemService.deleteByOwnerPlaylistIds(listOf(ownerPlaylist.id))
                playHistoryService.deleteGroupedPlayHistoryBy(PlaySource.Playlist(ownerPlaylist.id.toString()))
                deletePlaylistIfIsolated(ownerPlaylist.playlistId)
            }
        }
    }

    /**
     * If playlist is no longer in use, delete it.
     */
    suspend fun deletePlaylistIfIsolated(playlistId: Long) {
        db.withTransaction {
            val ownerPlaylists = playlistRecordDao.getOwnerPlaylistsByPlaylistId(playlistId)
            // Any remaining owner record keeps the playlist row and its items.
            if (ownerPlaylists.isNotEmpty()) return@withTransaction
            // Items are looked up before the row is deleted, so they can still be found and passed
            // on for deletion after it.
            val playlistItems = sampleDao.findPlaylistItems(playlistId)
            playlistDao.deletePlaylists(listOf(playlistId))
            cachedPlaylistItemService.deletePlaylistItems(playlistItems)
        }
    }

    suspend fun updateItemsOrder(
        playlistId: Long,
        itemsSortOrder: PlaylistItemSortOrder,
    ) {
        db.withTransaction {
            // `playlistId` is used as an owner-playlist id, so the sort applies to this owner's
            // view only.
            playlistRecordDao.updateItemsSort(
                ownerPlaylistId = playlistId,
                itemsSortKey = itemsSortOrder.sortKey,
                itemsSortOrder = itemsSortOrder.sortOrder
            )
        }
    }


    suspend fun updatePlaylistSummary(
        playlistId: Long,
        title: String?,
        isPrivate: Boolean?,
        isDeleted: Boolean?,
        itemsTotalDuration: Long?
    ) {
        db.withTransaction {
            // Each null argument leaves its column unchanged; for example, passing only a title
            // runs just the title update.
            title?.let {
                playlistDao.updateTitle(
                    playlistId = playlistId,
                    title = title
                )
            }
            isPrivate?.let {
                playlistDao.updatePrivate(
                    playlistId = playlistId,
                    isPrivate = it
                )
            }
            isDeleted?.let {
                playlistDao.updateDeleted(
                    playlistId = playlistId,
                    isDeleted = it
                )
            }
            itemsTotalDuration?.let {
                playlistDao.updateItemsTotalDuration(
                    playlistId = playlistId,
                    itemsTotalDuration = itemsTotalDuration
                )
            }
        }
    }

    suspend fun updatePlaylistCacheEnabledTimestamp(
        playlistId: Long,
        updateTimestamp: Timestamp
    ) {
        db.withTransaction {
            playlistDao.updateCacheEnabledTimestamp(
                playlistId = playlistId,
                cacheEnabledTimestamp = updateTimestamp
            )
        }
    }

    suspend fun updateItemsCountAndTotalDuration(ownerPlaylistId: Long) {
        db.withTransaction {
            // Converts the owner-playlist id to its playlist row id, and does nothing when there
            // is none.
            val playlistId = playlistRecordDao.getPlaylistIdOf(ownerPlaylistId) ?: return@withTransaction
            updatePlaylistStats(playlistId)
        }
    }

    /**
     * Same recount as updateItemsCountAndTotalDuration, for a playlist row id.
     */
    suspend fun updatePlaylistStats(playlistId: Long) {
        db.withTransaction {
            // Both values are recomputed from the items currently cached for the row, then written
            // back together in one transaction.
            val itemsCount = cachedPlaylistItemService.count(playlistId)
            val itemsTotalDuration = cachedPlaylistItemService.calculateItemsTotalDuration(playlistId)
            playlistDao.updateItemsCount(playlistId, itemsCount)
            playlistDao.updateItemsTotalDuration(playlistId, itemsTotalDuration)
        }
    }
}
