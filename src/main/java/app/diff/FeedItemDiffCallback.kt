/*
 * Diffs smartlist header metadata for a RecyclerView list.
 */
package app.diff

import androidx.recyclerview.widget.DiffUtil
import app.smartlist.SmartlistHeaderMetaData

object FeedItemDiffCallback : DiffUtil.ItemCallback<SmartlistHeaderMetaData>() {
    override fun areContentsTheSame(oldItem: SmartlistHeaderMetaData, newItem: SmartlistHeaderMetaData) =
        oldItem == newItem

    /**
     * Headers are matched by title, so two headers with the same title count as one row, and
     * equals then checks whether it changed.
     */
    override fun areItemsTheSame(oldItem: SmartlistHeaderMetaData, newItem: SmartlistHeaderMetaData) =
        oldItem.title == newItem.title
}
