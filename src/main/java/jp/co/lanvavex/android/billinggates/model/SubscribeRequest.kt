package jp.co.lanvavex.android.billinggates.model

import com.squareup.moshi.Json

/**
 * 課金サーバへの購読登録（復元）リクエスト
 */
data class SubscribeRequest(
        @Json(name = "package_name") val packageName: String,
        @Json(name = "purchase_token") val purchaseToken: String,
        @Json(name = "product_id") val productId: String
)
