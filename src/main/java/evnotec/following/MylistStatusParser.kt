/*
 * Reads the status string from a mylist entry and converts it through MylistStatus.fromCode.
 */
package evnotec.following

import app.api.JsonParser
import errors.ApiException
import org.json.JSONException
import org.json.JSONObject

class MylistStatusParser : JsonParser<MylistStatus> {
    override fun parse(jsonObject: JSONObject): MylistStatus {
        try {
            val code = jsonObject.getString("status")
            return MylistStatus.fromCode(code)
        } catch (e: JSONException) {
            throw ApiException(e)
        }
    }
}
