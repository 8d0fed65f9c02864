package jp.solveren.melrotia.ui.player

import android.support.v4.media.session.MediaControllerCompat
import app.highlight2.MelrotiaVideoHighlight

private class SeekToLambda(private val highlight: MelrotiaVideoHighlight) : (MediaControllerCompat) -> Unit {
    override fun invoke(mediaController: MediaControllerCompat) {
        // The highlight is read when the action runs, not when it is built.
        mediaController.transportControls.seekTo(highlight.getHighlight().startPosition)
    }
}
