/*
 * Inflates its two-button layout into itself and forwards taps to an optional listener; taps with
 * no listener set do nothing.
 */
package jp.solveren.melrotia.ui.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.binding.LibraryButtonContainerBinding
import app.ui.util.setSafeClickListener

class LibraryButtonContainer(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var eventListener: ButtonEventListener? = null

    /**
     * Inflated and attached to this view during construction, so the buttons exist before init
     * binds their click handlers.
     */
    private val binding = LibraryButtonContainerBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // The listener is read at click time, so it can be set or swapped after construction.
        binding.watchLaterButton.setSafeClickListener {
            eventListener?.onWatchLaterClick()
        }
        binding.lorriTroButton.setSafeClickListener {
            eventListener?.onLorriTroClick()
        }
    }

    interface ButtonEventListener {
        fun onLorriTroClick()
        fun onWatchLaterClick()
    }
}
