/*
 * Builds a Genre from "key" and "label"; either missing throws JSONException.
 */
package genre

import org.json.JSONObject

object GenreParser {
    fun parse(jsonObject: JSONObject): Genre =
        Genre(jsonObject.getString("key"), jsonObject.getString("label"))
}
