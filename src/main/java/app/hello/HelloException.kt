/*
 * Decodes a failed hello response into an ApiException that carries update and maintenance flags.
 * Instances come only from the companion factory: fromResponse reads the status code and body from
 * the ApiResponseException, and create parses that body. HelloClient raises the result, and
 * checkVersion reads its flags.
 */
package app.hello

import api.ApiResponseException
import app.api.ApiErrorCode
import app.api.ApiException
import errors.JsonParseException
import org.json.JSONException
import org.json.JSONObject

class HelloException private constructor(
    cause: ApiResponseException?,
    statusCode: Int,
    errorCode: String,
    val isForceUpdated: Boolean,
    val isOsUpdateRequired: Boolean,
    val isUnderMaintenance: Boolean,
    val isArsUnderMaintenance: Boolean
) : ApiException(cause, statusCode, errorCode) {

    companion object HelloExceptionFactory {

        fun fromResponse(cause: ApiResponseException): HelloException {
            val statusCode = cause.statusCode
            val body = cause.body
            return create(cause, statusCode, body)
        }

        fun create(
            cause: ApiResponseException?,
            statusCode: Int,
            responseBody: String
        ): HelloException {
            // Every flag starts false and the error code starts as UNKNOWN, so a body without the
            // relevant keys still yields an exception.
            var errorCode = ApiErrorCode.UNKNOWN.value
            var forceUpdated = false
            var underMaintenance = false
            var arsUnderMaintenance = false
            var osUpdateRequired = false
            try {
                val json = JSONObject(responseBody)
                if (json.has("meta")) {
                    val metaObject = json.getJSONObject("meta")
                    if (metaObject.has("errorCode")) {
                        errorCode = metaObject.getString("errorCode")
                    }
                }
                if (json.has("data")) {
                    // A data value that is not an object makes getJSONObject throw, which ends as
                    // JsonParseException rather than a HelloException.
                    val data = json.getJSONObject("data")
                    run {
                        // Version flags are read only on status 403. For example, 403 with
                        // data.version.isUpdateRequired true gives isForceUpdated true, and if
                        // isOSUpdateRequired is missing, optBoolean leaves that flag false.
                        val version = if (statusCode == 403) {
                            data.optJSONObject("version")
                        } else {
                            null
                        }
                        if (version != null) {
                            forceUpdated = version.optBoolean("isUpdateRequired")
                            osUpdateRequired = version.optBoolean("isOSUpdateRequired")
                        }
                    }
                    if (statusCode == 503) {
                        // On 503 the maintenance string picks either a full stop or an ARS-only
                        // stop. Any other or missing value leaves both flags false, and errorCode
                        // is not consulted on this path.
                        when (data.optString("maintenance")) {
                            "stopNicoandroidAll", "stopMelroTiaAndroidAll" -> {
                                // 全体停止中
                                underMaintenance = true
                                arsUnderMaintenance = false
                            }
                            "stopNicoandroidArs" -> {
                                // ARS のみ停止中
                                underMaintenance = false
                                arsUnderMaintenance = true
                            }
                        }
                    }
                } else {
                    // Without data, a 503 counts as maintenance only when meta.errorCode equals
                    // the MAINTENANCE value.
                    if (statusCode == 503) {
                        if (errorCode == ApiErrorCode.MAINTENANCE.value) {
                            underMaintenance = true
                        }
                    }
                }
            } catch (e: JSONException) {
                throw JsonParseException(e)
            }
            return HelloException(
                cause,
                statusCode,
                errorCode,
                forceUpdated,
                osUpdateRequired,
                underMaintenance,
                arsUnderMaintenance
            )
        }

    }
}
