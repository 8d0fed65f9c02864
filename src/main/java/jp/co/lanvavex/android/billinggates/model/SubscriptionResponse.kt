package jp.co.lanvavex.android.billinggates.model

import com.squareup.moshi.Json

/**
 * 購読登録（復元）のレスポンス
 */
data class SubscriptionResponse(
        @Json(name = "subscription") val subscription: SubscriptionInfo
)
