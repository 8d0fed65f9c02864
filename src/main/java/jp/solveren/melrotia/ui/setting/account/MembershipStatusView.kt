/*
 * Inflates the membership status layout into this ConstraintLayout. Callers then set premium or
 * normal status text and color, and an optional subscription expiry line; the two setters are
 * independent and can be called in any order.
 */
package jp.solveren.melrotia.ui.setting.account

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.binding.MembershipStatusItemBinding
import jp.solveren.melrotia.R

class MembershipStatusView : ConstraintLayout {
    private val binding: MembershipStatusItemBinding

    /**
     * The two-argument constructor, used for XML inflation, delegates with a default style
     * attribute of 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        val lm = LayoutInflater.from(context)
        binding = MembershipStatusItemBinding.inflate(lm, this, true)

        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MembershipStatusView,
            0,
            0
        )
    }

    /**
     * true shows premium text in the premium color. false shows normal-member text in the common
     * text color.
     */
    fun setPremium(userType: Boolean) {
        val statusString = if (userType) R.string.premium_member else R.string.normal_member
        val statusColor = if (userType) R.color.premiumcolor else R.color.common_text
        with(binding.membershipStatus) {
            setText(statusString)
            setTextColor(ContextCompat.getColor(context, statusColor))
        }
    }

    fun setExpiryText(expiry: String?) {
        with(binding.subscriptionExpiration) {
            text = expiry
            // A null expiry hides the line with GONE, so it takes no space. Any non-null string,
            // even an empty one, shows it.
            visibility = if (expiry != null) View.VISIBLE else View.GONE
        }
    }
}
