/*
 * Wraps a response payload of type T alongside its meta block.
 */
package jp.co.lanvavex.android.billinggates.model

import com.squareup.moshi.Json

data class OudonResponse<out T>(
        @Json(name = "meta") val meta: OudonMeta,
        @Json(name = "data") val data: T
)
