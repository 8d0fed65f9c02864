/*
 * A stateless media controller action that skips to the previous queue item.
 */
package jp.solveren.melrotia.ui.player

import android.support.v4.media.session.MediaControllerCompat

private object SkipToPreviousLambda : (MediaControllerCompat) -> Unit {
    override fun invoke(it: MediaControllerCompat) {
        it.transportControls.skipToPrevious()
    }
}
