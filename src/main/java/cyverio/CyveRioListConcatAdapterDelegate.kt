/*
 * Wires a RecyclerView for a list of MylistSummary entries by giving ListAdapterManager a skeleton
 * adapter, a blank-or-error adapter whose retry calls onRetryButtonClicked, and a
 * VelveViaContentAdapter that is attached during construction. The owning screen feeds it through
 * setContent and setRefreshing, and row clicks go to onItemClicked.
 */
package cyverio

import androidx.recyclerview.widget.RecyclerView
import app.adapter.ListAdapterManager
import app.adapter.SkeletonListAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorViewHolder
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import mylist2.MylistSummary

class CyveRioListConcatAdapterDelegate(
    recyclerView: RecyclerView,
    linearLayoutManager: ScrollEnabledSwitchableLinearLayoutManager,
    skeletonCount: Int,
    blankMessage: String,
    onItemClicked: (MylistSummary) -> Unit,
    onRetryButtonClicked: () -> Unit,
) : ListAdapterManager<VelveViaContentAdapter, MylistSummary>(
    recyclerView,
    SkeletonListAdapter(skeletonCount, linearLayoutManager),
    BlankOrErrorAdapter(
        blankMessage,
        BlankOrErrorViewHolder.HeightType.WrapContent,
        object : BlankOrErrorAdapter.RetryListener {
            override fun onRetry() = onRetryButtonClicked()
        }
    ),
    isFooterLoadingIndicatorEnabled = false,
) {
    private val contentAdapter = VelveViaContentAdapter()
    // contentAdapter is declared above this block, so it already exists here; the click handler is
    // set before attaching so every row bound afterwards receives it.
    init {
        contentAdapter.setOnItemClicked(onItemClicked)
        attachAdapter(contentAdapter)
    }

    fun hasContent(): Boolean = contentAdapter.currentList.isNotEmpty()

    // The footer call also gets whether rows are held, e.g. refreshing true with an empty list
    // passes (false, true).
    fun setRefreshing(refreshing: Boolean) = updateFooterLoading(hasContent(), refreshing)

    fun setContent(content: List<MylistSummary>) {
        contentAdapter.submitList(content)
        // Blank visibility is taken from the list just submitted rather than from currentList, so
        // an empty submission requests the blank message directly.
        setBlankStateVisible(content.isEmpty())
    }
}
