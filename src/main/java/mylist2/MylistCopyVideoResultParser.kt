/*
 * Builds a MylistCopyVideoResult from a response's "data" object by reading its "processedIds" and
 * "duplicatedIds" arrays as string lists.
 */
package mylist2

import commonutil.JsonUtils
import org.json.JSONObject

class MylistCopyVideoResultParser {
    fun parse(jsonObject: JSONObject): MylistCopyVideoResult {
        val dataJsonObject = jsonObject.getJSONObject("data")
        // optJSONArray gives null for a missing or non-array value, so either list then falls back
        // to empty instead of failing.
        val processedIdsJsonArray = dataJsonObject.optJSONArray("processedIds")
        val duplicationIdsJsonArray = dataJsonObject.optJSONArray("duplicatedIds")
        return MylistCopyVideoResult(
            processedIds = if (processedIdsJsonArray != null) JsonUtils.toStringList(processedIdsJsonArray) else ArrayList(),
            duplicatedIds = if (duplicationIdsJsonArray != null) JsonUtils.toStringList(duplicationIdsJsonArray) else ArrayList()
        )
    }
}
