/*
 * Holds the meta block of a JSON response, mapped by Moshi from snake_case keys; results and both
 * error fields may be absent.
 */
package jp.co.lanvavex.android.billinggates.model

import com.squareup.moshi.Json

data class OudonMeta(
        @Json(name = "status") val status: Int,
        @Json(name = "uuid") val uuid: String,
        @Json(name = "results") val results: SubscribeResult?,
        @Json(name = "error_code") val errorCode: String?,
        @Json(name = "error_message") val errorMessage: String?
)
