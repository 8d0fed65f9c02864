/*
 * Pulls a content ID out of an ad's trafficking parameters, a comma-separated list of key=value
 * entries, and returns it only when the same list marks the content type as video, otherwise null.
 */
package ads3

import com.google.ads.interactivemedia.v3.api.Ad
import commonutil.Logger

object AdContentIdParser {

    private val TAG = AdContentIdParser::class.java.simpleName

    fun extractContentId(ad: Ad): String? {
        var contentId: String? = null
        val adTraffickingParameters = ad.traffickingParameters

        // Example: "contentType=video,contentId=abc" splits into two entries, passes the video
        // check and yields "abc".
        val adTraffickingParametersList = adTraffickingParameters.split(",")

        //contentTypeがない場合はcontentIdも提供されない
        if (adTraffickingParametersList.size < 2) return null

        //contentTypeが動画の時のみ対象ID検索
        val contentTypeString =
            adTraffickingParametersList.firstOrNull { it.contains("contentType") }
        // Takes the text after the first '=' and before any second one, then trims it; an entry
        // without '=' yields null.
        val contentTypeValue =
            contentTypeString?.split("=")?.takeIf { it.size >= 2 }?.get(1)?.trim()
        val contentType = contentTypeValue?.let {
            ContentType.fromValue(it)
        }
        // Only VIDEO passes here, since fromValue maps every other string to UNKNOWN.
        if (contentType == null || contentType == ContentType.UNKNOWN) return null

        val contentIdString = adTraffickingParametersList.firstOrNull { it.contains("contentId") }
        val contentIdWithEqualSign = contentIdString?.split("=")
        // A missing contentId entry gives size 0 through the elvis, so both that and an entry
        // without '=' return null.
        if (contentIdWithEqualSign?.size ?: 0 < 2) return null

        contentId = contentIdWithEqualSign?.get(1)?.trim()

        Logger.logDebug(TAG, "ad contentId: $contentId")
        Logger.logDebug(TAG, "ad title: ${ad.title}")
        Logger.logDebug(TAG, "adTraffickingParameters: ${ad.traffickingParameters}")
        return contentId
    }

}
