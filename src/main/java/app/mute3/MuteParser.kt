/*
 * Turns a mutes response into a MutePage. Count, maximum and items are read from its data object
 * and throw JSONException when missing, while next is optional and each item goes through
 * LegacyOwnerParser.
 */
package app.mute3

import app.client.mapObjects
import owner.LegacyOwnerParser
import commonutil.JsonUtils
import org.json.JSONObject

internal object MuteParser {
    fun parse(jsonObject: JSONObject): MutePage {
        val dataObject = jsonObject.getJSONObject("data")
        val count = dataObject.getInt("count")
        val maximum = dataObject.getInt("maximum")
        val next = JsonUtils.optString(dataObject, "next")
        val jsonArray = dataObject.getJSONArray("items")
        val items = jsonArray.mapObjects { LegacyOwnerParser.parse(it) }
        return MutePage(count, maximum, next, items)
    }
}
