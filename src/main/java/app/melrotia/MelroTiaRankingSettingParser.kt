/*
 * Parses the ranking settings response: parseSettings reads data.settings through parseSetting and
 * data.trendSettings inline, then returns both lists with trends first. MelroTiaRankingParser also
 * calls parseSetting for the setting inside a fetched ranking. Required keys are read with
 * throwing org.json getters, so a missing or mistyped one raises JSONException.
 */
package app.melrotia

import app.client.mapObjects
import commonutil.JsonUtils
import org.json.JSONObject
import stats.period.Period

object MelroTiaRankingSettingParser {
    fun parseSettings(jsonObj: JSONObject): app.melrotia.MelroTiaRankingSetting {
        val data = jsonObj.getJSONObject("data")
        val defaults = data.getJSONArray("settings").mapObjects { parseSetting(it) }
        // Trend entries carry only term, default and priority, with no id, genre or tag.
        val trends = data.getJSONArray("trendSettings").mapObjects { setting ->
            val term = Period.fromCode(setting.getString("term"))
            val default = setting.getBoolean("default")
            val priority = setting.getInt("priority")
            MelroTiaTrendRankingSetting(
                term,
                default,
                priority
            )
        }
        return MelroTiaRankingSetting(trends, defaults)
    }

    fun parseSetting(setting: JSONObject): app.melrotia.MelroTiaDefaultRankingSetting {
        val id = setting.getInt("id")
        val genreObj = setting.getJSONObject("genre")
        val key = genreObj.getString("key")
        val label = genreObj.getString("label")
        val genre = MelroTiaRankingGenre(
            key,
            label
        )
        // tag is the one field read through JsonUtils.optString instead of a throwing getter, and
        // it is stored as a nullable String.
        val tag = JsonUtils.optString(setting, "tag")
        val term = Period.fromCode(setting.getString("term"))
        val default = setting.getBoolean("default")
        val priority = setting.getInt("priority")
        return MelroTiaDefaultRankingSetting(
            id,
            genre,
            tag,
            term,
            default,
            priority
        )
    }

}
