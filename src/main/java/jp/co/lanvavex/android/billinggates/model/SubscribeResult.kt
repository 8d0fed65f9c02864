/*
 * Decodes the server's result string for subscription registration; each @Json name maps to one
 * constant, and jsonAdapter sends any other string to UNKNOWN.
 */
package jp.co.lanvavex.android.billinggates.model

import com.squareup.moshi.Json
import com.squareup.moshi.adapters.EnumJsonAdapter

/**
 * 購読登録の結果
 */
enum class SubscribeResult {

    /**
     * プレミアム会員になった
     */
    @Json(name = "PremiumCharged")
    PREMIUM_CHARGED,

    /**
     * すでにプレミアム会員
     */
    @Json(name = "AlreadyPremium")
    ALREADY_PREMIUM,

    /**
     * 購読は解約済み
     */
    @Json(name = "PremiumCanceled")
    PREMIUM_CANCELED,

    /**
     * すでに一般会員
     */
    @Json(name = "AlreadyNormal")
    ALREADY_NORMAL,

    /**
     * 未定義の値のとき
     */
    UNKNOWN;

    companion object {
        /**
         * Without this adapter in Moshi, an unlisted string makes decoding throw instead of
         * yielding UNKNOWN.
         */
        val jsonAdapter: EnumJsonAdapter<SubscribeResult> = EnumJsonAdapter.create(SubscribeResult::class.java)
                .withUnknownFallback(UNKNOWN)
    }
}
