/*
 * Lists MylistSummary entries as tiles. Summaries are diffed by id for identity and by full
 * equality for content, and each tapped summary is passed to onItemClickListener.
 */
package usertop

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import mylist2.MylistSummary

class ThreeTileAdapter:
    ListAdapter<MylistSummary, ThreeTileViewHolder>(ThreeTileDiffCallback) {
    object ThreeTileDiffCallback : DiffUtil.ItemCallback<MylistSummary>() {
        override fun areContentsTheSame(oldItem: MylistSummary, newItem: MylistSummary) = oldItem == newItem

        override fun areItemsTheSame(oldItem: MylistSummary, newItem: MylistSummary) = oldItem.id == newItem.id
    }
    var onItemClickListener: ((MylistSummary)-> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ThreeTileViewHolder.create(parent)

    override fun onBindViewHolder(holder: ThreeTileViewHolder,position: Int) {
        // The lambda reads onItemClickListener at tap time, so a listener set after binding still
        // applies, and a null listener ignores the tap.
        getItem(position).let { holder.bind(it) {i-> onItemClickListener?.invoke(i) } }
    }
}
