package ads

import android.content.Context
import app.http.Cookie
import m2.b0_2
import r1.b1_2

/**
 * Player callbacks arrive through b1_2.d_2, so any adapter can be registered directly as a player
 * listener.
 */
interface PlayerAdapter : b1_2.d_2 {
    val currentPosition: Long
    val duration: Long
    val volume: Float?
    val isActive: Boolean
    val isPlaying: Boolean
    val isEnded: Boolean
    var savedVolume: Float?

    fun setDataSource(
        context: Context,
        mediaSource: b0_2,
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
