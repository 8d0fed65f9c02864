/*
 * Implements PlaylistRepository2 for one library owner over the database instance that
 * MelrotiaDatabase.getInstance() returns. It builds DAOs and a chain of cache, sync, edit and
 * follow services from that database, with later services receiving earlier ones. Public methods
 * mostly delegate to these services, and direct DAO calls are wrapped in
 * withContext(Dispatchers.IO). Multi-step writes such as copying, reordering and cleanup run a
 * state object given this repository inside one Room transaction. Cache expiry is worked out here
 * by comparing each cacheEnabledTimestamp plus a number of expiry days with the current time
 * point.
 */
package app.playlist

import androidx.room.withTransaction
import app.download.MediaCacheItemService
import app.download.MediaSource
import app.library.PlaylistOrder
import app.library.playlist.ItemInPlaylist
import app.library.playlist.PlaylistInLibrary
import app.playhistory.PlayHistoryService
import app.premiumuser.LoginUserPreferences
import app.support.DateUtils
import app.uservideos.Video
import app.video.owner.MylistSortKey
import app.video.owner.SortOrder
import app.video.owner.Video as VideoInfo
import commonutil.TimePointUtils
import org.threeten.bp.OffsetDateTime
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import mylist.FollowingMylistService
import mylist.MylistService
import mylist2.Mylist
import mylist2.MylistItem
import mylist2.DefaultSortKey as MylistItemSortKey
import mylist2.SortOrder as MylistItemSortOrder
import playlist.PlaylistItemSortOrder
import time.Days
import timestamp.Timestamp
import es.VideoService
import playlist.PlaylistSyncService
import watch.WatchInfo

/**
 * Repository for the playlists in a user's library.
 *
 * @param libraryOwnerId ID of the user who owns the library
 */
class PlaylistInLibraryRepository(
    private val libraryOwnerId: Long,
): PlaylistRepository2 {

    /**
     * The factory only forwards to the constructor, so each call builds a new repository with a
     * new set of DAOs and service objects.
     */
    companion object {
        val TAG = PlaylistInLibraryRepository::class.java.simpleName

        /**
         * Creates repository for specified user.
         */
        fun create(libraryOwnerId: Long): PlaylistInLibraryRepository =
            PlaylistInLibraryRepository(libraryOwnerId)
    }

    /**
     * Kotlin runs property initializers in declaration order, so every service below can only
     * receive properties declared above it; moving a declaration below its user would hand that
     * user a null reference.
     */
    override val database: MelrotiaDatabase =
        MelrotiaDatabase.getInstance()
    private val playlistTable: PlaylistRepository =
        database.liveDao
    /**
     * Handles per-owner-playlist columns: pinned and last played times, the media cache flag,
     * counts and the owner-playlist lookup by playlist id.
     */
    internal val cacheDao: PlaylistDao =
        database.settingDao
    internal val summaryDao: PlaylistItemDao =
        database.playlistItemDao
    /**
     * Looks up cached media by playlist or by video id; removeItems declares a local of the same
     * name that hides this field inside that method.
     */
    internal val mediaDao: MediaService =
        database.historyDao
    /**
     * Taken from the same DAO that libraryCacheRepository wraps.
     */
    internal val mylistDao: PlaylistItemCustomSortOrderDao =
        database.notificationDao
    internal val userDao: SampleItemStore =
        database.tagDao
    /**
     * The three remote services share the application's client context and feed the sync, edit and
     * follow services below.
     */
    private val mylistRepository: MylistService =
        MylistService(MelrotiaApplication.instance.clientContext)
    private val videoService: VideoService =
        VideoService(MelrotiaApplication.instance.clientContext)
    private val nvMylistRepository: FollowingMylistService =
        FollowingMylistService(MelrotiaApplication.instance.clientContext)
    /**
     * The custom sort order service is passed into both playlistRepository and playlistDao, so
     * both work on the same stored orders.
     */
    internal val libraryCacheRepository: CachedPlaylistItemCustomSortOrderService =
        CachedPlaylistItemCustomSortOrderService(database, database.notificationDao)
    /**
     * Wraps the same DAO as userDao; the library-wide expiry sweep reads its items by owner, and
     * it is also handed to the item and playlist services.
     */
    private val cacheExpiry: SamplePlaylistItemRepository =
        SamplePlaylistItemRepository(database.tagDao)
    private val mediaDatabaseRepository =
        PlayHistoryService(database)
    /**
     * The item service is scoped to libraryOwnerId and has to be declared before playlistDao and
     * playlistItemDao, because both take it as a constructor argument.
     */
    val playlistRepository: CachedPlaylistItemService =
        CachedPlaylistItemService(libraryOwnerId, database, cacheExpiry, libraryCacheRepository)

    /**
     * Playlist dao
     */
    override val playlistDao: CachedPlaylistService =
        CachedPlaylistService(database, 4, cacheExpiry, playlistRepository, libraryCacheRepository, mediaDatabaseRepository, libraryOwnerId)
    /**
     * The sync service depends on playlistDao and playlistRepository above; it handles summary
     * syncing and type-based item syncing.
     */
    internal val playlistItemDao: PlaylistSyncService =
        PlaylistSyncService(database, mylistRepository, nvMylistRepository, videoService, playlistDao, playlistRepository, libraryOwnerId, 4)
    /**
     * Creates and deletes playlists through the mylist service and the sync service.
     */
    private val playlistManager: PlaylistEditService =
        PlaylistEditService(mylistRepository, playlistItemDao, playlistDao)
    /**
     * Adds, moves, copies and deletes items; it is the only service here that gets all of the
     * mylist, sync, playlist and item services.
     */
    private val playlistItemOrderDao: PlaylistItemEditService =
        PlaylistItemEditService(mylistRepository, playlistItemDao, playlistDao, playlistRepository)
    /**
     * importMylist delegates to unfollowMylist and importNvMylist to followMylist on this service.
     */
    private val mylistSyncer: PlaylistFollowService =
        PlaylistFollowService(database, nvMylistRepository, playlistDao, playlistItemDao, libraryOwnerId)

    private val renameMigrationFlag =
        libraryOwnerId == 0L

    /**
     * Owner of the library
     */
    override val currentOwnerPlaylistId: Long
        get() = libraryOwnerId

    /**
     * Update pinned date time
     */
    override suspend fun setPinnedDateTime(
        ownerPlaylistId: Long,
        pinnedDateTime: OffsetDateTime?,
    ) = withContext(Dispatchers.IO) {
        // A null pinnedDateTime is passed through to the DAO unchanged.
        cacheDao.updatePinnedDateTime(ownerPlaylistId, pinnedDateTime)
    }

    /**
     * Create playlist
     */
    override suspend fun createPlaylist(
        title: String,
        playlistType: PlaylistKind,
        isPrivate: Boolean,
    ): Long =
        playlistManager.createPlaylist(title, playlistType, isPrivate)

    /**
     * Get the owner's hidden playlists
     */
    override fun getHiddenPlaylists(): List<PlaylistInLibrary> =
        playlistDao.getAllPlaylists()

    /**
     * Update loudness
     */
    override suspend fun updateLoudness(mediaId: String, loudness: Float) =
        playlistRepository.updateMediaLoudness(mediaId, loudness)

    /**
     * Get all owner playlists as flow
     */
    override fun observePlaylists(playlistsOrder: PlaylistOrder): Flow<List<PlaylistInLibrary>> =
        playlistDao.findAllPlaylistsAsFlow(playlistsOrder)

    /**
     * Disable media cache in all owner playlists
     */
    suspend fun disableIsMediaCacheEnabledInAllOwnerPlaylist() = withContext(Dispatchers.IO) {
        // Works on every owner playlist row the DAO covers; no owner id is passed.
        cacheDao.disableAllMediaCache()
    }

    /**
     * Update playlist summary
     */
    override suspend fun updatePlaylist(playlistId: Long, title: String, isPrivate: Boolean?) =
        withContext(Dispatchers.IO) {
            // The last two arguments are always null from this method, and a null isPrivate is
            // forwarded as is.
            playlistDao.updatePlaylistSummary(playlistId, title, isPrivate, null, null)
        }

    /**
     * Observe a playlist
     */
    override fun observePlaylist(ownerPlaylistId: Long): Flow<PlaylistInLibrary?> =
        playlistDao.observePlaylist(ownerPlaylistId)

    /**
     * Copy playlist to a locallist
     */
    override suspend fun copyPlaylist(fromOwnerPlaylistId: Long, title: String): Long? =
        withContext(Dispatchers.IO) {
            // The copy state's writes share one transaction, so if it throws, nothing it wrote is
            // committed; its Long? result is returned as is.
            database.withTransaction { CopyPlaylistToLocalState(this@PlaylistInLibraryRepository, fromOwnerPlaylistId, title)() }
        }

    /**
     * Delete playlist
     */
    override suspend fun deletePlaylist(ownerPlaylistId: Long) =
        playlistManager.deletePlaylist(ownerPlaylistId)

    /**
     * Get owner playlists of a playlist
     */
    override suspend fun getPlaylistEntries(playlistId: Long): List<OwnerPlaylist> =
        cacheDao.getOwnerPlaylistsByPlaylistId(playlistId)

    /**
     * Update cache expiry of a playlist and its media
     */
    override suspend fun updatePlaylistCacheExpired(ownerPlaylistId: Long) {
        // Only this owner playlist and the media in its playlist are checked;
        // updatePlaylistsInLibraryCacheExpired does the same for the whole library.
        withContext(Dispatchers.IO) {
            val currentTimestamp = TimePointUtils.now()
            val cacheExpiryDays = Playlist.Factory.getCacheExpiryDays()
            val mediaCacheExpiryDays = Media.Factory.getCacheExpiryDays()
            // With no playlist id for the owner playlist, the method returns before checking
            // either the playlist or its media.
            val playlistId = playlistDao.findPlaylistId(ownerPlaylistId) ?: return@withContext

            // A playlist with no cacheEnabledTimestamp never expires here.
            playlistDao.findPlaylistById(playlistId)?.let {
                if (it.cacheEnabledTimestamp != null) {
                    // isAfter is strict: cache enabled on day 1 with 7 expiry days is marked only
                    // once now is after day 8, not at day 8 itself.
                    if (currentTimestamp.isAfter(it.cacheEnabledTimestamp.plus(Days.of(cacheExpiryDays)))) {
                        playlistDao.updateCacheExpired(listOf(playlistId))
                    }
                }
            }

            // Media are checked against their own expiry days, whether or not the playlist itself
            // was marked expired above.
            val expiredMediaIds = mediaDao.findMediaByPlaylist(playlistId).filter {
                it.cacheEnabledTimestamp != null && currentTimestamp.isAfter(it.cacheEnabledTimestamp.plus(Days.of(mediaCacheExpiryDays)))
            }.map { it.id }

            // Called even when no media expired, with an empty list.
            playlistRepository.updateCacheExpired(expiredMediaIds)
            expiredMediaIds
        }
    }

    /**
     * Sync playlist items by type
     */
    override suspend fun removeItemsByType(
        ownerPlaylistId: Long,
        playlistId: Long,
        type: PlaylistKind,
        specificId: Long,
    ) = playlistItemDao.syncPlaylistItemsByType(
        ownerPlaylistId,
        playlistId,
        type,
        specificId,
    )

    /**
     * Update items order
     */
    override suspend fun updateItemsOrder(
        ownerPlaylistId: Long,
        playlistId: Long,
        itemsOrder: PlaylistItemSortOrder,
    ) {
        withContext(Dispatchers.IO) {
            // The reorder state runs inside one transaction, so a partial reorder is not
            // committed.
            database.withTransaction {
                UpdateItemsOrderCoroutine(this@PlaylistInLibraryRepository, ownerPlaylistId, itemsOrder, playlistId)()
            }
        }
    }

    /**
     * Update whether media cache is enabled
     */
    override suspend fun removeItems(
        ownerPlaylistId: Long,
        playlistId: Long,
        mediaIds: List<String>,
        isMediaCacheEnabled: Boolean,
        preRemoveActivePlayerF: () -> Unit,
    ) {
        // The parameters are only renamed; force means the cache is being enabled.
        val videos = mediaIds
        val force = isMediaCacheEnabled
        val onComplete = preRemoveActivePlayerF
        withContext(Dispatchers.IO) {
            // The owner playlist's flag is stored before any queue work starts, whichever branch
            // follows.
            cacheDao.setMediaCacheEnabled(ownerPlaylistId, force)

            // A new MediaCacheItemService is created for each call, and this local hides the
            // mediaDao field.
            val mediaDao = MediaCacheItemService()
            if (!force) {
                // When disabling, removal is queued and the caller's callback is wrapped in
                // MediaCacheQueueCheck.
                mediaDao.addMediaCacheItemQueueAndStartRemoving(videos, playlistId, MediaCacheQueueCheck(onComplete))
            } else {
                // When enabling, existing cache items for these videos are deleted before the
                // download is queued.
                mediaDao.deleteItems(videos, playlistId)
                mediaDao.addMediaCacheItemQueueAndStartDownload(videos, playlistId)
            }
        }
    }

    /**
     * Disable all playlists cache
     */
    suspend fun disableAllPlaylistsCache() {
        withContext(Dispatchers.IO) {
            // Clearing the cache settings of all playlists is one transaction.
            database.withTransaction { DisableAllCacheState(this@PlaylistInLibraryRepository)() }
        }
    }

    /**
     * Get current playlist
     */
    override suspend fun getCurrentPlaylist(): PlaylistInLibrary? =
        playlistDao.findWatchLaterPlaylist()

    /**
     * Sync all playlist summaries for the session
     */
    override suspend fun onSessionChanged(session: NicoSession?) =
        playlistItemDao.syncAllPlaylistSummaries(session)

    /**
     * Sync all playlist summaries in background
     */
    override suspend fun resetLocalData() =
        playlistItemDao.syncAllPlaylistSummariesInBackground()

    /**
     * Move items
     */
    override suspend fun moveItemsToPlaylist(fromOwnerPlaylistId: Long, toOwnerPlaylistId: Long, playlistItemIds: List<Long>): Int =
        playlistItemOrderDao.movePlaylistItems(fromOwnerPlaylistId, toOwnerPlaylistId, playlistItemIds)

    /**
     * Delete items
     */
    override suspend fun deleteItems(ownerPlaylistId: Long, items: List<ItemInPlaylist>) =
        playlistItemOrderDao.deletePlaylistItems(ownerPlaylistId, items)

    /**
     * Copy items
     */
    override suspend fun copyItemsToPlaylist(fromOwnerPlaylistId: Long, toOwnerPlaylistId: Long, playlistItemIds: List<Long>): Int =
        playlistItemOrderDao.copyPlaylistItems(fromOwnerPlaylistId, toOwnerPlaylistId, playlistItemIds)

    /**
     * Sync playlist summary
     */
    override suspend fun removeItemsOf(type: PlaylistKind, specificId: Long) =
        playlistItemDao.syncPlaylistSummary(type, specificId)

    /**
     * Get playlist count
     */
    override val playlistCount: Int
        get() = playlistDao.countPlaylists()

    /**
     * Set media cache enabled timestamp
     */
    override suspend fun setMediaCacheEnabled(mediaId: String, cacheEnabledTimestamp: Timestamp) =
        playlistRepository.updateCacheEnabledTimestamp(mediaId, cacheEnabledTimestamp)

    /**
     * Update locallist owner
     */
    suspend fun updateLocallistOwner() =
        withContext(Dispatchers.IO) {
            playlistDao.updateLocallistOwner()
        }

    /**
     * Import mylist
     */
    override suspend fun importMylist(mylistId: Long) =
        mylistSyncer.unfollowMylist(mylistId)

    /**
     * Find playlist items by media id
     */
    override suspend fun findItemsByMediaId(mediaId: String): List<PlaylistItem> {
        // Only the plain item of each result is returned; the rest of each result is dropped.
        return playlistRepository.findPlaylistItemsByMediaId(mediaId).map { it.item }
    }

    /**
     * Add media to playlist
     */
    override suspend fun addMediaToPlaylist(mediaWrapper: MediaSource, ownerPlaylistId: Long) =
        playlistItemOrderDao.addPlaylistItem(mediaWrapper, ownerPlaylistId)

    /**
     * Insert media
     */
    override suspend fun insertMedia(mediaWrapper: MediaSource) =
        playlistItemOrderDao.addWatchLaterItem(mediaWrapper)

    /**
     * Update last played timestamp
     */
    override suspend fun setLastPlayedDateTime(ownerPlaylistId: Long, lastPlayedDateTime: OffsetDateTime) =
        withContext(Dispatchers.IO) {
            cacheDao.updateLastPlayedDateTime(ownerPlaylistId, lastPlayedDateTime)
        }

    /// <summary>
    /// カスタム並び順を構築する
    /// </summary>
    internal fun buildCustomOrder(
        fromItemInPlaylists: List<ItemInPlaylist>,
        fromPlaylistItemCustomSortOrders: List<PlaylistItemCustomSortOrder>,
        toItemInPlaylists: List<ItemInPlaylist>,
        toOwnerPlaylistId: Long,
    ): List<PlaylistItemCustomSortOrder> {
        // The source orders are walked in the order ItemOrderComparator gives, and the new indexes
        // follow that order.
        val sortedItemIds = fromPlaylistItemCustomSortOrders.sortedWith(ItemOrderComparator())
        // Orders whose item id has no matching source item, or whose item has no media, are
        // dropped here.
        val videoIds = sortedItemIds
            .map { item -> fromItemInPlaylists.firstOrNull { it.item.id == item.playlistItemId }?.mediaWithOwner?.media?.id }
            .filterNotNull()
        // Each video id picks the first target item with that media id; if none exists, it is
        // dropped, so several target items with the same media get at most one entry.
        val updatedItems = videoIds
            .map { videoId -> toItemInPlaylists.firstOrNull { it.mediaWithOwner?.media?.id == videoId } }
            .filterNotNull()

        // Indexes restart at 0 with no gaps: sorted orders for ids 2, 1 and 9, where id 9 has no
        // item, give videos v2 and v1; if target items 11 and 10 hold them, the result is (owner,
        // 11, 0) and (owner, 10, 1).
        return updatedItems.mapIndexed { index, item ->
            PlaylistItemCustomSortOrder(toOwnerPlaylistId, item.item.id, index)
        }
    }

    /// <summary>
    /// ライブラリ内のプレイリストとメディアのキャッシュ期限切れを更新する
    /// </summary>
    suspend fun updatePlaylistsInLibraryCacheExpired() {
        // Sweeps every playlist of libraryOwnerId and the media in the owner's stored items,
        // marking what is past its expiry.
        withContext(Dispatchers.IO) {
            val currentTimestamp = TimePointUtils.now()
            val cacheExpiryDays = Playlist.Factory.getCacheExpiryDays()
            val mediaCacheExpiryDays = Media.Factory.getCacheExpiryDays()

            // The same strict isAfter test as in updatePlaylistCacheExpired; playlists with no
            // cacheEnabledTimestamp are skipped.
            val expiredPlaylistIds = playlistDao.findPlaylistByOwnerId(libraryOwnerId).filter {
                it.cacheEnabledTimestamp != null && currentTimestamp.isAfter(it.cacheEnabledTimestamp.plus(Days.of(cacheExpiryDays)))
            }.map { it.id }

            // Runs even when the list is empty.
            playlistDao.updateCacheExpired(expiredPlaylistIds)

            // Items without media are skipped, and distinctBy checks media that appear in several
            // playlists only once.
            val sampleItems = cacheExpiry.findByLibraryOwnerId(libraryOwnerId)
                .mapNotNull { it.itemWithMedia.media }
                .distinctBy { it.id }

            val expiredMediaIds = sampleItems.filter {
                it.cacheEnabledTimestamp != null && currentTimestamp.isAfter(it.cacheEnabledTimestamp.plus(Days.of(mediaCacheExpiryDays)))
            }.map { it.id }

            // Media are marked by the item service, separately from the playlists marked above.
            playlistRepository.updateCacheExpired(expiredMediaIds)
            expiredMediaIds
        }
    }

    /// <summary>
    /// インビジブルを設定する
    /// </summary>
    override suspend fun setInvisibleSetDateTime(ownerPlaylistId: Long, invisibleSetDateTime: OffsetDateTime) =
        playlistDao.updateIsInvisible(ownerPlaylistId, invisibleSetDateTime)

    /// <summary>
    /// プレイリストを取得
    /// </summary>
    override suspend fun getPlaylist(ownerPlaylistId: Long): PlaylistInLibrary? =
        playlistDao.findPlaylist(ownerPlaylistId)

    /// <summary>
    /// インビジブルをリセットする
    /// </summary>
    override suspend fun resetPlaylist(ownerPlaylistId: Long) =
        playlistDao.updateIsVisible(ownerPlaylistId)

    /**
     * Count owner playlists with media cache enabled
     */
    override suspend fun countPlaylists(): Int = withContext(Dispatchers.IO) {
        // A null count from the DAO is reported as 0.
        cacheDao.countPlaylists() ?: 0
    }

    /// <summary>
    /// プレイリストが存在するかを取得する
    /// </summary>
    override suspend fun hasLocalChanges(): Boolean =
        playlistDao.isPlaylistsCached()

    /// <summary>
    /// プレイリストのスナップショットを取得する
    /// </summary>
    override val playlistsSnapshot: List<PlaylistInLibrary>
        get() = playlistDao.getOwnerPlaylists()

    /**
     * Is cache enabled
     */
    override fun isCacheEnabled(): Boolean {
        // This local holds login preferences and hides the playlistDao field inside this method.
        val playlistDao = LoginUserPreferences(MelrotiaApplication.instance)

        // This returns true when no fetch timestamp was ever saved. Otherwise the result is
        // whether at least one whole day lies between the stored timestamp and now.
        return playlistDao.fetchPlaylistsTimestamp?.let { timestamp ->
            val now = TimePointUtils.now()

            DateUtils.daysBetween(timestamp, now) >= 1
        } ?: true
    }

    /**
     * Delete lost playlist item references
     */
    suspend fun deleteLostPlaylistItemReference() = withContext(Dispatchers.IO) {
        // Deleting lost item references is one transaction.
        database.withTransaction { DeleteLostReferencesState(this@PlaylistInLibraryRepository)() }
    }

    /**
     * Copy smartlist to a new locallist
     */
    override suspend fun createPlaylistWithMedia(title: String, mediaItems: List<Video>): Long {
        val name = title
        val selectedVideos = mediaItems
        // Creating the playlist and adding every video share one transaction.
        return database.withTransaction {
            // The returned id is used directly as the owner playlist id for each add below.
            val toPlaylistId = createPlaylist(name, PlaylistKind.LOCALLIST, true)
            try {
                selectedVideos.forEach { video ->
                    addMediaToPlaylist(MediaSource.VideoSource(VideoInfo.fromVideo(video)), toPlaylistId)
                }
            } catch (e: CachedPlaylistItemService.LocallistException) {
                // Reaching the locallist maximum stops the adds; the videos added so far stay and
                // the new id is still returned.
                if (e.reason != CachedPlaylistItemService.LocallistException.Reason.LOCALLIST_MAX_COUNT_REACHED) {
                    // Any other reason leaves withTransaction with the exception, so the
                    // transaction is not committed.
                    throw e
                }
            }

            toPlaylistId
        }
    }

    /**
     * Forwards both the mylist and its items to followMylist.
     */
    override suspend fun importNvMylist(nvMylist: Mylist, items: List<MylistItem>) =
        mylistSyncer.followMylist(nvMylist, items)

    /// <summary>
    /// カスタム並び順を適用する
    /// </summary>
    override suspend fun applyCustomItemOrder(ownerPlaylistId: Long, playlistItemIds: List<Long>) {
        withContext(Dispatchers.IO) {
            database.withTransaction {
                // The custom order is applied inside one transaction.
                ApplyCustomItemOrderState(
                    this@PlaylistInLibraryRepository, ownerPlaylistId, playlistItemIds
                )()
            }
        }
    }

    /// <summary>
    /// 動画メディアを取得する
    /// </summary>
    override suspend fun findMedia(videoId: String): Media? =
        withContext(Dispatchers.IO) {
            // Returns null when the video has no cached media row.
            mediaDao.findMedia(videoId)
        }

    /// <summary>
    /// 並び順を指定してプレイリストのアイテムを取得する
    /// </summary>
    override suspend fun getOrderedItems(
        ownerPlaylistId: Long,
        playlistId: Long,
        itemsOrder: PlaylistItemSortOrder,
    ): List<ItemInPlaylist> =
        playlistRepository.findPlaylistItems(ownerPlaylistId, playlistId, itemsOrder)

    /// <summary>
    /// パブリックプレイリストをコピーする
    /// </summary>
    override suspend fun createPlaylistFromMylist(fromMylistId: Long, title: String): Long =
        copyPublicPlaylistToLocallist(fromMylistId, title) ?: 0L

    /**
     * The remote fetch runs outside the transaction; only the local write at the end is
     * transactional.
     */
    suspend fun copyPublicPlaylistToLocallist(mylistId: Long, title: String): Long? =
        withContext(Dispatchers.IO) {
            // The fetch always asks for items by date added, ascending; the local order comes from
            // the mylist's own defaults below.
            val mylist = mylistRepository.getVelveViaItems(mylistId, MylistItemSortKey.ADDED_AT, MylistItemSortOrder.ASC)
            val videos = ArrayList<MylistItem>()
            var mylistSortKey: MylistItemSortKey? = null
            var mylistSortOrder: MylistItemSortOrder? = null

            // Each result overwrites the key and order, so the last one's defaults win, while the
            // items of all results are appended in turn.
            mylist.forEach {
                mylistSortKey = it.defaultSortKey
                mylistSortOrder = it.defaultSortOrder

                videos.addAll(it.items)
            }

            // Items without a video are dropped before conversion.
            val videoInfoList = videos.mapNotNull { it.video }.map { MediaSource.VideoSource(VideoInfo.fromVideo(it)) }

            // With no results, the key and order stay null and are passed to
            // PlaylistItemSortOrder.from as null.
            val sortKey: MylistSortKey? = mylistSortKey
                ?.let { MylistSortKey.fromNvSortKey(it) }
            val sortOrder: SortOrder? = mylistSortOrder
                ?.let { mylistOrder -> SortOrder.fromNvSortOrder(mylistOrder) }
            val playlistSortOrder: PlaylistItemSortOrder = PlaylistItemSortOrder.from(sortKey, sortOrder)

            database.withTransaction {
                // The copy state gets the title, the derived item order and the videos; its Long?
                // result is returned, and createPlaylistFromMylist turns null into 0L.
                CopyPublicPlaylistToLocalState(
                    this@PlaylistInLibraryRepository, title, playlistSortOrder, videoInfoList
                )()
            }
        }

    /// <summary>
    /// 動画メディアを更新する
    /// </summary>
    override suspend fun onVideoWatched(videoWatch: WatchInfo) = database.withTransaction {
        // Everything below shares one transaction, and the method does nothing when the video has
        // no cached media row.
        val watch = videoWatch
        val media = mediaDao.findMedia(watch.video.id) ?: return@withTransaction

        val newOwner = PlaylistOwner.fromVideoWatch(watch)
        // The owner from the watch info is cached first; the id it returns may be null and becomes
        // the media's owner.
        val ownerId = playlistRepository.cacheOwner(newOwner)

        val now = TimePointUtils.now()
        // The media row is rebuilt from the watch info with the current time point and then
        // cached.
        val media2 = Media.Factory.create(watch, ownerId, now)
        playlistRepository.cacheMedia(media2)

        // The old owner is deleted when the media had one and the new id is null or different: old
        // 5 and new 7 deletes 5, while old 5 and new 5 keeps it.
        if (media.ownerId != null && (ownerId == null || media.ownerId != ownerId)) {
            playlistRepository.deleteOwners(listOf(media.ownerId))
        }
    }

    /**
     * Removes the media cache setting of every playlist after all cached media were removed.
     */
    override suspend fun cleanUpPlaylists() =
        disableAllPlaylistsCache()

    /**
     * Brings the stored library up to date without the network: locallists of earlier owners,
     * references to items that are gone, and expired caches.
     */
    override suspend fun refreshPlaylists() {
        // The three steps run one after another, each finishing before the next starts.
        updateLocallistOwner()
        deleteLostPlaylistItemReference()
        updatePlaylistsInLibraryCacheExpired()
    }

    /**
     * Syncs every playlist summary of the library with the server.
     */
    override suspend fun syncPlaylists() =
        resetLocalData()

    /**
     * Marks the caches that expired while the library could not be synced.
     */
    override suspend fun clearInvisibleItems() {
        // Runs only the library-wide expiry sweep, the same as the last step of refreshPlaylists.
        updatePlaylistsInLibraryCacheExpired()
    }
}
