/*
 * Reads data.version.isUpdateRequired from a successful hello response into a HelloStatus.
 */
package app.hello

import app.api.JsonParser
import errors.JsonParseException
import org.json.JSONException
import org.json.JSONObject

/**
 * 通信用の JSONObject をパースする実装.
 */
class HelloStatusParser : JsonParser<HelloStatus> {

    override fun parse(jsonObject: JSONObject?): HelloStatus {
        try {
            // A null object gives false. Otherwise each of the three keys is required, and a
            // missing or mistyped one becomes JsonParseException.
            val updateRequired = if (jsonObject != null) {
                val dataObject = jsonObject.getJSONObject("data")
                val versionObject = dataObject.getJSONObject("version")
                versionObject.getBoolean("isUpdateRequired")
            } else {
                false
            }
            return HelloStatus(updateRequired)
        } catch (e: JSONException) {
            throw JsonParseException(e)
        }
    }
}
