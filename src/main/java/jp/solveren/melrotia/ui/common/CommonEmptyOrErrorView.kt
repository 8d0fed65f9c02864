/*
 * Shows a blank or error message block whose icon, text, retry button and visibility are all
 * driven by one BlankOrErrorState. setBlankOrErrorState applies the state and makes the view
 * visible, and hide removes it from layout. Retry taps are routed through onRetryClicked to a
 * stored listener, which is read at click time, so it can be registered before or after the state
 * is set.
 */
package jp.solveren.melrotia.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.binding.CommonBlankOrErrorStateBinding
import jp.solveren.melrotia.R
import app.ui.util.notPressTwice

class CommonEmptyOrErrorView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    private var retryClickListener: View.OnClickListener? = null

    private val binding: CommonBlankOrErrorStateBinding =
        CommonBlankOrErrorStateBinding.inflate(LayoutInflater.from(this.context), this, true)

    /**
     * Calls notPressTwice on the tapped view first, then forwards to the stored listener; a null
     * listener makes the tap do nothing further.
     */
    private fun onRetryClicked(view: View) {
        view.notPressTwice()
        retryClickListener?.onClick(view)
    }

    fun hide() {
        visibility = View.GONE
    }

    fun setBlankOrErrorState(blankOrErrorState: BlankOrErrorState) {
        binding.blankOrErrorIcon.run {
            imageTintList = ContextCompat.getColorStateList(context, blankOrErrorState.iconColor)
            visibility = if (blankOrErrorState.state.showErrorIcon) View.VISIBLE else View.GONE
        }

        binding.blankOrErrorText.run {
            setTextColor(ContextCompat.getColor(context, blankOrErrorState.textColor))
            text = blankOrErrorState.message
        }

        binding.blankOrErrorRetryButton.run {
            setTextColor(ContextCompat.getColor(context, R.color.common_button_text))
            backgroundTintList = ContextCompat.getColorStateList(context, R.color.common_button_background)
            visibility = if (blankOrErrorState.state.canRetry) View.VISIBLE else View.GONE
            setOnClickListener { onRetryClicked(it) }
        }

        visibility = View.VISIBLE
    }

    fun setOnClickRetryButtonListener(listener: View.OnClickListener?) {
        retryClickListener = listener
    }
}
