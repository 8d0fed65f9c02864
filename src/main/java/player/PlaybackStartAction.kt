/*
 * Starts playback as a callable action: an ended player is restarted first, tracking is notified,
 * then the player plays and the continuation runs last.
 */
package player

import app.tracking.ActionEventTrackLifecycle

class PlaybackStartAction(
    private val player: MediaPlayerAdapterAndProvider,
    private val delegate: MelrotiaPlayerDelegate,
    private val continuation: () -> Unit
) : () -> Unit {

    override fun invoke() {
        if (player.isEnded) {
            delegate.restartPlayback()
        }
        ActionEventTrackLifecycle.onAppStop()
        delegate.playbackTracker?.onResume()
        player.play()
        continuation()
    }
}
