/*
 * Converts a ranking JSON object into a RankingResult. The optional genre object goes through
 * parseGenre, and each popularTag array element goes through convertToPopularTagObject. Both
 * produce record classes nested in RankingResult. Each dateTime string is passed to
 * TimePointUtils.parseRfc3339.
 */
package ranking

import commonutil.JsonUtils
import commonutil.TimePointUtils
import org.json.JSONObject

class RankingJsonParser {

    fun parseRanking(jsonObject: JSONObject): Ranking {
        // When optJSONObject returns null, the result carries a null genre, whereas a missing
        // popularTag array makes getJSONArray throw.
        val genreObject = JsonUtils.optJSONObject(jsonObject, "genre")
        val genre = if (genreObject != null) parseGenre(genreObject) else null

        val popularTagsJsonArray = jsonObject.getJSONArray("popularTag")
        val popularTags = JsonUtils.mapObjects(popularTagsJsonArray, ::convertToPopularTagObject)

        return RankingResult(genre, popularTags)
    }

    fun parseGenre(jsonObject: JSONObject): Ranking.RankingGenre {
        val rank = jsonObject.getInt("rank")
        val genre = jsonObject.getString("genre")
        val dateTime = TimePointUtils.parseRfc3339(jsonObject.getString("dateTime"))

        return RankingResult.GenreRecord(rank, genre, dateTime)
    }

    fun convertToPopularTagObject(jsonObject: JSONObject): Ranking.PopularTag {
        val tag = jsonObject.getString("tag")
        val regularizedTag = jsonObject.getString("regularizedTag")
        val rank = jsonObject.getInt("rank")
        val genre = jsonObject.getString("genre")
        val dateTime = TimePointUtils.parseRfc3339(jsonObject.getString("dateTime"))

        return RankingResult.PopularTagRecord(tag, regularizedTag, rank, genre, dateTime)
    }

}
