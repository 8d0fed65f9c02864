/*
 * Tells RecyclerView's DiffUtil when two mylist entries are the same row and when their contents
 * match.
 */
package app.diff

import androidx.recyclerview.widget.DiffUtil
import velvevia.MylistEntry

object ContentDiffCallback : DiffUtil.ItemCallback<MylistEntry>() {
    override fun areContentsTheSame(oldItem: MylistEntry, newItem: MylistEntry) = oldItem == newItem
    /**
     * Row identity is the viewPayload alone, while equals decides whether a matched row must be
     * rebound.
     */
    override fun areItemsTheSame(oldItem: MylistEntry, newItem: MylistEntry) =
        oldItem.viewPayload == newItem.viewPayload
}
