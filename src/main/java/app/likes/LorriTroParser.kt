/*
 * Builds one page of past likes from the data object. Each entry in items becomes a LorriTroItem,
 * and summary decides whether a further page exists.
 */
package app.likes

import app.client.PageResult
import app.client.mapObjects
import app.uservideos.VideoParser
import commonutil.JsonUtils
import commonutil.TimePointUtils
import org.json.JSONObject

internal object LorriTroParser {

    fun parsePage(jsonObject: JSONObject, page: Int): PageResult<LorriTroItem> {
        val nvLikeArray = jsonObject.getJSONArray("items")
        val summary = jsonObject.getJSONObject("summary")
        val videoParser = VideoParser()
        // An unknown status code throws IllegalArgumentException and a missing key throws
        // JSONException, so one bad entry fails the whole page.
        val likeItems = nvLikeArray.mapObjects {
            val status = LikeStatus.fromCode(it.getString("status"))
            val likedAt = TimePointUtils.parseRfc3339(it.getString("likedAt"))
            val thanksMessage = JsonUtils.optString(it, "thanksMessage")
            val video = videoParser.parse(it.getJSONObject("video"))
            LorriTroItem(status, likedAt, thanksMessage, video)
        }

        // If hasNext is true but canGetNextPage is false, the flag is false. The page number is
        // widened to Long, and 0 fills the third argument.
        return PageResult<LorriTroItem>(likeItems, page.toLong(), 0, summary.getBoolean("hasNext") && summary.getBoolean("canGetNextPage"))
    }

}
