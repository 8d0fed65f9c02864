/*
 * Builds the search result list as a stack of adapters managed by ListAdapterManager. The stack
 * holds a header adapter, then content and ad adapters that an AdInjectingAdapter pager creates,
 * plus the manager's skeleton, blank-or-error and load-more parts. The pager splits videos into
 * ContentAdapter and DisplayAdAdapter instances and reports each one through its delegate, which
 * attaches or detaches it on this manager. Callers push videos through setContent or showContent
 * and loading states through updateLoadingState. They read totalCount and hasItems from whatever
 * adapters are attached at that moment.
 */
package search.result.ui

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdInjectingAdapter
import app.ads.DisplayAdAdapter
import app.ads.sdk.AdPlacement
import app.adapter.ContentAdapter
import app.adapter.ListAdapterManager
import app.adapter.LoadMoreAdapter
import app.adapter.SkeletonListAdapter
import app.uservideos.Video
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorViewHolder
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager

class SearchResultAdapter(
    recyclerView: RecyclerView,
    linearLayoutManager: ScrollEnabledSwitchableLinearLayoutManager,
    adEnabled: Boolean,
    skeletonCount: Int,
    blankMessage: String,
    listener: BlankOrErrorAdapter.RetryListener,
    eventListener: ContentAdapter.EventListener,
    lifecycleOwner: LifecycleOwner,
    keyword: String?,
    isRestored: Boolean,
    headerContentAdapter: SearchResultHeaderAdapter,
    loadMoreButtonText: String,
    loadMoreButtonListener: () -> Unit
) : ListAdapterManager<ContentAdapter, Video>(
    recyclerView,
    SkeletonListAdapter(skeletonCount, linearLayoutManager),
    BlankOrErrorAdapter(
        blankMessage,
        BlankOrErrorViewHolder.HeightType.WrapContent,
        listener
    ),
    loadMoreButtonText = loadMoreButtonText,
    loadMoreButtonListener = loadMoreButtonListener
) {
    private val pager: AdInjectingAdapter<ContentAdapter, Video>

    init {
        // The header is attached before the pager exists, so it sits in adapters ahead of any
        // adapter the pager later inserts through insertAdapter.
        attachAdapter(headerContentAdapter)
        pager = AdInjectingAdapter(
            adEnabled,
            SKIP_FIRST_AD_COUNT,
            object : AdInjectingAdapter.AdapterFactory<ContentAdapter> {
                override fun createAdapter(): ContentAdapter {
                    val adapter = ContentAdapter()
                    adapter.setEventListener(eventListener)
                    return adapter
                }

                override fun createAdItem(index: Int, isPreloadArrowed: Boolean): DisplayAdAdapter {
                    return DisplayAdAdapter(
                        recyclerView.context,
                        lifecycleOwner,
                        index,
                        isPreloadArrowed,
                        AdPlacement.SEARCH_RESULT_IN_LIST,
                        keyword
                    )
                }
            },
            object : AdInjectingAdapter.AdapterDelegate<ContentAdapter> {
                override fun toAdapters(items: List<ListAdapter<*, *>>): List<ContentAdapter> {
                    return items.filterIsInstance<ContentAdapter>()
                }

                override fun insertAdapter(adapter: ListAdapter<*, *>) {
                    this@SearchResultAdapter.attachAdapter(adapter)
                }

                override fun removeAdapter(adapter: ListAdapter<*, *>) {
                    this@SearchResultAdapter.detachAdapter(adapter)
                }

                override fun toAdItems(items: List<ListAdapter<*, *>>): List<DisplayAdAdapter> {
                    return items.filterIsInstance<DisplayAdAdapter>()
                }

                // Gives the pager the manager's live adapter list, which toAdapters and toAdItems
                // split into content and ad adapters.
                override fun getAdapterItems(): List<ListAdapter<*, *>> = adapters
            },
            isRestored
        )
    }

    /**
     * Sums the item counts of header, content, ad and load-more adapters, and leaves out adapters
     * of any other type. With one header row, content adapters of 15 and 5 videos, one ad and one
     * load-more row, it returns 1 + 20 + 1 + 1 = 23.
     */
    val totalCount: Int
        get() {
            return adapters.let { adapters ->
                val headerCount = adapters.asSequence().filterIsInstance<SearchResultHeaderAdapter>()
                    .sumBy { it.itemCount }

                var itemCount = adapters.asSequence().filterIsInstance<ContentAdapter>()
                    .sumBy { it.itemCount }

                itemCount += adapters.asSequence().filterIsInstance<DisplayAdAdapter>()
                    .sumBy { it.itemCount }

                itemCount += adapters.asSequence().filterIsInstance<LoadMoreAdapter>()
                    .sumBy { it.itemCount }

                headerCount + itemCount
            }
        }

    /**
     * Looks only at the first attached ContentAdapter's currentList, and is false while no
     * ContentAdapter is attached.
     */
    val hasItems: Boolean
        get() = adapters.asSequence().filterIsInstance<ContentAdapter>()
            .firstOrNull()
            ?.run { currentList.isNotEmpty() }
                ?: false

    fun updateLoadingState(loadingState: ListAdapterManager.LoadingState) {
        updateLoadingState(hasItems, loadingState)
    }

    /**
     * isRestored is passed on as commitImmediately.
     */
    fun setContent(content: List<Video>, isRestored: Boolean) {
        showContent(content, isRestored)
    }

    fun showContent(contentList: List<Video>, commitImmediately: Boolean) {
        pager.submitList(contentList, commitImmediately)
        // An empty list shows the blank state, and a non-empty list hides it again.
        setBlankStateVisible(contentList.isEmpty())
    }

    companion object {
        private const val SKIP_FIRST_AD_COUNT = 15
    }
}
