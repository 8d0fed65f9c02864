/*
 * Reads the "defaultSortOrder" string of a JSON object and resolves it to SortOrder, wrapping a
 * lookup JSONException in ApiException.
 */
package mylist2

import app.api.JsonParser
import errors.ApiException
import org.json.JSONException
import org.json.JSONObject

class SortOrderParser : JsonParser<SortOrder> {
    override fun parse(jsonObject: JSONObject): SortOrder {
        return try {
            SortOrder.resolve(jsonObject.getString("defaultSortOrder"))
        } catch (e: JSONException) {
            throw ApiException(e)
        }
    }
}
