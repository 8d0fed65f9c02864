/*
 * Maps the object's type string to a PlaylistSource through fromCode.
 */
package playlist2

import app.api.JsonParser
import org.json.JSONObject

public class PlaylistSourceParser : JsonParser<PlaylistSource> {
    override fun parse(jsonObject: JSONObject) = PlaylistSource.fromCode(jsonObject.getString("type"))
}
