/*
 * Describes a failed watch request by wrapping the ApiResponseException with its HTTP status, a
 * typed error code, a VideoStatus reason, an optional deletion message and an optional scheduled
 * publish time. Instances come from fromCause, which passes the cause's status and body to
 * fromResponse. That method reads meta.errorCode and data.reasonCode, deletedMessage and
 * publishScheduledAt, and puts the UNKNOWN codes in place of any that are absent. The init block
 * then converts the two raw code strings into their enum forms.
 */
package watch

import api.ApiResponseException
import app.api.ApiErrorCode
import commonutil.JsonUtils
import commonutil.TimePointUtils
import timestamp.Timestamp
import errors.ApiException
import org.json.JSONException
import org.json.JSONObject

class WatchApiException(
    cause: ApiResponseException,
    val statusCode: Int,
    errorCode: String,
    reasonCode: String,
    val deletedMessage: String?,
    val publishScheduledAt: Timestamp?
) : RuntimeException(cause) {
    /**
     * Set only in init; a reasonCode that matches no VideoStatus constant becomes
     * VideoStatus.UNKNOWN.
     */
    val reason: VideoStatus
    val errorCode: ApiErrorCode

    companion object {
        fun fromResponse(
            cause: ApiResponseException,
            statusCode: Int,
            responseBody: String?
        ): WatchApiException {
            return try {
                // A null body does not fail: it yields both UNKNOWN codes and no message or
                // publish time.
                if (responseBody == null) {
                    WatchApiException(
                        cause,
                        statusCode,
                        ApiErrorCode.UNKNOWN.value,
                        VideoStatus.UNKNOWN.code,
                        null,
                        null
                    )
                } else {
                    val root = JSONObject(responseBody)
                    val data = JsonUtils.optJSONObject(root, "data")
                    val meta = JsonUtils.optJSONObject(root, "meta")
                    // A missing meta object or a missing errorCode falls back to the UNKNOWN error
                    // code value, so the constructor always gets a non-null string; the !! below
                    // relies on this fallback.
                    var errorCode: String? = if (meta != null) {
                        JsonUtils.optString(meta, "errorCode")
                    } else {
                        null
                    }
                    if (errorCode == null) {
                        errorCode = ApiErrorCode.UNKNOWN.value
                    }
                    var reasonCode: String? = if (data != null) {
                        JsonUtils.optString(data, "reasonCode")
                    } else {
                        null
                    }
                    if (reasonCode == null) {
                        reasonCode = VideoStatus.UNKNOWN.code
                    }
                    val deletedMessage: String? = if (data != null) {
                        JsonUtils.optString(data, "deletedMessage")
                    } else {
                        null
                    }
                    val publishScheduledAtText: String? = if (data != null) {
                        JsonUtils.optString(data, "publishScheduledAt")
                    } else {
                        null
                    }
                    // The text is parsed as RFC 3339 only when the field is present; an absent
                    // field leaves publishScheduledAt null.
                    val publishScheduledAt =
                        if (publishScheduledAtText != null) TimePointUtils.parseRfc3339(publishScheduledAtText) else null
                    WatchApiException(
                        cause,
                        statusCode,
                        errorCode!!,
                        reasonCode!!,
                        deletedMessage,
                        publishScheduledAt
                    )
                }
            } catch (e: JSONException) {
                // A body that is not valid JSON is rethrown as ApiException rather than
                // WatchApiException, so callers of fromCause can receive either type.
                throw ApiException(e)
            }
        }

        fun fromCause(cause: ApiResponseException): WatchApiException {
            return fromResponse(cause, cause.statusCode, cause.body)
        }
    }

    init {
        this.errorCode = ApiErrorCode.fromValue(errorCode)
        this.reason = VideoStatus.fromCode(reasonCode)
    }
}
