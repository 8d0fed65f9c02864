package ads

import android.content.Context
import app.http.Cookie
import androidx.media3.common.Player
import androidx.media3.exoplayer.source.MediaSource

/**
 * Player callbacks arrive through Player.Listener, so any adapter can be registered directly as a player
 * listener.
 */
interface PlayerAdapter : Player.Listener {
    val currentPosition: Long
    val duration: Long
    val currentVolume: Float?
    val isActive: Boolean
    val isPlaying: Boolean
    val isEnded: Boolean
    var savedVolume: Float?

    fun setDataSource(
        context: Context,
        mediaSource: MediaSource,
        cookieList: List<Cookie>
    )

    /**
     * Suspends until the loaded source first reports ready.
     */
    suspend fun waitForReady(context: Context)
    fun activate()
    /**
     * A true argument pauses even when not currently playing.
     */
    fun pause(isPaused: Boolean = false)
    fun play()
    fun stop()
    fun destroy()
    fun deactivate()
    fun setVolume(value: Float?)
    fun refreshAudioAttributes()
}
