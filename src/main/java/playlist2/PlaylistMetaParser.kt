/*
 * Reads title and ownerName from the object's meta field. If meta or either string is missing,
 * JSONException is thrown.
 */
package playlist2

import app.api.JsonParser
import org.json.JSONObject

public class PlaylistMetaParser : JsonParser<PlaylistMeta> {
    override fun parse(jsonObject: JSONObject): PlaylistMeta {
        val metaObj = jsonObject.getJSONObject("meta")
        return PlaylistMetaInfo(
            title = metaObj.getString("title"),
            ownerName = metaObj.getString("ownerName")
        )
    }
}
