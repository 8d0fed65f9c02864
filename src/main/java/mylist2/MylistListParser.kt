/*
 * Parses a mylist list response by turning each element of the "data.mylists" array into a
 * MylistSummary through one shared MylistSummaryParser.
 */
package mylist2

import app.client.mapObjects
import org.json.JSONObject

object MylistListParser {
    fun parseMylists(jsonObject: JSONObject): List<MylistSummary> {
        val summaryParser = MylistSummaryParser()

        fun mapToMylistSummary(mylistSummaryJsonObject: JSONObject): MylistSummary {
            return summaryParser.parse(mylistSummaryJsonObject)
        }

        // A missing "data" or "mylists" throws JSONException rather than giving an empty list.
        val mylistSummariesArray =
            jsonObject.getJSONObject("data").getJSONArray("mylists")
        return mylistSummariesArray.mapObjects(::mapToMylistSummary)
    }
}
