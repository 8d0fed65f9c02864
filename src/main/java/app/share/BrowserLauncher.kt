/*
 * Opens a URI through an ACTION_VIEW intent started as a new task. If no activity can handle it,
 * the same URI is passed to UrlOpener.openUri.
 */
package app.share

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Browser
import app.browser.UrlOpener

object BrowserLauncher {
    fun openInBrowser(context: Context, url: Uri) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, url)
            // Tags the intent with this app's package name so a browser can reuse the window it
            // opened for this app.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            UrlOpener.openUri(context, url)
        }
    }
}
