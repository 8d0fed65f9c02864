/*
 * Maps a like-registration response to NvLikeResponse. registered is true only for status 200, so
 * 201 gives false.
 */
package app.likes

import commonutil.JsonUtils
import org.json.JSONObject

internal object LikeResponseParser {

    fun parseLikeResponse(jsonObject: JSONObject, statusCode: Int): NvLikeResponse {
        return NvLikeResponse(
                registered = statusCode == 200,
                thanksMessage = JsonUtils.optString(jsonObject, "thanksMessage")
        )
    }
}
