/*
 * Parses one element of items: watchId is read as a string, and the content object goes to
 * VideoParser. If either field is missing, JSONException is thrown.
 */
package playlist2

import app.api.JsonParser
import org.json.JSONObject
import app.uservideos.VideoParser

public class PlaylistItemParser : JsonParser<PlaylistItem> {
    override fun parse(jsonObject: JSONObject): PlaylistItem {
        val videoParser = VideoParser()
        return PlaylistItemImpl(
            watchId = jsonObject.getString("watchId"),
            video = videoParser.parse(jsonObject.getJSONObject("content"))
        )
    }
}
