/*
 * Parses recommend replies whose item content is a bare string, reading it with getString instead
 * of through a JsonParser. Reasons are still parsed with RecommendReasonParser.
 */
package recommend2

import app.client.mapObjects
import commonutil.JsonUtils
import org.json.JSONObject

/**
 * [RecommendParser] では [String] を取り扱ったレコメンドのパースはできないため特例対応
 */
object RecommendStringParser {
    @JvmStatic
    fun parse(jsonObject: JSONObject): RecommendResponse<String> {
        // Unlike RecommendParser, this does not catch JSONException, so missing fields reach the
        // caller as JSONException.
        val data = jsonObject.getJSONObject("data")
        val recommendId: String = data.getString("recommendId")
        val jsonItems = data.getJSONArray("items")
        val items = jsonItems.mapObjects(StringItemConverter)
        return RecommendResponse(recommendId, items)
    }

    /**
     * A singleton function object, so mapObjects can take it directly.
     */
    object StringItemConverter : Function1<JSONObject, RecommendItem<String>> {
        override fun invoke(json: JSONObject): RecommendItem<String> {
            val id = json.getString("id")
            val content: String = json.getString("content")
            val reason: RecommendItem.RecommendReason? =
                RecommendParser.RecommendReasonParser.parseReason(JsonUtils.optJSONObject(json, "reason"))

            return RecommendItem(id, content, reason)
        }
    }
}
