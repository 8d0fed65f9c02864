/*
 * Opens a live stream in the external Nicocas app through a deep link tagged with campaign query
 * parameters. The single entry point first builds the parameters and tries an intent scoped to
 * that app's package. Only if that fails does it open the live watch web page in any viewer, and
 * if nothing can open it either, it shows the browser-update dialog.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import api.RequestParams
import app.browser.UrlOpener
import app.dialog.DialogManager
import commonutil.UrlUtils
import jp.solveren.melrotia.R

object NicocasLauncher {
    /**
     * Shared base of utm_source and utm_campaign; the caller adds the medium and content keys on
     * top.
     */
    private fun buildCampaignParams(campaignViewParam: CampaignViewParam): RequestParams {
        return RequestParams().apply {
            put("utm_source", "melrotia")
            put("utm_campaign", campaignViewParam.value)
        }
    }

    fun openLiveInNicocas(context: Context, liveId: String, campaignViewParam: CampaignViewParam) {
        val params = buildCampaignParams(campaignViewParam).apply {
            put("utm_medium", "app")
            put("utm_content", liveId)
        }
        val startLiveUrl = UrlUtils.appendParams("nicocas://play/$liveId", params)

        val result: Result<Intent> = runCatching {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setPackage("jp.co.lanvavex.nicocas")
                data = Uri.parse(startLiveUrl)
            }
            context.startActivity(intent)
            intent
        }

        // runCatching catches any exception from startActivity, such as ActivityNotFoundException
        // when the app is absent, so every launch failure reaches this fallback.
        if (result.exceptionOrNull() != null) {
            // nicocas アプリを開けない場合は視聴ページのURLを開く。
            try {
                val watchLiveUrl = UrlUtils.joinPath(context.getString(R.string.nico_live_watch_url), liveId)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(watchLiveUrl))
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                val dialog = UrlOpener.createChromeUpdateDialog(context)
                DialogManager.getInstance().show2(dialog)
            }
        }
    }

}
