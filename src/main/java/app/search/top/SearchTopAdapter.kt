/*
 * Builds the search top list from a header, a skeleton placeholder and a list of tag items, all
 * joined by ListAdapterManager. Taps on tags go to the caller's ItemClickListener. Callers set the
 * header and tags with setHeader and setContent, and control loading with setSkeletonVisible.
 */
package app.search.top

import androidx.recyclerview.widget.RecyclerView
import app.adapter.ListAdapterManager
import app.feed.FeedItem

class SearchTopAdapter(
    recyclerView: RecyclerView,
    skeletonCount: Int,
    eventListener: ItemClickListener,
    private val headerAdapter: SearchTopHeaderAdapter
) : ListAdapterManager<SearchTopTagAdapter, FeedItem>(
    recyclerView = recyclerView,
    skeletonAdapter = SearchTopSkeletonAdapter(count = skeletonCount),
    blankOrErrorStateAdapter = null,
    headerAdapter = headerAdapter,
) {

    /**
     * Forwards tag taps to eventListener without changing the item.
     */
    private var contentAdapter = SearchTopTagAdapter().apply {
        listener = object : SearchTopTagAdapter.SearchTopTagClickListener {
            override fun onTagClick(searchTopTagItem: FeedItem) =
                eventListener.onItemClick(item = searchTopTagItem)
        }
    }

    init {
        // The tag adapter must be attached here, because only this step adds it to the managed
        // list.
        attachAdapter(contentAdapter)
    }

    interface ItemClickListener {
        fun onItemClick(item: FeedItem)
    }

    val hasContent
        get() = contentAdapter.currentList.isNotEmpty()

    fun setSkeletonVisible(visible: Boolean) {
        // Passes in whether any tags are already shown, so updateFooterLoading can decide how to
        // show loading with or without existing content.
        updateFooterLoading(hasContent, visible)
    }

    fun setContent(content: List<FeedItem>) {
        contentAdapter.submitList(content)
    }

    fun setHeader(content: SearchTopHeaderContent) {
        // Replaces the header with a single-item list each time.
        headerAdapter.submitList(listOf(content))
    }
}
