/*
 * Pads the left side of the first item and the right side of the last item so those end items can
 * sit centered on screen. Middle items keep the zero offset left by super.
 */
package app.mediadetail

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.imageloader.ScreenMetrics
import kotlin.math.roundToInt

internal class EdgeSpacingDecoration(private val context: Context,
                                      private val thumbnailWidth: Float
) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val index = parent.getChildAdapterPosition(view)
        when (index) {
            // With a single item, index 0 matches this first branch only, so just the left edge is
            // padded.
            0 -> outRect.left = computeEdgeMargin(view)
            state.itemCount -1 -> outRect.right = computeEdgeMargin(view)
        }
    }

    // Space needed to center an item of thumbnail width on the screen
    private fun computeEdgeMargin(view: View): Int {
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        // Example: a screen width of 1080, thumbnailWidth 300 and margins of 10 and 10 give 540 -
        // 160 = 380.
        return (ScreenMetrics.getScreenSize(context).x / 2f - (
                thumbnailWidth +layoutParams.rightMargin + layoutParams.leftMargin) / 2f
                ).roundToInt()
    }

}
