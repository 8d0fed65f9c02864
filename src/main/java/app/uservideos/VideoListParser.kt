/*
 * Parses a "data" object's "items" array into Videos, taking each item's "video" object.
 */
package app.uservideos

import app.client.mapObjects
import org.json.JSONObject

class VideoListParser {
    fun parseList(jsonObject: JSONObject): List<Video> {
        val parser = VideoParser()
        return jsonObject.getJSONArray("items").mapObjects {
            parser.parse(it.getJSONObject("video"))
        }
    }
}
