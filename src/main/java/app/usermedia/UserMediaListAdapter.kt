/*
 * Manages a user's video list on top of ListAdapterManager, which receives a skeleton adapter, a
 * blank-or-error adapter, the header and a load-more button. Video rows live in contentAdapter.
 * Callers push data through setContent and loading phases through setLoadingState. Whether any
 * videos are already shown decides how a load is reported.
 */
package app.usermedia

import androidx.recyclerview.widget.RecyclerView
import app.adapter.HeaderAdapter
import app.adapter.ListAdapterManager
import app.adapter.SkeletonListAdapter
import app.uservideos.Video
import app.adapter.ContentAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorViewHolder
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager

class UserMediaListAdapter(
    recyclerView: RecyclerView,
    linearLayoutManager: ScrollEnabledSwitchableLinearLayoutManager,
    skeletonCount: Int,
    headerAdapter: HeaderAdapter,
    blankMessage: String,
    blankOrErrorStateMarginVertical: Float,
    listener: BlankOrErrorAdapter.RetryListener,
    eventListener: ContentAdapter.EventListener,
    loadMoreButtonText: String,
    loadMoreButtonListener: () -> Unit,
) : ListAdapterManager<ContentAdapter, Video>(
    recyclerView = recyclerView,
    skeletonAdapter = SkeletonListAdapter(skeletonCount, linearLayoutManager),
    blankOrErrorStateAdapter = BlankOrErrorAdapter(
        blankMessage = blankMessage,
        heightType = BlankOrErrorViewHolder.HeightType.FitWithMargin(blankOrErrorStateMarginVertical),
        listener = listener,
    ),
    headerAdapter = headerAdapter,
    loadMoreButtonText = loadMoreButtonText,
    loadMoreButtonListener = loadMoreButtonListener,
) {
    val contentAdapter = ContentAdapter().apply {
        setEventListener(eventListener)
        // Inside apply, this is the ContentAdapter, so the new adapter registers itself with the
        // manager; this runs after the ListAdapterManager constructor has finished.
        attachAdapter(this)
    }

    fun hasContent(): Boolean = contentAdapter.currentList.isNotEmpty()

    fun setLoadingState(loadingState: ListAdapterManager.LoadingState) {
        updateLoadingState(
            isFooterLoading = hasContent(),
            loadingState = loadingState,
        )
    }

    fun setContent(content: List<Video>) {
        contentAdapter.submitList(content)
        // The blank state follows the list passed in rather than contentAdapter.currentList; an
        // empty list shows the blank message.
        setBlankStateVisible(content.isEmpty())
    }
}
