/*
 * Reads the "defaultSortKey" string of a JSON object and resolves it to DefaultSortKey.
 */
package mylist2

import app.api.JsonParser
import errors.ApiException
import org.json.JSONException
import org.json.JSONObject

class DefaultSortKeyParser : JsonParser<DefaultSortKey> {
    override fun parse(jsonObject: JSONObject): DefaultSortKey {
        return try {
            DefaultSortKey.resolve(jsonObject.getString("defaultSortKey"))
        } catch (e: JSONException) {
            // Only the lookup's JSONException, such as a missing key, is wrapped; anything resolve
            // throws passes through unchanged.
            throw ApiException(e)
        }
    }
}
