/*
 * Runs once before the list is drawn and stores in the view model's seek progress the list height
 * left below a minimum top margin.
 */
package jp.solveren.melrotia.ui.player

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import jp.solveren.melrotia.R

class PreDrawThumbnailListener(private val view: RecyclerView, private val fragment: PlayerFragment) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        view.viewTreeObserver.removeOnPreDrawListener(this)
        val margin = view.context.resources.getDimension(R.dimen.player_thumbnail_margin_top_min)
        val visibleRect = Rect()
        view.getHitRect(visibleRect)
        val translation = margin - visibleRect.top
        // Example: margin 48 and top 20 give a translation of 28, so a 600 tall list yields 572; a
        // top at or past the margin keeps the full height.
        val heightMax = if (translation > 0) view.height.toFloat() - translation else view.height.toFloat()

        fragment.viewModel.getSeekProgress().value = heightMax
        return false
    }
}
