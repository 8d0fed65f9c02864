/*
 * Shows placeholder rows in the same holder type as the content list. Each Unit item in the
 * submitted list becomes one placeholder row.
 */
package app.mediadetail

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import home2.HomeTrendMylistViewHolder

class SkeletonAdapter: ListAdapter<Unit, HomeTrendMylistViewHolder>(
    SkeletonDiffCallback
){
    override fun onBindViewHolder(holder: HomeTrendMylistViewHolder, position: Int) {
        holder.showPlaceholder()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeTrendMylistViewHolder {
        return HomeTrendMylistViewHolder.create(parent)
    }

    internal object SkeletonDiffCallback: DiffUtil.ItemCallback<Unit>() {
        /**
         * All Units compare equal, so diffing only reacts to the list getting longer or shorter.
         */
        override fun areItemsTheSame(oldItem: Unit, newItem: Unit) = true

        override fun areContentsTheSame(oldItem: Unit, newItem: Unit) = true

    }

}
