/*
 * Turns an ApiResponseException into an ApiException that carries the HTTP status, along with the
 * errorCode and errorMessage read from the meta object of the response body.
 */
package instream.tracking

import api.ApiResponseException
import commonutil.JsonUtils
import errors.ResponseParseException
import org.json.JSONException
import org.json.JSONObject

class ApiException(
    cause: ApiResponseException,
    private val statusCode: Int,
    val errorCode: String,
    val errorMessage: String
) :
    RuntimeException(cause) {

    companion object {
        fun fromCause(cause: ApiResponseException): ApiException {
            try {
                val statusCode: Int
                val errorCode: String
                val errorMessage: String

                // A body that is not a JSON object, or a meta lacking errorCode or errorMessage,
                // throws JSONException, which surfaces as ResponseParseException instead of an
                // ApiException.
                val root = JSONObject(cause.body)
                val meta = JsonUtils.optJSONObject(root, "meta")
                if (meta != null) {
                    statusCode = cause.statusCode
                    errorCode = meta.getString("errorCode")
                    errorMessage = meta.getString("errorMessage")
                } else {
                    statusCode = cause.statusCode
                    errorCode = "UNKNOWN"
                    errorMessage = ""
                }

                return ApiException(cause, statusCode, errorCode, errorMessage)
            } catch (e: JSONException) {
                throw ResponseParseException(e)
            }
        }
    }
}
