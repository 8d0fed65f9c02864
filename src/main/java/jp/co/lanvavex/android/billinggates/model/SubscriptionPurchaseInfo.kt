package jp.co.lanvavex.android.billinggates.model

/**
 * Google Playの定期購読サブスクリプションの詳細情報
 */
data class SubscriptionPurchaseInfo(
    val originalJson: String,
    val products: List<String>,
    val orderId: String?,
    val purchaseState: PurchaseState,
    val isAcknowledged: Boolean,
)
