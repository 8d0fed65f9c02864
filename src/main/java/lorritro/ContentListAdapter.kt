/*
 * Combines a header adapter, a LorriTroAdapter2 content list, a skeleton loader and a blank/error
 * view into one ListAdapterManager on the RecyclerView. setItems submits the content, sets the
 * blank state and marks or clears the header selection depending on whether items exist.
 * showError2 clears that selection before showing the error. updateLoading chooses the footer
 * state from the content list. release() detaches both adapters' listeners.
 */
package lorritro

import androidx.recyclerview.widget.RecyclerView
import app.adapter.ListAdapterManager
import app.adapter.OnLoadingChangedListener
import app.adapter.SkeletonListAdapter
import app.likes.LorriTroItem
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorViewHolder

class ContentListAdapter(
        recyclerView: RecyclerView,
        linearLayoutManager: OnLoadingChangedListener,
        skeletonCount: Int,
        blankMessage: String,
        eventListener: LorriTroAdapter2.AdapterListener,
        headerAdapter: LorriTroAdapter,
        retryListener: BlankOrErrorAdapter.RetryListener?
): ListAdapterManager<LorriTroAdapter2, LorriTroItem>(
        recyclerView,
        SkeletonListAdapter(skeletonCount, linearLayoutManager),
        BlankOrErrorAdapter(
                blankMessage,
                BlankOrErrorViewHolder.HeightType.WrapContent,
                // Forwards retry taps to the optional listener
                object: BlankOrErrorAdapter.RetryListener {
                    override fun onRetry() {
                        // If no retry listener was given, retry taps do nothing.
                        retryListener?.onRetry()
                    }
                }
        ),
        headerAdapter) {

    val headerAdapter2: LorriTroAdapter
    private val contentAdapter = LorriTroAdapter2()
    private var emptyStateListener = retryListener
    private fun hasContent(): Boolean {
        // Reads the adapter's current list, which may still hold the old items until a pending
        // diff is applied.
        return !contentAdapter.currentList.isEmpty()
    }

    fun release() {
        // Clears both listeners so the adapters no longer hold the caller's callbacks.
        headerAdapter2.listener = null
        contentAdapter.listener = null
    }

    fun showError2(errorMessage: String) {
        headerAdapter2.clearSelection()
        showError(errorMessage)
    }

    fun updateLoading(loading: Boolean) {
        // The footer state depends on whether content is already shown and on the loading flag.
        updateFooterLoading(hasContent(), loading)
    }
    fun setItems(items: List<LorriTroItem>) {
        contentAdapter.submitList(items)
        // The blank state follows the new items: the adapter's current list changes only after
        // the diff lands.
        val isEmpty = items.isEmpty()
        setBlankStateVisible(isEmpty)
        if (isEmpty) {
            headerAdapter2.clearSelection()
        } else {
            headerAdapter2.markSelected()
        }
    }

    // Kotlin runs init after the property initializers declared above it, so contentAdapter
    // already exists when it is wired up and attached.
    init {
        headerAdapter2 = headerAdapter
        contentAdapter.listener = eventListener
        attachAdapter(contentAdapter)
    }
}
