/*
 * Summarizes one purchase: its raw JSON, the product IDs it covers, and its state.
 */
package jp.co.lanvavex.android.billinggates.model

data class PurchaseInfo(
        val originalJson: String,
        val products: List<String>,
        val orderId: String,
        val purchaseState: PurchaseState,
        val isAcknowledged: Boolean
)
