/*
 * Converts between dp and px using the display density and measures the usable screen size. From
 * that size it derives how many grid columns or rows of a given pixel size fit.
 */
package app.imageloader

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowInsets
import android.view.WindowManager
import kotlin.math.ceil

object ScreenMetrics {
    fun getColumnCount(
        context: Context,
        itemWidthPx: Float,
        offsetXPx: Float = 0f
    ): Int {
        // Rounding up counts a partly visible column: a 1080px width with 300px items gives 3.6,
        // so 4.
        return ceil((getScreenSize(context).x - offsetXPx) / itemWidthPx).toInt()
    }

    fun getRowCount(
        context: Context,
        itemHeightPx: Float,
        offsetYPx: Float = 0f
    ): Int {
        return ceil((getScreenSize(context).y - offsetYPx) / itemHeightPx).toInt()
    }

    fun dpToPx(context: Context, dp: Float): Int {
        val displayMetrics = context.resources.displayMetrics
        val px = dp * displayMetrics.density
        // Adding 0.5 before truncating rounds positive values to the nearest integer: 10dp at
        // density 2.625 is 26.25px, which gives 26.
        return (px + 0.5f).toInt()
    }

    fun pxToDp(context: Context, px: Float): Float {
        val displayMetrics = context.resources.displayMetrics
        val dp = px / displayMetrics.density
        return dp
    }

    fun getScreenSize(context: Context): Point {
        val size = Point()
        // On API 30 and later, the window bounds are reduced by the navigation bar and display
        // cutout insets, which are counted even while hidden. Older versions read the size from
        // the default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics =
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).currentWindowMetrics
            // Gets all edges that are ignoring visibility
            val insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(
                    WindowInsets.Type.navigationBars()
                            or WindowInsets.Type.displayCutout()
                )
            size.x = windowMetrics.bounds.width() - insets.right - insets.left
            size.y = windowMetrics.bounds.height() - insets.top - insets.bottom
        } else {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getSize(size)
        }
        return size
    }
}
