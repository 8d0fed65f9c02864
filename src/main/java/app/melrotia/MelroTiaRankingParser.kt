/*
 * Reads data.ranking from a ranking response, reusing the settings parser for its setting object
 * and VideoParser for each video. Any missing required key throws JSONException, which the client
 * turns into ResponseParseException.
 */
package app.melrotia

import app.client.mapObjects
import app.uservideos.VideoParser
import org.json.JSONObject

object MelroTiaRankingParser {
    fun parseRanking(jsonObj: JSONObject): app.melrotia.MelroTiaRanking {
        val ranking = jsonObj.getJSONObject("data").getJSONObject("ranking")
        val settings = MelroTiaRankingSettingParser.parseSetting(ranking.getJSONObject("setting"))
        val videos = ranking.getJSONArray("videos").mapObjects {
            VideoParser().parse(it)
        }
        val hasNext = ranking.getBoolean("hasNext")
        return MelroTiaRanking(
            settings,
            videos,
            hasNext
        )
    }
}
