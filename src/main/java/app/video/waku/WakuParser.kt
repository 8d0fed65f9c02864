/*
 * Builds a Waku from a JSON object and converts each of its four parts with a separate private
 * converter. A part that is absent becomes null. Required fields inside a part that is present are
 * read with throwing getters, so a malformed part fails the whole conversion.
 */
package app.video.waku

import app.client.mapObjects
import app.uservideos.VideoParser
import commonutil.JsonUtils
import org.json.JSONObject

class WakuParser {
    fun convertWaku(jsonObject: JSONObject): Waku {
        return Waku(
            information = JsonUtils.optJSONObject(jsonObject, "information")?.let { convertInformation(it) },
            bgImages = if (jsonObject.isNull("bgImages")) {
                null
            } else {
                JsonUtils.mapObjects(jsonObject.getJSONArray("bgImages"), ::convertBgImage)
            },
            addVideo = JsonUtils.optJSONObject(jsonObject, "addVideo")?.let { convertAddVideo(it) },
            tagRelatedBanner = JsonUtils.optJSONObject(jsonObject, "tagRelatedBanner")?.let {
                convertTagRelatedBanner(it)
            }
        )
    }

    private fun convertInformation(jsonObject: JSONObject): Waku.Information {
        return Waku.Information(
            title = jsonObject.getString("title"),
            url = JsonUtils.optString(jsonObject, "url")
        )
    }

    private fun convertBgImage(jsonObject: JSONObject): Waku.BgImage {
        return Waku.BgImage(
            position = jsonObject.getString("position"),
            imageUrl = jsonObject.getString("imageUrl"),
            linkUrl = jsonObject.getString("linkUrl")
        )
    }

    private fun convertAddVideo(jsonObject: JSONObject): Waku.AddVideo {
        return Waku.AddVideo(
            title = jsonObject.getString("title"),
            videos = jsonObject.getJSONArray("videos").mapObjects {
                VideoParser().parse(it)
            }
        )
    }

    private fun convertTagRelatedBanner(jsonObject: JSONObject): Waku.TagRelatedBanner {
        return Waku.TagRelatedBanner(
            title = jsonObject.getString("title"),
            imageUrl = jsonObject.getString("imageUrl"),
            linkUrl = jsonObject.getString("linkUrl"),
            description = jsonObject.getString("description"),
            isEvent = JsonUtils.optBoolean(jsonObject, "isEvent") ?: false
        )
    }
}
