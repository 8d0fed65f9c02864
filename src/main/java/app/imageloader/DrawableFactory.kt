/*
 * Builds ripple backgrounds on a rounded GradientDrawable, either as a solid fill that changes
 * with enabled and pressed state or as a fixed two-color gradient. Both methods take the ripple
 * color from the theme's colorControlHighlight attribute and use a ColorDrawable of baseColor as
 * the ripple mask.
 */
package app.imageloader

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.TypedValue
import androidx.core.content.ContextCompat

class DrawableFactory {
    companion object {

        fun createRippleDrawable(
            context: Context,
            cornerRadius: Float,
            baseColor: Int,
            disabledColor: Int?,
            pressedColor: Int?
        ): Drawable {
            val drawable = GradientDrawable()
            drawable.cornerRadius = cornerRadius
            // States are checked in order and the first match wins, so a view that is both
            // disabled and pressed gets the disabled color. The empty last set matches everything
            // and supplies baseColor. A null disabledColor or pressedColor falls back to
            // baseColor, so that state shows no change.
            val colorStateList = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf()
                ),
                intArrayOf(
                    disabledColor ?: baseColor,
                    pressedColor ?: baseColor,
                    baseColor
                )
            )
            drawable.color = colorStateList
            val rippleColor = TypedValue()
            // The attribute is resolved with resolveRefs set to true, and the resource id it
            // yields is then loaded as a color.
            context.theme.resolveAttribute(android.R.attr.colorControlHighlight, rippleColor, true)
            val rippleColorList =
                ContextCompat.getColor(context, rippleColor.resourceId)
            return RippleDrawable(
                ColorStateList.valueOf(rippleColorList),
                drawable,
                ColorDrawable(baseColor)
            )
        }

        fun createGradientDrawable(
            context: Context,
            cornerRadius: Float,
            baseColor: Int,
            endColor: Int,
            colorGradientOrientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT
        ): Drawable {
            // Colors run from baseColor at the start of the orientation to endColor at its end,
            // left to right unless another orientation is passed.
            val drawable = GradientDrawable(
                colorGradientOrientation,
                intArrayOf(baseColor, endColor)
            )
            drawable.cornerRadius = cornerRadius
            val rippleColor = TypedValue()
            context.theme.resolveAttribute(android.R.attr.colorControlHighlight, rippleColor, true)
            val rippleColorList =
                ContextCompat.getColor(context, rippleColor.resourceId)
            return RippleDrawable(
                ColorStateList.valueOf(rippleColorList),
                drawable,
                ColorDrawable(baseColor)
            )
        }
    }
}
