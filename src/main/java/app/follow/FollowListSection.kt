/*
 * Wires a follow list into a ListAdapterManager that also owns skeleton, blank-or-error, header
 * and load-more parts. The section builds its FollowListAdapter and attaches it during init. After
 * that, submitItems and updateLoadingState drive it.
 */
package app.follow

import androidx.recyclerview.widget.RecyclerView
import app.adapter.HeaderAdapter
import app.adapter.ListAdapterManager
import app.adapter.OnLoadingChangedListener
import app.adapter.SkeletonListAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorViewHolder

class FollowListSection(
    recyclerView: RecyclerView,
    linearLayoutManager: OnLoadingChangedListener,
    skeletonCount: Int,
    blankMessage: String,
    eventListener: FollowListAdapter.Listener,
    headerAdapter: HeaderAdapter,
    blankOrErrorStateMarginVertical: Float,
    private var blankOrErrorListener: BlankOrErrorAdapter.RetryListener?,
    loadMoreButtonText: String,
    loadMoreButtonListener: () -> Unit
) : ListAdapterManager<FollowListAdapter, FollowingUserListItem>(
    recyclerView = recyclerView,
    skeletonAdapter = SkeletonListAdapter(
        count = skeletonCount,
        linearLayoutManager = linearLayoutManager
    ),
    blankOrErrorStateAdapter = BlankOrErrorAdapter(
        blankMessage = blankMessage,
        heightType = BlankOrErrorViewHolder.HeightType.FitWithMargin(blankOrErrorStateMarginVertical),
        listener = object : BlankOrErrorAdapter.RetryListener {
            /**
             * Forwards a retry from the blank-or-error view to blankOrErrorListener, and does
             * nothing when that listener is null.
             */
            override fun onRetry() {
                blankOrErrorListener?.onRetry()
            }
        }
    ),
    headerAdapter = headerAdapter,
    loadMoreButtonText = loadMoreButtonText,
    loadMoreButtonListener = loadMoreButtonListener
) {
    private val headerAdapter = headerAdapter
    val contentAdapter = FollowListAdapter().apply {
        listener = eventListener
    }

    // This runs after contentAdapter's initializer because Kotlin initializes properties and init
    // blocks in declaration order.
    init {
        attachAdapter(contentAdapter)
    }

    // currentList may still hold the previous list briefly after submitItems, since ListAdapter
    // diffs asynchronously.
    fun hasItems(): Boolean {
        return contentAdapter.currentList.isNotEmpty()
    }

    // isFooterLoading is true only when rows are already shown, for example false on the first
    // load and true when loading more.
    fun updateLoadingState(isLoadingState: ListAdapterManager.LoadingState) {
        updateLoadingState(isFooterLoading = hasItems(), loadingState = isLoadingState)
    }

    // The blank state follows the list just passed in, not currentList, so it changes at once.
    fun submitItems(items: List<FollowingUserListItem>) {
        contentAdapter.submitList(items)
        setBlankStateVisible(visible = items.isEmpty())
    }
}
