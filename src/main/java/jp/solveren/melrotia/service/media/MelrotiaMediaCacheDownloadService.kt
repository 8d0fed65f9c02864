/*
 * Runs a media3 foreground download service that fetches media over HTTP with cookies, encrypts it
 * with an AES key and stores it in a shared media cache, while mirroring each download's state
 * into the app's own media cache item records. The download manager is built once, kept in
 * MediaCacheItemDownloadInfo and reused. Its listener updates item states, posts completion or
 * capacity notifications and calls MediaCacheItemQueueExecutor to add or drop downloads. Companion
 * flags are set in onStartCommand before the base class handles an intent, and they tell the
 * listener and onDestroy whether a removal came from a force stop or from remove-all.
 * getForegroundNotification refreshes a shared active-item count in the background, and
 * notifyAllCompletedNotification reads it later.
 */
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
import app.notification.NotificationIdPreference
import app.cookie.CookieManager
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
import androidx.media3.common.util.NotificationUtil
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.AesCipherDataSink
import androidx.media3.datasource.AesCipherDataSource
import androidx.media3.datasource.DataSink
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSink
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.offline.DefaultDownloadIndex
import androidx.media3.exoplayer.offline.DefaultDownloaderFactory
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.Scheduler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The base class receives the notification id, a 1000 ms refresh interval for the foreground
 * notification, the channel id and name, and 0 for no channel description resource.
 */
class MelrotiaMediaCacheDownloadService: DownloadService(
    NotificationIdPreference.NotificationId.MediaCache.notificationId,
    DOWNLOAD_NOTIFICATION_POLL_INTERVAL,
    NotificationChannelType.MEDIA_CACHE.id,
    NotificationChannelType.MEDIA_CACHE.channelNameResId,
    0) {

    companion object{
        private val TAG = MelrotiaMediaCacheDownloadService::class.java.simpleName
        /**
         * Set on every start command and read by onDownloadRemoved and onDestroy, so each new
         * intent overwrites the value left by the previous one.
         */
        private var isRemoveAllDownloadsAction = false
        private var isForceStopAction = false
        /**
         * Passed to the status notification. It is cleared by every download change and set again
         * only when a download completes, or fails while the network is up.
         */
        private var isNotificationShown = false
        /**
         * Stays null until the first background count in getForegroundNotification finishes, and
         * notifyAllCompletedNotification posts nothing while it is null.
         */
        private var activeDownloadCount: Int? = null

        /**
         * Starting the service with this intent makes onStartCommand set isForceStopAction and
         * remove both current and session-waiting downloads.
         */
        fun createForceStopIntent(context: Context) =
            Intent(context, MelrotiaMediaCacheDownloadService::class.java)
                .setAction(FORCE_STOP_ACTION)

        /**
         * Wires the index database, the cookie-carrying HTTP upstream and the encrypted cache into
         * one DownloadManager. Downloaded bytes flow from upstream through the AES sink into the
         * cache, and cache reads go through the AES source with the same key.
         */
        private fun buildDownloadManager(context: Context): DownloadManager {
            val clientContext = MelrotiaApplication.getInstance().clientContext

            val databaseProvider = StandaloneDatabaseProvider(context)
            val downloadIndex = DefaultDownloadIndex(databaseProvider)

            val httpDataSourceFactory = CookieManager.getOrCreateSecondary().createCookieJar()
                .setUserAgent(clientContext.userAgent)

            val cache = MediaCache.getOrCreate(context, databaseProvider).cache

            // The same key feeds both the read and the write factories, so segments written by the
            // sink can be decrypted by the source.
            val downloadCacheKey = MediaCacheKeyStore.getOrCreateMediaCacheKey(context)

            val cacheDataSourceFactory = CacheDataSource.Factory()
                .setCache(cache)
                .setCacheReadDataSourceFactory(provideCacheKeyFactory(downloadCacheKey))
                .setCacheWriteDataSinkFactory(provideCacheDataSourceFactory(
                    key = downloadCacheKey,
                    cache = cache
                ))
                .setUpstreamDataSourceFactory(httpDataSourceFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

            return DownloadManager(
                context,
                downloadIndex,
                DefaultDownloaderFactory(cacheDataSourceFactory, { command -> command.run() })
            )
        }

        /**
         * Each created source decrypts raw cache files with the given key, so callers outside this
         * class can read what the download sink wrote.
         */
        fun provideCacheKeyFactory(key: ByteArray): DataSource.Factory {
            return DataSource.Factory {
                createCacheKeyFactory(key)
            }
        }

        private fun createCacheKeyFactory(key: ByteArray): DataSource {
            return AesCipherDataSource(
                /* key = */ key,
                FileDataSource()
            )
        }

        /**
         * Returns a factory whose sinks encrypt data before it reaches the cache, pairing with
         * provideCacheKeyFactory when both get the same key.
         */
        fun provideCacheDataSourceFactory(
            key: ByteArray,
            cache: Cache
        ): DataSink.Factory {
            return DataSink.Factory {
                createCacheDataSource(cache, key)
            }
        }

        /**
         * Data is encrypted through a 10 KiB scratch buffer, and CacheDataSink splits the stored
         * file at 5 MiB, so a 12 MiB stream becomes fragments of 5, 5 and 2 MiB.
         */
        private fun createCacheDataSource(
            cache: Cache,
            key: ByteArray
        ): DataSink {
            return AesCipherDataSink(
                key,
                CacheDataSink(cache, MAX_SEGMENT_SIZE_BYTES),
                ByteArray(SEGMENT_CHUNK_SIZE_BYTES)
            )
        }

        /**
         * Opens a fresh index on each call. Any exception while reading gives false, as does an id
         * with no stored download.
         */
        fun hasDownload(context: Context, id: String): Boolean {
            return kotlin.runCatching {
                DefaultDownloadIndex(StandaloneDatabaseProvider(context))
                    .getDownload(id)
            }.getOrNull() != null
        }
    }

    /**
     * Builds the status, completion and aborted notifications shown by this service.
     */
    private val notificationBuilder =
        CacheNotificationBuilder(MelrotiaApplication.getInstance())

    /**
     * Returns the manager stored in MediaCacheItemDownloadInfo when one exists, so the listener
     * below is attached only once per stored instance. Otherwise it builds, configures and stores
     * a new manager.
     */
    override fun getDownloadManager(): DownloadManager {
        val mediaCacheDownloadInfo: MediaCacheItemDownloadInfo =
            MediaCacheItemDownloadInfo.getOrCreate()

        val downloadManager: DownloadManager = mediaCacheDownloadInfo.download ?:
                buildDownloadManager(baseContext)
                    .apply {
                        // With one parallel download, items run one at a time.
                        maxParallelDownloads = DOWNLOAD_PARALLEL_COUNT
                        minRetryCount = 3
                        addListener(object : DownloadManager.Listener {
                            override fun onDownloadChanged(
                                downloadManager: DownloadManager,
                                download: Download,
                                finalException: Exception?
                            ) {
                                super.onDownloadChanged(downloadManager, download, finalException)
                                isNotificationShown = false

                                val mediaId = download.request.id
                                Logger.logDebug(TAG,"mediaId: $mediaId state: ${download.state}")

                                val mediaCacheItemService = MediaCacheItemService()
                                // runBlocking makes the listener's calling thread wait until the
                                // item record is updated for each state change.
                                runBlocking {
                                    // These are raw media3 state numbers. States not listed here,
                                    // such as removing or restarting, leave the item record
                                    // untouched.
                                    when(download.state) {
                                        2 /* STATE_DOWNLOADING */ -> {
                                            mediaCacheItemService.updateItemState(mediaId, DownloadState.PROCESSING)
                                        }
                                        3 /* STATE_COMPLETED */ -> {
                                            isNotificationShown = true
                                            mediaCacheItemService.updateItem(mediaId, download.bytesDownloaded, DownloadState.SUCCEEDED)

                                            MediaCacheHistory(this@MelrotiaMediaCacheDownloadService)
                                                .also {
                                                    // The analytics event is sent only on the first
                                                    // successful cache recorded in MediaCacheHistory,
                                                    // and the stored flag suppresses it afterwards.
                                                    if (!it.isItemCacheSucceededEvenOnce()) {
                                                        ReproEventTracker.trackActionEvent(ReproEvent.LibraryCacheComp)
                                                        it.setItemCacheSucceededEvenOnce(true)
                                                    }
                                                }

                                            notifyAllCompletedNotification()
                                            MediaCacheItemQueueExecutor.addDownloadFromService(downloadManager)
                                        }
                                        4 /* STATE_FAILED */ -> {
                                            // A failure with the network up marks the item FAILED
                                            // and hands the manager back to the queue executor.
                                            // Without network the item is marked STOPPED and
                                            // removed from the service instead.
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
                                            // A queued item that cannot start for lack of network
                                            // is marked STOPPED, removed from the service and
                                            // stopped by id, rather than left waiting in the
                                            // queue.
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

                            override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
                                super.onDownloadRemoved(downloadManager, download)

                                Logger.logDebug(
                                    TAG,
                                    "onDownloadRemoved isRemoveAllDownloadsAction: $isRemoveAllDownloadsAction")

                                val activeUserSessionProvider =
                                    VideoProviderInfoDisplay.create()
                                val shouldShowProviderInfo = activeUserSessionProvider.shouldShowProviderInfo()

                                // When provider info is to be shown, both the item bookkeeping and
                                // the re-queue below are skipped.
                                if (shouldShowProviderInfo) return

                                if (!isForceStopAction) {
                                    // 強制停止以外での削除実行は破棄実行として扱う
                                    val mediaCacheItemService = MediaCacheItemService()
                                    val mediaId = download.request.id
                                    mediaCacheItemService.deleteItem(mediaId)
                                } else {
                                    // 強制停止起因での削除実行の場合
                                    runBlocking {
                                        // A single force stop can remove several downloads, so
                                        // this runs once per removal. Each pass moves every item
                                        // still in these four states to FAILED, including items
                                        // that never reached the manager.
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

                                // After remove-all nothing is handed to the queue executor. Any
                                // other removal calls addDownloadFromService.
                                if (isRemoveAllDownloadsAction) return
                                runBlocking {
                                    MediaCacheItemQueueExecutor.addDownloadFromService(downloadManager)
                                }
                            }
                        })
                    }.also {
                        MediaCacheItemDownloadInfo.getOrCreate().download = it
                    }
        return downloadManager
    }

    /**
     * Posts at most one notification under a fresh id. With activeDownloadCount 1 the completion
     * notice is shown. With 3 an aborted notice appears only if cache usage exceeds the configured
     * capacity, and with 3 and usage under capacity nothing is posted.
     */
    private fun notifyAllCompletedNotification() {
        CoroutineScopeFactory.createScope().launch {
            val cacheCapacity = CacheSettings(applicationContext).mediaCacheCapacity
            val mediaCacheItemService = MediaCacheItemService()
            // The count is whatever the latest finished query in getForegroundNotification stored,
            // not a fresh query.
            val count = activeDownloadCount ?: return@launch
            if (count <= 1) {
                NotificationUtil.setNotification(
                    baseContext,
                    NotificationIdPreference.nextId(baseContext),
                    notificationBuilder.buildCompleteNotification()
                )
                return@launch
            }
            if (CacheCapacity.exceedsCapacity(
                    cacheCapacity,
                    mediaCacheItemService.getMediaCacheUsageVolumeBytes(applicationContext)
                )
            ) {
                NotificationUtil.setNotification(
                    baseContext,
                    NotificationIdPreference.nextId(baseContext),
                    notificationBuilder.buildAbortedNotification()
                )
            }
        }
    }

    /**
     * Returning null means no scheduler restarts the service when download requirements are met
     * again.
     */
    override fun getScheduler(): Scheduler? {
        return null
    }

    override fun getForegroundNotification(
        downloads: MutableList<Download>,
        notMetRequirements: Int
    ): Notification {
        // The count is queried on the IO dispatcher and stored for later. The notification
        // returned below uses the value stored by an earlier call, so it is null on the first
        // call.
        CoroutineScopeFactory.createScope(Dispatchers.IO).launch {
            val mediaCacheItemService = MediaCacheItemService()
            val activeDownloads = listOf(
                DownloadState.WAITING,
                DownloadState.PROCESSING,
                DownloadState.WAITING_FOR_SESSION,
            )
            activeDownloadCount = mediaCacheItemService.countItemsByState(activeDownloads)
        }
        return notificationBuilder.buildStatusNotification(
            /* activeDownloadCount = */ activeDownloadCount,
            /* downloads = */ getDownloadManager().currentDownloads,
            /* isNotificationShown = */ isNotificationShown
        )
    }

    /**
     * After a remove-all intent, the item records are finalised unless provider info is to be
     * shown. A STOP command is posted on the command bus in both cases.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.logDebug(TAG,"onDestroy called isRemoveAllDownloadsAction: $isRemoveAllDownloadsAction")
        if (isRemoveAllDownloadsAction) {
            val activeUserSessionProvider =
                VideoProviderInfoDisplay.create()
            val shouldShowProviderInfo = activeUserSessionProvider.shouldShowProviderInfo()

            if (!shouldShowProviderInfo) {
                MediaCacheItemService().afterRemoveAll()
            }
            DownloadCommandBus.commands.postValue(DownloadCommandBus.DownloadCommand.STOP)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Both flags are set before super.onStartCommand so that listener callbacks fired while
        // the base class handles the intent see the current action. The string matches media3's
        // remove-all action.
        isRemoveAllDownloadsAction =
            intent?.action == "androidx.media3.exoplayer.downloadService.action.REMOVE_ALL_DOWNLOADS"
        isForceStopAction = intent?.action == FORCE_STOP_ACTION

        Logger.logDebug(
            TAG,
            "onStartCommand isRemoveAllDownloadsAction: $isRemoveAllDownloadsAction" +
                    " intent?.action : ${intent?.action}")
        val result = super.onStartCommand(intent, flags, startId)
        // 強制停止では進行中のダウンロードを取り除く (onDownloadRemoved が残りを失敗にする)。
        // 追加コマンドを送ったばかりのアイテム (セッション待ち) は currentDownloads にまだ載らないので ID でも取り除く
        if (isForceStopAction) {
            val downloadManager = getDownloadManager()
            val waiting = runBlocking { MediaCacheItemService().getMediaCacheItemsByState(DownloadState.WAITING_FOR_SESSION) }
            (downloadManager.currentDownloads.map { it.request.id } + waiting.map { it.mediaId }).forEach { downloadManager.removeDownload(it) }
        }
        return result
    }
}

/**
 * 5 MiB, or 5,242,880 bytes, is the largest single cache file CacheDataSink writes before it
 * starts a new fragment.
 */
private const val MAX_SEGMENT_SIZE_BYTES = 5L * 1024 * 1024
/**
 * Scratch space of 10,240 bytes used by the AES sink while encrypting.
 */
private const val SEGMENT_CHUNK_SIZE_BYTES = 10 * 1024 // 10KByte
/**
 * Public, and applied to maxParallelDownloads.
 */
const val DOWNLOAD_PARALLEL_COUNT = 1
/**
 * Milliseconds between refreshes of the foreground notification while downloads run.
 */
private const val DOWNLOAD_NOTIFICATION_POLL_INTERVAL = 1000L

/**
 * Checked in onStartCommand to set isForceStopAction.
 */
private const val FORCE_STOP_ACTION = "jp.solveren.melrotia.service.media.action.FORCE_STOP_ACTION"
