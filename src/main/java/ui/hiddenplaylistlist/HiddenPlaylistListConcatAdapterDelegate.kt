/*
 * Builds the hidden playlist screen's list from a skeleton adapter, a blank-or-error adapter, a
 * header and a HiddenPlaylistAdapter, all managed by ListAdapterManager. The content adapter is
 * attached while the delegate is being constructed. After that, callers push loading states and
 * item lists. The delegate works out whether items exist, and whether the blank state shows, from
 * the content adapter.
 */
package ui.hiddenplaylistlist

import androidx.recyclerview.widget.RecyclerView
import app.adapter.HeaderAdapter
import app.adapter.ListAdapterManager
import app.adapter.OnLoadingChangedListener
import app.adapter.SkeletonListAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorViewHolder

class HiddenPlaylistListConcatAdapterDelegate(
    recyclerView: RecyclerView,
    linearLayoutManager: OnLoadingChangedListener,
    skeletonCount: Int,
    blankMessage: String,
    eventListener: HiddenPlaylistAdapter.ItemClickListener,
    headerAdapter: HeaderAdapter,
    blankOrErrorStateMarginVertical: Float,
    private var blankStateListener: BlankOrErrorAdapter.RetryListener?,
) : ListAdapterManager<HiddenPlaylistAdapter, HiddenPlaylistItem>(
    recyclerView = recyclerView,
    skeletonAdapter = SkeletonListAdapter(skeletonCount, linearLayoutManager),
    blankOrErrorStateAdapter = BlankOrErrorAdapter(
        blankMessage = blankMessage,
        heightType = BlankOrErrorViewHolder.HeightType.FitWithMargin(blankOrErrorStateMarginVertical),
        listener = object : BlankOrErrorAdapter.RetryListener {
            /**
             * This reads blankStateListener when the retry happens, not when the adapter is built,
             * so a null listener makes retry do nothing.
             */
            override fun onRetry() {
                blankStateListener?.onRetry()
            }
        },
    ),
    headerAdapter = headerAdapter,
) {
    val headerAdapter: HeaderAdapter = headerAdapter

    val contentAdapter: HiddenPlaylistAdapter = HiddenPlaylistAdapter().apply {
        listener = eventListener
    }
        .also { attachAdapter(it) }

    fun hasItems(): Boolean = contentAdapter.currentList.isNotEmpty()

    // Passes whether the content adapter currently holds items, together with the new state, to
    // the inherited overload.
    fun updateLoadingState(isLoadingState: ListAdapterManager.LoadingState) {
        updateLoadingState(hasItems(), isLoadingState)
    }

    // The blank state is shown only when the submitted list is empty, for example when there are
    // zero hidden playlists.
    fun submitItems(items: List<HiddenPlaylistItem>) {
        contentAdapter.submitList(items)
        setBlankStateVisible(items.isEmpty())
    }
}
