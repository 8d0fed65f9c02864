/*
 * Asks the package manager which activities accept a browsable VIEW intent for a bare http URI and
 * returns the package of the first one listed. The order is whatever queryIntentActivities
 * returns; this code applies no preference of its own.
 */
package app.browser

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Custom Tabs に対応したブラウザが見つからないときに、Web ページを開けるアプリを探す。
 */
object BrowserPackageFinder {
    /**
     * http の URL を開ける最初のアプリのパッケージ名。無ければ null。
     */
    fun find(context: Context): String? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        return context.packageManager.queryIntentActivities(intent, 0)
            .firstOrNull()?.activityInfo?.packageName
    }
}
