/*
 * Turns an API response into FollowingMylistSummaries by reading followLimit and the mylists array
 * from its data object. Each array element goes through one shared FollowingMylistSummaryParser.
 */
package evnotec.following

import app.api.JsonParser
import app.client.mapObjects
import errors.ApiException
import org.json.JSONException
import org.json.JSONObject

class FollowingMylistSummariesParser : JsonParser<FollowingMylistSummaries> {
    override fun parse(jsonObject: JSONObject): FollowingMylistSummaries {
        try {
            val jsonData = jsonObject.getJSONObject("data")
            val summaryParser = FollowingMylistSummaryParser()
            val followLimit = jsonData.getInt("followLimit")
            val summaries = jsonData.getJSONArray("mylists").mapObjects { summary -> summaryParser.parse(summary) }
            return FollowingMylistSummaries(followLimit, summaries)
        } catch (e: JSONException) {
            throw ApiException(e)
        }
    }
}
