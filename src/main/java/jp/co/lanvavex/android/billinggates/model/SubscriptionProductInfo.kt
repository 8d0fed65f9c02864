package jp.co.lanvavex.android.billinggates.model

import com.android.billingclient.api.ProductDetails

/**
 * 購入する定期購読のプロダクト情報
 */
data class SubscriptionProductInfo(
    /**
     * 定期購読を購入する段階で使うプロダクトID
     */
    val productId: String,
    /**
     * 定期購読商品名
     */
    val title: String,
    /**
     * 定期購読商品の説明
     */
    val description: String,
    /**
     * 定期購読の課金期間
     */
    val billingPeriod: String,
    /**
     * 定期購読の価格
     */
    val price: String,
    /**
     * 定期購読の価格、正規化後のマイクロ単位の値
     */
    val priceAmountMicros: Long,
    /**
     * 定期購読の通貨ISOコード
     */
    val priceCurrencyCode: String,
    /**
     * 定期購読の元のProductDetails
     */
    val originalProduct: ProductDetails
)
