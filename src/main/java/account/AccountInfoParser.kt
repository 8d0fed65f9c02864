/*
 * Turns a JSON object into account info, where the main and belong sub-objects are each read as an
 * id and name pair. parseAccountInfo decides which parts exist and delegates each present one to
 * its own parser.
 */
package account

import commonutil.JsonUtils
import org.json.JSONObject

class AccountInfoParser {
    /**
     * getString throws JSONException when id or name is missing, so a present but incomplete
     * sub-object fails the whole parse.
     */
    fun parseBelong(jsonObject: JSONObject): AccountInfo.BelongInfo {
        val id = jsonObject.getString("id")
        val name = jsonObject.getString("name")
        return AccountInfoImpl.BelongImpl(id, name)
    }

    fun parseMain(jsonObject: JSONObject): AccountInfo.MainInfo {
        val id = jsonObject.getString("id")
        val name = jsonObject.getString("name")
        return AccountInfoImpl.MainImpl(id, name)
    }

    fun parseAccountInfo(jsonObject: JSONObject): AccountInfo {
        // When JsonUtils.optJSONObject yields null, that part is stored as null instead of raising
        // an error.
        val mainJsonObject = JsonUtils.optJSONObject(jsonObject, "main")
        val main = if (mainJsonObject != null) parseMain(mainJsonObject) else null
        val belongJsonObject = JsonUtils.optJSONObject(jsonObject, "belong")
        val belongInfo = if (belongJsonObject != null) parseBelong(belongJsonObject) else null
        return AccountInfoImpl(main, belongInfo)
    }
}
