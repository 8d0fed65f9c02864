/*
 * Runs a one-item-at-a-time queue of media cache jobs, either removing a cached item or fetching a
 * session for it and handing a download request to the media3 DownloadManager or to its
 * DownloadService. startIfNeeded starts a run, and the service entry points continue it;
 * executeQueue takes the next item, acts on it, and moves on to the following item either by
 * calling itself or through callbacks. The run shares the executingQueue flag, the current
 * SaveWatchSessionProvider and a pending progress-limit flag. When no item is left, finishQueue
 * schedules follow-up work and reports a reached limit.
 */
package app.download

import android.net.Uri
import app.cookie.CookieManager
import app.highlight2.ActionTrackId
import app.notification.NotificationIdPreference
import app.preferences.CacheSettings
import app.support2.CrashReporter
import app.watch2.DownloadSessionData
import commonutil.Logger
import commonutil.TimePointUtils
import jp.solveren.melrotia.data.player.session.SaveWatchSessionDeleteWorker
import jp.solveren.melrotia.data.player.session.SessionDeleteWorker
import jp.solveren.melrotia.service.media.CacheForegroundService
import jp.solveren.melrotia.service.media.MelrotiaMediaCacheDownloadService
import jp.solveren.melrotia.ui.MelrotiaApplication
import androidx.media3.common.util.NotificationUtil
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import androidx.work.WorkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kp.MediaCacheCleaner
import media.cache2.CacheNotificationBuilder
import player.session.SaveWatchSessionService
import player.session2.SaveWatchSessionProvider
import request.id.CoroutineScopeFactory

object MediaCacheItemQueueExecutor {
    /**
     * Set to true when startIfNeeded starts a run, and set back to false only by
     * stopCurrentDownload, so a run counts as active until it is stopped or finished.
     */
    private var executingQueue = false
    /**
     * The provider for the item now being handled. It is replaced for each item, and the old one
     * is deleted first.
     */
    private var currentDownloader: SaveWatchSessionProvider? = null
    private val mutex = Mutex()
    private val tag = MediaCacheItemQueueExecutor::class.java.simpleName
    /**
     * Set by the session error callback, then read and reset by finishQueue, so the limit
     * notification is shown once at the end of a run.
     */
    private var progressLimitReached = false

    /**
     * Also clears executingQueue, so the next startIfNeeded can start a new run.
     */
    fun stopCurrentDownload() {
        currentDownloader?.delete()
        currentDownloader = null
        executingQueue = false
    }

    /**
     * Uses domand's integrated loudness when domand is present, otherwise the one under delivery;
     * gives null if neither exists.
     */
    private fun DownloadSessionData.readProgress(): Float? {
        val domand = domand
        return if (domand != null) {
            domand.integratedLoudness.toFloat()
        } else {
            delivery?.loudness?.integratedLoudness?.toFloat()
        }
    }

    /**
     * Sends the remove-all-downloads command to the download service in foreground mode.
     */
    fun startDownloadService() {
        DownloadService.sendRemoveAllDownloads(
                MelrotiaApplication.instance.applicationContext,
                MelrotiaMediaCacheDownloadService::class.java,
                true
        )
    }

    fun startIfNeeded(manager: DownloadManager? = null) {
        CoroutineScopeFactory.createScope().launch {
            withContext(Dispatchers.IO) {
                // The lock makes the check and the set of executingQueue one step, so two calls at
                // the same time cannot both start a run. The lock stays held until executeQueue
                // returns.
                mutex.withLock {
                    run {
                        val mediaCacheItemService = MediaCacheItemService()
                        val processingItems = mediaCacheItemService.getMediaCacheItemsByState(DownloadState.PROCESSING)
                        Logger.logDebug(tag, "isExecutingQueue: $executingQueue processingItems: ${processingItems.size} ")
                        // A run starts only when none is active and no item is in the PROCESSING
                        // state.
                        if (!executingQueue && processingItems.isEmpty()) {
                            executingQueue = true
                            executeQueue(manager)
                        }
                    }
                }
            }
        }
    }

    internal suspend fun stop(manager: DownloadManager?) {
        val mediaCacheItemService = MediaCacheItemService()
        val items = mediaCacheItemService.getMediaCacheItemsByState(DownloadState.PROCESSING)
        // Each PROCESSING item gets the stop reason first; the current provider is cleared after
        // that.
        for (item in items) {
            cancelDownload(item.mediaId, manager)
        }
        stopCurrentDownload()
    }

    fun cancelDownload(mediaId: String, manager: DownloadManager?) {
        // Failures in sending the stop reason are dropped. stopCurrentDownload still runs and
        // clears the run state.
        runCatching {
            if (manager != null) {
                manager.setStopReason(mediaId, 1)
            } else {
                DownloadService.sendSetStopReason(
                        MelrotiaApplication.instance.applicationContext,
                        MelrotiaMediaCacheDownloadService::class.java,
                        mediaId,
                        1,
                        true
                )
            }
        }
        stopCurrentDownload()
    }

    /**
     * Unlike cancelDownload, this keeps currentDownloader and the executingQueue flag as they are.
     */
    suspend fun stopFromService(manager: DownloadManager, mediaId: String) {
        withContext(Dispatchers.IO) { manager.setStopReason(mediaId, 1) }
    }

    /**
     * Continues the queue directly, without the mutex or the executingQueue check that
     * startIfNeeded uses.
     */
    suspend fun addDownloadFromService(manager: DownloadManager) {
        withContext(Dispatchers.IO) {
            executeQueue(manager)
        }
    }

    /**
     * Continues with isRemoveOnly set to true, which is also passed to the dequeue and to
     * finishQueue.
     */
    suspend fun removeDownloadFromService(manager: DownloadManager) {
        withContext(Dispatchers.IO) {
            executeQueue(manager, true)
        }
    }

    private suspend fun executeQueue(manager: DownloadManager? = null, isRemoveOnly: Boolean = false) {
        val context = MelrotiaApplication.instance.applicationContext
        val mediaCacheItemService = MediaCacheItemService()

        // Ends the queue run: schedules follow-up work and reports a reached progress limit
        fun finishQueue() {
            stopCurrentDownload()
            // After a remove-only run, new download work is scheduled: on unmetered networks only
            // when the cache is set to Wi-Fi only, otherwise on any network.
            if (isRemoveOnly) {
                val settings = CacheSettings(context)
                val isWifiOnly = settings.isCacheWifiOnly
                if (isWifiOnly) {
                    MediaCacheWorkScheduler.enqueueUnmeteredDownload(context)
                } else {
                    MediaCacheWorkScheduler.enqueueAnyNetworkDownload(context)
                }
            } else {
                mediaCacheItemService.runWifiOnlyCheck(isExecutingQueue = false)
            }
            if (progressLimitReached) {
                val builder = CacheNotificationBuilder(MelrotiaApplication.instance)
                NotificationUtil.setNotification(
                        context,
                        NotificationIdPreference.nextId(context),
                        builder.buildSessionLimitNotification()
                )
                // Reports a MediaCacheQueueException with no cause, as a record that the limit was
                // reached.
                CrashReporter.recordException(MediaCacheQueueException(null))
                progressLimitReached = false
            }
        }

        // When the dequeue returns no item, the run ends here.
        val item = mediaCacheItemService.getMediaCacheItemAndRemoveQueue(isRemoveOnly).let { it ?: run {
            finishQueue()
            return
        } }
        val mediaId = item.mediaId
        val media = MelrotiaApplication.instance.playlistInLibraryRepository.findMedia(mediaId)
        currentDownloader?.delete()
        // The two lambdas queue WorkManager jobs for session deletion: one from a URL and session
        // object, one from a video id, action track id and progress key.
        currentDownloader = SaveWatchSessionProvider(
                MelrotiaApplication.instance.clientContext,
                mediaId,
                ActionTrackId.create().actionTrackId,
                { url, sessionObject ->
                    val request = SessionDeleteWorker.createWorkRequest(url, sessionObject)
                    WorkManager.getInstance(context).enqueue(request)
                },
                { videoId, actionTrackId, progressKey ->
                    val request = SaveWatchSessionDeleteWorker.createWorkRequest(videoId, actionTrackId, progressKey)
                    WorkManager.getInstance(context).enqueue(request)
                }
        )
        // The item's raw state is compared with the state value of READY_TO_REMOVE.
        if (item.state == DownloadState.READY_TO_REMOVE.state) {
            withContext(Dispatchers.IO) {
                // The cache is cleared on IO before any item record is deleted.
                MediaCacheCleaner().clear(context, mediaId)
            }
            if (item.isLegacy) {
                Logger.logDebug(tag, "remove legacy cache")
                mediaCacheItemService.deleteItem(mediaId)
                // Moves straight on to the next item. Each legacy item or item without a download
                // adds one nested call.
                executeQueue(manager, isRemoveOnly)
                return
            }
            // When a download exists, its removal goes to the manager or the service, and this
            // call does not continue the queue.
            if (MelrotiaMediaCacheDownloadService.hasDownload(context, mediaId)) {
                if (manager != null) {
                    manager.removeDownload(mediaId)
                } else {
                    DownloadService.sendRemoveDownload(
                            context, MelrotiaMediaCacheDownloadService::class.java,
                            mediaId, false
                    )
                }
            } else {
                Logger.logDebug(tag, "cache not exists")
                mediaCacheItemService.deleteItem(mediaId)
                executeQueue(manager, isRemoveOnly)
            }
        } else {
            // The state is marked before the session is requested, so the item is not picked up
            // again while it waits.
            mediaCacheItemService.updateItemState(mediaId, DownloadState.WAITING_FOR_SESSION)
            // The callbacks, in order: session loaded (stores loudness and the cache-enabled
            // time), content ready (adds the download) and error; the last one is empty.
            currentDownloader?.loadSession({ id, progress ->
                CoroutineScopeFactory.createScope(Dispatchers.IO).launch {
                    progress.readProgress()?.let {
                        MelrotiaApplication.instance.playlistInLibraryRepository.updateLoudness(id, it)
                    }
                    MelrotiaApplication.instance.playlistInLibraryRepository.setMediaCacheEnabled(id, TimePointUtils.now())
                }
            }, { v ->
                val request = DownloadRequest.Builder(mediaId, Uri.parse(v.contentUri))
                        .apply {
                            media?.let {
                                setData(Util.getUtf8Bytes(checkNotNull(it.title)))
                            }
                        }
                        .build()
                runCatching {
                    // Without a manager, the foreground service is started before the add-download
                    // command is sent.
                    if (manager == null) CacheForegroundService.start(context)
                    CookieManager.getOrCreateSecondary().addCookies(v.cookies)
                    if (manager != null) {
                        manager.addDownload(request)
                    } else {
                        DownloadService.sendAddDownload(
                                context, MelrotiaMediaCacheDownloadService::class.java,
                                request, true
                        )
                    }
                }.onFailure {
                    CrashReporter.log("MediaCacheItemQueueExecutor sendAddDownload failed.")
                    // If adding fails, the item is stopped and the run ends without a dequeue, so
                    // finishQueue is not called here.
                    mediaCacheItemService.updateItemState(mediaId, DownloadState.STOPPED)
                    stopCurrentDownload()
                    mediaCacheItemService.runWifiOnlyCheck(isExecutingQueue = false)
                }
            }, {
                // With a network, the failure is recorded as FAILED and the full queue continues.
                // Without one, the item is STOPPED and only removals continue.
                if (NetworkChecker.isNetworkAvailable(context)) {
                    mediaCacheItemService.updateItemState(mediaId, DownloadState.FAILED)
                    CoroutineScopeFactory.createScope(Dispatchers.IO).launch {
                        executeQueue(manager)
                    }
                } else {
                    mediaCacheItemService.updateItemState(mediaId, DownloadState.STOPPED)
                    CoroutineScopeFactory.createScope(Dispatchers.IO).launch {
                        executeQueue(manager, true)
                    }
                }
                // Only a session-creation failure with the PROGRESS_LIMITATION reason sets the
                // flag.
                if (it is SaveWatchSessionService.CreateSessionException &&
                        it.reason == SaveWatchSessionService.CreateSessionException.CreateFailureReason.PROGRESS_LIMITATION) {
                    progressLimitReached = true
                }
            }, {}) ?: finishQueue()
        }
    }

    /**
     * Wraps an optional cause; here it is only built with null, to report the progress limit.
     */
    class MediaCacheQueueException(throwable: Throwable?) : Exception(throwable)
}
