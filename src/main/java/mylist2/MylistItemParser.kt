/*
 * Turns one mylist item JSON object into a MylistItem, handing the nested video to VideoParser and
 * the status to ItemStatusParser. Every other field is required, so a missing key makes its getter
 * throw a JSONException that escapes unwrapped.
 */
package mylist2

import app.api.JsonParser
import app.uservideos.VideoParser
import commonutil.TimePointUtils
import org.json.JSONObject

class MylistItemParser : JsonParser<MylistItem> {

    override fun parse(jsonObject: JSONObject): MylistItem {
        val videoParser = VideoParser()
        // 動画情報が含まれない場合は video を null とする
        val video = if (jsonObject.isNull(KEY_VIDEO)) {
            null
        } else {
            // Reached only when "video" holds a value; getJSONObject still throws if that value is
            // not an object.
            val videoJsonObject = jsonObject.getJSONObject(KEY_VIDEO)
            videoParser.parse(videoJsonObject)
        }
        // Status is read from this same item object, so a missing status surfaces as ApiException
        // and an unknown one as IllegalArgumentException.
        val status = ItemStatusParser().parse(jsonObject)
        val id = jsonObject.getLong("itemId")
        val watchId = jsonObject.getString("watchId")
        val description = jsonObject.getString("description")
        val decoratedDescriptionHtml = jsonObject.getString("decoratedDescriptionHtml")
        val addedAtString = jsonObject.getString("addedAt")
        // addedAt must be an RFC 3339 timestamp string.
        val addedAt = TimePointUtils.parseRfc3339(addedAtString)

        return MylistItem(
            id = id,
            watchId = watchId,
            description = description,
            decoratedDescriptionHtml = decoratedDescriptionHtml,
            status = status,
            video = video,
            addedAt = addedAt
        )
    }

    companion object {
        private const val KEY_VIDEO = "video"
    }
}
