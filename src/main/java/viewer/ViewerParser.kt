package viewer

import org.json.JSONObject

class ViewerParser {
    fun parse(jsonObject: JSONObject): Viewer = Viewer(
        jsonObject.getLong("id"),
        jsonObject.getString("nickname"),
        jsonObject.getBoolean("isPremium")
    )
}
