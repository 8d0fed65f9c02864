/*
 * Wraps an ExoPlayerAdapter, forwarding the PlayerAdapter interface to it, and pairs it with a
 * MediaMetaDataProvider built for each media item. prepare creates the provider, unless a
 * non-preload call matches the current one, then fetches the media source and cookies in the
 * background and hands them to the player on the main thread. reset cancels pending work, drops
 * the scope, stops playback and releases the provider. The scope kept by prepare is the one
 * recreateMediaSourceIfNeeded launches into, so recreation does nothing before prepare or after
 * reset. View counts go through VideoWatchService using the current provider's media id and action
 * track id.
 */
package player

import ads.ExoPlayerAdapter
import ads.PlayerAdapter
import android.content.Context
import api.ClientContext
import app.highlight2.ActionTrackId
import app.highlight2.RepeatMode
import app.support2.CrashReporter
import commonutil.Logger
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import watch.WatchInfo
import java.util.concurrent.CancellationException

/**
 * Members of PlayerAdapter not written here are forwarded to playerAdapter by delegation;
 * waitForReady and isEnded are overridden explicitly.
 */
class MediaPlayerAdapterAndProvider(
    private val playerAdapter: ExoPlayerAdapter,
    private val clientContext: ClientContext = MelrotiaApplication.instance.clientContext
) : PlayerAdapter by playerAdapter {

    companion object {
        private val TAG = MediaPlayerAdapterAndProvider::class.java.simpleName
    }

    /**
     * Null until prepare and again after reset, so the getters below return null and the
     * view-count calls return early in those states.
     */
    private var mediaMetaDataProvider: MediaMetaDataProvider? = null

    /**
     * Set by prepare and cleared by reset; a null scope makes recreateMediaSourceIfNeeded launch
     * nothing.
     */
    private var coroutineScope: CoroutineScope? = null
    private var loadJob: Job? = null
    /**
     * While true, a later recreateMediaSourceIfNeeded call retries the swap even if the provider
     * reports it is not playing, so a swap that was cancelled part-way is picked up again.
     */
    private var recreating: Boolean = false

    suspend fun addViewCountByRepeat() {
        val provider = mediaMetaDataProvider ?: return
        val mediaId = provider.mediaId
        Logger.logDebug(TAG, "addViewCountByRepeat: $mediaId")
        // Request errors are caught and only logged; a cancellation returns from the function
        // without logging.
        runCatching {
            VideoWatchService(clientContext)
                .getVideoWatchForStart(
                    mediaId = mediaId,
                    actionTrackId = provider.actionTrackId
                )
        }.onSuccess {
            Logger.logDebug(TAG, "addViewCountByRepeat: succeeded.")
        }.onFailure {
            if (it is CancellationException) {
                return
            }
            Logger.logDebug(TAG, "addViewCountByRepeat: failed.")
        }
    }

    suspend fun addViewCountIfPreload() {
        val provider = mediaMetaDataProvider ?: return
        val mediaId = provider.mediaId
        val isPreload = provider.isPreload
        Logger.logDebug(TAG, "addViewCountIfPreload: $mediaId isPreload=$isPreload")
        // Non-preloaded items return here before any request is made.
        if (!isPreload) {
            return
        }
        runCatching {
            VideoWatchService(clientContext)
                .getVideoWatchNoSideEffect(
                    mediaId,
                    provider.actionTrackId,
                    null,
                    false
                )
        }.onSuccess {
            Logger.logDebug(TAG, "addViewCountIfPreload: succeeded.")
        }.onFailure {
            if (it is CancellationException) {
                return
            }
            Logger.logDebug(TAG, "addViewCountIfPreload: failed.")
        }
    }

    fun cancelLoadJob() {
        // Clearing the flag means a cancelled swap is not retried unless the provider is playing.
        recreating = false
        loadJob?.cancel()
    }

    fun reset() {
        // The job is cancelled before the scope is dropped, and playback stops before the provider
        // is released.
        cancelLoadJob()
        coroutineScope = null
        stop()
        mediaMetaDataProvider?.release()
        mediaMetaDataProvider = null
    }

    override suspend fun waitForReady(context: Context) {
        // Waits for the current provider's source before waiting on the player; with no provider
        // it goes straight to the player.
        mediaMetaDataProvider?.getMediaSourceAndCookies()
        playerAdapter.waitForReady(context)
    }

    override val isEnded get() = playerAdapter.isEnded

    fun getSessionId() = mediaMetaDataProvider?.actionTrackId

    fun getPlaybackState() = playerAdapter.getMediaSessionState()

    fun getLoudnessInfo() = mediaMetaDataProvider?.getPlaybackState()

    fun getMediaId() = mediaMetaDataProvider?.mediaId

    suspend fun getSessionToken(): String? = mediaMetaDataProvider?.getTitle()

    suspend fun getSessionResult(): WatchInfo? = mediaMetaDataProvider?.getWatch()

    suspend fun prepare(
        context: Context,
        mediaId: String,
        prevIntegratedLoudness: Double?,
        isPreload: Boolean,
        isRestore: Boolean,
        singleRepeatListener: Listener,
        coroutineScope: CoroutineScope,
    ) {
        // A non-preload call with the same mediaId and loudness keeps the existing provider and
        // loaded source and only takes the new scope; a preload call always rebuilds.
        if (!isPreload &&
            mediaMetaDataProvider?.matches(
                mediaId = mediaId,
                prevIntegratedLoudness = prevIntegratedLoudness
            ) == true
        ) {
            this.coroutineScope = coroutineScope
            return
        }
        reset()
        Logger.logDebug(TAG, "prepare: $mediaId isPreload=$isPreload isRestore=$isRestore")
        this.coroutineScope = coroutineScope
        this.mediaMetaDataProvider = MediaMetaDataProvider(
            clientContext = clientContext,
            mediaId = mediaId,
            actionTrackId = ActionTrackId.create().actionTrackId,
            prevIntegratedLoudness = prevIntegratedLoudness,
            isPreload = isPreload,
            isRestore = isRestore
        ).apply {
            loadContent(context)
            // prepare returns without waiting for this work; if getMediaSourceAndCookies throws,
            // the error is caught and no data source is set.
            launch {
                runCatching {
                    getMediaSourceAndCookies()
                }.onSuccess { mediaSourceAndCookies ->
                    withContext(Dispatchers.Main) {
                        savedVolume = getLoudness()
                        setDataSource(
                            context = context,
                            mediaSource = mediaSourceAndCookies.mediaSource,
                            cookieList = mediaSourceAndCookies.cookieList
                        )
                        setSingleRepeatListener(singleRepeatListener)
                    }
                }
            }
        }
    }

    fun resetPlayer() {
        playerAdapter.onPlaybackEnded()
    }

    fun recreateMediaSourceIfNeeded(context: Context, onComplete: (() -> Unit)? = null) {
        // Only one recreation runs at a time; an earlier pending one is cancelled first.
        loadJob?.cancel()
        loadJob = coroutineScope?.launch(Dispatchers.Main.immediate) {
            runCatching {
                val metaDataProvider = mediaMetaDataProvider ?: return@runCatching
                if (metaDataProvider.isPlaying() || recreating) {
                    recreating = true
                    // The source is fetched on IO; a null result ends the attempt here, before
                    // recreating is cleared.
                    val mediaSourceAndCookies = withContext(Dispatchers.IO) {
                        metaDataProvider.recreateMediaSourceIfNeeded(context)
                    } ?: return@runCatching
                    // Swap in the new source and resume from the previous position.
                    val currentPosition = playerAdapter.currentPosition
                    setDataSource(
                        context = context,
                        mediaSource = mediaSourceAndCookies.mediaSource,
                        cookieList = mediaSourceAndCookies.cookieList
                    )
                    // Seeking waits for readiness so the saved position applies to the new source,
                    // for example a position of 42000 ms read before the swap is restored after
                    // it.
                    playerAdapter.waitForReady(context)
                    playerAdapter.seekTo(currentPosition)
                    recreating = false
                }
            }.onFailure {
                if (it is CancellationException) {
                    return@onFailure
                }
                Logger.logDebug(TAG, "recreate error. cause: $it")
                CrashReporter.recordException(it)
            }
            // Runs after success, an early return or a caught failure, including a cancellation
            // caught by runCatching.
            onComplete?.invoke()
        }
    }

    fun seekTo(position: Long) {
        playerAdapter.seekTo(position)
    }

    fun setSingleRepeatListener(listener: Listener) {
        playerAdapter.setCompletionListener(listener)
    }

    fun setPlayWhenReady(playWhenReady: Boolean) {
        playerAdapter.setEnded(playWhenReady)
    }

    fun setRepeatMode(repeatMode: RepeatMode) {
        playerAdapter.setRepeatMode(repeatMode)
    }

    fun resetPlaybackQueue() {
        playerAdapter.deactivateSession()
    }
}
