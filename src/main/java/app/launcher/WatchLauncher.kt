/*
 * Opens a media item in the companion app through an app-scoped VIEW intent on a watch URL that
 * carries campaign parameters. When that launch fails, the caller-chosen FallbackType decides the
 * recovery: either the app's Play Store page with campaign tags, or the smartphone web watch page
 * in a Custom Tab with a ref parameter. The Result of the first launch attempt is returned
 * unchanged, whether or not a fallback ran.
 */
package app.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import api.RequestParams
import app.browser.UrlOpener
import app.mediadetail.OwnerPlaylist
import commonutil.UrlUtils
import jp.solveren.melrotia.R

object WatchLauncher {
    /**
     * utm_campaign is added only when a view is given, so a null view yields just utm_source.
     */
    private fun buildCampaignParams(campaignViewParam: CampaignViewParam?): RequestParams {
        return RequestParams().apply {
            put("utm_source", "melrotia")
            campaignViewParam?.let {
                put("utm_campaign", campaignViewParam.value)
            }
        }
    }

    /**
     * 再生画面を開く。
     *
     * @param context コンテキスト
     * @param mediaId メディアID
     * @param campaignViewParam キャンペーンコード
     * @param fallbackType フォールバック方法。
     * @return アプリ起動の結果。
     */
    fun openWatchPage(
        context: Context,
        mediaId: String,
        campaignViewParam: CampaignViewParam?,
        fallbackType: FallbackType = FallbackType.DefaultFallback
    ): Result<Unit> {
        val params = buildCampaignParams(campaignViewParam).apply {
            put("utm_medium", "app")
            put("utm_content", mediaId)
        }

        // For example, with RANKING the query holds utm_source=melrotia, utm_campaign=ranking,
        // utm_medium=app and utm_content set to mediaId, appended after mediaId is joined onto the
        // watch URL resource.
        val watchUrl = UrlUtils.appendParams(UrlUtils.joinPath(context.getString(R.string.nico_watch_url), mediaId), params)
        val result = runCatching {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                `package` = "jp.solveren.android"
                data = Uri.parse(watchUrl)
            }
            context.startActivity(intent)
        }

        if (result.exceptionOrNull() != null) {
            when (fallbackType) {
                FallbackType.DefaultFallback -> {
                    // Playstoreへ誘導
                    PlayStoreLauncher.run {
                        openPlayStoreUri(
                            context,
                            buildPlayStoreUri(
                                context,
                                "jp.solveren.android",
                                buildCampaignParams(campaignViewParam)
                            )
                        )
                    }
                }
                is FallbackType.Spweb -> {
                    val joinedUrl = UrlUtils.joinPath(context.getString(R.string.sp_watch_url), mediaId)
                    val watchUrl = UrlUtils.appendParams(joinedUrl, RequestParams().apply {
                        put("ref", fallbackType.ref)
                    })
                    UrlOpener.openUriWithCustomTabsAndSession(context, Uri.parse(watchUrl))
                }
            }
        }

        // Callers see the failure of the app launch even when a fallback succeeded.
        return result
    }

    @Suppress("unused")
    fun openWatchPageFromActivity(
        activity: Activity,
        mediaId: String,
        campaignViewParam: CampaignViewParam?,
        fallbackType: FallbackType = FallbackType.DefaultFallback
    ): Result<Unit> {
        OwnerPlaylist.open(activity)
        return openWatchPage(activity, mediaId, campaignViewParam, fallbackType)
    }

    @Suppress("ClassName")
    sealed class FallbackType {
        object DefaultFallback: FallbackType()
        data class Spweb(val ref: String): FallbackType()

    }
}
