/*
 * Builds a PlaylistId from the object's id field. The source comes from id's type and the string
 * from id's value; a missing field throws JSONException.
 */
package playlist2

import app.api.JsonParser
import org.json.JSONObject

public class PlaylistIdParser : JsonParser<PlaylistId> {
    override fun parse(jsonObject: JSONObject): PlaylistId {
        val playlistSourceParser = PlaylistSourceParser()

        val idObj = jsonObject.getJSONObject("id")
        return PlaylistIdentifier(
            type = playlistSourceParser.parse(idObj),
            value = idObj.getString("value")
        )
    }
}
