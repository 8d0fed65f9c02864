/*
 * Keeps the media cache tables in step with user actions and with the download queue. Each media
 * has a cache item with a download state, one row per playlist that holds it, and queue rows.
 * Adding media writes queue, item and playlist rows and then calls startIfNeeded with the shared
 * download manager. Removing cancels unfinished downloads, deletes items not yet downloaded and
 * queues removal rows for the downloaded ones. getMediaCacheItemAndRemoveQueue is the pull side
 * that turns queue rows into items, and runWifiOnlyCheck closes a run. Several entry points block
 * with runBlocking or launch on a fresh IO scope and return at once.
 */
package app.download

import android.content.Context
import app.mediacache.MediaCacheDao
import app.mediacache.MediaCacheItem
import app.mediacache.MediaCacheItemQueue
import app.mediacache.MediaCacheQueueDao
import app.mediacache.PlaylistMediaCache
import app.mediacache.PlaylistMediaCacheDao
import app.playlist.PlaylistRepository2
import app.preferences.CacheSettings
import app.support.CacheStorage
import app.support.NetworkMonitor
import commonutil.Logger
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import jp.solveren.melrotia.service.media.CacheForegroundService
import jp.solveren.melrotia.service.media.MelrotiaMediaCacheDownloadService
import jp.solveren.melrotia.ui.MelrotiaApplication
import androidx.media3.exoplayer.offline.DownloadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import request.id.CoroutineScopeFactory

/**
 * All three DAOs default to properties of the database singleton and can be replaced through the
 * constructor; every method below reads and writes only through these three, never through
 * database directly.
 */
class MediaCacheItemService(
    internal val database: MelrotiaDatabase = MelrotiaDatabase.getInstance(),
    internal val itemDao: MediaCacheDao = database.videoDao,
    internal val stateDao: PlaylistMediaCacheDao = database.recommendDao,
    internal val queueDao: MediaCacheQueueDao = database.videoFeedDao
) {

    /**
     * Returns before the work is done, since it runs on a new IO scope. Every PROCESSING item has
     * its download cancelled first, then work is enqueued for the new rule: unmetered only when
     * isWifiOnly, any network otherwise. The flag itself is not stored here.
     */
    fun updateWifiOnly(context: Context, isWifiOnly: Boolean) {
        CoroutineScopeFactory.createScope(Dispatchers.IO).launch {
            val processingItems = itemDao.getByState(DownloadState.PROCESSING)
            processingItems.forEach { item ->
                MediaCacheItemQueueExecutor.cancelDownload(
                    item.mediaId,
                    MediaCacheItemDownloadInfo.getOrCreate().download
                )
            }
            if (isWifiOnly) {
                MediaCacheWorkScheduler.enqueueUnmeteredDownload(context)
            } else {
                MediaCacheWorkScheduler.enqueueAnyNetworkDownload(context)
            }
        }
    }

    /**
     * For each media, having no playlist rows means it is new to the cache. It gets a queue row, a
     * WAITING item with zero bytes, and one playlist row per playlist the repository finds.
     * Otherwise a row for playlistId is added only if missing, and the existing item is written
     * back unchanged, or a WAITING item is inserted when none exists. No queue row is added on
     * that path. The executor is started once after the loop, even for an empty list.
     */
    suspend fun addMediaCacheItemQueueAndStartDownload(
        mediaIds: List<String>,
        playlistId: Long,
        playlistRepository: PlaylistRepository2 = MelrotiaApplication.getInstance().playlistInLibraryRepository
    ) {
        mediaIds.forEach { mediaId ->
            val states = stateDao.getByMediaId(mediaId).orEmpty()

            if (states.isEmpty()) {
                queueDao.insert(MediaCacheItemQueue(0, mediaId, playlistId))
                Logger.logDebug(TAG, "inserted mediaCacheItemQueue media_id: $mediaId")

                itemDao.insert(
                    MediaCacheItem(
                        mediaId = mediaId,
                        bytes = 0,
                        state = DownloadState.WAITING.state,
                        isLegacy = false
                    )
                )
                Logger.logDebug(TAG, "inserted cache item")

                // Find the playlist of all items in the media
                playlistRepository.findItemsByMediaId(mediaId).forEach { playlistItem ->
                    stateDao.insert(
                        PlaylistMediaCache(
                            mediaId = mediaId,
                            playlistId = playlistItem.playlistId
                        )
                    )
                }
                // return@forEach ends only this media's lambda, like continue; the method goes on
                // with the next media and still reaches startIfNeeded.
                return@forEach
            } else if (states.none { it.playlistId == playlistId }) {
                stateDao.insert(
                    PlaylistMediaCache(
                        mediaId = mediaId,
                        playlistId = playlistId
                    )
                )
            }
            itemDao.getByMediaId(mediaId)?.apply {
                itemDao.update(this)
            } ?: run {
                itemDao.insert(
                    MediaCacheItem(
                        mediaId = mediaId,
                        bytes = 0,
                        state = DownloadState.WAITING.state,
                        isLegacy = false
                    )
                )
            }
        }
        MediaCacheItemQueueExecutor.startIfNeeded(MediaCacheItemDownloadInfo.getOrCreate().download)
    }

    suspend fun collectRemovingQueues(
        mediaIds: List<String>
    ): List<MediaCacheItemQueue> {
        // Media with no queue row drop out. Example: media held by playlists 1 and 2 with a
        // removal row for playlist 1 counts one other playlist and is left out.
        return mediaIds.mapNotNull { queueDao.getByMediaId(it) }
            .filter { it.isRemove && countEnabledCache(it.mediaId, it.playlistId) == 0 }
    }

    suspend fun addMediaCacheItemQueueAndStartRemoving(
        mediaIds: List<String>,
        playlistId: Long,
        onQueued: (List<MediaCacheItemQueue>) -> Unit = {}
    ) {
        // The SUCCEEDED list is taken before deleteItems runs in also, so removal rows are built
        // only from that list. The rows are inserted one by one and then handed to onQueued before
        // the executor is asked to start.
        val queues = stopDownloadWrapper(mediaIds, playlistId)
            .also { deleteItems(mediaIds, playlistId) }
            .map {
                MediaCacheItemQueue(0, it.mediaId, playlistId, 999, true).also { queue -> queueDao.insert(queue) }
            }
        onQueued(queues)
        MediaCacheItemQueueExecutor.startIfNeeded(MediaCacheItemDownloadInfo.getOrCreate().download)
    }

    /**
     * Unlike the method above, this queues removal rows only for media whose item is SUCCEEDED. It
     * cancels nothing, deletes nothing and does not start the executor.
     */
    suspend fun addDeleteQueueBy(mediaIds: List<String>, playlistId: Long) {
        mediaIds.forEach { mediaId ->
            itemDao.getByMediaIdAndState(mediaId, DownloadState.SUCCEEDED)
                ?.also {
                    queueDao.insert(MediaCacheItemQueue(0, it.mediaId, playlistId, 999, true))
                }
        }
    }

    /**
     * Blocks the calling thread until both tables are emptied and cleanUpPlaylists returns; queue
     * rows are not touched here.
     */
    fun afterRemoveAll() = runBlocking {
        itemDao.deleteAll()
        stateDao.deleteAll()
        MelrotiaApplication.getInstance().playlistInLibraryRepository.cleanUpPlaylists()
    }

    /**
     * Downloads of the given media that have not finished are stopped. Returns the downloaded
     * items among them, which need a removal queue row.
     */
    private suspend fun stopDownloadWrapper(mediaIds: List<String>, playlistId: Long): List<MediaCacheItem> {
        // The manager is read once and shared by every cancel call below.
        val download = MediaCacheItemDownloadInfo.getOrCreate().download
        itemDao.getByIds(mediaIds)
            .filter { it.state == DownloadState.PROCESSING.state || it.state == DownloadState.WAITING_FOR_SESSION.state }
            .forEach { MediaCacheItemQueueExecutor.cancelDownload(it.mediaId, download) }
        Logger.logDebug(TAG, "stop downloads of playlist: $playlistId")
        // A second fetch after the cancels decides the result, so any state written in between is
        // seen; only SUCCEEDED items are returned.
        return itemDao.getByIds(mediaIds).filter { it.state == DownloadState.SUCCEEDED.state }
    }

    /**
     * Removes the items of the given media that are not downloaded yet.
     */
    suspend fun deleteItems(mediaIds: List<String>, playlistId: Long) {
        startRemoving(mediaIds, NOT_DOWNLOADED_STATES, playlistId)
    }

    /**
     * Counts the playlists other than [playlistId] that still hold the cache of the media.
     */
    internal suspend fun countEnabledCache(mediaId: String, playlistId: Long): Int =
        stateDao.getByMediaId(mediaId).orEmpty().count { it.playlistId != playlistId }

    suspend fun enablePlaylistMediaCache(mediaId: String, playlistId: Long) {
        // Only media that already have a cache item are linked to the playlist.
        itemDao.getByMediaId(mediaId) ?: return
        // Checking first means a repeated call for the same pair still leaves a single row.
        if (stateDao.getByMediaIdAndPlaylistId(mediaId, playlistId) == null) {
            stateDao.insert(PlaylistMediaCache(mediaId, playlistId))
        }
    }

    fun interceptMediaCacheItemQueueAndStartDownloading(mediaId: String, playlistId: Long) {
        CoroutineScopeFactory.createScope(Dispatchers.IO).launch {
            // Runs to its end before the executor is asked to start, and the caller has already
            // returned by then.
            InterceptQueueContinuation(mediaId, this@MediaCacheItemService, playlistId)()
            MediaCacheItemQueueExecutor.startIfNeeded(MediaCacheItemDownloadInfo.getOrCreate().download)
        }
    }

    /**
     * Takes the next queue row (only removal rows when [isRemoveOnly]) and returns the item to
     * handle. Rows that leave nothing to do are skipped; null when the queue has no more rows.
     */
    suspend fun getMediaCacheItemAndRemoveQueue(isRemoveOnly: Boolean): MediaCacheItem? {
        while (true) {
            // Each pass reads a fresh row: the next removal row when isRemoveOnly, otherwise what
            // getLast gives. A null from the continuation sends the loop to the next row. The loop
            // ends only on a returned item or an empty read, so the continuation must take the row
            // off the queue or the same row would come back.
            val queue = (if (isRemoveOnly) queueDao.getNextRemovable() else queueDao.getLast()) ?: return null
            GetAndRemoveQueueResultContinuation(this, queue)()?.let { return it }
        }
    }

    suspend fun getMediaCacheItemsByState(state: DownloadState): List<MediaCacheItem> =
        itemDao.getByState(state)

    suspend fun countItemsByState(states: List<DownloadState>): Int = itemDao.countByStates(states)

    /**
     * Blocks for the write, so unlike updateProgressToStopped it can be called outside a
     * coroutine.
     */
    fun updateItemState(mediaId: String, state: DownloadState) = runBlocking {
        itemDao.updateState(mediaId, state)
    }

    suspend fun updateItem(mediaId: String, bytes: Long, state: DownloadState) {
        // A media with no item is skipped silently; copy keeps every field but bytes and state.
        itemDao.getByMediaId(mediaId)?.let {
            itemDao.update(it.copy(bytes = bytes, state = state.state))
        }
    }

    suspend fun updateProgressToStopped(mediaId: String) {
        itemDao.updateState(mediaId, DownloadState.STOPPED)
    }

    /**
     * Blocks until deleted; playlist and queue rows for the media stay.
     */
    fun deleteItem(mediaId: String) = runBlocking {
        itemDao.delete(mediaId)
    }

    /**
     * Ends a queue run: the foreground service stops unless a run goes on, and while Wi-Fi only is
     * set without Wi-Fi, the downloads wait for an unmetered network.
     */
    fun runWifiOnlyCheck(isExecutingQueue: Boolean) {
        val context = MelrotiaApplication.getInstance()
        // While a run still executes, the foreground service is kept.
        if (!isExecutingQueue) {
            CacheForegroundService.stop(context)
        }
        // Both must hold, the setting on and no Wi-Fi; otherwise nothing is scheduled.
        if (CacheSettings(context).isCacheWifiOnly && !NetworkMonitor.isWifiConnected(context)) {
            MediaCacheWorkScheduler.enqueueUnmeteredDownload(context)
        }
    }

    /**
     * Queues the stopped items again and starts the queue.
     */
    suspend fun startDownloadByStoppedItem(download: DownloadManager?) {
        itemDao.getByState(DownloadState.STOPPED).forEach { item ->
            val playlistId = stateDao.getByMediaId(item.mediaId).orEmpty().firstOrNull()?.playlistId ?: 0L
            itemDao.updateState(item.mediaId, DownloadState.WAITING)
            queueDao.insert(MediaCacheItemQueue(0, item.mediaId, playlistId))
        }
        // Runs after every stopped item has been set WAITING and queued again.
        MediaCacheItemQueueExecutor.startIfNeeded(download)
    }

    suspend fun startDownloadingItems(mediaIds: List<String>) {
        // Only delegates to the continuation; no executor start is called here.
        ForceRestartDownloadContinuation(mediaIds, this)()
    }

    suspend fun startStoppedItemDownloads() {
        startDownloadByStoppedItem(MediaCacheItemDownloadInfo.getOrCreate().download)
    }

    /**
     * The stop button: the queue is emptied and the download service is told to force stop, which
     * drops the downloads under way and fails every item still waiting.
     */
    suspend fun forceStopAllDownloads() {
        val context = MelrotiaApplication.getInstance()
        // The force-stop intent goes to the service before the local stopAllDownloads;
        // restartQueue runs only that second step.
        context.startService(MelrotiaMediaCacheDownloadService.createForceStopIntent(context))
        stopAllDownloads(clean = true)
    }

    suspend fun restartQueue() {
        stopAllDownloads(clean = true)
    }

    suspend fun clearMediaCache() {
        // Same continuation as restoreQueueOnStart, but awaited here and given the application
        // context, while restoreQueueOnStart launches it and returns at once.
        RemoveAllContinuation(MelrotiaApplication.getInstance(), this)()
    }

    fun restoreQueueOnStart(context: Context) {
        CoroutineScopeFactory.createScope(Dispatchers.IO).launch {
            RemoveAllContinuation(context, this@MediaCacheItemService)()
        }
    }

    suspend fun isItemsContainCache(mediaIds: List<String>): Boolean =
        itemDao.getByIds(mediaIds).any { it.state == DownloadState.SUCCEEDED.state }

    fun isCacheItemEnabled(mediaId: String): Boolean = runBlocking {
        // Comparing the nullable isLegacy with == makes a missing or unfinished item false here
        // and in the legacy check below, so at most one of the two is true for a media.
        itemDao.getByMediaIdAndState(mediaId, DownloadState.SUCCEEDED)?.isLegacy == false
    }

    fun isCacheItemEnabledAsLegacy(mediaId: String): Boolean = runBlocking {
        itemDao.getByMediaIdAndState(mediaId, DownloadState.SUCCEEDED)?.isLegacy == true
    }

    /**
     * Bytes taken by the media cache and by the files of legacy cache items.
     */
    suspend fun getMediaCacheUsageVolumeBytes(context: Context): Long = withContext(Dispatchers.IO) {
        CacheStorage.getFileSize(CacheStorage.getMediaCacheDir(context)) +
            CacheStorage.getFileSize(CacheStorage.getDataDir(context))
    }

    companion object {
        internal const val TAG = "MediaCacheItemService"

        /**
         * SUCCEEDED is left out, so deleteItems keeps downloaded items, which removal queue rows
         * handle instead.
         */
        private val NOT_DOWNLOADED_STATES = listOf(
            DownloadState.WAITING,
            DownloadState.WAITING_FOR_SESSION,
            DownloadState.PROCESSING,
            DownloadState.FAILED,
            DownloadState.STOPPED,
        )
    }
}
