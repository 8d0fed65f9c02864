/*
 * Inflates the coaching dialog layout into this LinearLayout and forwards its buttons to
 * EventListener. Accept calls onPrimaryClick, while cancel and close both call onSecondaryClick,
 * so listeners cannot tell those two apart.
 */
package ui.footer

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.binding.CoachingDialogBinding
import app.ui.util.setSafeClickListener

class FooterView @JvmOverloads constructor(
    context: Context
) : LinearLayout(context) {
    private val binding: CoachingDialogBinding =
            CoachingDialogBinding.inflate(LayoutInflater.from(context), this, true)

    var eventListener: EventListener? = null

    interface EventListener {
        fun onPrimaryClick()
        fun onSecondaryClick()
    }

    init {
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // eventListener is read on each click, so it can be set after construction, and a null
        // listener ignores the click.
        binding.coachingDialogAcceptButton.setSafeClickListener { eventListener?.onPrimaryClick() }
        binding.coachingDialogCancelButton.setSafeClickListener { eventListener?.onSecondaryClick() }
        binding.coachingDialogCloseButton.setSafeClickListener { eventListener?.onSecondaryClick() }
    }
}
