package jp.co.lanvavex.android.billinggates.model

import billing.g_2

/**
 * equals and hashCode also compare originalProduct, so matching text fields alone do not make two
 * infos equal.
 */
data class ProductInfo(
        val productId: String,
        val title: String,
        val description: String,
        val billingPeriod: String,
        val price: String,
        val priceAmountMicros: Long,
        val priceCurrencyCode: String,
        val originalProduct: g_2
)
