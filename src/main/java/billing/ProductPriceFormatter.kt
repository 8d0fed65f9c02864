/*
 * Builds price strings for the purchase buttons from an optional ProductInfo. The monthly and
 * yearly texts fall back to labels without a price when no product is given. The yearly sub-text
 * gives a per-month amount, or null.
 */
package billing

import android.content.Context
import java.text.NumberFormat
import java.util.Currency
import jp.co.lanvavex.android.billinggates.model.ProductInfo
import jp.solveren.melrotia.R

/**
 * 課金ボタンに表示する価格の文言
 */
object ProductPriceFormatter {

    /**
     * 月額の価格。商品情報がなければ価格なしの文言。
     */
    fun formatMonthlyPrice(context: Context, product: ProductInfo?): String =
        product?.let { context.getString(R.string.premium_registration_monthly_price, it.price) }
            ?: context.getString(R.string.premium_registration_monthly)

    /**
     * 年額の価格。商品情報がなければ価格なしの文言。
     */
    fun formatYearlyPrice(context: Context, product: ProductInfo?): String =
        product?.let { context.getString(R.string.premium_registration_yearly_price, it.price) }
            ?: context.getString(R.string.premium_registration_yearly)

    /**
     * 年額を12で割った1ヶ月あたりの額。商品情報や通貨が分からなければ null。
     */
    fun formatYearlySubText(context: Context, product: ProductInfo?): String? {
        product ?: return null
        // An unknown currency code makes Currency.getInstance throw, and that becomes null here
        // instead of a crash.
        val currency = runCatching { Currency.getInstance(product.priceCurrencyCode) }.getOrNull() ?: return null
        val format = NumberFormat.getCurrencyInstance().apply {
            this.currency = currency
            // defaultFractionDigits is -1 for pseudo-currencies, so it is raised to 0.
            maximumFractionDigits = currency.defaultFractionDigits.coerceAtLeast(0)
        }
        // Converts micros to major units per month: 6,000,000,000 micros / 12 / 1,000,000 gives
        // 500.0, which is printed with no decimals for a zero-digit currency such as JPY.
        val perMonth = product.priceAmountMicros / 12 / 1_000_000.0
        return context.getString(R.string.premium_registration_yearly_per_month, format.format(perMonth))
    }
}
