package jp.co.lanvavex.android.billinggates.model

import com.squareup.moshi.Json
import com.squareup.moshi.adapters.EnumJsonAdapter

/**
 * 購読の状態
 */
enum class LifecycleState {

    /**
     * 有効
     */
    @Json(name = "Active")
    ACTIVE,

    /**
     * 解約済み (期限までは有効)
     */
    @Json(name = "Canceled")
    CANCELED,

    /**
     * 一時停止中
     */
    @Json(name = "Paused")
    PAUSED,

    /**
     * 支払い待ち
     */
    @Json(name = "Pending")
    PENDING,

    /**
     * 期限切れ
     */
    @Json(name = "Expired")
    EXPIRED,

    /**
     * 支払い保留中
     */
    @Json(name = "OnHold")
    ON_HOLD,

    /**
     * 未定義の値のとき
     */
    UNKNOWN;

    companion object {
        /**
         * States not listed above decode to UNKNOWN rather than throwing.
         */
        val jsonAdapter: EnumJsonAdapter<LifecycleState> = EnumJsonAdapter.create(LifecycleState::class.java)
                .withUnknownFallback(UNKNOWN)
    }
}
