/*
 * Button with a rounded gradient background built from XML colors and radius.
 */
package jp.solveren.melrotia.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.use
import app.imageloader.DrawableFactory
import jp.solveren.melrotia.R

class GradientRoundedButton(
    context: Context,
    attrs: AttributeSet?
) : AppCompatButton(context, attrs) {
    private var cornerRadius: Float = 0.0f

    /**
     * Index 0 is the start color, 2 the end color and 1 the radius; without attributes the default
     * background is kept but the state list animator is still cleared.
     */
    private fun setup(attrs: AttributeSet?) {
        attrs?.also { a ->
            context.theme.obtainStyledAttributes(a, R.styleable.GradientRoundedButton, 0, 0).use {
                // Read before setGradientColors, which builds the drawable from cornerRadius.
                cornerRadius = it.getDimension(1, 0f)

                setGradientColors(
                    it.getColor(0, 0),
                    it.getColor(2, 0)
                )
            }
        }

        // remove default stateListAnimator
        stateListAnimator = null
    }

    init {
        setup(attrs)
    }

    private fun setGradientColors(startColor: Int, endColor: Int) {
        background = DrawableFactory.createGradientDrawable(
            context,
            cornerRadius,
            startColor,
            endColor
        )
    }
}
