/*
 * Turns the playlist list's vertical scroll into a 0 to 1 progress for the toolbar and header
 * transition views of the fragment that registers it. Progress is the scroll offset divided by the
 * playlist_detail_scrollable_area_height dimension. It becomes 1 once the offset exceeds that
 * height or l2() returns more than 0. For example, a 50 px offset over a 200 px area gives 0.25.
 */
package jp.solveren.melrotia.ui.playlist

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.solveren.melrotia.R

internal class ScrollProgressListener(
    private val view: RecyclerView,
    private val fragment: PlaylistDetailFragment,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val height = view.context.resources.getDimension(R.dimen.playlist_detail_scrollable_area_height)
        val scrollDepth = (recyclerView.layoutManager as LinearLayoutManager).l2()
        val scrollHeight = recyclerView.computeVerticalScrollOffset()
        val progress = when {
            scrollDepth > 0 || scrollHeight > height -> 1f
            else -> (scrollHeight / height.toFloat())
        }
        fragment.binding.toolbarTransitionView.setProgress(progress)
        fragment.binding.headerTransitionView.setProgress(progress)
        // The toolbar buttons accept clicks only while progress is below 0.5. For example, 0.25
        // keeps them clickable and 0.6 disables them.
        listOf<View>(
            fragment.binding.playlistToolbarMenuShare,
            fragment.binding.playlistToolbarMenuCopy,
            fragment.binding.playlistToolbarMenuEdit,
        ).forEach { view ->
            view.isClickable = progress < 0.5f
        }
    }
}
