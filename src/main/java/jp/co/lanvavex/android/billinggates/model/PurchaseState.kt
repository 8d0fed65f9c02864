package jp.co.lanvavex.android.billinggates.model

/**
 * Google Play の購入の状態
 */
enum class PurchaseState {
    PURCHASED,
    PENDING,
    UNSPECIFIED_STATE
}
