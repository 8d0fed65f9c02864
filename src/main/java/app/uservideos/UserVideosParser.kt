/*
 * Builds a UserVideos from a "data" object by reading totalCount and parsing each item's
 * "essential" object with one shared VideoParser.
 */
package app.uservideos

import org.json.JSONObject
import app.client.mapObjects

object UserVideosParser {
    fun parse(jsonObject: JSONObject): UserVideos {
        val videoParser = VideoParser()
        val totalCount = jsonObject.getInt("totalCount")
        val items = jsonObject.getJSONArray("items").mapObjects {
            val video = videoParser.parse(it.getJSONObject("essential"))
            UserVideos.Item(video)
        }
        return UserVideos(totalCount, items)
    }
}
