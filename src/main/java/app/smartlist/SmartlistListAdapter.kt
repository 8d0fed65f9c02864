/*
 * Manages the smartlist video list by setting up a ListAdapterManager with a skeleton placeholder,
 * a blank-or-error state, a header and a load-more button, then attaching a ContentAdapter for the
 * videos. setContent submits videos and toggles the blank state. updateLoadingState forwards the
 * loading state together with whether the content adapter currently holds any videos.
 */
package app.smartlist

import app.adapter.HeaderAdapter
import app.adapter.ListAdapterManager
import app.adapter.SkeletonListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ContentAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorViewHolder
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import app.uservideos.Video

class SmartlistListAdapter(
    recyclerView: RecyclerView,
    linearLayoutManager: ScrollEnabledSwitchableLinearLayoutManager,
    skeletonCount: Int,
    headerAdapter: HeaderAdapter,
    blankMessage: String,
    blankOrErrorStateMarginVertical: Float,
    listener: BlankOrErrorAdapter.RetryListener,
    eventListener: ContentAdapter.EventListener,
    loadMoreButtonText: String,
    loadMoreButtonListener: () -> Unit
) :
    ListAdapterManager<ContentAdapter, Video>(
        recyclerView = recyclerView,
        skeletonAdapter = SkeletonListAdapter(
            skeletonCount, linearLayoutManager
        ),
        blankOrErrorStateAdapter = BlankOrErrorAdapter(
            blankMessage,
            BlankOrErrorViewHolder.HeightType.FitWithMargin(blankOrErrorStateMarginVertical),
            listener
        ),
        headerAdapter = headerAdapter,
        loadMoreButtonText = loadMoreButtonText,
        loadMoreButtonListener = loadMoreButtonListener
    ) {
    /**
     * Created as a property before init runs, so it exists when init gives it the event listener
     * and attaches it.
     */
    val contentAdapter = ContentAdapter()

    init {
        // The event listener is set before the adapter is attached to the manager.
        contentAdapter.setEventListener(eventListener)
        attachAdapter(contentAdapter)
    }

    fun hasContent(): Boolean {
        // Reads the adapter's current list, not the list most recently passed to setContent.
        return contentAdapter.currentList.isNotEmpty()
    }

    fun updateLoadingState(loadingState: ListAdapterManager.LoadingState) {
        // Calls the inherited two-argument overload, supplying hasContent as the first argument.
        updateLoadingState(hasContent(), loadingState)
    }

    /**
     * 表示するコンテンツをセットする
     */
    fun setContent(content: List<Video>) {
        contentAdapter.submitList(content)
        // The blank state follows the list passed in, so an empty submission shows the blank
        // message right away.
        setBlankStateVisible(content.isEmpty())
    }
}
