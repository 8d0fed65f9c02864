package app.uservideos

import app.client.mapObjects
import org.json.JSONObject

class VideoListParser {
    fun parseList(jsonObject: JSONObject): List<NvVideo> {
        val parser = VideoParser()
        // Each item must hold a "video" object, otherwise JSONException is thrown.
        return mapObjects(jsonObject.getJSONArray("items")) {
            parser.parse(it.getJSONObject("video"))
        }
    }
}
