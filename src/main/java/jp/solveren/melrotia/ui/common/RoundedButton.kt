/*
 * A button whose background is a ripple drawable built from styled attributes. setup reads the
 * corner radius and colors once at construction. applyColors rebuilds the background with the
 * stored radius, so later calls keep the same corners.
 */
package jp.solveren.melrotia.ui.common

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import app.imageloader.DrawableFactory
import jp.solveren.melrotia.R

class RoundedButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    private var cornerRadius = 0f

    init {
        setup(attrs)
    }

    private fun setup(attrs: AttributeSet?) {
        if (null != attrs) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.RoundedButton, 0, 0)
            try {
                // Indices follow the RoundedButton styleable. A missing radius or normal color
                // falls back to 0.
                cornerRadius = typedArray.getDimension(3, 0f)
                val colorAccent = typedArray.getColor(1, 0)
                applyColors(colorAccent,
                    typedArray.getOptionalColor(0),
                    typedArray.getOptionalColor(2)
                )
            } finally {
                typedArray.recycle()
            }
        }
        // Cleared even when there are no attrs, which removes any state-driven animation such as
        // press elevation.
        stateListAnimator = null
    }

    private fun TypedArray.getOptionalColor(index: Int): Int? {
        // Returns null when the attribute is unset, so applyColors can tell a missing color from
        // an explicit 0.
        return if (this.hasValue(index)) this.getColor(index, 0) else null
    }

    fun applyColors(normalColor: Int, disabledColor: Int?, pressedColor: Int?) {
        background = DrawableFactory.createRippleDrawable(context,
            cornerRadius, normalColor, disabledColor, pressedColor)
    }
}
