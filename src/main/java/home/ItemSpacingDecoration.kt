/*
 * Sets horizontal margins on each row of a home list when RecyclerView asks for its offsets. The
 * first row gets a left margin of spacing, the last row gets a right margin of spacing, and all
 * other rows get none. The margins are written into the row's layout params rather than into
 * outRect.
 */
package home

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.imageloader.ScreenMetrics

/**
 * 横スクロールのリストで両端のアイテムにだけ外側のマージンを設定するDecoration
 */
class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    /**
     * Spacing in dp, which is passed to ScreenMetrics.dpToPx for each view.
     */
    private val spacing = 12.0f

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0

        // The branches are checked in order, so with a single item, position 0 matches first and
        // that row gets only the left margin.
        when (position) {
            0 -> {
                (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    leftMargin = ScreenMetrics.dpToPx(view.context, spacing)
                    rightMargin = ScreenMetrics.dpToPx(view.context, 0.0f)
                    view.layoutParams = this
                }
            }
            count - 1 -> {
                // A last row with a non-null tag keeps whatever margins it already has.
                if (view.tag != null) {
                    return
                }
                (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    leftMargin = ScreenMetrics.dpToPx(view.context, 0.0f)
                    rightMargin = ScreenMetrics.dpToPx(view.context, spacing)
                    view.layoutParams = this
                }
            }
            else -> {
                (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    leftMargin = ScreenMetrics.dpToPx(view.context, 0.0f)
                    rightMargin = ScreenMetrics.dpToPx(view.context, 0.0f)
                    view.layoutParams = this
                }
            }
        }
    }
}
