/*
 * Shows the single header row above search results and turns its three controls into
 * HeaderListener calls. The sabi medley switch maps to onItemToggled, shuffle play to
 * onItemClicked and continuous play to onItemLongClicked.
 */
package search.result.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

class SearchResultHeaderAdapter : ListAdapter<SearchResultHeaderMetaData, SearchResultHeaderViewHolder>(
    DiffCallback
) {
    /**
     * Both checks use data class equality, so any changed field makes DiffUtil treat the header as
     * a different item rather than an updated one.
     */
    private object DiffCallback : DiffUtil.ItemCallback<SearchResultHeaderMetaData>() {
        override fun areItemsTheSame(
            oldItem: SearchResultHeaderMetaData,
            newItem: SearchResultHeaderMetaData
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: SearchResultHeaderMetaData,
            newItem: SearchResultHeaderMetaData
        ): Boolean {
            return oldItem == newItem
        }
    }

    var listener: HeaderListener? = null

    override fun onBindViewHolder(holder: SearchResultHeaderViewHolder, position: Int) {
        // The callbacks read listener when an event fires, so a listener set after binding still
        // gets events, and a null listener drops them.
        holder.bind(getItem(position), object : SearchResultHeaderViewHolder.EventListener {
            override fun onSabiMedleyChanged(isChecked: Boolean) {
                listener?.onItemToggled(isChecked)
            }

            override fun onShufflePlayClicked() {
                listener?.onItemClicked()
            }

            override fun onContinuousPlayClicked() {
                listener?.onItemLongClicked()
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultHeaderViewHolder {
        return SearchResultHeaderViewHolder.create(parent)
    }

    override fun getItemViewType(position: Int): Int {
        return SearchResultHeaderViewHolder.getViewType()
    }

    interface HeaderListener {
        fun onItemToggled(isToggled: Boolean)
        fun onItemClicked()
        fun onItemLongClicked()
    }
}
