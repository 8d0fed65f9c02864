/*
 * Builds a ListAdapterManager from four adapters: a skeleton adapter for loading rows, a
 * blank-or-error adapter, the term header, and a RankingAdapter for ranked videos, which is
 * attached in the constructor. The fragment drives it through showItems, setLoadingState and the
 * inherited error display, and it calls unbind when its view is destroyed.
 */
package ranking5

import androidx.recyclerview.widget.RecyclerView
import app.adapter.ListAdapterManager
import app.adapter.OnLoadingChangedListener
import app.adapter.SkeletonListAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorViewHolder
import ranking2.RankingTermAdapter
import java.util.concurrent.atomic.AtomicReference

/**
 * ランキング表示の UI ロジックを制御する
 */
internal class RankingListSection(recyclerView: RecyclerView,
                                  linearLayoutManager: OnLoadingChangedListener,
                                  skeletonCount: Int,
                                  blankMessage: String,
                                  eventListener: RankingAdapter.ItemClickListener,
                                  private val headerAdapter: RankingTermAdapter,
                                  blankOrErrorStateMarginVertical: Float,
                                  retryListener: BlankOrErrorAdapter.RetryListener?,
                                  // Holds retryListener for the error adapter's forwarder, which is
                                  // built before this object is, so that unbind can drop it.
                                  private val retryListenerRef: AtomicReference<BlankOrErrorAdapter.RetryListener?> = AtomicReference(retryListener)
) : ListAdapterManager<RankingAdapter, RankedVideo>(
    recyclerView,
    SkeletonListAdapter(skeletonCount, linearLayoutManager),
    BlankOrErrorAdapter(
        blankMessage,
        BlankOrErrorViewHolder.HeightType.FitWithMargin(blankOrErrorStateMarginVertical),
        object : BlankOrErrorAdapter.RetryListener {
            /**
             * Reads the reference at tap time, so after unbind clears it, a retry tap does
             * nothing.
             */
            override fun onRetry() {
                retryListenerRef.get()?.onRetry()
            }
        }
    ),
    headerAdapter
) {

    // Declared before init because property initializers and init blocks run in source order, and
    // attachAdapter needs this field already set.
    private val contentAdapter: RankingAdapter = RankingAdapter().apply {
        listener = eventListener
    }

    init {
        attachAdapter(contentAdapter)
    }

    // Drops the header, item and retry listeners that the fragment supplied; the adapters
    // themselves stay attached.
    fun unbind() {
        headerAdapter.setListener(null)
        contentAdapter.listener = null
        retryListenerRef.set(null)
    }

    private val hasItems: Boolean
        get() = contentAdapter.currentList.isNotEmpty()

    /**
     * リスト読み込み中かどうかの状態をセットする
     * プルリフレッシュ後の読み込み中など、既に一部のアイテムが取得済みの場合は読み込み中表示をしない
     */
    fun setLoadingState(loading: Boolean) {
        headerAdapter.isEnabled = !loading
        updateFooterLoading(isFooterLoading = hasItems, hasNextPage = loading)
    }

    /**
     * リストにアイテムをセットする
     */
    fun showItems(items: List<RankedVideo>) {
        contentAdapter.submitList(items)
        // An empty list shows the blank state; the fragment also passes an empty list before it
        // shows an error.
        setBlankStateVisible(items.isEmpty())
    }
}
