/*
 * Gives every item in the list the same fixed spacing on all four sides.
 */
package app.search.top

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SearchTopItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Overwrites whatever super wrote: 8 raw pixels on each side, not converted from dp.
        outRect.set(8, 8, 8, 8)
    }
}
