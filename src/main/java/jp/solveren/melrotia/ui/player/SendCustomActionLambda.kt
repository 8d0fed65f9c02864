/*
 * A media controller action that sends a named custom action with its fixed extras Bundle.
 */
package jp.solveren.melrotia.ui.player

import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat

private class SendCustomActionLambda(private val action: String, private val extras: Bundle) : (MediaControllerCompat) -> Unit {
    override fun invoke(mediaController: MediaControllerCompat) {
        mediaController.transportControls.sendCustomAction(action, extras)
    }
}
