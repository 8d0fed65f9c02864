/*
 * Gives every list item a 10dp right and bottom margin by writing the child's layout params rather
 * than outRect, which stays as super leaves it.
 */
package app.mediadetail

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.imageloader.ScreenMetrics

class ListItemMarginDecoration: RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val marginLayoutParam = view.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParam.rightMargin = ScreenMetrics.dpToPx(view.context, 10f)
        marginLayoutParam.bottomMargin = ScreenMetrics.dpToPx(view.context, 10f)
        // Reassigning layoutParams makes the view apply the new margins on its next layout pass.
        view.layoutParams = marginLayoutParam
    }

    companion object ListItemMarginDecorationCompanion {

    }

}
