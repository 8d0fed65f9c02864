package jp.solveren.melrotia.service.media

import android.app.Notification
import android.content.Context
import android.content.Intent
import app.download.CacheCapacity
import app.download.DownloadState
import app.download.MediaCacheItemDownloadInfo
import app.download.MediaCacheItemQueueExecutor
import app.download.MediaCacheItemService
import app.download.NetworkChecker
import app.preferences.CacheSettings
import app.notification.NotificationChannelType
import app.notification.NotificationIdPreference.NotificationId
import cookie.ExoPlayerOkHttpExtension
import app.setting.cache.DownloadCommandBus
import app.support.MediaCacheKeyStore
import app.video.providerinfo.VideoProviderInfoDisplay
import analytics.ReproEvent
import analytics.ReproEventTracker
import commonutil.Logger
import media.cache.MediaCacheHistory
import media.cache2.CacheNotificationBuilder
import media.cache2.MediaCache
import request.id.CoroutineScopeFactory
import jp.solveren.melrotia.ui.MelrotiaApplication
import k2.c_2
import k2.i_2
import k2.n_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import l2.f_2
import u1.c0_2
import x1.h_2
import x1.s_2

class MelrotiaMediaCacheDownloadService: n_2(
    NotificationId.Type.MediaCache.id,
    DOWNLOAD_NOTIFICATION_POLL_INTERVAL,
    NotificationChannelType.MEDIA_CACHE.id,
    NotificationChannelType.MEDIA_CACHE.nameResId,
    0) {

    companion object{
        private val TAG = MelrotiaMediaCacheDownloadService::class.java.simpleName
        private var isRemoveAllDownloadsAction = false
        private var isForceStopAction = false
        private var isNotificationShown = false
        private var activeDownloadCount: Int? = null

        fun createForceStopIntent(context: Context) =
            Intent(context, MelrotiaMediaCacheDownloadService::class.java)
                .setAction(FORCE_STOP_ACTION)

        private fun buildDownloadManager(context: Context): i_2 {
            val clientContext = MelrotiaApplication.getInstance().clientContext

            val databaseProvider = w1.c_2(context)
            val downloadIndex = k2.a_2(databaseProvider)

            val httpDataSourceFactory = ExoPlayerOkHttpExtension.secondaryCookieManager.createCookieJar()
                .createDataSourceFactory(clientContext.userAgent)

            val cache = MediaCache.build(context, databaseProvider).provideCache()

            // The same key goes to both the cache key factory and the cache data source, so
            // entries written by downloads are found again under that key.
            val downloadCacheKey = MediaCacheKeyStore.getOrCreateMediaCacheKey(context)

            val cacheDataSourceFactory = y1.c_2.c_3()
                .i(cache)
                .j(provideCacheKeyFactory(downloadCacheKey))
                .k(provideCacheDataSourceFactory(
                    key = downloadCacheKey,
                    cache = cache
                ))
                .m(httpDataSourceFactory)
                .l(2) // FLAG_IGNORE_CACHE_ON_ERROR

            return i_2(
                context,
                downloadIndex,
                k2.b_2(cacheDataSourceFactory, { command -> command.run() })
            )
        }

        fun provideCacheKeyFactory(key: ByteArray): x1.j_2.a_2 {
            return x1.j_2.a_2 {
                createCacheKeyFactory(key)
            }
        }

        private fun createCacheKeyFactory(key: ByteArray): x1.j_2 {
            return x1.b_2(
                /* key = */ key,
                s_2()
            )
        }

        fun provideCacheDataSourceFactory(
            key: ByteArray,
            cache: y1.a_2
        ): h_2.a_2 {
            return h_2.a_2 {
                createCacheDataSource(cache, key)
            }
        }

        private fun createCacheDataSource(
            cache: y1.a_2,
            key: ByteArray
        ): h_2 {
            return x1.a_2(
                key,
                y1.b_2(cache, MAX_SEGMENT_SIZE_BYTES),
                ByteArray(SEGMENT_CHUNK_SIZE_BYTES)
            )
        }

        fun hasDownload(context: Context, id: String): Boolean {
            // Any exception while reading the index counts as no download.
            return kotlin.runCatching {
                k2.a_2(w1.c_2(context))
                    .h(id)
            }.getOrNull() != null
        }
    }

    private val notificationBuilder =
        CacheNotificationBuilder(MelrotiaApplication.getInstance())

    override fun n(): i_2 {
        val mediaCacheDownloadInfo: MediaCacheItemDownloadInfo =
            MediaCacheItemDownloadInfo.getInstance()

        // The manager is stored in the shared MediaCacheItemDownloadInfo, so the listener below is
        // attached only once even if the service is created again.
        val downloadManager: i_2 = mediaCacheDownloadInfo.download ?:
                buildDownloadManager(baseContext)
                    .apply {
                        y(DOWNLOAD_PARALLEL_COUNT)
                        z(3)
                        e(object : i_2.d_2{
                            override fun a(
                                downloadManager: i_2,
                                download: c_2,
                                finalException: Exception?
                            ) {
                                super.a(downloadManager, download, finalException)
                                // Cleared on every state change; only completion, or failure while
                                // the network is up, sets it again.
                                isNotificationShown = false

                                val mediaId = download.a.a
                                Logger.logDebug(TAG,"mediaId: $mediaId state: ${download.b}")

                                val mediaCacheItemService = MediaCacheItemService()
                                // Blocks the callback until the record is written, so updates for
                                // successive state changes are applied in order.
                                runBlocking {
                                    when(download.b) {
                                        2 /* STATE_DOWNLOADING */ -> {
                                            mediaCacheItemService.updateItemState(mediaId, DownloadState.PROCESSING)
                                        }
                                        3 /* STATE_COMPLETED */ -> {
                                            isNotificationShown = true
                                            mediaCacheItemService.updateItem(mediaId, download.a(), DownloadState.SUCCEEDED)

                                            MediaCacheHistory(this@MelrotiaMediaCacheDownloadService)
                                                .also {
                                                    // The event is tracked only for the first completed
                                                    // item ever, as the stored flag is never reset here.
                                                    if (!it.isItemCacheSucceededEvenOnce()) {
                                                        ReproEventTracker.trackActionEvent(ReproEvent.LibraryCacheComp)
                                                        it.setItemCacheSucceededEvenOnce(true)
                                                    }
                                                }

                                            notifyAllCompletedNotification()
                                            MediaCacheItemQueueExecutor.addDownloadFromService(downloadManager)
                                        }
                                        4 /* STATE_FAILED */ -> {
                                            // A failure with the network up is final and the queue
                                            // moves on. Without network the item is only stopped
                                            // and taken out of the service, so it can be retried
                                            // later.
                                            if (NetworkChecker.isNetworkAvailable(baseContext)) {
                                                isNotificationShown = true
                                                notifyAllCompletedNotification()
                                                mediaCacheItemService.updateItemState(mediaId, DownloadState.FAILED)
                                                MediaCacheItemQueueExecutor.addDownloadFromService(downloadManager)
                                            } else {
                                                mediaCacheItemService.updateItemState(mediaId, DownloadState.STOPPED)
                                                MediaCacheItemQueueExecutor.removeDownloadFromService(downloadManager)
                                            }
                                        }
                                        0 /* STATE_QUEUED */ -> {
                                            // A queued item is stopped straight away when there is
                                            // no network instead of waiting in the queue.
                                            if(!NetworkChecker.isNetworkAvailable(baseContext)) {
                                                mediaCacheItemService.updateItemState(mediaId, DownloadState.STOPPED)
                                                MediaCacheItemQueueExecutor.removeDownloadFromService(downloadManager)
                                                MediaCacheItemQueueExecutor.stopFromService(downloadManager, mediaId)
                                            }
                                        }
                                        1 /* STATE_STOPPED */ -> {
                                            mediaCacheItemService.updateProgressToStopped(mediaId)
                                        }
                                    }
                                }
                            }

                            override fun c(downloadManager: i_2, download: c_2) {
                                super.c(downloadManager, download)

                                Logger.logDebug(
                                    TAG,
                                    "onDownloadRemoved isRemoveAllDownloadsAction: $isRemoveAllDownloadsAction")

                                val activeUserSessionProvider =
                                    VideoProviderInfoDisplay.getActiveUserSessionProvider()
                                val shouldShowProviderInfo = activeUserSessionProvider.shouldShowProviderInfo()

                                // While provider info is shown, removal changes no item records
                                // and does not continue the queue.
                                if (shouldShowProviderInfo) return

                                // The removed item's record is deleted only when the removal is
                                // not a force stop.
                                if (!isForceStopAction) {
                                    // 強制停止以外での削除実行は破棄実行として扱う
                                    val mediaCacheItemService = MediaCacheItemService()
                                    val mediaId = download.a.a
                                    mediaCacheItemService.deleteItem(mediaId)
                                } else {
                                    // 強制停止起因での削除実行の場合
                                    runBlocking {
                                        // A force stop fails every item still in one of these
                                        // states, not only the removed one, so none of them stays
                                        // in a pending state.
                                        listOf(
                                            DownloadState.PROCESSING,
                                            DownloadState.WAITING_FOR_SESSION,
                                            DownloadState.WAITING,
                                            DownloadState.STOPPED
                                        ).forEach { state ->
                                            MediaCacheItemService().getMediaCacheItemsByState(state)
                                                .forEach { item ->
                                                    MediaCacheItemService().updateItemState(
                                                        item.mediaId,
                                                        DownloadState.FAILED
                                                    )
                                                }
                                        }
                                    }
                                }

                                // After a remove-all command the queue is not refilled, so removal
                                // does not restart downloads.
                                if (isRemoveAllDownloadsAction) return
                                runBlocking {
                                    MediaCacheItemQueueExecutor.addDownloadFromService(downloadManager)
                                }
                            }
                        })
                    }.also {
                        MediaCacheItemDownloadInfo.getInstance().download = it
                    }
        return downloadManager
    }

    private fun notifyAllCompletedNotification() {
        CoroutineScopeFactory.createScope().launch {
            val cacheCapacity = CacheSettings(applicationContext).cacheCapacity
            val mediaCacheItemService = MediaCacheItemService()
            // Until a status notification has counted items, the count is null and no result
            // notification is posted.
            val count = activeDownloadCount ?: return@launch
            // One or no active item left means this result ends the batch. With more items
            // pending, only an over-capacity warning is posted.
            if (count <= 1) {
                c0_2.b(
                    baseContext,
                    NotificationId.mediaCacheResult.generate(baseContext),
                    notificationBuilder.buildAllCompletedNotification()
                )
                return@launch
            }
            if (CacheCapacity.isOverLimit(
                    cacheCapacity,
                    mediaCacheItemService.getTotalCacheSize(applicationContext)
                )
            ) {
                c0_2.b(
                    baseContext,
                    NotificationId.mediaCacheResult.generate(baseContext),
                    notificationBuilder.buildCapacityNotification()
                )
            }
        }
    }

    override fun r(): f_2? {
        return null
    }

    override fun o(
        downloads: MutableList<c_2>,
        notMetRequirements: Int
    ): Notification {
        CoroutineScopeFactory.createScope(Dispatchers.IO).launch {
            val mediaCacheItemService = MediaCacheItemService()
            val activeDownloads = listOf(
                DownloadState.WAITING,
                DownloadState.PROCESSING,
                DownloadState.WAITING_FOR_SESSION,
            )
            // This count is read by the next poll and by notifyAllCompletedNotification; the
            // notification built below still uses the previous value, which is null before the
            // first count finishes.
            activeDownloadCount = mediaCacheItemService.countItemsByState(activeDownloads)
        }
        return notificationBuilder.buildStatusNotification(
            /* activeDownloadCount = */ activeDownloadCount,
            /* downloads = */ n().f(),
            /* isNotificationShown = */ isNotificationShown
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.logDebug(TAG,"onDestroy called isRemoveAllDownloadsAction: $isRemoveAllDownloadsAction")
        // Items are cleaned up only when no provider info is shown, but STOP is posted after every
        // remove-all.
        if (isRemoveAllDownloadsAction) {
            val activeUserSessionProvider =
                VideoProviderInfoDisplay.getActiveUserSessionProvider()
            val shouldShowProviderInfo = activeUserSessionProvider.shouldShowProviderInfo()

            if (!shouldShowProviderInfo) {
                MediaCacheItemService().afterRemoveAll()
            }
            DownloadCommandBus.commands.post(DownloadCommandBus.DownloadCommand.STOP)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Both flags live in the companion and are rewritten by every start command, so a later
        // command with another action clears them. They are set before calling super so that
        // removal callbacks and onDestroy triggered by this command already see the new values.
        isRemoveAllDownloadsAction =
            intent?.action == "androidx.media3.exoplayer.downloadService.action.REMOVE_ALL_DOWNLOADS"
        isForceStopAction = intent?.action == FORCE_STOP_ACTION

        Logger.logDebug(
            TAG,
            "onStartCommand isRemoveAllDownloadsAction: $isRemoveAllDownloadsAction" +
                    " intent?.action : ${intent?.action}")
        return super.onStartCommand(intent, flags, startId)
    }
}

/**
 * 5 * 1024 * 1024 = 5,242,880 bytes.
 */
private const val MAX_SEGMENT_SIZE_BYTES = 5L * 1024 * 1024
/**
 * 10 * 1024 = 10,240 bytes.
 */
private const val SEGMENT_CHUNK_SIZE_BYTES = 10 * 1024 // 10KByte
const val DOWNLOAD_PARALLEL_COUNT = 1
/**
 * Milliseconds between status notification updates, passed to the superclass.
 */
private const val DOWNLOAD_NOTIFICATION_POLL_INTERVAL = 1000L

private const val FORCE_STOP_ACTION = "jp.solveren.melrotia.service.media.action.FORCE_STOP_ACTION"
