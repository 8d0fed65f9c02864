/*
 * Sends users to Google Play pages by building store URLs from a string resource and launching
 * them with intents pinned to the Play Store package. The public openers share openOrWarn, which
 * checks that the store is present before starting the activity and shows a short toast when it is
 * not.
 */
package app.launcher

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import api.RequestParams
import commonutil.UrlUtils
import jp.solveren.melrotia.R

object PlayStoreLauncher {
    private fun playStoreIntentForPackage(context: Context, packageName: String): Intent {
        return Intent(Intent.ACTION_VIEW).apply {
            data = buildPlayStoreUri(context, packageName)
            `package` = "com.android.vending"
        }
    }

    private fun playStoreIntentForUri(uri: Uri): Intent {
        return Intent(Intent.ACTION_VIEW).apply {
            data = uri
            `package` = "com.android.vending"
        }
    }

    /**
     * The resource string is a format pattern filled with packageName; when requestParams is null,
     * the formatted URL is parsed unchanged.
     */
    fun buildPlayStoreUri(
        context: Context,
        packageName: String,
        requestParams: RequestParams? = null
    ): Uri {
        val fullUrl = "${context.getString(R.string.google_play_full_url).format(packageName)}"

        val urlWithParams = requestParams?.let { UrlUtils.appendParams(fullUrl, requestParams) }

        return Uri.parse(urlWithParams ?: fullUrl)
    }

    fun isPlayStoreInstalled(context: Context): Boolean {
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity, and either case counts here as not installed.
        val intent = context.packageManager.getLaunchIntentForPackage("com.android.vending")
        return intent != null
    }

    private fun openOrWarn(context: Context, intent: Intent) {
        if (isPlayStoreInstalled(context)) {
            context.startActivity(intent)
        } else {
            Toast.makeText(context, context.getString(R.string.notice_not_available_play_store), Toast.LENGTH_SHORT).show()
        }
    }

    fun openPlayStoreUri(context: Context, uri: Uri) {
        openOrWarn(context, playStoreIntentForUri(uri))
    }

    /**
     * Chrome を Google Play で表示する。
     */
    fun openPlayStoreForChrome(context: Context) {
        openOrWarn(context, playStoreIntentForPackage(context, "com.android.chrome"))
    }

    fun openPlayStoreForMelrotia(context: Context) {
        openOrWarn(context, playStoreIntentForPackage(context, "jp.solveren.melrotia"))
    }
}
