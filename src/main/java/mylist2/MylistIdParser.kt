/*
 * Extracts a mylist id from "data.mylistId", which arrives as a string.
 */
package mylist2

import org.json.JSONObject

object MylistIdParser {
    fun parseMylistId(jsonObject: JSONObject): Long {
        val dataJsonObject = jsonObject.getJSONObject("data")
        val mylistIdString = dataJsonObject.getString("mylistId")
        // A non-numeric value throws NumberFormatException.
        return mylistIdString.toLong()
    }
}
