/*
 * Turns a JSON object's "key" and "label" strings into a KeyLabelItem typed as Category; a missing
 * field raises JSONException.
 */
package app.items

import org.json.JSONException
import org.json.JSONObject

class JsonItemParser
{
    @Throws(JSONException::class)
    fun parse(jsonObject: JSONObject): Category
    {
        val key: String = jsonObject.getString("key")
        val label: String = jsonObject.getString("label")
        return KeyLabelItem(key, label)
    }
}
