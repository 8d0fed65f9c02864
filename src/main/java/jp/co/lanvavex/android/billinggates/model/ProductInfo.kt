/*
 * Flattens billing-library product details into plain fields, while still carrying the source
 * ProductDetails object.
 */
package jp.co.lanvavex.android.billinggates.model

import com.android.billingclient.api.ProductDetails

data class ProductInfo(
        val productId: String,
        val title: String,
        val description: String,
        val billingPeriod: String,
        val price: String,
        val priceAmountMicros: Long,
        val priceCurrencyCode: String,
        val originalProduct: ProductDetails
)
