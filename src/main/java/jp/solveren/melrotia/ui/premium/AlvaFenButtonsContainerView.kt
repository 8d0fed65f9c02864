/*
 * Shows the premium sign-up block: a monthly and a yearly registration button, a yearly merit
 * element, and three links for terms and privacy, all from one inflated binding. Each tap is
 * passed to the optional EventListener. At construction, one boolean XML attribute decides whether
 * the yearly merit element is shown. Callers fill in the button labels by passing ProductInfo to
 * the two set methods, which format it with ProductPriceFormatter. Callers can also switch both
 * registration buttons on or off together with buttonsEnabled.
 */
package jp.solveren.melrotia.ui.premium

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.AlvaFenButtonsBinding
import billing.ProductPriceFormatter
import jp.solveren.melrotia.R
import app.ui.util.setSafeClickListener
import jp.co.lanvavex.android.billinggates.model.ProductInfo

/**
 * プレミアム会員登録ボタンを含むビュー
 */
class AlvaFenButtonsContainerView(
    context: Context,
    attrs: AttributeSet?
) :
    ConstraintLayout(context, attrs) {

    /**
     * イベント通知
     */
    interface EventListener {

        /**
         * 月額課金案内ボタンの押下
         */
        fun onMonthlyClick()

        /**
         * 年額課金案内ボタンの押下
         */
        fun onYearlyClick()

        /**
         * niconicoご利用規約ボタンの押下
         */
        fun onEvnotecTermsClick()

        /**
         * プライバシー保護のお約束ボタンの押下
         */
        fun onPrivacyProtectionClick()

        /**
         * プレミアム会員ご利用規約ボタンの押下
         */
        fun onPremiumTermsClick()
    }

    /**
     * イベントリスナー
     */
    var eventListener: EventListener? = null

    /**
     * ビューバインド
     */
    private val binding: AlvaFenButtonsBinding =
        AlvaFenButtonsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * ボタンの有効／無効
     */
    var buttonsEnabled = true
        set(value) {
            // The initial true is not passed through this setter, so the buttons keep the layout's
            // enabled state until the first assignment. After that, both buttons always match.
            field = value
            binding.monthlyRegistrationButton.isEnabled = value
            binding.yearlyRegistrationButton.isEnabled = value
        }

    /**
     * Initializers and init blocks run in declaration order, so binding is already inflated when
     * setup uses it.
     */
    init {
        setup(attrs)
    }

    /**
     * セットアップ
     *
     * @param attrs Xml で指定された属性値
     */
    private fun setup(attrs: AttributeSet?) {
        // 属性値によって年額でのメリットを表示するか否かを切り替え
        val showYearlyMerit = if (attrs != null) {
            // Both defaults are 0, so no default style applies, and values come only from the XML
            // attributes and the theme.
            val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.AlvaFenButtonsContainerView,
                0,
                0
            )
            try {
                // Index 0 is the first attribute of the styleable. If the attribute is not set,
                // the result is false and the merit stays hidden.
                typedArray.getBoolean(
                    0,
                    false
                )
            } finally {
                // The TypedArray is recycled in finally, so it is released even if reading the
                // value throws.
                typedArray.recycle()
            }
        } else {
            // attrs is null when the view is built in code, and then the merit is hidden.
            false
        }
        binding.yearlyMerit.visibility =
            if (showYearlyMerit) View.VISIBLE else View.GONE
        // 月額課金案内ボタン
        binding.monthlyRegistrationButton.setSafeClickListener {
            // If no listener has been set yet, the safe call makes a tap do nothing.
            eventListener?.onMonthlyClick()
        }
        // 年額課金案内ボタン
        binding.yearlyRegistrationButton.setSafeClickListener {
            eventListener?.onYearlyClick()
        }
        // niconicoご利用規約ボタン
        binding.evnotecTerms.setSafeClickListener {
            eventListener?.onEvnotecTermsClick()
        }
        // プライバシー保護の約束ボタン
        binding.privacyProtection.setSafeClickListener {
            eventListener?.onPrivacyProtectionClick()
        }
        // プレミアム会員規約ボタン
        binding.premiumTerms.setSafeClickListener {
            eventListener?.onPremiumTermsClick()
        }
    }

    /**
     * 月額課金をボタンに設定
     *
     * @param product 商品情報
     */
    fun setRegistrationButtonMonthly(product: ProductInfo?) {
        // product may be null. Whatever the formatter returns for it becomes the label.
        binding.monthlyRegistrationButtonText.text =
            ProductPriceFormatter.formatMonthlyPrice(context, product)
    }

    /**
     * 年額課金をボタンに設定
     *
     * @param product 商品情報
     */
    fun setRegistrationButtonYearly(product: ProductInfo?) {
        binding.yearlyRegistrationButtonText.text =
            ProductPriceFormatter.formatYearlyPrice(context, product)
        // 1ヶ月あたりの額
        ProductPriceFormatter.formatYearlySubText(context, product)?.let {
            // The per-month sub text is shown only when the formatter returns non-null text.
            binding.yearlyRegistrationButtonSubText.text =
                it
            binding.yearlyRegistrationButtonSubText.visibility =
                View.VISIBLE
        } ?: run {
            // Clearing the text and hiding the view means a sub text from an earlier product does
            // not stay visible.
            binding.yearlyRegistrationButtonSubText.text = null
            binding.yearlyRegistrationButtonSubText.visibility =
                View.GONE
        }
    }
}
