/*
 * Opens a bottom sheet dialog straight into its expanded, full-height state with dragging turned
 * off. setContentView does this work after the superclass has placed the view inside the sheet's
 * container.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import jp.solveren.melrotia.R

class ExpandedBottomSheetDialog(context: Context) : BottomSheetDialog(context) {

    override fun setContentView(view: View) {
        super.setContentView(view)
        if (view.parent !is View) return
        val behavior = BottomSheetBehavior.from(view.parent as View)
        with(behavior) {
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        behavior.isDraggable = false
        // Stretching the sheet container to MATCH_PARENT makes the expanded state fill the whole
        // window.
        val bottomSheet = findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val layoutParams = bottomSheet.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            bottomSheet.layoutParams = layoutParams
        }
    }
}
