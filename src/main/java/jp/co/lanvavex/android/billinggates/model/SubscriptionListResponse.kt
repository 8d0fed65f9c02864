package jp.co.lanvavex.android.billinggates.model

import com.squareup.moshi.Json

/**
 * 購読情報リストのレスポンス
 */
data class SubscriptionListResponse(
        @Json(name = "subscriptions") val subscriptions: List<SubscriptionInfo>
)
