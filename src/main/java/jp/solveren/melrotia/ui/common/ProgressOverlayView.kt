/*
 * An overlay that inflates its progress layout into itself and disables that layout's root view
 * when it is created.
 */
package jp.solveren.melrotia.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.ProgressOverlayBinding

class ProgressOverlayView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding = ProgressOverlayBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.root.isEnabled = false
    }
}
