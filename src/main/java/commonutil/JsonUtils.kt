/*
 * Wraps org.json reads so that an absent key and a JSON null both come back as Kotlin null. It
 * also checks whether text is a JSON object or array, and turns JSON arrays into lists and a
 * JSONObject into a string map. Each typed getter checks isNull first and then calls the strict
 * getter, so a present value of the wrong type still throws JSONException. The map conversion
 * serializes the object and decodes it again with Moshi.
 */
package commonutil

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * JSON関連のユーティリティ関数
 */
object JsonUtils {

	// JSONObjectのツール ---------------------------------------------------------------------------------------------

	/** JSONから値をbooleanとしてnullを許容して取り出す */
	@JvmStatic
	@Throws(JSONException::class)
	fun optBoolean(jsonObject: JSONObject, key: String) : Boolean? {
		// isNull is true both when the key is missing and when its value is JSON null, so either
		// case returns null.
		return if (jsonObject.isNull(key)) null else jsonObject.getBoolean(key)
	}

	/** JSONから値をdoubleとしてnullを許容して取り出す */
	@JvmStatic
	@Throws(JSONException::class)
	fun optDouble(jsonObject: JSONObject, key: String) : Double? {
		return if (jsonObject.isNull(key)) null else jsonObject.getDouble(key)
	}

	/** JSONから値をfloatとしてnullを許容して取り出す */
	@JvmStatic
	@Throws(JSONException::class)
	fun optFloat(jsonObject: JSONObject, key: String) : Float? {
		// Reuses optDouble, so null passes through, then narrows the double to a float through a
		// BigDecimal.
		return optDouble(jsonObject, key)?.toBigDecimal()?.toFloat()
	}


	/** JSONから値をintとしてnullを許容して取り出す */
	@JvmStatic
	@Throws(JSONException::class)
	fun optInt(jsonObject: JSONObject, key: String) : Int? {
		return if (jsonObject.isNull(key)) null else jsonObject.getInt(key)
	}

	/** JSONから値をlongとしてnullを許容して取り出す */
	@JvmStatic
	@Throws(JSONException::class)
	fun optLong(jsonObject: JSONObject, key: String) : Long? {
		return if (jsonObject.isNull(key)) null else jsonObject.getLong(key)
	}

	/** JSONから値をJSONObjectとしてnullを許容して取り出す */
	@JvmStatic
	@Throws(JSONException::class)
	fun optJSONObject(jsonObject: JSONObject, key: String) : JSONObject? {
		return if (jsonObject.isNull(key)) null else jsonObject.getJSONObject(key)
	}

	/** JSONから値をStringとしてnullを許容して取り出す */
	@JvmStatic
	@Throws(JSONException::class)
	fun optString(jsonObject: JSONObject, key: String) : String? {
		return if (jsonObject.isNull(key)) null else jsonObject.getString(key)
	}


	// JSON関係 -------------------------------------------------------------------------------------------------------

	/** 文字列JSONが有効か判別する */
	@JvmStatic
	fun isValidJson(text: String): Boolean {
		// Object parsing is tried first, and the text is judged invalid only when both object and
		// array parsing fail.
		return try {
			JSONObject(text)
			true
		} catch (e1: JSONException) {
			try {
				JSONArray(text)
				true
			} catch (e2: JSONException) {
				false
			}
		}
	}


	// JSONArrayのツール ----------------------------------------------------------------------------------------------

	/** 文字列のJSON配列をListに変換する */
	@JvmStatic
	@Throws(JSONException::class)
	fun toStringList(jsonArray: JSONArray): List<String> {
		// Reads each element by index, so the list keeps the array's order and length.
		val result = mutableListOf<String>()
		for (i in 0 until jsonArray.length()) {
			result.add(jsonArray.getString(i))
		}
		return result
	}

	/** JSON配列の中の使いたい要素JSONObjectを変換し、Listに格納する */
	@Throws(JSONException::class)
	fun <T> mapObjects(jsonArray: JSONArray, converter: (JSONObject) -> T): List<T> {
		val list = mutableListOf<T>()
		for (i in 0 until jsonArray.length()) {
			// Elements that are not objects, including JSON null, are skipped, so the result can
			// be shorter than the array; e.g. [{...}, 3, {...}] yields two items.
			if (jsonArray[i] !is JSONObject) continue
			val item = jsonArray.getJSONObject(i)
			list.add(converter(item))
		}
		return list
	}

	/** JSON配列をList<String>に変換する */
	@Throws(JSONException::class)
	fun stringsOf(jsonArray: JSONArray): List<String> {
		val list = mutableListOf<String>()
		for (i in 0 until jsonArray.length()) {
			list.add(jsonArray.getString(i))
		}
		return list
	}

	/** JSONObjectを文字列同士のMapに変換する */
	fun toStringMap(jsonObject: JSONObject): Map<String, String> {
		// The object is turned back into text so Moshi can decode it as a Map of String to String;
		// a new Moshi instance is built on every call.
		val json = jsonObject.toString()
		val map = Moshi.Builder()
			.add(KotlinJsonAdapterFactory())
			.build()
			.adapter<Map<String, String>>(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java))
			.fromJson(json)
		// Falls back to an empty map if the adapter returns null.
		return map ?: HashMap<String, String>()
	}
}
