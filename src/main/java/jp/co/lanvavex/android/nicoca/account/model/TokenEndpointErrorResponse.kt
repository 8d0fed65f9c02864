/*
 * Moshi model of a token endpoint error body, holding just its error code.
 */
package jp.co.lanvavex.android.nicoca.account.model

import com.squareup.moshi.Json

data class TokenEndpointErrorResponse(
    @Json(name = "error") val errorCode: String,
)
