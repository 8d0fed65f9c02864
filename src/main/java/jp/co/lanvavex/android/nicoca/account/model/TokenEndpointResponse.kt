/*
 * Moshi model of an OAuth token endpoint success reply; expires_in is a lifetime in seconds, and
 * id_token is the only nullable field.
 */
package jp.co.lanvavex.android.nicoca.account.model

import com.squareup.moshi.Json

data class TokenEndpointResponse(
    @Json(name = "access_token") val accessToken: String,
    @Json(name = "token_type") val tokenType: String,
    @Json(name = "expires_in") val expiresIn: Int,
    @Json(name = "refresh_token") val refreshToken: String,
    @Json(name = "scope") val scope: String,
    @Json(name = "id_token") val idToken: String?,
)
