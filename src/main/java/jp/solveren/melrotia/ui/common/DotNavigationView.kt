/*
 * Row of dot views that marks one position as active by tint. setItemCount rebuilds the dots and
 * setActivePosition moves the highlight. Both recolor every ThemedLinearLayout child with the
 * active or inactive color read from XML.
 */
package jp.solveren.melrotia.ui.common

import app.adapter.ThemedLinearLayout
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.res.use
import androidx.core.view.children
import jp.solveren.melrotia.R

class DotNavigationView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    private var activeColor: Int? = null
    private var inactiveColor: Int? = null

    private var activePosition: Int = 0

    private fun setup(attrs: AttributeSet?) {
        attrs?.also { a ->
            context.theme.obtainStyledAttributes(a, R.styleable.DotNavigationView, 0, 0).use {
                activeColor = it.getColor(0, 0)
                inactiveColor = it.getColor(1, 0)
            }
        }
    }

    /**
     * Sits below the field initializers so the colors read by setup are not reset to null
     * afterward.
     */
    init {
        orientation = HORIZONTAL

        setup(attrs)
    }

    private fun updateTintColors() {
        val lastIndex = children.count()
        for (i in 0 until lastIndex) {
            val childView = getChildAt(i)

            val dot = childView as? ThemedLinearLayout ?: continue
            // With three dots and position 1, only dot 1 gets the active tint; an out-of-range
            // position leaves all inactive.
            if (i == activePosition) {
                dot.setTintColor(activeColor)
            } else {
                dot.setTintColor(inactiveColor)
            }
        }
    }

    fun setActivePosition(position: Int) {
        activePosition = position
        updateTintColors()
    }

    fun setItemCount(count: Int) {
        removeAllViews()

        for (i in 0 until count) {
            val dot = ThemedLinearLayout(context)

            addView(dot)
        }

        updateTintColors()
    }
}
