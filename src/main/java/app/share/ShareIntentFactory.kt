/*
 * Builds a plain-text ACTION_SEND intent that carries a share text's body and is flagged to open
 * as a new task and document.
 */
package app.share

import android.content.Intent

object ShareIntentFactory {
    fun createIntent(snsShareText: SnsShareText): Intent {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_TEXT, snsShareText.text)
        shareIntent.type = "text/plain"
        shareIntent.addFlags(flags)
        return shareIntent
    }

    /**
     * The getter is recomputed on each read. NEW_TASK allows the intent to be started outside an
     * activity task.
     */
    private val flags: Int
        get() = Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_NEW_TASK
}
