package jp.co.lanvavex.android.billinggates.model

/**
 * 購読情報。expiresAt と autoResumedAt は RFC 3339 の日時。autoResumedAt は一時停止中の購読が
 * 自動で再開する日時で、一時停止していなければ null。
 */
data class SubscriptionInfo(
    val subscriptionId: String,
    val packageName: String,
    val productId: String,
    val lifecycleState: LifecycleState,
    val expiresAt: String,
    val autoResumedAt: String?,
)
