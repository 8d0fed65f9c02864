/*
 * Builds the ranking list from a manager that combines a skeleton loading adapter, a
 * blank-or-error adapter, the term header and the footer. The content adapter is created and
 * attached in init, after the superclass has received the others. Callers push results through
 * showItems and loading state through setLoading. clear drops the listeners.
 */
package ranking4

import androidx.recyclerview.widget.RecyclerView
import app.adapter.ListAdapterManager
import app.adapter.OnLoadingChangedListener
import app.adapter.SkeletonListAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter.RetryListener
import jp.solveren.melrotia.ui.common.BlankOrErrorViewHolder.HeightType
import ranking2.RankingTermAdapter

class RankingPageAdapter constructor(
    recyclerView: RecyclerView,
    linearLayoutManager: OnLoadingChangedListener,
    skeletonCount: Int,
    blankMessage: String,
    eventListener: ContentAdapter.ItemEventListener,
    val headerAdapter: RankingTermAdapter,
    val footerAdapter: FooterAdapter,
    blankOrErrorStateMarginVertical: Float,
    private var blankOrErrorRetryListener: RetryListener?
) : ListAdapterManager<ContentAdapter, RankingItem>(
    recyclerView,
    SkeletonListAdapter(skeletonCount, linearLayoutManager),
    BlankOrErrorAdapter(
        blankMessage = blankMessage,
        heightType = HeightType.FitWithMargin(blankOrErrorStateMarginVertical),
        listener = object : RetryListener {
            /**
             * Reads the property at click time, so once clear sets it to null a retry does
             * nothing.
             */
            override fun onRetry() {
                // Uses the listener passed to the constructor
                blankOrErrorRetryListener?.onRetry()
            }
        }
    ),
    headerAdapter,
    footerAdapter
) {

    val contentAdapter = ContentAdapter()

    init {
        contentAdapter.setListener(eventListener)
        attachAdapter(contentAdapter)
    }

    // Sets the header, content and retry listeners to null. It does not touch the footer listener.
    fun clear() {
        headerAdapter.setListener(null)
        contentAdapter.setListener(null)
        blankOrErrorRetryListener = null
    }

    // submitList may apply a list asynchronously, so right after showItems this can still reflect
    // the previous list.
    val hasItems: Boolean
        get() = contentAdapter.currentList.isNotEmpty()

    fun setLoading(value: Boolean) {
        // The header is disabled while loading and enabled again when loading ends.
        headerAdapter.isEnabled = !value
        updateFooterLoading(isFooterLoading = hasItems, hasNextPage = value)
    }

    fun showItems(items: List<RankingItem>, isLoading: Boolean) {
        contentAdapter.submitList(items)
        // An empty list shows the blank state, and a non-empty one hides it.
        setBlankStateVisible(visible = items.isEmpty())
        footerAdapter.setPremium(isLoading)
    }
}
