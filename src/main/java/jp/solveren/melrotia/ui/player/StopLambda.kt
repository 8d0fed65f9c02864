/*
 * A stateless media controller action that stops playback through the transport controls.
 */
package jp.solveren.melrotia.ui.player

import android.support.v4.media.session.MediaControllerCompat

private object StopLambda : (MediaControllerCompat) -> Unit {
    override fun invoke(mediaController: MediaControllerCompat) {
        mediaController.transportControls.stop()
    }
}
