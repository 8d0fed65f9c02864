/*
 * Session object decoded through a Moshi-generated adapter; heartbeat_life_time fills
 * heartbeatLifetimeMills, and body is kept as an undecoded JSON string.
 */
package jp.co.lanvavex.evnotec.domain.session.dmc

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SessionObject(
    val id: String,
    @Json(name = "recipe_id") val recipeId: String,
    @Json(name = "content_uri") val contentUri: String,
    @Json(name = "heartbeat_life_time") val heartbeatLifetimeMills: Int,
    @Json(name = "is_hls") val isHls: Boolean,
    @Json(name = "body") val bodyJsonString: String,
)
