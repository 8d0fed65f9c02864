/*
 * Brings one stored playlist's cached copy in line with the server. syncPlaylist looks the
 * playlist up by its local id, and syncPlaylistBranch routes it by kind. A local list only gets
 * its cache-enabled timestamp refreshed. Every server kind goes to syncWithMylist, which downloads
 * all item pages, merges them, and then rewrites the cached items, the summary and the owner in
 * one database transaction. Server failures arrive as two exception types, and syncWithMylist
 * turns both into PlaylistSyncException with a matching SyncErrorReason.
 */
package app.playlist

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.room.withTransaction
import app.library.playlist.PlaylistInLibrary
import commonutil.TimePointUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mylist.MylistService.GetOwnMylistItemsException
import mylist.MylistService.GetOwnMylistItemsException.Reason
import mylist.MylistService.GetVelveViaException
import playlist.PlaylistSyncService.PlaylistSyncException
import playlist.PlaylistSyncService.PlaylistSyncException.SyncErrorReason

/** 指定したプレイリストの内容をサーバーから取得して同期させるサービス。 */
class PlaylistSyncService {
    /**
     * ローカルに保存したプレイリストを、サーバーに保存されたプレイリストの内容と同期
     * させます。
     *
     * @param playlistId Playlist.Id
     */
    @AnyThread
    @Throws(PlaylistSyncException::class)
    suspend fun syncPlaylist(playlistId: Long) {
        // The lookup runs on the caller's thread before the switch to IO. executeAsOneOrNull gives
        // null when no row matches and throws if more than one row does.
        val playlist: PlaylistInLibrary? =
            db.run {
                queries.selectPlaylistWithOwnerById(playlistId).executeAsOneOrNull()
            }

        withContext(Dispatchers.IO) {
            if (playlist == null) {
                // プレイリストが見つからない場合は何もしない
                // TODO: 例外を投げる?
                return@withContext null
            }

            // Only the playlist half of playlistWithOwner is used. Its service id, kind and
            // specificId decide what is fetched and which cache rows are rewritten.
            val (p, _) = playlist.playlistWithOwner
            syncPlaylistBranch(playlistId, p.id, p.type, p.specificId)
        }
    }

    /**
     * LOCALLIST never reaches syncWithMylist, which throws IllegalArgumentException for that kind.
     * Any Playlist that syncWithMylist returns is dropped here.
     */
    @WorkerThread
    private suspend fun syncPlaylistBranch(
        playlistId: Long,
        targetPlaylistServiceId: Long,
        playlistType: PlaylistKind,
        targetPlaylistSpecificId: Long,
    ) {
        return withContext(Dispatchers.IO) {
            when (playlistType) {
                PlaylistKind.LOCALLIST -> {
                    syncLocallistItems(playlistId, targetPlaylistServiceId)
                    // The timestamp is written after syncLocallistItems returns, so a
                    // PlaylistSyncException from that step leaves the old timestamp in place.
                    cachedPlaylistService.updatePlaylistCacheEnabledTimestamp(
                        targetPlaylistServiceId,
                        TimePointUtils.now(),
                    )
                }
                else -> {
                    // The service id goes in as syncWithMylist's playlistId. That is the key its
                    // deletion and summary update act on.
                    syncWithMylist(
                        targetPlaylistServiceId,
                        playlistType,
                        targetPlaylistSpecificId,
                    )
                }
            }
        }
    }

    @WorkerThread
    @Throws(PlaylistSyncException::class)
    private suspend fun syncLocallistItems(
        playlistId: Long,
        targetPlaylistServiceId: Long,
    ) {
        // nothing to do
    }

    /**
     * Fetches every page for the kind, maps service errors to PlaylistSyncException, then replaces
     * the cache atomically. It returns the Playlist that was built from the last page.
     */
    @WorkerThread
    @Throws(PlaylistSyncException::class)
    private suspend fun syncWithMylist(
        playlistId: Long,
        serverPlaylistType: PlaylistKind,
        targetPlaylistSpecificId: Long,
    ): Playlist {
        return withContext(Dispatchers.IO) {
            val playlistItems =
                try {
                    // Each call returns a list of pages, each with its own items and a hasNext
                    // flag. specificId picks the mylist, but watch-later needs no id.
                    when (serverPlaylistType) {
                        PlaylistKind.LOCALLIST -> throw IllegalArgumentException()
                        PlaylistKind.WATCH_LATER -> mylistService.getWatchLaterItems()
                        PlaylistKind.MYLIST ->
                            mylistService.getOwnMylistItems(targetPlaylistSpecificId)
                        PlaylistKind.FOLLOWING_MYLIST ->
                            mylistService.getVelveViaItems(targetPlaylistSpecificId)
                        PlaylistKind.FOLLOWING_SERIES -> TODO()
                    }
                } catch (e: GetOwnMylistItemsException) {
                    val syncErrorReason =
                        when (e.reason) {
                            Reason.INVALID_PARAMETER ->
                                SyncErrorReason.MYLIST_SERVICE_INVALID_PARAMETER
                            Reason.UNAUTHORIZED -> SyncErrorReason.MYLIST_SERVICE_UNAUTHORIZED
                            Reason.FORBIDDEN -> SyncErrorReason.MYLIST_SERVICE_FORBIDDEN
                            Reason.NOT_FOUND -> SyncErrorReason.MYLIST_SERVICE_NOT_FOUND
                            Reason.INTERNAL_SERVER_ERROR ->
                                SyncErrorReason.MYLIST_SERVICE_INTERNAL_SERVER_ERROR
                            Reason.MAINTENANCE -> SyncErrorReason.MYLIST_SERVICE_MAINTENANCE
                            Reason.GENERAL -> SyncErrorReason.MYLIST_SERVICE_GENERAL
                        }
                    throw PlaylistSyncException(syncErrorReason, e)
                } catch (e: GetVelveViaException) {
                    val syncErrorReason =
                        when (e.reason) {
                            GetVelveViaException.Reason.FORBIDDEN ->
                                SyncErrorReason.MYLIST_SERVICE_FORBIDDEN
                            GetVelveViaException.Reason.NOT_FOUND ->
                                SyncErrorReason.MYLIST_SERVICE_NOT_FOUND
                            GetVelveViaException.Reason.INTERNAL_SERVER_ERROR ->
                                SyncErrorReason.MYLIST_SERVICE_INTERNAL_SERVER_ERROR
                            GetVelveViaException.Reason.MAINTENANCE ->
                                SyncErrorReason.MYLIST_SERVICE_MAINTENANCE
                            GetVelveViaException.Reason.GENERAL ->
                                SyncErrorReason.MYLIST_SERVICE_GENERAL
                        }
                    throw PlaylistSyncException(syncErrorReason, e)
                }

            // The page with hasNext false supplies the name, visibility and owner. If no page has
            // it, last throws NoSuchElementException before anything is written.
            val rawPlaylistWithoutItems = playlistItems.last { !it.hasNext }
            // Example: pages [a, b] and [b, c] give a, b, c. distinctBy keeps the first copy of b,
            // and sortedBy orders by addedAt, keeping ties in their current order.
            val cachedItems =
                playlistItems
                    .flatMap { it.items }
                    .distinctBy { it.id }
                    .sortedBy { it.addedAt }
            // Items without a video count as zero, so lengths 120, none and 45 give 165 seconds.
            val totalDuration =
                cachedItems.map { it.video?.lengthInSeconds ?: 0L }.sum()
            // These watch IDs are handed to the deletion step, which runs first inside the
            // transaction.
            val watchIds = cachedItems.map { it.watchId }

            val playlist =
                db.withTransaction {
                    // Everything below runs in one Room transaction, so the deletion, summary and
                    // items commit together, and any throw rolls all of them back. A server
                    // playlist followed from another user that is not public is stored with
                    // isDeleted set.
                    deletePlaylistItemsByExistingMediaIds(
                        playlistId,
                        watchIds,
                    )

                    // タイトルなどを更新
                    cachedPlaylistService.updatePlaylistSummary(
                        targetPlaylistServiceId = playlistId,
                        title = rawPlaylistWithoutItems.name,
                        description = null,
                        ownerId = null,
                        isDeleted =
                            serverPlaylistType == PlaylistKind.FOLLOWING_MYLIST &&
                                !rawPlaylistWithoutItems.isPublic,
                    )

                    // One timestamp is used both as lastCachedAt on the Playlist and as the time
                    // given to updatePlaylist, so the two always match.
                    val now = TimePointUtils.now()
                    when (serverPlaylistType) {
                        PlaylistKind.LOCALLIST -> {
                            throw IllegalArgumentException()
                        }
                        // The watch-later owner comes from libraryOwnerId rather than from the
                        // server response, so no owner is cached here.
                        PlaylistKind.WATCH_LATER -> {
                            val playlist =
                                Playlist.fromWatchLater(
                                    watchLaterPlaylist = rawPlaylistWithoutItems,
                                    playlistTotalTimeSec = totalDuration,
                                    ownerId = libraryOwnerId,
                                    lastCachedAt = now,
                                )

                            cachedPlaylistService.updatePlaylist(playlist, cachedItems, now)
                            playlist
                        }
                        PlaylistKind.MYLIST -> {
                            // The owner is cached before the Playlist is built, because the id
                            // returned by cacheOwner is stored on the Playlist.
                            val ownerId =
                                cachedOwnerService.cacheOwner(
                                    PlaylistOwner.Factory.fromOwner(rawPlaylistWithoutItems.owner),
                                )
                            val playlist =
                                Playlist.fromMylist(
                                    PlaylistKind.MYLIST,
                                    rawPlaylistWithoutItems,
                                    ownerId,
                                    playlistTotalTimeSec = totalDuration,
                                    lastCachedAt = now,
                                )

                            cachedPlaylistService.updatePlaylist(playlist, cachedItems, now)
                            playlist
                        }
                        // This follows the MYLIST branch but tags the playlist FOLLOWING_MYLIST.
                        // For this kind alone, the summary above may have set isDeleted.
                        PlaylistKind.FOLLOWING_MYLIST -> {
                            val ownerId =
                                cachedOwnerService.cacheOwner(
                                    PlaylistOwner.Factory.fromOwner(rawPlaylistWithoutItems.owner),
                                )
                            val playlist =
                                Playlist.fromMylist(
                                    PlaylistKind.FOLLOWING_MYLIST,
                                    rawPlaylistWithoutItems,
                                    ownerId,
                                    playlistTotalTimeSec = totalDuration,
                                    lastCachedAt = now,
                                )

                            cachedPlaylistService.updatePlaylist(playlist, cachedItems, now)
                            playlist
                        }
                        PlaylistKind.FOLLOWING_SERIES -> TODO()
                    }
                }

            // The value of the chosen branch becomes the transaction's result. It is returned only
            // after the transaction has committed.
            playlist
        }
    }
}
