/*
 * Maps each element of the required sns array to NvUserSns. A missing array throws JSONException,
 * and every element needs all five keys.
 */
package user2

import commonutil.JsonUtils
import org.json.JSONObject

object UserSnsListParser {
    fun parseSnsList(jsonObject: JSONObject): List<NvUserSns> {
        val jsonArray = jsonObject.getJSONArray("sns")
        return JsonUtils.mapObjects(jsonArray) {
            NvUserSns(
                it.getString("type"),
                it.getString("label"),
                it.getString("iconUrl"),
                it.getString("screenName"),
                it.getString("url")
            )
        }
    }
}
