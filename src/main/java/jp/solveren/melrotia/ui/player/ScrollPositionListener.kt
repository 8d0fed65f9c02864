/*
 * On every scroll, sets the page indicator's active position to the position that the layout
 * manager reports.
 */
package jp.solveren.melrotia.ui.player

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.DetailBinding

class ScrollPositionListener(private val binding: DetailBinding) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // This cast throws if the RecyclerView uses a layout manager that is not a
        // LinearLayoutManager.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val position = layoutManager.l2()
        binding.pageIndicator.setActivePosition(position)
    }

}
