/*
 * Plays queued media through two swappable ExoPlayer-backed players and an ad player, and reports
 * state to a media-session Listener. startPlayback cancels any earlier start job, ends a running
 * ad and closes the old DorveToSession. It then promotes the preloaded player or prepares the main
 * one, records the watch result and a new session, may play an ad and suspend until finishAd
 * releases it, seeks, starts by crossfade or plain play, and preloads the next media. Because
 * mainPlayer and preloadPlayer trade places, later calls act on whichever is mainPlayer at that
 * moment.
 */
package player

import ads.DelegatingVideoAdPlayer
import ads.ExoPlayerAdapter
import ads3.JaltaVoSource
import ads3.ViewState
import android.graphics.Bitmap
import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media3.common.PlaybackException
import app.dorveto.ConnectionType
import app.dorveto.DisplayMode
import app.dorveto.DorveToSession
import app.dorveto.PlayMode
import app.dorveto.PlayType
import app.dorveto.StartReasonType
import app.dorveto.ViewingSource
import app.download.MediaCacheItemService
import app.highlight2.RepeatMode
import app.preferences.CacheSettings
import app.support.NetworkMonitor
import commonutil.Logger
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import request.id.CoroutineScopeFactory
import watch.WatchInfo

/**
 * 再生エンジンとメディアセッションをつなぐ。
 *
 * キューから渡されたメディアを視聴APIで取得し、ExoPlayer で再生する。再生状態は [Listener] に通知する。
 */
class MelrotiaPlayerDelegate : PlaybackListener, player.Listener {

    /**
     * メディアセッション側へ再生の状態を伝えるリスナー
     */
    interface Listener {
        fun onImpression(isCacheItemEnabled: Boolean)
        fun onPlaybackError(error: PlaybackException)
        fun onPlaybackStateChanged(state: PlaybackStateCompat)
        fun onPlaybackEnded()
        fun onStartFailed(throwable: Throwable, coroutineScope: CoroutineScope)
        fun onEnded()
        fun onMetadataChanged(mediaMetadata: MediaMetadataCompat?, canSkipToPrevious: Boolean?, canSkipToNext: Boolean?)
        fun onNavigationChanged(canSkipToPrevious: Boolean, canSkipToNext: Boolean)
        fun onAdEvent(jaltaVoEvent: ViewState, extras: Parcelable?)
        fun onSwitchRequested(playbackContentStatus: PlaybackContentStatus)
        fun onRequestNext()
    }

    var listener: Listener? = null

    /** 視聴計測に送る再生元 */
    var referrer: ViewingSource? = null

    /** 視聴計測に送る画面表示モード */
    var cacheCallback: DisplayMode = DisplayMode.FOREGROUND_WATCH

    /**
     * Kept here as well as on the player, because a preloaded player that is swapped in gets this
     * value in startPlayback.
     */
    var repeatMode: RepeatMode = RepeatMode.NONE
        set(value) {
            field = value
            mainPlayer.setRepeatMode(value)
        }

    /** 音量の正規化が有効かどうか */
    var ready: Boolean
        get() = readyState.value
        set(value) {
            // Backed by readyState, so the same value reaches getReadyState observers and is
            // passed to CrossFadeExecutor and LoudnessNormalizer.resolveGain when playback starts.
            readyState.value = value
        }

    /** 再生中のメディアの視聴計測 */
    var playbackTracker: DorveToSession? = null
        /**
         * Set only by onWatchLoaded; startPlayback and destroy close it with onSwitch before
         * clearing it, so each media gets its own session.
         */
        private set

    /** 音声広告を再生中かどうか */
    var isAdActive = false
        private set

    /** 再生開始直後（前のメディアに戻れる時間内）かどうか */
    val isWithinIntroWindow: Boolean
        get() = mainPlayer.currentPosition < INTRO_WINDOW_MILLIS

    private val context get() = MelrotiaApplication.getInstance().applicationContext
    /**
     * Every coroutine here starts on the main dispatcher, and destroy cancels this scope, which
     * also stops a start job or an ad wait in progress.
     */
    private val scope = CoroutineScopeFactory.createScope(Dispatchers.Main)
    private val readyState = MutableStateFlow(CacheSettings(context).isPlayerNormalizationEnabled)

    /**
     * Both adapters report to this delegate, and the two fields swap in startPlayback when the
     * requested media is already loaded in preloadPlayer.
     */
    private var mainPlayer = MediaPlayerAdapterAndProvider(ExoPlayerAdapter(this))
    private var preloadPlayer = MediaPlayerAdapterAndProvider(ExoPlayerAdapter(this))
    /**
     * Seeking is off for ads, and AdPlaybackListener keeps ad states apart from the main player
     * callbacks below.
     */
    private val adPlayer = DelegatingVideoAdPlayer(ExoPlayerAdapter(AdPlaybackListener(), isSeekEnabled = false))
    private val jaltaVoService by lazy { JaltaVoService(adPlayer = adPlayer) }

    private var isSabiMedleyEnabled = false
    private var isShuffleEnabled = false
    private var isRepeatEnabled = false
    private var startJob: Job? = null
    /**
     * Set by playAd and completed by finishAd; completing it is what lets a waiting playAd return.
     */
    private var adFinished: CompletableDeferred<Unit>? = null

    init {
        scope.launch { normalizationObserverCoroutine(this@MelrotiaPlayerDelegate) }
    }

    fun getReadyState(): StateFlow<Boolean> = readyState

    fun getMainPlayer() = mainPlayer

    fun getPreloadPlayer() = preloadPlayer

    fun getAdPlayer() = adPlayer

    fun getAdLoader() = jaltaVoService

    fun getPlaybackRepository() = MelrotiaApplication.getInstance().playInfoStore

    /**
     * サビメドレーの有効・無効を切り替える
     */
    fun setAdEnabled(enabled: Boolean, shouldNotifyEvent: Boolean = true) {
        isSabiMedleyEnabled = enabled
        // Jumps to the current media's highlight start only outside an ad; for example, startMs
        // 45000 seeks to 45 s. Turning the mode off leaves the position as it is.
        if (enabled && !isAdActive) {
            findSabi(mainPlayer.getMediaId())?.let { mainPlayer.seekTo(it.highlight.startMs) }
        }
        if (shouldNotifyEvent) {
            listener?.onPlaybackStateChanged(mainPlayer.getPlaybackState())
        }
    }

    fun setShuffleAndRepeat(isShuffleEnabled: Boolean, isRepeatEnabled: Boolean) {
        this.isShuffleEnabled = isShuffleEnabled
        this.isRepeatEnabled = isRepeatEnabled
    }

    /**
     * キューのメディアの再生を始める。広告を流す場合は広告の後にメディアを再生する。
     */
    fun startPlayback(source: PlaybackSource) {
        // Without a media id nothing happens, and a start already running is left alone.
        val mediaId = source.mediaId ?: return
        val resumable = source as? PlaybackSource.ResumableSource
        // Cancel first so an older start cannot activate its player after this one. finishAd then
        // frees a playAd waiting in that job, and the old session is closed before the new one is
        // built.
        startJob?.cancel()
        finishAd()
        playbackTracker?.onSwitch(deliveryType = mainPlayer.getLoudnessInfo())
        playbackTracker = null
        Logger.logDebug(TAG, "startPlayback: $mediaId")

        startJob = scope.launch {
            try {
                val previousPlayer = mainPlayer
                val isPreloaded = preloadPlayer.getMediaId() == mediaId
                if (isPreloaded) {
                    // 先読みしたプレイヤーに切り替える
                    mainPlayer = preloadPlayer
                    // The old main player moves to the preload slot and keeps sounding, so the
                    // crossfade below can fade it out.
                    preloadPlayer = previousPlayer
                    mainPlayer.setRepeatMode(repeatMode)
                } else {
                    // Not preloaded: whatever preloadPlayer held is dropped and mainPlayer is
                    // prepared in place. The fifth argument is true only when a saved playback
                    // state exists.
                    preloadPlayer.reset()
                    mainPlayer.prepare(
                        context,
                        mediaId,
                        LoudnessNormalizer.cachedLoudness,
                        false,
                        resumable?.savedPlaybackState != null,
                        this@MelrotiaPlayerDelegate,
                        this
                    )
                }
                // The watch result feeds the session, the metadata and the ad. canSkipToNext is
                // true only when a next media is named for preload.
                val watch = mainPlayer.getSessionResult()
                onWatchLoaded(mediaId, watch, resumable?.startReasonType)
                listener?.onMetadataChanged(displayIconCoroutine(this@MelrotiaPlayerDelegate, source), true, source.preloadMediaId != null)
                switchReadiedPlayerCoroutine(watch, resumable?.startReasonType?.isAuto == false, isPreloaded)

                val adSource = AdMediaFactory.selectAdSource(resumable?.isAdReserved ?: false, false)
                if (adSource != JaltaVoSource.Unspecified) {
                    // Suspends until finishAd runs, so the main media starts only after the ad
                    // ends, fails or is skipped.
                    playAd(adSource, watch)
                }

                mainPlayer.waitForReady(context)
                // Start position priority is the saved position, then the highlight start when
                // sabi medley is on, else no seek. For example, a saved 12000 with a highlight at
                // 45000 seeks to 12000.
                val startPosition = resumable?.savedPlaybackState?.playbackState?.position
                    ?: findSabi(mediaId)?.takeIf { isSabiMedleyEnabled }?.highlight?.startMs
                startPosition?.let { mainPlayer.seekTo(it) }
                mainPlayer.activate()
                // Crossfade happens only when a preloaded player was swapped in while the old one
                // was still playing.
                if (isPreloaded && previousPlayer.isPlaying) {
                    // 前のプレイヤーはフェードアウトして止まるだけで、その状態はセッションに出さない
                    previousPlayer.deactivate()
                    CrossFadeExecutor.execute(previousPlayer, mainPlayer, false, readyState, isSabiMedleyEnabled)
                } else {
                    // Without a swap, previousPlayer is mainPlayer itself, so the identity check
                    // keeps it from being paused.
                    previousPlayer.takeIf { it !== mainPlayer }?.pause(true)
                    mainPlayer.setVolume(LoudnessNormalizer.resolveGain(readyState.value, mainPlayer.savedVolume))
                    mainPlayer.play()
                }
                playbackTracker?.onImpression(playTypeOf(mediaId), mainPlayer.getLoudnessInfo())
                listener?.onImpression(MediaCacheItemService().isCacheItemEnabled(mediaId))
                listener?.onSwitchRequested(PlaybackContentStatus(false, mainPlayer.savedVolume))

                source.preloadMediaId?.let { playerLoadCoroutine(this@MelrotiaPlayerDelegate, context, it, this) }
            } catch (e: CancellationException) {
                // Rethrown so that a start replaced by a newer one or by destroy ends quietly
                // instead of being reported as a failure.
                throw e
            } catch (e: Throwable) {
                // Other failures log only the exception class and go to the tracker and the
                // listener; the tracker is still null if loading failed before onWatchLoaded.
                Logger.logDebug(TAG, "startPlayback failed: ${e.javaClass.simpleName}")
                playbackTracker?.onLoadError(PrePlaybackErrorMapper.toPrePlaybackError(e), null)
                listener?.onStartFailed(e, scope)
            }
        }
    }

    fun play(onPlay: () -> Unit) {
        // During an ad, play resumes both the ad player and the ad service and calls onPlay
        // directly, skipping PlaybackStartAction.
        if (isAdActive) {
            adPlayer.play()
            jaltaVoService.resume()
            onPlay()
            return
        }
        PlaybackStartAction(mainPlayer, this, onPlay).invoke()
    }

    fun pause() {
        if (isAdActive) {
            adPlayer.pause(true)
            jaltaVoService.pause()
            return
        }
        mainPlayer.pause(true)
        playbackTracker?.onPause()
    }

    fun seekTo(position: Long) {
        // 広告はシークできない
        if (isAdActive) return
        mainPlayer.seekTo(position)
    }

    /**
     * 再生中のメディアを先頭から再生し直す。force はリピートでの再生し直し。
     */
    fun restartPlayback(force: Boolean = false) {
        if (isAdActive) return
        if (force) {
            // A forced restart counts as a repeat: the session records a switch marked as a
            // repeat, and the view count is added again.
            playbackTracker?.onSwitch(isRepeat = true, deliveryType = mainPlayer.getLoudnessInfo())
            scope.launch { mainPlayer.addViewCountByRepeat() }
        }
        // The restart point is the highlight start in sabi medley mode, else 0.
        mainPlayer.seekTo(findSabi(mainPlayer.getMediaId())?.takeIf { isSabiMedleyEnabled }?.highlight?.startMs ?: 0L)
        // Without force only the position changes, so a paused player stays paused.
        if (force) {
            mainPlayer.play()
        }
    }

    /**
     * 次のメディアがない状態で再生が終わったとき、先頭に戻して止める
     */
    fun skipPrevious() {
        mainPlayer.pause(true)
        mainPlayer.seekTo(0L)
        playbackTracker?.onPause()
        listener?.onEnded()
    }

    /**
     * 広告再生中に次へ進む操作を受けたとき、広告を終えて再生を続ける
     */
    fun playNext(mediaId: String?) {
        Logger.logDebug(TAG, "playNext while ad: $mediaId")
        // mediaId is only logged. finishAd completes adFinished, so the waiting startPlayback goes
        // on to the main media.
        jaltaVoService.skip()
        finishAd()
    }

    /** 画面が前面に戻ったとき、期限切れのセッションを作り直す */
    fun resetCache() {
        mainPlayer.recreateMediaSourceIfNeeded(context)
    }

    /** バックグラウンドに移ったとき、通知に出すメタデータを読み直す */
    fun refreshCache() {
        val mediaId = mainPlayer.getMediaId() ?: return
        scope.launch { reloadMetadataCoroutine(this@MelrotiaPlayerDelegate, mediaId) }
    }

    suspend fun updateMetaDataWithDisplayIcon(mediaId: String?): MediaMetadataCompat? {
        // Built off the main thread. The listener is called after returning to the caller's
        // context, only for a non-null result, and with both navigation flags null.
        val metadata = withContext(Dispatchers.IO) { updateMetadataCoroutine(this@MelrotiaPlayerDelegate, mediaId) }
        if (metadata != null) {
            listener?.onMetadataChanged(metadata, null, null)
        }
        return metadata
    }

    fun updateMetaData(metadata: MediaMetadataCompat, isSkippable: Boolean = false) {
        listener?.onMetadataChanged(metadata, false, isSkippable)
    }

    fun setViewState(viewState: ViewState) {
        listener?.onAdEvent(viewState, null)
    }

    fun notifyEventStatic(viewState: ViewState, bitmap: Bitmap?) {
        listener?.onAdEvent(viewState, bitmap)
    }

    fun notifyPlayerStateStatic(canSkipToPrevious: Boolean, canSkipToNext: Boolean) {
        listener?.onNavigationChanged(canSkipToPrevious, canSkipToNext)
    }

    fun destroy() {
        // Closes the session while mainPlayer still has its loudness info, and cancels scope
        // before resetting the players so that no start job touches them afterwards.
        playbackTracker?.onSwitch(deliveryType = mainPlayer.getLoudnessInfo())
        playbackTracker = null
        scope.cancel()
        mainPlayer.reset()
        preloadPlayer.reset()
        adPlayer.destroy()
    }

    fun release() = destroy()

    /**************************************************/
    /**              Player Listeners               **/
    /************************************************/
    override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        // Both the main and the preload adapters were built with this delegate, so their states
        // arrive here.
        listener?.onPlaybackStateChanged(state)
        // サビメドレーではサビの終わりで次へ進む
        if (isSabiMedleyEnabled && state.state == PlaybackStateCompat.STATE_PLAYING) {
            val sabi = findSabi(mainPlayer.getMediaId()) ?: return
            // Every PLAYING state at or past the highlight end asks for the next item; for
            // example, endMs 90000 with position 90200 calls onRequestNext.
            if (state.position >= sabi.highlight.endMs) {
                listener?.onRequestNext()
            }
        }
    }

    override fun onPlaybackError(error: PlaybackException) {
        playbackTracker?.onPlaybackError(error, mainPlayer.getLoudnessInfo())
        listener?.onPlaybackError(error)
    }

    override fun onPlaybackEnded() {
        playbackTracker?.onPause()
        listener?.onPlaybackEnded()
    }

    /** 1曲リピートで先頭に戻ったとき */
    override fun onFinish() {
        playbackTracker?.onRepeat(false)
        scope.launch { mainPlayer.addViewCountByRepeat() }
    }

    private inner class AdPlaybackListener : PlaybackListener {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            // Ad states are forwarded only while the ad is active, so states caused by the stop
            // inside finishAd are not forwarded.
            if (isAdActive) listener?.onPlaybackStateChanged(state)
        }

        override fun onPlaybackError(error: PlaybackException) {
            finishAd()
        }

        override fun onPlaybackEnded() {
            finishAd()
        }
    }

    private suspend fun playAd(adSource: JaltaVoSource, watch: WatchInfo?) {
        val finished = CompletableDeferred<Unit>()
        adFinished = finished
        isAdActive = true
        setViewState(ViewState.Loading)
        try {
            // The child is cancelled after finished completes, and coroutineScope waits for that
            // cancellation before finally runs.
            coroutineScope {
                // 広告は finishAd（終わり・エラー・スキップ）まで。読み込み中に終わったときは読み込みを待たない
                val ad = launch {
                    if (adSource is JaltaVoSource.NetworkSource && watch != null) {
                        // 配信された広告がなければ、広告を終えて本編へ進む
                        if (!startPlaybackCoroutine(scope, this@MelrotiaPlayerDelegate, context, watch)) return@launch finishAd()
                    } else {
                        // A NetworkSource without a watch result plays its fallback; any other
                        // source is taken as a LocalSource.
                        val localSource = (adSource as? JaltaVoSource.NetworkSource)?.fallback ?: adSource as JaltaVoSource.LocalSource
                        adPlayer.setDataSource(context, AdMediaFactory.createLocalMediaSource(localSource), emptyList())
                        adPlayer.waitForReady(context)
                    }
                    adPlayer.activate()
                    CrossFadeExecutor.execute(mainPlayer, adPlayer, true, readyState, isSabiMedleyEnabled)
                    listener?.onSwitchRequested(PlaybackContentStatus(true, adPlayer.savedVolume))
                }
                finished.await()
                ad.cancel()
            }
        } finally {
            // Also reached on cancellation, so a replaced or destroyed start never leaves
            // isAdActive set.
            finishAd()
        }
    }

    private fun finishAd() {
        // An ad can end through an error, the end of the stream, a skip, cancellation or a new
        // startPlayback, and only the first call acts.
        if (!isAdActive) return
        isAdActive = false
        adPlayer.stop()
        setViewState(ViewState.Ended)
        adFinished?.complete(Unit)
        adFinished = null
    }

    private fun onWatchLoaded(mediaId: String, watch: WatchInfo?, startReasonType: StartReasonType?) {
        val playInfoStore = MelrotiaApplication.getInstance().playInfoStore
        // The watch result and its loudness are stored before the session is built; a later
        // prepare reads that loudness as LoudnessNormalizer.cachedLoudness.
        playInfoStore.playbackSource = watch
        LoudnessNormalizer.updateCachedLoudness(watch)
        // The session id falls back to the media id when the player has none, and a missing start
        // reason counts as FIRST_QUE.
        val tracker = DorveToSession(
            context,
            mainPlayer.getSessionId() ?: mediaId,
            mediaId,
            referrer,
            cacheCallback,
            PlayMode.from(isSabiMedleyEnabled),
            ConnectionType.from(NetworkMonitor.getNetworkType(context)),
            startReasonType ?: StartReasonType.FIRST_QUE
        )
        playInfoStore.sourceInfo = tracker.getData()
        playbackTracker = tracker
        tracker.onStart(mainPlayer.getLoudnessInfo())
    }

    private fun playTypeOf(mediaId: String): PlayType {
        val service = MediaCacheItemService()
        // Checked in order: an item enabled in the current cache wins over a legacy one, and
        // neither means streaming.
        return when {
            service.isCacheItemEnabled(mediaId) -> PlayType.CACHED
            service.isCacheItemEnabledAsLegacy(mediaId) -> PlayType.CACHED_LEGACY
            else -> PlayType.STREAMING
        }
    }

    private fun findSabi(mediaId: String?) =
        MelrotiaApplication.getInstance().playInfoStore.sabis.firstOrNull { it.videoId == mediaId }

    companion object {
        val TAG: String = MelrotiaPlayerDelegate::class.java.simpleName

        /** この時間より前なら「前へ」で前のメディアに戻る */
        private const val INTRO_WINDOW_MILLIS = 3000L
    }
}
