/*
 * Shares a media item or a mylist. Each path builds its SnsShareText, turns it into a send intent
 * through ShareIntentFactory, and shows a system chooser titled with the message.
 */
package app.share

import android.app.Activity
import android.content.Intent
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication

class ShareLauncher {
    companion object {
        fun shareText(title: String, mediaId: String, activity: Activity) {
            // The media share base URL comes from the app-wide environment setting, so the
            // application instance must already exist.
            val setting = MelrotiaApplication.getInstance()
                .clientContext
                .environmentSetting
            val text = SnsMediaShareText(title, mediaId, setting)
            activity.startActivity(Intent.createChooser(ShareIntentFactory.createIntent(text), text.message))
        }

        fun shareMylist(title: String, mylistId: Long, activity: Activity) {
            // Unlike media shares, the mylist base URL is read from a string resource.
            val text = SnsMylistShareText(title, mylistId, activity.getString(R.string.melrotia_share_url))
            activity.startActivity(Intent.createChooser(ShareIntentFactory.createIntent(text), text.message))
        }
    }
}
