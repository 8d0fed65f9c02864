package app.video.waku

import app.client.mapObjects
import app.uservideos.VideoParser
import commonutil.JsonUtils
import org.json.JSONObject

class WakuParser {
    fun convertWaku(jsonObject: JSONObject): Waku {
        return Waku(
            information = JsonUtils.getJSONObjectOrNull(jsonObject, "information")?.let { convertInformation(it) },
            bgImages = if (jsonObject.isNull("bgImages")) {
                null
            } else {
                JsonUtils.toList(jsonObject.getJSONArray("bgImages"), ::convertBgImage)
            },
            addVideo = JsonUtils.getJSONObjectOrNull(jsonObject, "addVideo")?.let { convertAddVideo(it) },
            tagRelatedBanner = JsonUtils.getJSONObjectOrNull(jsonObject, "tagRelatedBanner")?.let {
                convertTagRelatedBanner(it)
            }
        )
    }

    private fun convertInformation(jsonObject: JSONObject): Waku.Information {
        return Waku.Information(
            title = jsonObject.getString("title"),
            url = JsonUtils.getStringOrNull(jsonObject, "url")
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
                // A new VideoParser is created for each element of the array.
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
            isEvent = JsonUtils.getBooleanOrNull(jsonObject, "isEvent") ?: false
        )
    }
}
