/*
 * Spaces horizontal list items by setting a 12 dp right margin on each item view's layout params,
 * rather than by filling outRect, which keeps the base class offsets.
 */
package usertop

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.imageloader.ScreenMetrics

class RightMarginDecoration: RecyclerView.ItemDecoration() {
    companion object;

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Throws ClassCastException unless the item's layout params are margin params. The
        // LinearLayout params that SnsViewHolder creates qualify.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.rightMargin = ScreenMetrics.dpToPx(view.context, 12f)
        view.layoutParams = layoutParams
    }
}
