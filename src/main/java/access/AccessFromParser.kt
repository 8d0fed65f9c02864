/*
 * Reads the "accessFrom" string from a JSON object and wraps it in an AccessFrom value, which is
 * returned as a Ppv.
 */
package access

import org.json.JSONException
import org.json.JSONObject

class AccessFromParser() {
    @Throws(JSONException::class)
    fun parse(jsonObject: JSONObject): Ppv {
        val accessFrom = jsonObject.getString("accessFrom")
        return AccessFrom(accessFrom)
    }
}
