/*
 * Assembles the muted-owner list on top of ListAdapterManager from four adapters: a skeleton
 * loading adapter, a blank-or-error adapter with retry, a header adapter, and the
 * MutedOwnerAdapter content. setItems feeds rows into the content adapter and toggles the blank
 * state. refreshState passes the current content presence to the footer loading logic. release
 * nulls the header, row-click and retry listeners so events stop reaching the caller.
 */
package app.mute2

import androidx.recyclerview.widget.RecyclerView
import app.adapter.HeaderAdapter
import app.adapter.ListAdapterManager
import app.adapter.OnLoadingChangedListener
import app.adapter.SkeletonListAdapter
import owner.LegacyOwner
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorViewHolder

class MutedOwnerListView(
    recyclerView: RecyclerView,
    linearLayoutManager: OnLoadingChangedListener,
    skeletonCount: Int,
    blankMessage: String,
    eventListener: MutedOwnerAdapter.OnItemClickListener,
    private val headerAdapter: HeaderAdapter,
    blankOrErrorStateMarginVertical: Float,
    private var stateListener: BlankOrErrorAdapter.RetryListener?,
) : ListAdapterManager<MutedOwnerAdapter, LegacyOwner>(
    recyclerView,
    SkeletonListAdapter(skeletonCount, linearLayoutManager),
    BlankOrErrorAdapter(
        blankMessage,
        BlankOrErrorViewHolder.HeightType.FitWithMargin(blankOrErrorStateMarginVertical),
        object : BlankOrErrorAdapter.RetryListener {

            // Refers to the constructor parameter, not the property cleared in release()
            override fun onRetry() {
                stateListener?.onRetry()
            }
        }
    ),
    headerAdapter
) {

    // This is declared above init because initializers run in source order. attachAdapter must
    // receive this built adapter.
    private val contentAdapter = MutedOwnerAdapter().apply {
        this.listener = eventListener
    }

    init {
        attachAdapter(contentAdapter)
    }

    // After this call the view can still show items, but header, row-click and retry events are
    // dropped.
    fun release() {
        headerAdapter.setListener(null)
        contentAdapter.listener = null
        stateListener = null
    }

    // This reads currentList, which ListAdapter updates only after the diff of a submitted list
    // finishes. Right after setItems, it may still reflect the previous list.
    fun hasContent(): Boolean {
        return contentAdapter.currentList.isNotEmpty()
    }

    fun refreshState(hasItems: Boolean) {
        // Passes both whether rows are already shown and the caller's hasItems flag. How the two
        // are combined is left to updateFooterLoading.
        updateFooterLoading(hasContent(), hasItems)
    }

    fun setItems(items: List<LegacyOwner>) {
        contentAdapter.submitList(items)
        // The blank state is taken from the passed list rather than from hasContent, so it is
        // correct at once even while the diff is still running.
        setBlankStateVisible(items.isEmpty())
    }
}
