package service

import api.JsonParser
import org.json.JSONArray

/**
 * Parses each object of a JSON array with the given parser, keeping the array's order.
 */
class JsonListParser<T>(private val parser: JsonParser<T>) {
    fun parse(jsonArray: JSONArray): List<T> {
        return List(jsonArray.length()) { parser.parse(jsonArray.getJSONObject(it)) }
    }
}
