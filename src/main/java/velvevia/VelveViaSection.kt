/*
 * Sets up the list for the public mylist screen. ListAdapterManager gets a skeleton adapter, a
 * blank/error adapter, a load-more button and the header adapter, and this class attaches
 * VelveViaItemAdapter as the content. Callers send data through bindHeader and submitContent and
 * report loading through updateLoadingState. updateLoadingState sets isFooterLoading from whether
 * items are already shown.
 */
package velvevia

import app.adapter.ListAdapterManager
import app.adapter.SkeletonListAdapter
import androidx.recyclerview.widget.RecyclerView
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorViewHolder
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager

/**
 * 公開マイリストのセクション
 */
class VelveViaSection(
    recyclerView: RecyclerView,
    linearLayoutManager: ScrollEnabledSwitchableLinearLayoutManager,
    skeletonCount: Int,
    headerAdapter: VelveViaHeaderAdapter,
    blankMessage: String,
    blankOrErrorStateMarginVertical: Float,
    listener: BlankOrErrorAdapter.RetryListener,
    eventListener: VelveViaItemViewHolder.VelveViaItemListener,
    loadMoreButtonText: String,
    loadMoreButtonListener: () -> Unit,
) : ListAdapterManager<VelveViaItemAdapter, ItemInVelveVia>(
    recyclerView = recyclerView,
    skeletonAdapter = SkeletonListAdapter(
        skeletonCount,
        linearLayoutManager
    ),
    blankOrErrorStateAdapter = BlankOrErrorAdapter(
        blankMessage = blankMessage,
        heightType = BlankOrErrorViewHolder.HeightType.FitWithMargin(
            marginVertical = blankOrErrorStateMarginVertical
        ),
        listener = listener
    ),
    loadMoreButtonListener = loadMoreButtonListener,
    headerAdapter = headerAdapter,
    loadMoreButtonText = loadMoreButtonText
) {

    /**
     * Kept as its own field so bindHeader can submit to it as a VelveViaHeaderAdapter. The same
     * instance is also passed to the base class.
     */
    private val headerAdapter = headerAdapter

    private val contentAdapter = VelveViaItemAdapter(eventListener)

    init {
        // Runs after the base class constructor, so the header, skeleton and blank/error adapters
        // are already given when the content adapter is attached.
        attachAdapter(contentAdapter)
    }

    /**
     * ヘッダー情報のコピーを表示する
     *
     * @param velveViaHeaderInfo 表示するヘッダー情報
     */
    fun bindHeader(velveViaHeaderInfo: VelveViaHeaderInfo) {
        // A new VelveViaHeaderInfo is submitted rather than the caller's instance, so the list
        // holds an object the caller does not share.
        val headerInfo = VelveViaHeaderInfo.fromHeaderInfo(velveViaHeaderInfo)
        headerAdapter.submitList(listOf(headerInfo))
    }

    /**
     * @return 表示中のアイテムがあるかどうか
     */
    fun hasContent(): Boolean =
        contentAdapter.currentList.isNotEmpty()

    /**
     * 読込状態を更新する
     *
     * @param loadingState 読込状態
     */
    fun updateLoadingState(loadingState: ListAdapterManager.LoadingState) {
        // For example, with 20 items already shown the state is reported with isFooterLoading
        // true, and with none shown it is false. hasContent reads the content adapter's
        // currentList.
        updateLoadingState(
            isFooterLoading = hasContent(),
            loadingState = loadingState
        )
    }

    /**
     * アイテムのリストを更新する
     *
     * @param content アイテムのリスト
     */
    fun submitContent(content: List<ItemInVelveVia>) {
        contentAdapter.submitList(content)
        // An empty list shows the blank state and any non-empty list hides it, so each submission
        // sets its visibility again.
        setBlankStateVisible(content.isEmpty())
    }
}
