/*
 * Combines the header, content, skeleton and blank or error adapters through ListAdapterManager
 * into one list. Callers push pages with submitItems and paging state with refreshState. Errors
 * are shown with showErrorMessage, and clear detaches the event listeners. The blank adapter's
 * retry goes through an AtomicReference, so blankListener can be replaced after construction and
 * the new listener is the one called.
 */
package playhistory

import androidx.recyclerview.widget.RecyclerView
import app.adapter.ListAdapterManager
import app.adapter.OnLoadingChangedListener
import app.adapter.SkeletonListAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorViewHolder
import java.util.concurrent.atomic.AtomicReference

internal class PlayHistoryListAdapter(
    recyclerView: RecyclerView,
    linearLayoutManager: OnLoadingChangedListener,
    skeletonCount: Int,
    blankMessage: String,
    eventListener: PlayHistoryContentAdapter.ItemEventListener,
    private val headerAdapter: PlayHistoryHeaderAdapter,
    blankListener: BlankOrErrorAdapter.RetryListener?,
    // Holds blankListener for the blank adapter's listener, which is built before this object is.
    private val blankListenerRef: AtomicReference<BlankOrErrorAdapter.RetryListener?> = AtomicReference(blankListener)
) : ListAdapterManager<PlayHistoryContentAdapter, PlayHistoryItem>(
    recyclerView,
    SkeletonListAdapter(skeletonCount, linearLayoutManager),
    BlankOrErrorAdapter(
        blankMessage = blankMessage,
        heightType = BlankOrErrorViewHolder.HeightType.WrapContent,
        listener = object : BlankOrErrorAdapter.RetryListener {
            override fun onRetry() {
                // Reads the reference at retry time, so the current blankListener is used; if it
                // is null, the retry is ignored.
                blankListenerRef.get()?.onRetry()
            }
        }
    ),
    headerAdapter
) {
    var blankListener: BlankOrErrorAdapter.RetryListener?
        get() = blankListenerRef.get()
        set(value) = blankListenerRef.set(value)

    // Runs after the superclass constructor, and attachAdapter adds the content adapter to the
    // combined list.
    private val contentAdapter = PlayHistoryContentAdapter().also {
        it.listener = eventListener
        attachAdapter(it)
    }

    fun clear() {
        // The blank retry listener is not touched here.
        headerAdapter.listener = null
        contentAdapter.listener = null
    }

    // Based on currentList, which can still lag behind the last submitItems call until the diff is
    // applied.
    fun hasItems(): Boolean = contentAdapter.currentList.isNotEmpty()

    fun refreshState(hasNext: Boolean) {
        // Passes whether rows exist and whether more pages remain, so the footer's loading state
        // is chosen from both.
        updateFooterLoading(hasItems(), hasNext)
    }

    fun showErrorMessage(message: String) {
        // The header is removed first so the placeholder does not stay above the error message.
        headerAdapter.hidePlaceholder()
        showError(message)
    }

    fun submitItems(items: List<PlayHistoryItem>) {
        contentAdapter.submitList(items)
        // submitList may apply the new list later, so currentList can still hold the previous
        // items here. The blank state follows the new list.
        val isEmpty = items.isEmpty()
        setBlankStateVisible(isEmpty)
        // 0件の場合は、headerViewを消す
        if (isEmpty) {
            // An empty list shows the blank state without the header. A non-empty one shows the
            // header, which showPlaceholder adds only once.
            headerAdapter.hidePlaceholder()
        } else {
            headerAdapter.showPlaceholder()
        }
    }
}
