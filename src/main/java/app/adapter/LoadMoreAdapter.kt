/*
 * Shows at most one footer row, whose single item is the current mode. setMode submits a one-item
 * list and clearList submits an empty one, and DiffUtil decides whether the row is inserted,
 * replaced or removed.
 */
package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

class LoadMoreAdapter(
    private val loadMoreText: String? = null,
    val loadMoreListener: (() -> Unit)? = null,
) : ListAdapter<LoadMoreAdapter.LoadMoreMode, LoadMoreViewHolder>(ModeDiffCallback) {

    fun clearList() {
        submitList(emptyList())
    }

    override fun onBindViewHolder(holder: LoadMoreViewHolder, position: Int) {
        // If the position has no item, the holder keeps its previous visibility.
        when (currentList.getOrNull(position)) {
            LoadMoreMode.LOADING -> holder.showLoading()
            LoadMoreMode.LOAD_BUTTON -> holder.showLoadButton()
            null -> {}
        }
        holder.setButtonText(loadMoreText)
        // The listener is read at click time, so a null listener makes the click do nothing.
        holder.onLoadMoreClick = { loadMoreListener?.invoke() }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoadMoreViewHolder {
        return LoadMoreViewHolder.FACTORY.create(parent)
    }

    /**
     * Every position uses the single view type from ListItemType.LOADING.
     */
    override fun getItemViewType(position: Int): Int {
        return LoadMoreViewHolder.FACTORY.loadingViewType
    }

    fun setMode(mode: LoadMoreMode) {
        submitList(listOf(mode))
    }

    enum class LoadMoreMode {
        LOADING,
        LOAD_BUTTON,
    }

    /**
     * Because items are matched by equality, switching from LOADING to LOAD_BUTTON is dispatched
     * as a removal plus an insertion. Resubmitting the same mode produces no change.
     */
    object ModeDiffCallback : DiffUtil.ItemCallback<LoadMoreMode>() {
        override fun areItemsTheSame(oldItem: LoadMoreMode, newItem: LoadMoreMode): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: LoadMoreMode, newItem: LoadMoreMode): Boolean {
            return oldItem == newItem
        }
    }

}
