/*
 * Inflates the force-update layout into this view and passes taps on its update button to whatever
 * EventListener is set. If no listener is set, the tap does nothing.
 */
package jp.solveren.melrotia.ui.appusingblock

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.AppForceUpdateBinding
import app.ui.util.setSafeClickListener

class AppForceUpdateView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {
    /**
     * attachToRoot is true, so the inflated views become children of this layout and no addView
     * call is needed.
     */
    private val binding: AppForceUpdateBinding =
        AppForceUpdateBinding.inflate(LayoutInflater.from(getContext()), this, true)

    var eventListener: EventListener? = null

    init {
        bindClickListener()
    }

    private fun bindClickListener() {
        binding.activityForceUpdateButton.setSafeClickListener {
            eventListener?.onForceUpdate()
        }
    }

    interface EventListener {
        fun onForceUpdate()
    }
}
