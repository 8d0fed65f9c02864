/*
 * Reads the "status" string of a JSON object and maps it to MylistItemStatus with fromCode.
 */
package mylist2

import app.api.JsonParser
import errors.ApiException
import org.json.JSONException
import org.json.JSONObject

class ItemStatusParser : JsonParser<MylistItemStatus> {
    override fun parse(jsonObject: JSONObject): MylistItemStatus {
        return try {
            // An unknown code throws IllegalArgumentException, which this catch does not convert.
            MylistItemStatus.fromCode(jsonObject.getString("status"))
        } catch (e: JSONException) {
            throw ApiException(e)
        }
    }
}
