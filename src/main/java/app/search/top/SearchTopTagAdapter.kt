/*
 * Lists FeedItem tags as cards through SearchTopTagViewHolder. Submitted lists are diffed by tag
 * name for identity and by equality for content. Tag clicks go from each holder's listener to this
 * adapter's `listener`.
 */
package app.search.top

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.feed.FeedItem

class SearchTopTagAdapter :
    ListAdapter<FeedItem, SearchTopTagViewHolder>(SearchTopTagDiffCallback) {

    /**
     * Read when a card is clicked, so it may be assigned after items are bound.
     */
    var listener: SearchTopTagClickListener? = null

    override fun onBindViewHolder(holder: SearchTopTagViewHolder, position: Int) {
        getItem(position).let {
            holder.setData(it)
            // Replaced on every bind, so a recycled holder reports the item it now shows.
            holder.listener = object : SearchTopTagViewHolder.SearchTopTagItemClickListener {
                override fun onTagClick(searchTopTagItem: FeedItem) {
                    listener?.onTagClick(searchTopTagItem)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchTopTagViewHolder {
        return SearchTopTagViewHolder.create(parent)
    }

    object SearchTopTagDiffCallback : DiffUtil.ItemCallback<FeedItem>() {
        override fun areContentsTheSame(
            oldItem: FeedItem,
            newItem: FeedItem
        ): Boolean {
            // Compares with FeedItem's equals; when it is false, the row rebinds in place.
            return oldItem == newItem
        }

        override fun areItemsTheSame(
            oldItem: FeedItem,
            newItem: FeedItem
        ): Boolean {
            // Two items with the same name count as the same row, even if their other fields
            // differ.
            return oldItem.name == newItem.name
        }
    }

    interface SearchTopTagClickListener {
        fun onTagClick(searchTopTagItem: FeedItem)
    }
}
