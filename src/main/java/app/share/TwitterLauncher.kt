/*
 * Opens URIs in the Twitter app, falling back to UrlOpener when that app is missing. It also
 * builds Twitter search URLs from a query and opens them the same way.
 */
package app.share

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import api.RequestParams
import app.browser.UrlOpener
import commonutil.UrlUtils
import jp.solveren.melrotia.R

object TwitterLauncher {
    fun openInTwitterApp(context: Context, url: Uri) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // Pinning the package makes startActivity throw ActivityNotFoundException when the app
            // is absent, which triggers the fallback below.
            intent.setPackage("com.twitter.android")
            intent.setData(url)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            UrlOpener.openUri(context, url)
        }
    }

    fun searchTwitter(context: Context, query: String) {
        // The query goes in as parameter q on the Twitter base URL joined with the search path.
        val p = RequestParams()
        p.put("q", query)
        openInTwitterApp(context, Uri.parse(
            UrlUtils.appendParams(
                UrlUtils.joinPath(context.getString(R.string.twitter_base_url), "search"),
                p))
        )
    }
}
