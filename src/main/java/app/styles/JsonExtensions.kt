/*
 * optStringOrNull returns null for missing or JSON-null keys, and mapJsonArray maps each index in
 * order.
 */
package app.styles

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.optStringOrNull(
    key: String
) = if (isNull(key)) null else getString(key)

fun <A> JSONArray.mapJsonArray(
    getF: (JSONArray, Int) -> A
) = (0 until length()).map { i ->
    getF(this, i)
}
