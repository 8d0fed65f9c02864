/*
 * A ListAdapter of Unit items that always reports zero items. RecyclerView therefore never creates
 * or binds a holder here, whatever list is submitted.
 */
package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

class EmptyPlaceholderAdapter : ListAdapter<Unit, EmptyItemViewHolder>(EmptyDiffCallback) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EmptyItemViewHolder.create(parent)

    override fun onBindViewHolder(holder: EmptyItemViewHolder, position: Int) {
    }

    /**
     * This overrides the submitted list's size, so submitList has no visible effect.
     */
    override fun getItemCount() = 0

    object EmptyDiffCallback : DiffUtil.ItemCallback<Unit>() {
        override fun areContentsTheSame(oldItem: Unit, newItem: Unit) = true

        override fun areItemsTheSame(oldItem: Unit, newItem: Unit) = true
    }
}
