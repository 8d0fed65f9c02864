/*
 * Section header that reads its title and read-more label from XML attributes once at construction
 * and reports read-more taps to an optional eventListener.
 */
package jp.solveren.melrotia.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.binding.CommonSectionHeaderBinding
import jp.solveren.melrotia.R
import app.ui.util.setSafeClickListener

class CommonSectionHeaderView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    interface EventListener {
        fun onReadMoreClicked()
    }

    var eventListener: EventListener? = null

    private val binding: CommonSectionHeaderBinding =
        CommonSectionHeaderBinding.inflate(LayoutInflater.from(this.context), this, true)

    private fun setup(attrs: AttributeSet?) {
        // Index 1 holds the title and index 0 the read-more label; a missing label falls back to
        // the section_read_more string.
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.CommonSectionHeaderView, 0, 0)
        binding.headerTitle.text = array.getString(1)
        binding.headerMore.run {
            text = array.getString(0)
                ?: context.getString(R.string.section_read_more)

            setSafeClickListener {
                eventListener?.onReadMoreClicked()
            }
        }
    }

    /**
     * Placed below binding, which initializers fill in declaration order.
     */
    init {
        setup(attrs)
    }
}
