/*
 * Turns an error response into an unchecked exception. It carries the HTTP status, the mapped
 * ErrorCode and an optional message, and keeps the original exception as its cause.
 */
package follow

import api.ApiResponseException
import commonutil.JsonUtils
import org.json.JSONObject

class FollowApiException(cause: Throwable, val statusCode: Int, val errorType: ErrorCode, val errorMessage: String?) : RuntimeException(cause) {
    companion object {
        fun fromResponse(cause: ApiResponseException): FollowApiException {
            val body = cause.body
            val json = JSONObject(body)
            val statusCode = cause.statusCode
            // getString throws JSONException when "code" is absent, but a "message" field is
            // optional and may come back null.
            val codeAsString = json.getString("code")
            val code = ErrorCode.fromCode(codeAsString)
            val message: String? = JsonUtils.optString(json, "message")
            return FollowApiException(cause, statusCode, code, message)
        }
    }
}
