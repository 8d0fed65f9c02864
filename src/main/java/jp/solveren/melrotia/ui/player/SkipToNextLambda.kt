/*
 * A stateless media controller action that skips to the next item.
 */
package jp.solveren.melrotia.ui.player

import android.support.v4.media.session.MediaControllerCompat

private object SkipToNextLambda : (MediaControllerCompat) -> Unit {
    override fun invoke(it: MediaControllerCompat) {
        it.transportControls.skipToNext()
    }
}
