/*
 * Turns a recommend API reply into a RecommendResponse by reading data.recommendId and data.items.
 * It delegates each item's content to the injected JsonParser.
 */
package recommend2

import app.client.mapObjects
import app.api.JsonParser
import errors.ResponseParseException
import commonutil.JsonUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import recommend2.RecommendItem.RecommendReason

class RecommendParser<out T>(private val converter: JsonParser<T>) {
    fun parse(jsonObject: JSONObject): RecommendResponse<T> {
        // A missing data, recommendId, items, id or content field throws JSONException, which is
        // rethrown as ResponseParseException.
        return try {
            val data: JSONObject = jsonObject.getJSONObject("data")
            val recommendId: String = data.getString("recommendId")
            val jsonItems: JSONArray = data.getJSONArray("items")
            val items = parseItems(jsonItems)
            RecommendResponse(recommendId, items)
        } catch (e: JSONException) {
            throw ResponseParseException(e)
        }
    }

    fun parseItems(items: JSONArray): List<RecommendItem<T>> =
        items.mapObjects {
            val id: String = it.getString("id")
            val content: T = converter.parse(it.getJSONObject("content"))
            // The reason object is optional, and when it is absent the item's reason is null.
            val reason: RecommendReason? =
                RecommendReasonParser.parseReason(JsonUtils.optJSONObject(it, "reason"))
            RecommendItem(id, content, reason)
        }

    companion object RecommendReasonParser {
        /**
         * Returns null for a null object; otherwise it builds a reason whose tag may itself be
         * absent.
         */
        fun parseReason(item: JSONObject?): RecommendReason? {
            return if (item != null) {
                RecommendReason(JsonUtils.optString(item, "tag"))
            } else {
                null
            }
        }
    }


}
