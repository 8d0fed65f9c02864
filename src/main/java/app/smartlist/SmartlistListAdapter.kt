package app.smartlist

import app.adapter.HeaderAdapter
import app.adapter.ListAdapterManager
import app.adapter.SkeletonListAdapter
import androidx.recyclerview.widget.RecyclerView
import content.ContentAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorViewHolder
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import app.library.playlist.ItemInPlaylist
import playlist.ContentListAdapter
import app.uservideos.Video

/**
 * Combines one ContentAdapter with the skeleton, blank/error, header and load-more parts managed
 * by ListAdapterManager.
 */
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
    ListAdapterManager<ContentListAdapter, ItemInPlaylist>(
        recyclerView = recyclerView,
        skeletonListAdapter = SkeletonListAdapter(
            skeletonCount, linearLayoutManager
        ),
        blankOrErrorAdapter = BlankOrErrorAdapter(
            blankMessage,
            BlankOrErrorViewHolder.HeightType.FitWithMargin(blankOrErrorStateMarginVertical),
            listener
        ),
        headerAdapter = headerAdapter,
        loadMoreButtonText = loadMoreButtonText,
        loadMoreButtonEventListener = loadMoreButtonListener
    ) {
    val contentAdapter = ContentAdapter()

    /**
     * The content adapter is registered once here. Later changes only replace its list through
     * setContent.
     */
    init {
        contentAdapter.setEventListener(eventListener)
        addContentAdapter(contentAdapter)
    }

    fun hasContent(): Boolean {
        return contentAdapter.currentList.isNotEmpty()
    }

    /**
     * The footer state depends on whether any items are shown, so hasContent() is passed along
     * with the loading state.
     */
    fun updateLoadingState(loadingState: ListAdapterManager.LoadingState) {
        updateFooterLoadingState(hasContent(), loadingState)
    }

    /**
     * 表示するコンテンツをセットする
     */
    fun setContent(content: List<Video>) {
        contentAdapter.K(content)
        // An empty list shows the blank message. A non-empty list hides it.
        setBlankStateVisible(content.isEmpty())
    }
}
