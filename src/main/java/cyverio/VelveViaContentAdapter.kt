/*
 * Diffs successive MylistSummary lists and binds each row through VelveViaViewHolder, handing it
 * an optional click handler.
 */
package cyverio

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import mylist2.MylistSummary

class VelveViaContentAdapter : ListAdapter<MylistSummary, VelveViaViewHolder>(VelveViaDiffCallback) {
    /**
     * This is read at bind time, so a handler set after rows are bound reaches only rows bound
     * later; a null handler is passed through to the holder unchanged.
     */
    private var onItemClicked: ((MylistSummary) -> Unit)? = null

    override fun onBindViewHolder(holder: VelveViaViewHolder, position: Int) {
        holder.bind(getItem(position), onItemClicked)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VelveViaViewHolder {
        return VelveViaViewHolder.create(parent)
    }

    fun setOnItemClicked(f: ((MylistSummary) -> Unit)?) {
        onItemClicked = f
    }

    /**
     * Entries with the same id count as the same row, so the same id with other fields changed is
     * treated as a change rather than a removal and an insertion; contents are compared with
     * equals.
     */
    object VelveViaDiffCallback : DiffUtil.ItemCallback<MylistSummary>() {
        override fun areContentsTheSame(oldItem: MylistSummary, newItem: MylistSummary): Boolean = oldItem == newItem
        override fun areItemsTheSame(oldItem: MylistSummary, newItem: MylistSummary): Boolean = oldItem.id == newItem.id
    }
}
