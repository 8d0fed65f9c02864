/*
 * Reads the "code" string from a response body and maps it to a result enum. A missing code throws
 * JSONException, and an unrecognised one throws IllegalArgumentException.
 */
package follow

import org.json.JSONObject

object FollowResponseParser {
    fun parseFollowResult(jsonObject: JSONObject): FollowResult {
        val code: String = jsonObject.getString("code")
        return FollowResult.fromCode(code)
    }

    fun parseDeleteResult(jsonObject: JSONObject): DeleteResult {
        val code: String = jsonObject.getString("code")
        return DeleteResult.fromCode(code)
    }
}
