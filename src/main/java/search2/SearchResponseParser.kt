/*
 * Converts the search endpoint's JSON body into a SearchResult, reading everything from the
 * top-level "data" object. The genres and items arrays become lists in response order.
 * "additionals" supplies the ad groups, an optional suggested video and the required waku block,
 * and the scalar fields are copied across. Missing required keys or wrong types surface as
 * JSONException from org.json, which VideoSearchApi maps to an API error.
 */
package search2

import app.client.mapObjects
import app.uservideos.Video
import app.uservideos.VideoParser
import app.video.waku.WakuParser
import genre.Genre
import genre.GenreParser
import obvilix.ObviLixResponseParser
import org.json.JSONObject

internal object SearchResponseParser {

    fun parse(jsonObject: JSONObject): SearchResult {
        val genres = arrayListOf<Genre>()
        val videoList = arrayListOf<Video>()

        val data = jsonObject.getJSONObject("data")

        run {
            val jsonArray = data.getJSONArray("genres")
            for (i in 0 until jsonArray.length()) {
                genres.add(GenreParser.parse(jsonArray.getJSONObject(i)))
            }
        }

        run {
            val jsonArray = data.getJSONArray("items")
            for (i in 0 until jsonArray.length()) {
                videoList.add(VideoParser().parse(jsonArray.getJSONObject(i)))
            }
        }

        val additionals = data.getJSONObject("additionals")

        // isNull is true both for an absent key and for JSON null, so either gives null rather
        // than a list; an empty array gives an empty list.
        val nicoAds = when {
            additionals.isNull("obvilixGroups") -> {
                null
            }
            else -> {
                additionals.getJSONArray("obvilixGroups").mapObjects {
                    ObviLixResponseParser.parse(it)
                }
            }
        }

        // has checks only whether the key exists, so a key holding JSON null passes and
        // getJSONObject then throws JSONException.
        val suggestedVideo = when {
            additionals.has("suggestedVideo") -> {
                VideoParser().parse(additionals.getJSONObject("suggestedVideo"))
            }
            else -> {
                null
            }
        }

        // waku is required; a missing or null value throws.
        val waku = WakuParser().convertWaku(additionals.getJSONObject("waku"))

        val searchId = data.getString("searchId")
        // keyword and tag map to null when absent or null, whereas searchId must be a present
        // string.
        val keyword = if (data.isNull("keyword")) null else data.getString("keyword")
        val tag = if (data.isNull("tag")) null else data.getString("tag")

        val totalCount = data.getInt("totalCount")
        val hasNext = data.getBoolean("hasNext")

        return SearchResult(
                searchId = searchId,
                keyword = keyword,
                tag = tag,
                genres = genres,
                totalCount = totalCount,
                hasNext = hasNext,
                videoList = videoList,
                obviLixGroups = nicoAds,
                suggestedVideo = suggestedVideo,
                waku = waku
        )
    }

}
