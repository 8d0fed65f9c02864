/*
 * Drives a main-thread loop that reports playback position about once per second while the player
 * is ready and the updater is active. startUpdates posts the first tick. Each tick asks
 * stateProvider for the state and reschedules itself, and stopUpdates cancels the pending tick.
 */
package player

import android.os.Handler
import android.os.Looper
import androidx.media3.exoplayer.ExoPlayer

class PositionUpdater(
    private var isActive: Boolean,
    private val player: ExoPlayer?,
    private val stateProvider: () -> Int,
    private val positionUpdate: () -> Unit
) {
    companion object {
        private const val DURATION_UPDATE_INTERVAL = 1000L
        private const val DURATION_UPDATE_TOLERANCE = 10L
    }

    private val handler = Handler(Looper.getMainLooper())
    
    private val updateRunnable = Runnable {
        onPlayerState(stateProvider())
    }

    fun stopUpdates() {
        handler.removeCallbacks(updateRunnable)
    }

    fun setActive(isActive: Boolean) {
        this.isActive = isActive
    }

    fun startUpdates() {
        handler.post(updateRunnable)
    }

    /**
     * Example: at position 2350 ms the delay is 1000 - 350 + 10 = 660 ms, so the tick falls at
     * 3010 ms.
     */
    fun onPlayerState(playbackState: Int) {
        val currentPlayer = player ?: return
        // Next tick lands just after the next whole second of the playback position
        val nextUpdateDelay =
            (DURATION_UPDATE_INTERVAL - currentPlayer.currentPosition % DURATION_UPDATE_INTERVAL) + DURATION_UPDATE_TOLERANCE
        // 3: player is ready
        if (playbackState == 3 && isActive) {
            positionUpdate()
            // If the state is not ready or isActive is false, nothing is posted, and the loop
            // stays stopped until startUpdates is called again.
            handler.postDelayed(updateRunnable, nextUpdateDelay)
        }
    }
}
