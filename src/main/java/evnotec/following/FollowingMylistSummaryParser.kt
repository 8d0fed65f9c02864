/*
 * Builds a FollowingMylistSummary from one element of the mylists array. The status comes from the
 * status field, the summary from the optional detail object, and the id from id.
 */
package evnotec.following

import app.api.JsonParser
import commonutil.JsonUtils
import errors.ApiException
import mylist2.MylistSummary
import mylist2.MylistSummaryParser
import org.json.JSONException
import org.json.JSONObject

class FollowingMylistSummaryParser : JsonParser<FollowingMylistSummary> {
    override fun parse(jsonObject: JSONObject): FollowingMylistSummary {
        try {
            val summaryParser = MylistSummaryParser()
            val statusParser = MylistStatusParser()
            val status = statusParser.parse(jsonObject)
            var summary: MylistSummary? = null
            // When detail is absent the summary stays null instead of failing, so an entry needs
            // only id and status to parse.
            val detailJsonObject = JsonUtils.optJSONObject(jsonObject, "detail")
            if (detailJsonObject != null) {
                summary = summaryParser.parse(detailJsonObject)
            }
            val id = jsonObject.getLong("id")
            return FollowingMylistSummary(id, status, summary)
        } catch (e: JSONException) {
            throw ApiException(e)
        }
    }
}
