/*
 * A media controller action that pauses when built with true and plays when built with false.
 */
package jp.solveren.melrotia.ui.player

import android.support.v4.media.session.MediaControllerCompat

private class PlayPauseLambda(private val pause: Boolean) : (MediaControllerCompat) -> Unit {
    override fun invoke(mediaController: MediaControllerCompat) {
        if (pause) {
            mediaController.transportControls.pause()
        } else {
            mediaController.transportControls.play()
        }
    }
}
