/*
 * Binds the loading footer layout so that exactly one of two containers is visible: the progress
 * container or the button container. The button's click handler is registered once, at
 * construction, and calls onLoadMoreClick.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CommonListLoadingBinding
import app.listitem.ListItemType
import app.ui.util.setSafeClickListener

class LoadMoreViewHolder(
    private val binding: CommonListLoadingBinding,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // The adapter reassigns onLoadMoreClick on every bind, so a recycled holder always calls
        // the latest callback.
        binding.loadingButton.setSafeClickListener {
            onLoadMoreClick?.invoke()
        }
    }

    var onLoadMoreClick: (() -> Unit)? = null

    /**
     * This method and showLoading set both containers each time, so a recycled holder never keeps
     * a stale mix.
     */
    fun showLoadButton() {
        binding.loadingProgressContainer.visibility = View.GONE
        binding.loadingButtonContainer.visibility = View.VISIBLE
    }

    fun setButtonText(text: String?) {
        binding.loadingButton.setText(text)
    }

    fun showLoading() {
        binding.loadingProgressContainer.visibility = View.VISIBLE
        binding.loadingButtonContainer.visibility = View.GONE
    }

    companion object {
        val FACTORY = Factory()
    }

    class Factory {
        /**
         * All holders built by this factory share this one view type number.
         */
        val loadingViewType: Int get() = ListItemType.LOADING.typeId

        fun create(parent: ViewGroup): LoadMoreViewHolder {
            return LoadMoreViewHolder(
                CommonListLoadingBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            )
        }
    }
}
