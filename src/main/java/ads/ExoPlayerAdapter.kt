/*
 * Wraps one ExoPlayer for a media session: it builds a fresh player for each new source and turns
 * player callbacks and commands into PlaybackStateCompat states for a PlaybackListener. Every
 * player it builds gets this adapter as a listener, so ExoPlayer callbacks arrive at the overrides
 * below. All state changes go through setPlaybackState, which sends a snapshot only while the
 * adapter is active. Call setDataSource first: until a player exists, play, pause and seekTo have
 * nothing to act on, and waitForReady suspends until the first ready callback after that build.
 */
package ads

import android.content.Context
import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import commonutil.Logger
import app.cookie.CookieManager
import app.highlight2.RepeatMode
import app.http.Cookie
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import player.Listener
import player.PlaybackListener
import player.PositionUpdater

class ExoPlayerAdapter(
    private val playbackInfoListener: PlaybackListener,
    private val isSeekEnabled: Boolean = true
) : PlayerAdapter {
    private var completionListener: Listener? = null
    private var playerListener: Player.Listener? = null
    private var player: ExoPlayer? = null
    private var progressUpdater: PositionUpdater? = null

    private var playbackState = PlaybackStateCompat.STATE_NONE
    override var savedVolume: Float? = null
    /**
     * Gates every report in setPlaybackState; release clears it, so callers must activate or play
     * again after a new source.
     */
    override var isActive = false; private set
    private var wasIdle = false
    /**
     * Guards onPlaybackEnded so the end is reported once; play, seekTo and a new player build
     * reset it.
     */
    override var isEnded = false; private set
    private var repeatOne = false

    /**
     * Becomes true on the first ready callback after a build and false again in release, so
     * waitForReady waits per source.
     */
    private val readyFlow = MutableStateFlow(false)

    override fun setDataSource(
        context: Context,
        mediaSource: MediaSource,
        cookieList: List<Cookie>
    ) {

        for (cookie in cookieList) {
            Logger.logDebug(TAG, "setDataSource Cookie name = ${cookie.name}")
        }

        // Cookies go to the shared manager before the player is built, so requests made after
        // prepare can use them.
        CookieManager.getOrCreatePrimary().addCookies(cookieList)
        // Any existing player is fully released first, which also clears the completion listener
        // and the active flag; set both again after each new source.
        release()
        initializePlayer(context)
        progressUpdater?.stopUpdates()

        // The new updater takes isActive as it is right now, which is false if release just tore
        // down a previous player.
        progressUpdater = PositionUpdater(
            isActive = isActive,
            player = player,
            stateProvider = { playbackState },
            positionUpdate = { setPlaybackState(playbackState) }
        )
        player?.setMediaSource(mediaSource)
        player?.prepare()
    }

    // usage: media (1), content type: music (2)
    private val audioAttributes =
        AudioAttributes.Builder().setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .build()

    override fun setVolume(value: Float?) {
        value?.let { player?.volume = it }
    }

    /**
     * Builds the media-session action bitmask from the current state; seeking is offered only
     * while paused or playing and only if isSeekEnabled, and STOPPED offers neither STOP nor
     * SEEK_TO.
     */
    private fun getPlaybackActions(): Long {
        return when (playbackState) {
            PlaybackStateCompat.STATE_STOPPED -> {
                PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                        PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                        PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
            }

            PlaybackStateCompat.STATE_PAUSED -> {
                PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_STOP or
                        (if (isSeekEnabled) PlaybackStateCompat.ACTION_SEEK_TO else 0L) or
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                        PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                        PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
            }

            PlaybackStateCompat.STATE_PLAYING -> {
                PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_STOP or
                        (if (isSeekEnabled) PlaybackStateCompat.ACTION_SEEK_TO else 0L) or
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                        PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                        PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
            }

            else -> {
                PlaybackStateCompat.ACTION_PLAY_PAUSE or
                        PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_STOP or
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                        PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                        PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
            }
        }
    }

    /**
     * The speed of 1 and the elapsedRealtime timestamp let session clients extrapolate the
     * position between updates.
     */
    fun getMediaSessionState(): PlaybackStateCompat = PlaybackStateCompat.Builder().apply {
        val position = currentPosition
        setActions(getPlaybackActions())
        setState(playbackState, position, 1f, SystemClock.elapsedRealtime())
    }.build()

    private fun initializePlayer(context: Context) {
        // Does nothing if a player already exists, so the repeat mode and listeners below apply
        // only to new builds.
        if (player == null) {
            setEnded(false)
            player = ExoPlayer
                .Builder(context)
                .build().apply {
                    // repeat mode: 1 = one, 0 = off
                    setRepeatMode(if (repeatOne) 1 else 0)
                    addListener(
                        this@ExoPlayerAdapter
                    )
                    // The optional outside listener must be registered before setDataSource to
                    // reach this player.
                    playerListener?.let { addListener(it) }
                    setHandleAudioBecomingNoisy(true)
                    // wake mode: network
                    setWakeMode(C.WAKE_MODE_NETWORK)
                    setAudioAttributes(
                        audioAttributes,
                        true
                    )
                }
            // A fresh player starts out reported as paused; the report goes out only if the
            // adapter is already active.
            setPlaybackState(PlaybackStateCompat.STATE_PAUSED)
        }
    }

    private fun pausePlayer(shouldPause: Boolean) {
        player?.run {
            // With shouldPause true, the player is paused and PAUSED is reported even if it was
            // not playing.
            if (isPlaying || shouldPause) {
                pause()
                setPlaybackState(PlaybackStateCompat.STATE_PAUSED)
            }
        }
    }

    private fun startPlayer() {
        player?.run {
            // Calling this on a player that is already playing changes nothing and sends no
            // report.
            if (!isPlaying) {
                play()
                setPlaybackState(PlaybackStateCompat.STATE_PLAYING)
                progressUpdater?.startUpdates()
            }
        }
    }

    private fun stopPlayback() {
        // The state is set before release; in stop() the adapter is already inactive, so no report
        // is sent, while destroy() can still report STOPPED.
        setPlaybackState(PlaybackStateCompat.STATE_STOPPED)
        progressUpdater?.stopUpdates()
        release()
    }

    override suspend fun waitForReady(context: Context) {
        // Returns at once if the player is already ready.
        readyFlow.first { it }
    }


    /**************************************************/
    /**             Player Listeners                **/
    /************************************************/
    override fun onPlayerError(error: PlaybackException) {
        playbackInfoListener.onPlaybackError(error)
    }

    /**
     * Only pauses forced by the system are mirrored into the session state; other reasons are
     * ignored here.
     */
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        when {
            // audio becoming noisy
            reason == 3 && !playWhenReady ->
                setPlaybackState(PlaybackStateCompat.STATE_PAUSED)

            // audio focus loss
            reason == 2 && !playWhenReady ->
                setPlaybackState(PlaybackStateCompat.STATE_PAUSED)
        }
    }

    fun onPlaybackEnded() {
        if (isEnded) return
        setEnded(true)
        playbackInfoListener.onPlaybackEnded()
        setPlaybackState(PlaybackStateCompat.STATE_STOPPED)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            // ended
            4 -> onPlaybackEnded()
            // ready
            3 -> if (!readyFlow.value) {
                setPlaybackState(PlaybackStateCompat.STATE_PLAYING)
                progressUpdater?.startUpdates()
                readyFlow.value = true
            }
        }
    }

    /**
     * In repeat-one mode the completion listener fires when the item restarts, since a looping
     * item makes a transition without a timeline change.
     */
    override fun onEvents(player: Player, events: Player.Events) {
        // media item transition (1) without a timeline change (0)
        if (repeatOne && events.contains(Player.EVENT_MEDIA_ITEM_TRANSITION)
            && !events.contains(Player.EVENT_TIMELINE_CHANGED)
        ) completionListener?.onFinish()
        super.onEvents(player, events)
    }

    /**************************************************/
    /**                  Commands                    **/
    /************************************************/
    override fun play() {
        setActive(true)
        setEnded(false)
        startPlayer()
    }

    /**
     * Re-reporting the unchanged state pushes the new position to the session; with no player this
     * call does nothing.
     */
    fun seekTo(position: Long) {
        player?.let {
            setEnded(false)
            it.seekTo(position)
            setPlaybackState(playbackState)
        }
    }

    override fun pause(isPaused: Boolean) {
        pausePlayer(isPaused)
    }

    override fun stop() {
        setActive(false)
        stopPlayback()
    }

    override fun activate() {
        setActive(true)
    }

    override fun deactivate() {
        setActive(false)
    }


    /**
     * Unlike stop(), this leaves isActive as it is until release clears it, so a STOPPED report
     * can still go out.
     */
    override fun destroy() {
        stopPlayback()
    }

    /**************************************************/
    /**                 Setters                      **/
    /************************************************/
    private fun setActive(value: Boolean) {
        isActive = value
        progressUpdater?.setActive(value)
    }

    /**
     * Only the updater is deactivated; isActive stays true, so state reports continue.
     */
    fun deactivateSession() {
        progressUpdater?.setActive(false)
    }

    /**
     * Every state change in this class goes through here; the state is always stored, even when
     * the report is skipped.
     */
    private fun setPlaybackState(value: Int) {
        playbackState = value
        if (value == PlaybackStateCompat.STATE_STOPPED) {
            wasIdle = true
        }

        if (!isActive) return
        playbackInfoListener.onPlaybackStateChanged(getMediaSessionState())
    }

    fun setPlayerListener(listener: Player.Listener) {
        playerListener = listener
    }

    /**
     * ALL is treated like NONE; the mode is stored for later builds and applied at once to a live
     * player.
     */
    fun setRepeatMode(repeatMode: RepeatMode) {
        // repeat mode: 1 = one, 0 = off
        repeatOne = when (repeatMode) {
            RepeatMode.NONE -> 0
            RepeatMode.ONE -> 1
            RepeatMode.ALL -> 0
        } == 1

        player?.setRepeatMode(if (repeatOne) 1 else 0)
    }

    fun setCompletionListener(listener: Listener) {
        completionListener = listener
    }

    /**************************************************/
    /**                 Getters                      **/
    /************************************************/
    override val currentPosition: Long
        get() = player?.currentPosition ?: 0

    /**
     * ExoPlayer reports C.TIME_UNSET while the length is unknown; with no player this is 0.
     */
    override val duration: Long
        get() = player?.duration ?: 0

    override val currentVolume
        get() = player?.volume

    override val isPlaying
        get() = player?.isPlaying ?: false

    /**
     * Unlike the initial setup, this passes false, so ExoPlayer does not take over audio focus on
     * a refresh.
     */
    override fun refreshAudioAttributes() =
        player?.setAudioAttributes(audioAttributes, false) ?: Unit

    /**
     * Does nothing when no player exists; otherwise it drops the completion listener, deactivates
     * the adapter and resets readiness.
     */
    private fun release() {
        player?.let {
            completionListener = null
            it.stop()
            it.release()
            player = null
            setActive(false)
            readyFlow.value = false
        }
    }

    fun setEnded(value: Boolean) {
        isEnded = value
    }

    companion object {
        private val TAG = ExoPlayerAdapter::class.java.simpleName
    }
}
