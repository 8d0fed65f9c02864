/*
 * Maps API category strings in JSON to these constants, with UNKNOWN as the fallback so that
 * category names not listed here still parse.
 */
package jp.co.lanvavex.android.billinggates.model

import com.squareup.moshi.Json
import com.squareup.moshi.adapters.EnumJsonAdapter

/**
 * APIのカテゴリ名
 */
enum class ApiCategoryName {

    /**
     * GooglePlayの書き込み系API
     */
    @Json(name = "GooglePlay.Write")
    GOOGLE_PLAY_WRITE,

    /**
     * GooglePlayの読み込み系API
     */
    @Json(name = "GooglePlay.Read")
    GOOGLE_PLAY_READ,

    UNKNOWN;

    companion object {
        /**
         * Unmatched strings decode to UNKNOWN instead of throwing.
         */
        val jsonAdapter: EnumJsonAdapter<ApiCategoryName> = EnumJsonAdapter.create(ApiCategoryName::class.java)
                .withUnknownFallback(UNKNOWN)
    }
}
