/*
 * Turns a JSON array of tag objects into Tag values, one per element.
 */
package app.tag

import commonutil.JsonUtils
import org.json.JSONArray
import org.json.JSONObject

object TagParser {
    fun parseTags(jsonArray: JSONArray): List<Tag> {
        val tags = JsonUtils.mapObjects(jsonArray, ::convertToObject)
        return tags
    }

    /**
     * All three keys are required; getString and getBoolean throw JSONException when a key is
     * missing or cannot be converted.
     */
    private fun convertToObject(jsonObject: JSONObject): Tag {
        return Tag(
            name = jsonObject.getString("name"),
            isNicodicArticleExists = jsonObject.getBoolean("isNicodicArticleExists"),
            isLocked = jsonObject.getBoolean("isLocked")
        )
    }
}
