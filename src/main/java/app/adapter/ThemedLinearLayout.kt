/*
 * LinearLayout that inflates the dot navigation layout into itself and lets callers tint its dot
 * image. A null colour leaves the current tint unchanged.
 */
package app.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.binding.DotNavigationBinding
import androidx.core.widget.ImageViewCompat

class ThemedLinearLayout(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    /**
     * Passing true attaches the inflated layout to this view at construction.
     */
    private val binding: DotNavigationBinding =
        DotNavigationBinding.inflate(LayoutInflater.from(context), this, true)

    fun setTintColor(color: Int?) {
        if (color == null) return
        ImageViewCompat.setImageTintList(binding.dotNavigation, ColorStateList.valueOf(color))
    }
}
