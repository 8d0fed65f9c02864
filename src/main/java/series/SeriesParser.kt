package series

import org.json.JSONObject

class SeriesParser {
    fun parse(jsonObject: JSONObject): Series = Series(
        jsonObject.getLong("id"),
        jsonObject.getString("title"),
        jsonObject.optString("description"),
        if (jsonObject.isNull("thumbnailUrl")) null else jsonObject.optString("thumbnailUrl")
    )
}
