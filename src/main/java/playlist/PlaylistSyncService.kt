/*
 * Keeps the stored playlist library in step with the server's watch-later list, the user's own
 * mylists, followed mylists and the videos behind local lists. syncAllPlaylistSummaries fetches
 * all four sources concurrently, then writes them in one transaction with one shared timestamp
 * through the update*Summary methods. Each of those methods removes library entries returned by
 * getPlaylistEntries2, creates playlists not yet stored, refreshes existing ones and calls
 * syncPlaylistIfNeeded when item counts differ. Item sync goes through syncPlaylistItemsByType.
 * LOCALLIST refreshes stored items from fetched videos, and every other kind refetches all pages
 * and rewrites the playlist. Service exceptions become PlaylistSyncException with a
 * SyncErrorReason, and during the summary pass these are logged per playlist so the loop can go
 * on.
 */
package playlist

import androidx.room.withTransaction
import app.api4.ApiRequestExecutor
import commonutil.Logger
import commonutil.TimePointUtils
import evnotec.following.MylistStatus as FollowingMylistStatus
import app.playlist.CachedPlaylistItemService
import app.playlist.CachedPlaylistService
import app.playlist.Playlist
import app.playlist.PlaylistKind
import app.playlist.PlaylistOwner
import evnotec.following.FollowingMylistSummaries
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import mylist.FollowingMylistService
import mylist.MylistService
import mylist2.Mylist
import mylist2.MylistSummary
import playlist.PlaylistSyncService.PlaylistSyncException.SyncErrorReason
import timestamp.Timestamp
import performance.trace.PerformanceTracer
import performance.trace.SyncTrace
import app.uservideos.Video
import es.VideoService
import app.premiumuser.LoginUserPreferences
import jp.solveren.melrotia.ui.MelrotiaApplication

/**
 * libraryOwnerId selects library entries and is the specificId of the watch-later playlist.
 * sampleItemCount is passed as the count argument to every summary fetch and to the local-list
 * sample lookup.
 */
class PlaylistSyncService(
    private val db: MelrotiaDatabase,
    private val mylistService: MylistService,
    private val followingMylistService: FollowingMylistService,
    private val videoService: VideoService,
    private val cachedPlaylistService: CachedPlaylistService,
    private val cachedPlaylistItemService: CachedPlaylistItemService,
    private val libraryOwnerId: Long,
    private val sampleItemCount: Int,
) {
    /**
     * Aliases used below. playlistSummaryRepository finds playlists by kind and specificId,
     * mylistRepository resolves library entries, and playlistItemRepository reads stored items.
     */
    private val playlistSummaryRepository = db.liveDao
    private val mylistRepository = db.settingDao
    private val playlistItemRepository = db.playlistItemDao

    /**
     * Only syncAllPlaylistSummaries checks this flag, and it returns before any trace or fetch
     * when the flag is set.
     */
    private val noLibraryOwner: Boolean = libraryOwnerId == 0L

    /** 自分のローカルマイリストに追加された動画アイテムを同期する。 */
    private suspend fun syncLocallistItems(ownerPlaylistId: Long, playlistId: Long) {
        withContext(Dispatchers.IO) {
            // Ids are read in their own short transaction with nulls dropped, so the network call
            // below runs with no transaction open.
            val mediaIds = db.withTransaction {
                playlistItemRepository.listAllMediaIds(playlistId).filterNotNull()
            }
            Logger.logInfo(TAG, "Start getNvVideos from network. itemCount = " + mediaIds.size)
            val nvVideos = videoService.getNvVideos(mediaIds)
            Logger.logInfo(TAG, "Finish getNvVideos")
            // The write step touches only items whose video came back, then recomputes sample
            // items for this owner entry.
            syncLocallistItemsWithNvVideos(ownerPlaylistId, playlistId, nvVideos)
        }
    }

    /**
     * 事前に取得した動画の情報を使って、ローカルマイリストのアイテムを更新する。
     *
     * 動画の情報取得はトランザクションの外で行い、取得済みの情報をこちらに渡す。
     */
    private suspend fun syncLocallistItemsWithNvVideos(ownerPlaylistId: Long, playlistId: Long, nvVideos: List<Video>) {
        withContext(Dispatchers.IO) {
            db.withTransaction {
                // Each stored item's media is refreshed from the fetched video; items whose video
                // was not returned are left as they are.
                val now = TimePointUtils.now()
                nvVideos.forEach { cachedPlaylistItemService.cachePlaylistItemFromNvVideo(playlistId, it, now, false) }
                // Runs after every fetched video is cached, so it reads the rows written above in
                // the same transaction.
                cachedPlaylistService.updatePlaylistSampleItems(ownerPlaylistId, playlistId)
            }
        }
    }

    /**
     * LOCALLIST fetches video info for every stored item and adds it. Other types fetch the server's
     * whole list, prune items missing there and store the rest.
     */
    public suspend fun syncPlaylistItemsByType(ownerPlaylistId: Long, playlistId: Long, type: PlaylistKind, specificId: Long) {
        withContext(Dispatchers.IO) {
            when (type) {
                // specificId is not used for LOCALLIST, because the ids come from the stored
                // items.
                PlaylistKind.LOCALLIST -> syncLocallistItems(ownerPlaylistId, playlistId)
                else -> syncPlaylistItemsOnStorage(playlistId, type, specificId)
            }
        }
    }

    /** ライブラリ内のプレイリストのサマリーとアイテムを同期する。 */
    public suspend fun syncPlaylist(ownerPlaylistId: Long) {
        // The library entry is read before anything else, and a missing entry ends the call
        // without any network request.
        val playlistInLibrary = db.withTransaction {
            mylistRepository.getPlaylistEntry(ownerPlaylistId)
        }
        withContext(Dispatchers.IO) {
            playlistInLibrary ?: return@withContext
            val playlist = playlistInLibrary.playlistWithOwner.playlist
            // The summary is synced first. If it throws PlaylistSyncException, the item sync on
            // the next line is not attempted.
            syncPlaylistSummary(playlist.type, playlist.specificId)
            syncPlaylistItemsByType(playlistInLibrary.ownerPlaylist.id, playlist.id, playlist.type, playlist.specificId)
        }
    }

    /**
     * itemsCount が null か保存済みのアイテム数と異なる場合に同期する。
     * アイテム数が等しくても、フォロー中のマイリストで isDeleted の場合は同期する。
     */
    private suspend fun syncPlaylistIfNeeded(itemsCount: Int?, type: PlaylistKind, specificId: Long) {
        // Returns without doing anything when the playlist is not stored or, further down, has no
        // library entry for libraryOwnerId.
        val playlist = playlistSummaryRepository.getPlaylistBySpecificId(type, specificId) ?: return
        // Example: itemsCount 5 with a stored count of 5 skips a MYLIST. The same counts still
        // sync a FOLLOWING_MYLIST marked deleted. A null itemsCount always goes on to sync.
        if (itemsCount != null && playlist.itemsCount == itemsCount && (playlist.type != PlaylistKind.FOLLOWING_MYLIST || !playlist.isDeleted)) {
            return
        }
        val ownerPlaylist = mylistRepository.getByOwnerAndPlaylistId(libraryOwnerId, playlist.id) ?: return
        syncPlaylistItemsByType(ownerPlaylist.id, playlist.id, type, specificId)
    }

    /**
     * Refreshes only the name and the privacy flag of a stored playlist, with isPublic inverted.
     * LOCALLIST and other kinds do nothing, and an unstored playlist returns early. Failures from
     * the three fetch calls are rethrown as PlaylistSyncException with the original as cause, and
     * any other exception passes through unchanged.
     */
    public suspend fun syncPlaylistSummary(type: PlaylistKind, specificId: Long) {
        try {
            withContext(Dispatchers.IO) {
                val ownerPlaylist = playlistSummaryRepository.getPlaylistBySpecificId(type, specificId) ?: return@withContext
                when (ownerPlaylist.type) {
                    PlaylistKind.WATCH_LATER -> {
                        // The arguments 1 and 0 differ from fetchWatchLater's (1,
                        // sampleItemCount), and only name and isPublic are read from the result.
                        val watchLater = mylistService.getWatchLaterItems(1, 0)
                        cachedPlaylistService.updatePlaylistSummary(ownerPlaylist.id, watchLater.name, !watchLater.isPublic, null, null)
                    }
                    PlaylistKind.MYLIST -> {
                        val ownMylist = mylistService.getOwnMylistItems(specificId, null, null, 1, 0)
                        cachedPlaylistService.updatePlaylistSummary(ownerPlaylist.id, ownMylist.name, !ownMylist.isPublic, null, null)
                    }
                    PlaylistKind.FOLLOWING_MYLIST -> {
                        // Followed mylists are fetched with getVelveVia using the playlist's
                        // specificId.
                        val followingMylist = mylistService.getVelveVia(specificId, null, null, 1, 0)
                        cachedPlaylistService.updatePlaylistSummary(ownerPlaylist.id, followingMylist.name, !followingMylist.isPublic, null, null)
                    }
                    else -> Unit // Do nothing
                }
            }
        } catch (e: MylistService.GetWatchLaterException) {
            throw PlaylistSyncException(mapWatchLaterReason(e.reason), e)
        } catch (e: MylistService.GetOwnMylistItemsException) {
            throw PlaylistSyncException(mapOwnMylistReason(e.reason), e)
        } catch (e: MylistService.GetVelveViaException) {
            throw PlaylistSyncException(mapVelveViaReason(e.reason), e)
        }
    }

    private suspend fun syncPlaylistItemsOnStorage(playlistId: Long, type: PlaylistKind, specificId: Long) {
        withContext(Dispatchers.IO) {
            // For every type except LOCALLIST, every page of the server's list is fetched. Stored
            // items absent from it are removed, and the playlist and all its items are rewritten.
            val pages = try {
                // Called with only the id, unlike the paged calls in syncPlaylistSummary, and each
                // call returns a list of pages.
                when (type) {
                    PlaylistKind.WATCH_LATER -> mylistService.getWatchLaterItems()
                    PlaylistKind.MYLIST -> mylistService.getOwnMylistItems(specificId)
                    else -> mylistService.getVelveViaItems(specificId)
                }
            } catch (e: MylistService.GetWatchLaterException) {
                throw PlaylistSyncException(mapWatchLaterReason(e.reason), e)
            } catch (e: MylistService.GetOwnMylistItemsException) {
                throw PlaylistSyncException(mapOwnMylistReason(e.reason), e)
            } catch (e: MylistService.GetVelveViaException) {
                throw PlaylistSyncException(mapVelveViaReason(e.reason), e)
            }
            // The page whose hasNext is false gives the name, visibility and owner. Pages are
            // merged, keeping the first item of each id, in order of addedAt.
            val mylist = pages.last { !it.hasNext }
            // Example: page 1 holds a (addedAt 2) and b (addedAt 1), and page 2 holds b and c
            // (addedAt 3). The merge gives b, a, c.
            val items = pages.flatMap { it.items }.distinctBy { it.id }.sortedBy { it.addedAt }
            // An item without a video counts as zero seconds.
            val totalDuration = items.sumOf { it.video?.lengthInSeconds ?: 0L }
            db.withTransaction {
                // The server's watchId values are compared with stored mediaId values. Pruning
                // runs first within this transaction, so updatePlaylist below only sees the
                // server's items.
                deletePlaylistItemsOnStorageByExistingMediaIds(playlistId, items.map { it.watchId })
                // One timestamp is shared by the playlist and its items.
                val now = TimePointUtils.now()
                val playlist = when (type) {
                    // Watch-later playlists are tied to libraryOwnerId. Other kinds first cache
                    // the owner of the last page and use the id that cacheOwner returns.
                    PlaylistKind.WATCH_LATER -> Playlist.fromWatchLater(mylist, totalDuration, libraryOwnerId, now)
                    else -> Playlist.fromMylist(type, mylist, cachedPlaylistItemService.cacheOwner(PlaylistOwner.fromOwnerInfo(mylist.owner)), totalDuration, now)
                }
                cachedPlaylistService.updatePlaylist(playlist, items, now)
            }
        }
    }

    private suspend fun updateFollowingMylistSummaries(
        followingMylistSummaries: FollowingMylistSummaries,
        cacheEnabledTimestamp: Timestamp,
    ) {
        // Summaries are handled in reverse of the fetched order, so playlists created in this pass
        // are made last-to-first.
        val summaries = followingMylistSummaries.summaries.reversed()
        val mylistIds = summaries.map { it.id }
        // Runs before the loop, so the lookups below see the library after the entries returned
        // for these ids are removed.
        deleteOwnerPlaylistsByExistingFollowingMylistIdsOnStorage(mylistIds)
        summaries.forEach { followingMylistSummary ->
            val ownerPlaylist = playlistSummaryRepository.getPlaylistBySpecificId(
                PlaylistKind.FOLLOWING_MYLIST,
                followingMylistSummary.id,
            )
            if (ownerPlaylist == null) {
                // summary is null when the mylist's content was not returned. The let then yields
                // null and the fallback below runs.
                val createdPlaylist = followingMylistSummary.summary?.let { mylistSummary ->
                    val ownerId = cachedPlaylistItemService.cacheOwner(PlaylistOwner.fromOwnerInfo(mylistSummary.owner))
                    Playlist.fromMylistSummary(PlaylistKind.FOLLOWING_MYLIST, mylistSummary, ownerId, null, cacheEnabledTimestamp).also {
                        cachedPlaylistService.updatePlaylist(it, mylistSummary.sampleItems, cacheEnabledTimestamp)
                    }
                }
                // 非公開・削除済みなどでマイリストの内容が取れない場合は空のプレイリストとして登録する
                if (createdPlaylist == null) {
                    // Example: status PRIVATE gives the flags true and false, DELETED gives false
                    // and true, and any other status gives both false.
                    val unavailablePlaylist = Playlist.createMylistPlaylist(
                        PlaylistKind.FOLLOWING_MYLIST,
                        followingMylistSummary.id,
                        followingMylistSummary.status == FollowingMylistStatus.PRIVATE,
                        followingMylistSummary.status == FollowingMylistStatus.DELETED,
                        cacheEnabledTimestamp,
                    )
                    cachedPlaylistService.updatePlaylist(unavailablePlaylist, emptyList(), cacheEnabledTimestamp)
                }
                // A playlist created in this pass gets no stats refresh, library-link check or
                // item sync until a later pass.
                return@forEach
            }

            // For an existing playlist, stats and the cache timestamp are updated first, then the
            // name (null without a summary) and the private and deleted flags.
            cachedPlaylistService.updatePlaylistStats(ownerPlaylist.id)
            cachedPlaylistService.updatePlaylistCacheEnabledTimestamp(ownerPlaylist.id, cacheEnabledTimestamp)
            cachedPlaylistService.updatePlaylistSummary(
                ownerPlaylist.id,
                followingMylistSummary.summary?.name,
                followingMylistSummary.status == FollowingMylistStatus.PRIVATE,
                followingMylistSummary.status == FollowingMylistStatus.DELETED,
                null,
            )
            // Creates this library owner's link when the playlist exists but is not in the library.
            if (mylistRepository.getByOwnerAndPlaylistId(libraryOwnerId, ownerPlaylist.id) == null) {
                cachedPlaylistService.createOwnerPlaylistFromPlaylist(ownerPlaylist)
            }
            // A failing item sync is logged with its reason, or "unknown" when the error is not a
            // PlaylistSyncException, and the loop moves on to the next mylist.
            runCatching {
                // Without a summary, itemsCount is null, which makes syncPlaylistIfNeeded sync the
                // items.
                syncPlaylistIfNeeded(followingMylistSummary.summary?.itemsCount, PlaylistKind.FOLLOWING_MYLIST, followingMylistSummary.id)
            }.onFailure { e ->
                val reason = (e as? PlaylistSyncException)?.reason?.toString() ?: "unknown"
                Logger.logInfo(TAG, "FollowingMylist sync failed. mylistId=" + followingMylistSummary.id + " reason=" + reason)
            }
        }
    }

    /** ローカルマイリストの Playlist summary を更新する。 */
    private suspend fun updateLocallistSummaries(summaries: List<Video>, cacheEnabledTimestamp: Timestamp) {
        // Every locallist receives the same videos, fetched for the union of all locallists'
        // sample ids. Each playlist therefore only updates those of its items whose video is in
        // that set.
        withContext(Dispatchers.IO) {
            db.withTransaction {
                // Every locallist gets the same cache timestamp, then its items are refreshed from
                // the same fetched videos.
                cachedPlaylistService.findOwnerPlaylistItemsSortConfigs(PlaylistKind.LOCALLIST).forEach {
                    cachedPlaylistService.updatePlaylistCacheEnabledTimestamp(it.playlistId, cacheEnabledTimestamp)
                    // Passing it.ownerPlaylistId makes the sample items be recomputed for each
                    // library entry.
                    syncLocallistItemsWithNvVideos(it.ownerPlaylistId, it.playlistId, summaries)
                }
            }
        }
    }

    /** 自分のマイリストの一覧を、Playlist summary として更新する。 */
    private suspend fun updateOwnMylistSummaries(ownMylistSummaries: List<MylistSummary>, cacheEnabledTimestamp: Timestamp) {
        // Entries returned by getPlaylistEntries2 for these ids are removed before the loop.
        // syncAllPlaylistSummaries has already sorted the list by ascending id.
        deleteOwnerPlaylistsByExistingMylistIdsOnStorage(ownMylistSummaries.map { it.id })
        ownMylistSummaries.forEach { mylistSummary ->
            val ownerPlaylist = playlistSummaryRepository.getPlaylistBySpecificId(PlaylistKind.MYLIST, mylistSummary.id)
            if (ownerPlaylist == null) {
                // A new playlist is stored with its sample items only, and no item sync happens
                // for it in this pass.
                val ownerId = cachedPlaylistItemService.cacheOwner(PlaylistOwner.fromOwnerInfo(mylistSummary.owner))
                val createdPlaylist = Playlist.fromMylistSummary(PlaylistKind.MYLIST, mylistSummary, ownerId, null, cacheEnabledTimestamp)
                cachedPlaylistService.updatePlaylist(createdPlaylist, mylistSummary.sampleItems, cacheEnabledTimestamp)
                return@forEach
            }

            // The update order matches the following-mylist path, except that the library link is
            // made before the summary update.
            cachedPlaylistService.updatePlaylistStats(ownerPlaylist.id)
            cachedPlaylistService.updatePlaylistCacheEnabledTimestamp(ownerPlaylist.id, cacheEnabledTimestamp)
            if (mylistRepository.getByOwnerAndPlaylistId(libraryOwnerId, ownerPlaylist.id) == null) {
                cachedPlaylistService.createOwnerPlaylistFromPlaylist(ownerPlaylist)
            }
            // Privacy is the inverse of isPublic. The last two arguments are null here, while the
            // following-mylist path passes the DELETED check in the fourth position.
            cachedPlaylistService.updatePlaylistSummary(
                ownerPlaylist.id,
                mylistSummary.name,
                !mylistSummary.isPublic,
                null,
                null,
            )
            // Failures are logged with the mylist id and do not stop the remaining summaries.
            runCatching {
                syncPlaylistIfNeeded(mylistSummary.itemsCount, PlaylistKind.MYLIST, mylistSummary.id)
            }.onFailure { e ->
                val reason = (e as? PlaylistSyncException)?.reason?.toString() ?: "unknown"
                Logger.logInfo(TAG, "OwnMylist sync failed. mylistId=" + mylistSummary.id + " reason=" + reason)
            }
        }
    }

    /**
     * The watch-later playlist is looked up with libraryOwnerId as its specificId. A missing one
     * is created from the fetched sample items with a null duration and gets no item sync in this
     * pass.
     */
    private suspend fun updateWatchLaterSummary(watchLater: Mylist, cacheEnabledTimestamp: Timestamp) {
        val watchLaterPlaylist = playlistSummaryRepository.getPlaylistBySpecificId(PlaylistKind.WATCH_LATER, libraryOwnerId)
        if (watchLaterPlaylist == null) {
            val createdPlaylist = Playlist.fromWatchLater(watchLater, null, libraryOwnerId, cacheEnabledTimestamp)
            cachedPlaylistService.updatePlaylist(createdPlaylist, watchLater.items, cacheEnabledTimestamp)
            return
        }
        cachedPlaylistService.updatePlaylistStats(watchLaterPlaylist.id)
        cachedPlaylistService.updatePlaylistCacheEnabledTimestamp(watchLaterPlaylist.id, cacheEnabledTimestamp)
        if (mylistRepository.getByOwnerAndPlaylistId(libraryOwnerId, watchLaterPlaylist.id) == null) {
            cachedPlaylistService.createOwnerPlaylistFromPlaylist(watchLaterPlaylist)
        }
        runCatching {
            // The count is never null here, and the kind is WATCH_LATER, so only a difference from
            // the stored count triggers item sync.
            syncPlaylistIfNeeded(watchLater.totalCount.toInt(), PlaylistKind.WATCH_LATER, libraryOwnerId)
        }.onFailure { e ->
            val reason = (e as? PlaylistSyncException)?.reason?.toString() ?: "unknown"
            Logger.logInfo(TAG, "WatchLater sync failed. reason=$reason")
        }
    }

    /**
     * Deletes each library entry that getPlaylistEntries2 returns for libraryOwnerId,
     * FOLLOWING_MYLIST and these ids, passing false to deleteOwnerPlaylistOnStorage.
     */
    private suspend fun deleteOwnerPlaylistsByExistingFollowingMylistIdsOnStorage(followingMylistIds: List<Long>) {
        db.withTransaction {
            val playlistsInLibrary = mylistRepository.getPlaylistEntries2(
                libraryOwnerId,
                PlaylistKind.FOLLOWING_MYLIST,
                followingMylistIds,
            )
            for (playlistInLibrary in playlistsInLibrary) {
                cachedPlaylistService.deleteOwnerPlaylistOnStorage(playlistInLibrary.ownerPlaylist.id, false)
            }
        }
    }

    /**
     * Same steps as the following-mylist variant, for kind MYLIST.
     */
    private suspend fun deleteOwnerPlaylistsByExistingMylistIdsOnStorage(mylistIds: List<Long>) {
        db.withTransaction {
            val playlistsInLibrary = mylistRepository.getPlaylistEntries2(
                libraryOwnerId,
                PlaylistKind.MYLIST,
                mylistIds,
            )
            for (playlistInLibrary in playlistsInLibrary) {
                cachedPlaylistService.deleteOwnerPlaylistOnStorage(playlistInLibrary.ownerPlaylist.id, false)
            }
        }
    }

    private suspend fun deletePlaylistItemsOnStorageByExistingMediaIds(playlistId: Long, mediaIds: List<String>) {
        db.withTransaction {
            // Example: stored items a, b and c with server ids b, c and d remove only a. d is
            // stored later by updatePlaylist, not here.
            val removedItems = playlistItemRepository.findPlaylistItems(playlistId).filter { it.item.mediaId !in mediaIds }
            cachedPlaylistItemService.deletePlaylistItems(removedItems)
            // Stats are recomputed after the deletion so they reflect the remaining items.
            cachedPlaylistService.updatePlaylistStats(playlistId)
        }
    }

    public suspend fun syncAllPlaylistSummaries(session: NicoSession?) {
        if (noLibraryOwner) return

        PerformanceTracer.startTrace(SyncTrace.SYNC_LIBRARY_TOTAL)

        withContext(Dispatchers.IO) {
            PerformanceTracer.startTrace(SyncTrace.SYNC_LIBRARY_COLLECT_LOCALLIST_SAMPLE_MEDIA_IDS)
            // Sample ids are read before any fetch, so the video request can run alongside the
            // other three.
            val mediaIds = db.withTransaction {
                loadLocallistSampleMediaIds()
            }
            PerformanceTracer.stopTrace(SyncTrace.SYNC_LIBRARY_COLLECT_LOCALLIST_SAMPLE_MEDIA_IDS)

            PerformanceTracer.startTrace(SyncTrace.SYNC_LIBRARY_FETCH_PLAYLIST_SUMMARIES)
            // The four fetches run concurrently in this scope. If one throws, await rethrows it
            // and the scope cancels the rest, so nothing is written to the database.
            val watchLaterDeferred = async { fetchWatchLater() }
            // With no session, own mylists are treated as an empty list rather than fetched.
            val ownMylistSummariesDeferred = async { fetchOwnMylistSummaries(session ?: return@async emptyList()) }
            val followingMylistSummariesDeferred = async { fetchFollowingMylistSummaries() }
            val nvVideosDeferred = async { fetchLocallistSampleMediaList(mediaIds) }

            val ownWatchLaterMylist = watchLaterDeferred.await()
            // Sorting by id fixes the order in which own mylists are created and updated.
            val ownMylistSummaries = ownMylistSummariesDeferred.await().sortedBy { it.id }
            val followingMylistSummaries = followingMylistSummariesDeferred.await()
            val nvVideos = nvVideosDeferred.await()
            PerformanceTracer.stopTrace(SyncTrace.SYNC_LIBRARY_FETCH_PLAYLIST_SUMMARIES)

            // A single timestamp, taken after all fetches, becomes the cache-enabled time of every
            // playlist and is also stored in the preferences.
            val cacheEnabledTimestamp = TimePointUtils.now()
            // All writes share one transaction, which Room rolls back if a step throws. Item-sync
            // failures are caught per playlist and do not reach it.
            db.withTransaction {
                syncAllPlaylistSummariesSteps(ownWatchLaterMylist, followingMylistSummaries, cacheEnabledTimestamp, ownMylistSummaries, nvVideos)
            }
        }

        // The total trace is stopped only when the block above returns normally.
        PerformanceTracer.stopTrace(SyncTrace.SYNC_LIBRARY_TOTAL)
    }

    suspend fun syncAllPlaylistSummariesInBackground() {
        withContext(Dispatchers.IO) {
            // The session handed to the callback is passed on, so the full sync always runs with a
            // non-null session here.
            ApiRequestExecutor.requestWithSession({ nicoSession ->
                syncWithSession(nicoSession)
            })
        }
    }

    /**
     * フォロー中のマイリストのサマリーを取得します。
     */
    private suspend fun fetchFollowingMylistSummaries() = followingMylistService.getFollowingMylist(sampleItemCount)

    /**
     * 全ローカルリストのサンプル動画IDを重複なしで取得します。
     */
    private suspend fun loadLocallistSampleMediaIds(): List<String> =
        cachedPlaylistService.findOwnerPlaylistItemsSortConfigs(PlaylistKind.LOCALLIST)
            .flatMap { cachedPlaylistItemService.findMediaIdsByPlaylistItemsSortConfig(it, sampleItemCount) }
            .distinct()

    /**
     * ローカルリストのサンプル動画の情報を取得します。
     */
    private suspend fun fetchLocallistSampleMediaList(locallistSampleMediaIds: List<String>): List<Video> =
        videoService.getNvVideos(locallistSampleMediaIds)

    /**
     * 自分のマイリストのサマリーを取得します。
     */
    private suspend fun fetchOwnMylistSummaries(session: NicoSession): List<MylistSummary> =
        mylistService.getOwnMylistSummaries(session, sampleItemCount)

    /**
     * あとで見るを取得します。
     */
    private suspend fun fetchWatchLater(): Mylist =
        mylistService.getWatchLaterItems(1, sampleItemCount)

    /**
     * 指定したセッションで全プレイリストのサマリーを同期します。
     */
    private suspend fun syncWithSession(session: NicoSession) {
        // A thin wrapper, so the background path and direct calls share one code path.
        syncAllPlaylistSummaries(session)
    }

    /**
     * 取得済みの各プレイリストのサマリーを保存し、取得日時を記録します。
     */
    private suspend fun syncAllPlaylistSummariesSteps(
        watchLater: Mylist,
        followingMylistSummaries: FollowingMylistSummaries,
        timestamp: Timestamp,
        ownMylistSummaries: List<MylistSummary>,
        locallistVideos: List<Video>
    ) {
        // DB 保存
        PerformanceTracer.startTrace(SyncTrace.SYNC_LIBRARY_UPDATE_PLAYLIST_SUMMARIES)

        // Order: watch later, followed mylists, own mylists, then locallists. All of them run in
        // the caller's transaction with the same timestamp.
        updateWatchLaterSummary(watchLater, timestamp)
        updateFollowingMylistSummaries(followingMylistSummaries, timestamp)
        updateOwnMylistSummaries(ownMylistSummaries, timestamp)
        updateLocallistSummaries(locallistVideos, timestamp)

        // The fetch time is recorded only after all four update steps return without throwing.
        val loginUserPreferences = LoginUserPreferences(MelrotiaApplication.instance)
        loginUserPreferences.setFetchPlaylistsTimestamp(timestamp)

        PerformanceTracer.stopTrace(SyncTrace.SYNC_LIBRARY_UPDATE_PLAYLIST_SUMMARIES)
    }

    /**
     * There is no else branch, so every Reason value needs its own branch, and a new value added
     * to the service enum will not compile until it is mapped here.
     */
    private fun mapWatchLaterReason(reason: MylistService.GetWatchLaterException.Reason): SyncErrorReason = when (reason) {
        MylistService.GetWatchLaterException.Reason.INVALID_PARAMETER -> SyncErrorReason.MYLIST_SERVICE_INVALID_PARAMETER
        MylistService.GetWatchLaterException.Reason.UNAUTHORIZED -> SyncErrorReason.MYLIST_SERVICE_UNAUTHORIZED
        MylistService.GetWatchLaterException.Reason.INTERNAL_SERVER_ERROR -> SyncErrorReason.MYLIST_SERVICE_INTERNAL_SERVER_ERROR
        MylistService.GetWatchLaterException.Reason.MAINTENANCE -> SyncErrorReason.MYLIST_SERVICE_MAINTENANCE
        MylistService.GetWatchLaterException.Reason.GENERAL -> SyncErrorReason.MYLIST_SERVICE_GENERAL
    }

    private fun mapOwnMylistReason(reason: MylistService.GetOwnMylistItemsException.Reason): SyncErrorReason = when (reason) {
        MylistService.GetOwnMylistItemsException.Reason.INVALID_PARAMETER -> SyncErrorReason.MYLIST_SERVICE_INVALID_PARAMETER
        MylistService.GetOwnMylistItemsException.Reason.UNAUTHORIZED -> SyncErrorReason.MYLIST_SERVICE_UNAUTHORIZED
        MylistService.GetOwnMylistItemsException.Reason.FORBIDDEN -> SyncErrorReason.MYLIST_SERVICE_FORBIDDEN
        MylistService.GetOwnMylistItemsException.Reason.NOT_FOUND -> SyncErrorReason.MYLIST_SERVICE_NOT_FOUND
        MylistService.GetOwnMylistItemsException.Reason.INTERNAL_SERVER_ERROR -> SyncErrorReason.MYLIST_SERVICE_INTERNAL_SERVER_ERROR
        MylistService.GetOwnMylistItemsException.Reason.MAINTENANCE -> SyncErrorReason.MYLIST_SERVICE_MAINTENANCE
        MylistService.GetOwnMylistItemsException.Reason.GENERAL -> SyncErrorReason.MYLIST_SERVICE_GENERAL
    }

    /**
     * This reason type has no INVALID_PARAMETER or UNAUTHORIZED branch, so those SyncErrorReason
     * values never come from getVelveVia failures.
     */
    private fun mapVelveViaReason(reason: MylistService.GetVelveViaException.Reason): SyncErrorReason = when (reason) {
        MylistService.GetVelveViaException.Reason.FORBIDDEN -> SyncErrorReason.MYLIST_SERVICE_FORBIDDEN
        MylistService.GetVelveViaException.Reason.NOT_FOUND -> SyncErrorReason.MYLIST_SERVICE_NOT_FOUND
        MylistService.GetVelveViaException.Reason.INTERNAL_SERVER_ERROR -> SyncErrorReason.MYLIST_SERVICE_INTERNAL_SERVER_ERROR
        MylistService.GetVelveViaException.Reason.MAINTENANCE -> SyncErrorReason.MYLIST_SERVICE_MAINTENANCE
        MylistService.GetVelveViaException.Reason.GENERAL -> SyncErrorReason.MYLIST_SERVICE_GENERAL
    }

    /**
     * reason holds the mapped category, and the service exception is kept as the cause for logging
     * and inspection.
     */
    class PlaylistSyncException(val reason: SyncErrorReason, throwable: Throwable) : Exception(throwable) {

        enum class SyncErrorReason {
            MYLIST_SERVICE_INVALID_PARAMETER,
            MYLIST_SERVICE_UNAUTHORIZED,
            MYLIST_SERVICE_FORBIDDEN,
            MYLIST_SERVICE_NOT_FOUND,
            MYLIST_SERVICE_INTERNAL_SERVER_ERROR,
            MYLIST_SERVICE_MAINTENANCE,
            MYLIST_SERVICE_GENERAL,
        }
    }

    companion object {
        /**
         * The simple class name is the tag for every Logger call in this class.
         */
        private val TAG = PlaylistSyncService::class.java.simpleName
    }
}
