/*
 * Shows LegacyOwner items in a RecyclerView and diffs each submitted list with ItemDiffCallback.
 * Each bind gives the holder a fresh click listener that reads the adapter's listener field only
 * when a click happens. Setting or clearing listener later therefore affects rows that are already
 * bound, with no rebind needed.
 */
package app.mute2

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import owner.LegacyOwner

class MutedOwnerAdapter : ListAdapter<LegacyOwner, MutedOwnerViewHolder>(
    ItemDiffCallback
) {

    /**
     * This is nullable so the owner can clear it and drop the reference. Clicks that arrive while
     * it is null are ignored.
     */
    var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MutedOwnerViewHolder {
        return MutedOwnerViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: MutedOwnerViewHolder, position: Int) {
        val owner = getItem(position)
        holder.setData(owner, object : MutedOwnerViewHolder.ItemClickListener {
            override fun onItemClick(item: LegacyOwner) {
                // The field is looked up at click time, not captured at bind time, which is what
                // lets MutedOwnerListView.release cut off existing rows.
                listener?.onItemClick(item)
            }
        })
    }

    /**
     * Row identity is the (type, id) pair, so the same id under another type counts as a
     * different row. Content changes are found with LegacyOwner equality.
     */
    object ItemDiffCallback : DiffUtil.ItemCallback<LegacyOwner>() {
        override fun areItemsTheSame(oldItem: LegacyOwner, newItem: LegacyOwner): Boolean {
            return oldItem.type == newItem.type && oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: LegacyOwner, newItem: LegacyOwner): Boolean {
            return oldItem == newItem
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: LegacyOwner)
    }
}
