/*
 * Fills a list with `count` placeholder tag cards that reuse the tag card layout, shown in their
 * blank skeleton state.
 */
package app.search.top

import android.view.ViewGroup
import app.adapter.PlaceholderAdapter

class SearchTopSkeletonAdapter(count: Int) : PlaceholderAdapter<SearchTopTagViewHolder>(count, null) {
    override fun onBindViewHolder(holder: SearchTopTagViewHolder, position: Int) {
        // Each position looks the same, so the position is ignored.
        holder.setAsSkeleton()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchTopTagViewHolder {
        return SearchTopTagViewHolder.create(parent)
    }
}
