/*
 * Turns one media item into a playable source and shares the outcome as a single load state,
 * preferring a local cache and falling back to a streaming session. loadContent runs
 * loadContentFlow once, eagerly, in the provider's own scope and keeps it as a StateFlow. That
 * flow starts at Idle and ends at CacheFound, at WatchVerified followed by MediaFound, or at
 * Error. Each suspend getter wraps the StateFlow in small filter and map flows and takes the first
 * usable value, so it waits for loading and rethrows a stored error. loadContent must run before
 * any getter, and release stops the scope and drops the session and the queue entry.
 */
package player

import android.content.Context
import api.ClientContext
import api.UncheckedApiException
import cache.CacheAvailabilityChecker
import errors.ClientException
import commonutil.Logger
import app.download.MediaCacheItemService
import video.error.GeoBlockedException
import video.error.LoginRequiredException
import video.error.PlaybackException
import app.http.Cookie
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import androidx.media3.exoplayer.source.MediaSource
import media.source.CachedMediaSourceBuilder
import media.source.DownloadedMediaSourceFactory
import media.source.HlsStreamMediaSourceFactory
import app.support.NetworkMonitor
import app.support.NetworkType
import app.preferences.CacheSettings
import app.highlight2.PlaybackQueue
import app.support2.CrashReporter
import app.support2.TicketException
import app.video.owner.MediaRepository
import watch.WatchInfo
import app.dorveto.DeliveryType

/**
 * isPreload and isRestore are merged into isRestoring, which goes to both the streaming session
 * load and the watch lookup made for cached playback.
 */
class MediaMetaDataProvider(
    private val clientContext: ClientContext,
    val mediaId: String,
    val actionTrackId: String,
    private val prevIntegratedLoudness: Double? = null,
    val isPreload: Boolean,
    isRestore: Boolean,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : CoroutineScope {
    /**
     * A supervisor job keeps one failed child from cancelling the scope, and cancelling it in
     * release also stops the sharing coroutine that loadContent starts.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = dispatcher + job
    /**
     * Used only by loadContentFromCache, to fetch fresh watch data for an item that is played from
     * cache.
     */
    private val cacheRepository = VideoWatchService(clientContext)
    private val isRestoring = isPreload || isRestore
    /**
     * Set only after a streaming load succeeds or a session is recreated, so it stays null for
     * cached playback, where getPlaybackState returns null and isPlaying returns false.
     */
    private var playerSession: MediaContentProvider? = null

    /**
     * Assigned once by loadContent, and every getter reads it directly, so calling a getter first
     * throws the lateinit access error.
     */
    private lateinit var executionStateFlow: StateFlow<LoadState>

    /**
     * The queue entry added in loadContent is removed here, and once the job is cancelled no
     * further states are produced.
     */
    fun release() {
        playerSession?.release()
        PlaybackQueue.getInstance().currentMediaIds.remove(mediaId)
        playerSession = null
        job.cancel()
    }

    fun getPlaybackState(): DeliveryType? {
        return playerSession?.getSessionInfo()
    }

    fun isPlaying(): Boolean {
        return playerSession?.isSessionReady() == true
    }

    /**
     * Plain equality is used, so a null loudness matches only null and 1.0 does not match
     * 1.0000001.
     */
    fun matches(mediaId: String, prevIntegratedLoudness: Double?) =
        this.mediaId == mediaId && this.prevIntegratedLoudness == prevIntegratedLoudness

    /**
     * The Idle state is dropped before mapping, so first() suspends until a real state arrives,
     * while an Error state is rethrown and a CacheFound state can give null.
     */
    suspend fun getLoudness() =
        LoudnessMapFlow(LoudnessFlow(executionStateFlow)).first()

    /**
     * Idle and WatchVerified produce nothing here, so this waits for a cache or stream source, and
     * a cached source always comes with an empty cookie list.
     */
    suspend fun getMediaSourceAndCookies() =
        MediaSourceFlow(executionStateFlow).first()

    /**
     * An Error state maps to null, so firstOrNull returns null here instead of throwing, and a
     * cached item with no fresh watch data falls back to its stored title.
     */
    suspend fun getTitle(): String? =
        TitleFlow(TitleFilterFlow(executionStateFlow)).firstOrNull()

    /**
     * Gives null for a cached item loaded offline, or when the watch lookup failed with an error
     * that is tolerated.
     */
    suspend fun getWatch() =
        WatchFlow(WatchFilterFlow(executionStateFlow)).first()

    suspend fun loadContent(context: Context) {
        // Repeat calls do nothing, so the load runs at most once per instance, even when a
        // different context is passed.
        if (::executionStateFlow.isInitialized) return

        PlaybackQueue.getInstance().currentMediaIds.add(mediaId)
        // With Eagerly, collection starts at once on this scope's dispatcher, and because the
        // StateFlow keeps only the latest value, a slow reader may see MediaFound without ever
        // seeing WatchVerified.
        executionStateFlow = loadContentFlow(context).stateIn(
            this, SharingStarted.Eagerly, LoadState.Idle
        )
    }

    private suspend fun loadContentFlow(context: Context): Flow<LoadState> = flow<LoadState> {
        Logger.logDebug(TAG, "$mediaId: flow started")

        // Drops any session left from earlier before a source is chosen.
        playerSession?.release()
        playerSession = null

        // キャッシュチェック
        val activeVideoMedia = if (MediaCacheItemService().isCacheItemEnabled(mediaId)) {
            MediaRepository().findByMediaId(mediaId)
        } else {
            null
        }
        // The current-cache path ends the flow here, so loadContentFromCache emits the only state
        // after Idle and playerSession stays null.
        if (activeVideoMedia != null) {
            val videoDataMap = MediaMetadataMapper.buildMetadataFromMedia(activeVideoMedia)
            val mediaSource = CachedMediaSourceBuilder(videoDataMap).createMediaSource(context)!!
            loadContentFromCache(
                this,
                mediaSource,
                activeVideoMedia.media.loudness,
                activeVideoMedia.media.title
            )
            return@flow
        }

        // 旧形式キャッシュチェック
        val dataSource = if (MediaCacheItemService().isCacheItemEnabledAsLegacy(mediaId)) {
            // A legacy item is used only when its legacy flag is set and its files are reported
            // available.
            val cacheStorageInfo = CacheAvailabilityChecker().isAvailable(context, mediaId)
            if (cacheStorageInfo) {
                MediaRepository().findByMediaId(mediaId)
            } else {
                null
            }
        } else {
            null
        }?.takeUnless { it.media.isMelrotiaRestricted }

        // A legacy record whose media carries the restricted flag becomes null through takeUnless,
        // so that item falls through to streaming.
        if (dataSource != null) {
            val videoDataMap = MediaMetadataMapper.buildMetadataFromMedia(dataSource)
            val mediaSource = DownloadedMediaSourceFactory(videoDataMap).createMediaSource(context)!!
            loadContentFromCache(
                this,
                mediaSource,
                dataSource.media.loudness,
                dataSource.media.title
            )
            return@flow
        }

        // セルラー通信チェック
        if (!CacheSettings(context).isPlayerEnableMobilePlay) {
            // Streaming on a mobile network is refused only when the mobile-play setting is off,
            // and cached items above play whatever the network type.
            val networkType = NetworkMonitor.getNetworkType(context)
            if (networkType == NetworkType.MOBILE) {
                // This ends the flow with an Error state, which every getter except getTitle
                // rethrows.
                emit(LoadState.Error(LoginRequiredException()))
                return@flow
            }
        }

        // 再生セッション開始
        val provider = MediaContentProvider(
            clientContext, mediaId, actionTrackId, prevIntegratedLoudness
        )

        // isRestoring is true for a preload or a restore, while recreateMediaSourceIfNeeded always
        // passes true.
        provider.load(isRestoring)

        // 動画情報取得
        val videoWatch = provider.getWatch()
        val loudness = LoudnessNormalizer.getVideoLoudness(videoWatch)
        // Emitted as soon as watch data exists, so the loudness, title and watch readers can
        // resume before the media source is built.
        emit(LoadState.WatchVerified(videoWatch, loudness))

        // セッション情報取得
        val sessionInfo = provider.getDataSourceResult()
        // The content URI from the session result is joined with the watch data to make the
        // metadata for the HLS source.
        val videoDataMap = MediaMetadataMapper.buildMetadata(
            videoWatch, sessionInfo.contentUri
        )

        // MediaSource構築
        val mediaSource = HlsStreamMediaSourceFactory(videoDataMap).createMediaSource(context)
        emit(
            LoadState.MediaFound(videoWatch, sessionInfo.cookies, loudness, mediaSource)
        )
        Logger.logDebug(TAG, "$mediaId: media found")

        // The session is stored only after MediaFound has been emitted, so isPlaying and
        // getPlaybackState see it only once the stream source exists.
        playerSession = provider
        Logger.logDebug(TAG, "$mediaId: flow finished")
    }.cancellable().catch { e ->
        emit(LoadState.Error(e))
        Logger.logDebug(TAG, "$mediaId: flow error: ${e.javaClass.name}")
    }

    /**
     * Emits exactly one state for a cached source: CacheFound when offline, CacheFound with fresh
     * watch data when online, or Error when the video has turned private, and it rethrows watch
     * failures that are not tolerated.
     */
    private suspend fun loadContentFromCache(
        flow: FlowCollector<LoadState>,
        mediaSource: MediaSource,
        loudness: Float?,
        cachedMediaTitle: String
    ) {
        val networkMonitor = NetworkMonitor
        val context = MelrotiaApplication.getInstance().applicationContext
        // Offline, no watch lookup is tried, so the state carries null watch data and the stored
        // loudness passed in.
        val networkStatus = networkMonitor.hasValidNetwork(context)
        if (!networkStatus) {
            flow.emit(LoadState.CacheFound(null, cachedMediaTitle, mediaSource, loudness))
            Logger.logDebug(TAG, "$mediaId: cache found: offline")
            return
        }
        // The listed client, API, rate-limit, server-error and maintenance failures are only
        // reported, and all other failures are reported and then rethrown.
        val videoWatch = try {
            cacheRepository.getVideoWatchNoSideEffect(
                mediaId, actionTrackId, prevIntegratedLoudness, isRestoring
            )
        } catch (e: Throwable) {
            // 通信・サーバー側のエラーは報告のみでキャッシュ再生を続行する
            if (e is PlaybackException && (e.throwable is ClientException
                        || e.throwable is UncheckedApiException
                        || e.reason == PlaybackException.Reason.TOO_MANY_REQUESTS
                        || e.reason == PlaybackException.Reason.INTERNAL_SERVER_ERROR
                        || e.reason == PlaybackException.Reason.MAINTENANCE)
            ) {
                Logger.logDebug(TAG, "$mediaId: cache found: watch passed: ${e.message}")
                val t = TicketException("NICOBOXDA-1074", "getVideoWatch: passed", e)
                CrashReporter.recordException(t)
            } else {
                Logger.logDebug(TAG, "$mediaId: cache found: watch failed: ${e.message}")
                val t = TicketException("NICOBOXDA-1074", "getVideoWatch: failed", e)
                CrashReporter.recordException(t)
                // Reaches the catch in loadContentFlow, so the item ends in Error even though a
                // cached copy exists.
                throw e
            }
            // A tolerated failure gives null watch data, so the online branch below computes
            // loudness from null rather than using the stored value.
            null
        }
        if (videoWatch?.video?.isPrivate == true) {
            // 動画が非公開になっていた場合のみエラー
            flow.emit(LoadState.Error(GeoBlockedException()))
            Logger.logDebug(TAG, "$mediaId: cache found: turned private")
        } else {
            // Online, the loudness argument is ignored and the value is recomputed from the watch
            // result.
            val finalLoudness = LoudnessNormalizer.getVideoLoudness(videoWatch)
            flow.emit(LoadState.CacheFound(videoWatch, cachedMediaTitle, mediaSource, finalLoudness))
            Logger.logDebug(TAG, "$mediaId: cache found: online")
        }
    }

    /**
     * Returns null when no streaming session exists, as with cached playback or before loading
     * ends, or when the session reports no need to recreate; otherwise it builds a new session
     * with fresh cookies, and the stored load state keeps the old source.
     */
    suspend fun recreateMediaSourceIfNeeded(context: Context): MediaSourceAndCookies? {
        val provider = playerSession ?: return null
        if (!provider.isRecreateSessionNeeded()) {
            return null
        }

        // プレイヤーSession再作成
        playerSession?.release()
        val newProvider = MediaContentProvider(
            clientContext, mediaId, actionTrackId, prevIntegratedLoudness
        )
        // The new provider is stored before it loads, and any exception from load or the steps
        // after it goes to the caller.
        playerSession = newProvider
        newProvider.load(true)

        // 動画情報取得
        val videoWatch = newProvider.getWatch()

        // セッション情報取得
        val sessionInfo = newProvider.getDataSourceResult()
        val videoDataMap = MediaMetadataMapper.buildMetadata(
            videoWatch, sessionInfo.contentUri
        )

        // MediaSource構築
        val mediaSource = HlsStreamMediaSourceFactory(videoDataMap).createMediaSource(context)

        return MediaSourceAndCookies(mediaSource, sessionInfo.cookies)
    }

    companion object {
        private val TAG: String = MediaMetaDataProvider::class.java.simpleName
    }

    /**
     * Idle is only the StateFlow's starting value; the other four states are emitted by
     * loadContentFlow, and Error ends it.
     */
    sealed class LoadState {
        object Idle : LoadState()

        data class Error(val exception: Throwable) : LoadState()

        data class CacheFound(
            val videoWatch: WatchInfo?, val title: String, val mediaSource: MediaSource, val loudness: Float?
        ) : LoadState()

        data class WatchVerified(val videoWatch: WatchInfo, val loudness: Float) : LoadState()

        data class MediaFound(
            val videoWatch: WatchInfo, val cookieList: List<Cookie>, val loudness: Float, val mediaSource: MediaSource
        ) : LoadState()
    }

    /**
     * Cookies are empty for cached sources and come from the session for streamed ones.
     */
    data class MediaSourceAndCookies(val mediaSource: MediaSource, val cookieList: List<Cookie>)

    /**
     * Passes on every state except Idle, so first() downstream waits for a real result.
     */
    class LoudnessFlow(private val source: Flow<LoadState>) : Flow<LoadState> {
        override suspend fun collect(collector: FlowCollector<LoadState>) {
            source.collect(LoudnessFilterCollector(collector))
        }

        class LoudnessFilterCollector(private val downstream: FlowCollector<LoadState>) : FlowCollector<LoadState> {
            override suspend fun emit(value: LoadState) {
                if (value != LoadState.Idle) downstream.emit(value)
            }
        }
    }

    /**
     * The Idle branch is never reached through getLoudness, because LoudnessFlow removes Idle
     * first.
     */
    class LoudnessMapFlow(private val source: Flow<LoadState>) : Flow<Float?> {
        override suspend fun collect(collector: FlowCollector<Float?>) {
            source.collect(LoudnessMapCollector(collector))
        }

        class LoudnessMapCollector(private val downstream: FlowCollector<Float?>) : FlowCollector<LoadState> {
            override suspend fun emit(value: LoadState) {
                downstream.emit(
                    when (value) {
                        LoadState.Idle -> throw Exception()
                        is LoadState.CacheFound -> value.loudness
                        is LoadState.WatchVerified -> value.loudness
                        is LoadState.MediaFound -> value.loudness
                        is LoadState.Error -> throw value.exception
                    }
                )
            }
        }
    }

    /**
     * Returns nothing for Idle and WatchVerified, so a collector keeps waiting until a source
     * exists or an error is thrown.
     */
    class MediaSourceFlow(private val source: Flow<LoadState>) : Flow<MediaSourceAndCookies> {
        override suspend fun collect(collector: FlowCollector<MediaSourceAndCookies>) {
            source.collect(MediaSourceMapCollector(collector))
        }

        class MediaSourceMapCollector(private val downstream: FlowCollector<MediaSourceAndCookies>) :
            FlowCollector<LoadState> {
            override suspend fun emit(value: LoadState) {
                when (value) {
                    is LoadState.Idle -> Unit
                    is LoadState.WatchVerified -> Unit
                    is LoadState.CacheFound -> downstream.emit(
                        MediaSourceAndCookies(value.mediaSource, emptyList())
                    )
                    is LoadState.MediaFound -> downstream.emit(
                        MediaSourceAndCookies(value.mediaSource, value.cookieList)
                    )
                    is LoadState.Error -> throw value.exception
                }
            }
        }
    }

    /**
     * Passes on every state except Idle, in the same way as LoudnessFlow.
     */
    class TitleFilterFlow(private val source: Flow<LoadState>) : Flow<LoadState> {
        override suspend fun collect(collector: FlowCollector<LoadState>) {
            source.collect(TitleFilterCollector(collector))
        }

        class TitleFilterCollector(private val downstream: FlowCollector<LoadState>) : FlowCollector<LoadState> {
            override suspend fun emit(value: LoadState) {
                if (value != LoadState.Idle) downstream.emit(value)
            }
        }
    }

    /**
     * The Idle branch is never reached through getTitle, and an Error gives null instead of
     * throwing.
     */
    class TitleFlow(private val source: Flow<LoadState>) : Flow<String?> {
        override suspend fun collect(collector: FlowCollector<String?>) {
            source.collect(TitleMapCollector(collector))
        }

        class TitleMapCollector(private val downstream: FlowCollector<String?>) : FlowCollector<LoadState> {
            override suspend fun emit(value: LoadState) {
                downstream.emit(
                    when (value) {
                        // Fresh watch data takes priority, so the stored cache title is used only
                        // when the watch lookup was skipped or tolerated a failure.
                        LoadState.Idle -> null
                        is LoadState.CacheFound -> value.videoWatch?.video?.title ?: value.title
                        is LoadState.WatchVerified -> value.videoWatch.video.title
                        is LoadState.MediaFound -> value.videoWatch.video.title
                        is LoadState.Error -> null
                    }
                )
            }
        }
    }

    /**
     * Passes on every state except Idle, so WatchFlow only ever gets real results.
     */
    class WatchFilterFlow(private val source: Flow<LoadState>) : Flow<LoadState> {
        override suspend fun collect(collector: FlowCollector<LoadState>) {
            source.collect(WatchFilterCollector(collector))
        }

        class WatchFilterCollector(private val downstream: FlowCollector<LoadState>) : FlowCollector<LoadState> {
            override suspend fun emit(value: LoadState) {
                if (value != LoadState.Idle) downstream.emit(value)
            }
        }
    }

    /**
     * An Error is rethrown, while a cached item without fresh watch data gives null.
     */
    class WatchFlow(private val source: Flow<LoadState>) : Flow<WatchInfo?> {
        override suspend fun collect(collector: FlowCollector<WatchInfo?>) {
            source.collect(WatchMapCollector(collector))
        }

        class WatchMapCollector(private val downstream: FlowCollector<WatchInfo?>) : FlowCollector<LoadState> {
            override suspend fun emit(value: LoadState) {
                downstream.emit(
                    when (value) {
                        // The Idle branch is never reached through getWatch, because
                        // WatchFilterFlow drops Idle first.
                        LoadState.Idle -> throw Exception()
                        is LoadState.CacheFound -> value.videoWatch
                        is LoadState.WatchVerified -> value.videoWatch
                        is LoadState.MediaFound -> value.videoWatch
                        is LoadState.Error -> throw value.exception
                    }
                )
            }
        }
    }
}
