/*
 * Reads the nested "meta" object of a JSON response into a SimpleErrorInfo of its integer status
 * and string message, rethrowing any JSONException as ResponseParseException.
 */
package app.api2

import api.JsonParser
import errors.ResponseParseException
import org.json.JSONException
import org.json.JSONObject

class MetaResponseParser :
        JsonParser<ErrorInfo> {
    override fun parse(jsonObject: JSONObject): ErrorInfo {
        try {
            val metaJson = jsonObject.getJSONObject("meta")
            val status = metaJson.getInt("status")
            val message = metaJson.getString("message")
            return SimpleErrorInfo(status, message)
        } catch (e: JSONException) {
            throw ResponseParseException(e)
        }
    }
}
