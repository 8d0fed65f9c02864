/*
 * Shows a single header row in a RecyclerView: the constructor's content is submitted as a
 * one-item list, and each bind hands it to SearchTopHeaderViewHolder. Pickup clicks travel from
 * the holder's callback to this adapter's `listener`. SearchTopHeaderDiffCallback decides whether
 * a newly submitted header counts as the same row or a replacement.
 */
package app.search.top

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

class SearchTopHeaderAdapter(
    searchTopHeaderContent: SearchTopHeaderContent
) : ListAdapter<SearchTopHeaderContent, SearchTopHeaderViewHolder>(
    SearchTopHeaderDiffCallback
) {
    /**
     * Read when a click happens, not when the row is bound, so it can be set or changed after
     * binding.
     */
    var listener: SearchTopHeaderClickListener? = null

    init {
        // The list holds exactly this one item unless submitList is called again from outside.
        submitList(listOf(searchTopHeaderContent))
    }

    override fun onBindViewHolder(holder: SearchTopHeaderViewHolder, position: Int) {
        val data = getItem(position)
        // A new forwarding object is built on each bind; it looks up `listener` only when clicked.
        holder.bind(
            data,
            object : SearchTopHeaderViewHolder.SearchTopHeaderPickupClickListener {
                override fun onClick() {
                    listener?.onClick()
                }
            }
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchTopHeaderViewHolder {
        return SearchTopHeaderViewHolder.create(parent)
    }

    object SearchTopHeaderDiffCallback : DiffUtil.ItemCallback<SearchTopHeaderContent>() {
        override fun areContentsTheSame(
            oldItem: SearchTopHeaderContent,
            newItem: SearchTopHeaderContent
        ): Boolean {
            // Uses data class equality over all four fields, so an image URL or link change
            // rebinds the same row.
            return oldItem == newItem
        }

        override fun areItemsTheSame(
            oldItem: SearchTopHeaderContent,
            newItem: SearchTopHeaderContent
        ): Boolean {
            // Identity comes from the pickup flag plus the tracked item id: flipping
            // isDisplayPickupArea from false to true makes DiffUtil treat it as a different row
            // rather than a changed one.
            return oldItem.isSameContentAs(newItem)
        }
    }

    interface SearchTopHeaderClickListener {
        fun onClick()
    }
}
