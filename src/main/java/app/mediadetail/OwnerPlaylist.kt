package app.mediadetail

import android.app.Activity
import android.support.v4.media.session.MediaControllerCompat

/**
 * 外部アプリの再生ページへ移る前に、このアプリの再生を止める。
 */
object OwnerPlaylist {

    /**
     * Pauses through the activity's media controller. Before the player has registered one,
     * nothing is paused.
     */
    fun open(activity: Activity) {
        MediaControllerCompat.getMediaController(activity)?.transportControls?.pause()
    }
}
