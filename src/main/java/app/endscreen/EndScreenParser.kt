/*
 * Turns an end-screen JSON object into the model classes. parseEndScreen is the entry point: it
 * reads the two optional top-level banners and the required videoEnd object, and hands each one to
 * a private parser. Each of those parsers copies fields into the matching Impl class. A missing
 * required key surfaces as an org.json JSONException from the get calls.
 */
package app.endscreen

import commonutil.JsonUtils
import org.json.JSONObject

internal class EndScreenParser {

    fun parseEndScreen(jsonObject: JSONObject): EndScreen {
        // When JsonUtils yields no object, the banner stays null and its parser is never called.
        val tagRelatedBanner = JsonUtils.optJSONObject(jsonObject, "tagRelatedBanner")?. let { parseTagBanner(it) }
        val nicosdkApplicationBanner = JsonUtils.optJSONObject(jsonObject, "nicosdkApplicationBanner")?.let { parseAppBanner(it) }
        // videoEnd is mandatory: getJSONObject throws JSONException if it is absent or is not an
        // object.
        val videoEnd = parseVideoEndBanners(jsonObject.getJSONObject("videoEnd"))
        return EndScreenImpl(tagRelatedBanner, nicosdkApplicationBanner, videoEnd)
    }

    private fun parseTagBanner(jsonObject: JSONObject): EndScreen.TagBanner {
        val url = jsonObject.getString("url")
        val title = jsonObject.getString("title")
        // The thumbnail URL is nested, so {"thumbnail":{"url":"u"}} yields u; a flat thumbnail
        // string throws JSONException.
        val thumbnailUrl = jsonObject.getJSONObject("thumbnail").getString("url")
        return EndScreenImpl.TagBannerImpl(url, title, thumbnailUrl)
    }

    private fun parseAppBanner(jsonObject: JSONObject): EndScreen.AppBanner {
        val title = jsonObject.getString("title")
        // The store link comes from download.googlePlay; any other keys under download are
        // ignored.
        val googlePlayUrl = jsonObject.getJSONObject("download").getString("googlePlay")
        val thumbnailUrl = jsonObject.getJSONObject("thumbnail").getString("url")
        return EndScreenImpl.AppBannerImpl(title, googlePlayUrl, thumbnailUrl)
    }

    private fun parseVideoEndBanners(jsonObject: JSONObject): EndScreen.VideoEndBanners {
        val bannerIn = JsonUtils.optJSONObject(jsonObject, "bannerIn")?.let { parseBannerIn(it) }
        val overlay = JsonUtils.optJSONObject(jsonObject, "overlay")?.let { parseOverlay(it) }
        return EndScreenImpl.VideoEndBannersImpl(bannerIn, overlay)
    }

    private fun parseBannerIn(jsonObject: JSONObject): EndScreen.VideoEndBanners.BannerIn {
        val url = jsonObject.getString("url")
        val thumbnailUrl = jsonObject.getJSONObject("thumbnail").getString("url")
        return EndScreenImpl.VideoEndBannersImpl.BannerInImpl(url, thumbnailUrl)
    }

    private fun parseOverlay(jsonObject: JSONObject): EndScreen.VideoEndBanners.Overlay {
        val url = jsonObject.getString("url")
        val thumbnailUrl = jsonObject.getJSONObject("thumbnail").getString("url")
        return EndScreenImpl.VideoEndBannersImpl.OverlayImpl(url, thumbnailUrl)
    }

}
