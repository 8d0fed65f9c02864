/*
 * Shows a diffed list of mylist items and binds each to a HomeTrendMylistViewHolder with a click
 * callback. Rows keep their identity by mylistId and are rebound only when the new item no longer
 * equals the old one.
 */
package app.mediadetail

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import home2.HomeTrendMylistItem
import home2.HomeTrendMylistViewHolder

class ContentAdapter : ListAdapter<HomeTrendMylistItem, HomeTrendMylistViewHolder>(
    ContentDiffCallback
) {

    var onItemClick: (HomeTrendMylistItem) -> Unit = NoOpItemClickHandler

    override fun onBindViewHolder(holder: HomeTrendMylistViewHolder, position: Int) {
        val item = getItem(position)
        // Wrapping onItemClick in a lambda reads the property at click time, so reassigning it
        // later also reaches rows already bound.
        holder.bind(item, { onItemClick(it) }, AlwaysFalsePredicate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeTrendMylistViewHolder {
        return HomeTrendMylistViewHolder.create(parent)
    }

    internal object ContentDiffCallback : DiffUtil.ItemCallback<HomeTrendMylistItem>() {
        override fun areItemsTheSame(
            oldItem: HomeTrendMylistItem,
            newItem: HomeTrendMylistItem
        ): Boolean {
            return oldItem.mylistId == newItem.mylistId
        }

        override fun areContentsTheSame(
            oldItem: HomeTrendMylistItem,
            newItem: HomeTrendMylistItem
        ): Boolean {
            return oldItem == newItem
        }
    }

}
