/*
 * Kotlin extensions over org.json types: a nullable int lookup that defers to JsonUtils.optInt,
 * and two index loops that copy a JSONArray into a list in index order.
 */
package app.client

import commonutil.JsonUtils
import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.getNullableInt(key: String): Int? {
    return JsonUtils.optInt(this, key)
}

/**
 * getJSONObject throws JSONException for any element that is not an object.
 */
fun <A> JSONArray.mapObjects(action: (JSONObject) -> A): List<A> {
    val result = mutableListOf<A>()
    val count = this.length()
    for (i in 0 until count) {
        result.add(action(this.getJSONObject(i)))
    }
    return result
}

fun JSONArray.toStringList(): List<String> {
    val result = mutableListOf<String>()
    val count = this.length()
    for (i in 0 until count) {
        result.add(this.getString(i))
    }
    return result
}
