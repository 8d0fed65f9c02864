/*
 * Adapter base that shows count placeholder rows while loading and none otherwise; subclasses
 * supply the holders. setLoading swaps the submitted list, then notifies the optional listener.
 */
package app.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

abstract class PlaceholderAdapter<VH : RecyclerView.ViewHolder>(
    private val count: Int,
    private val layoutManager: OnLoadingChangedListener?
) : ListAdapter<Unit, VH>(SkeletonDiffCallback) {

    fun setLoading(isLoading: Boolean) {
        submitList(
            if (isLoading) {
                List(count) { Unit }
            } else {
                emptyList<Unit>()
            })
        // The listener receives the negation, so setLoading(true) reports false.
        layoutManager?.onLoadingChanged(!isLoading)
    }

    object SkeletonDiffCallback : DiffUtil.ItemCallback<Unit>() {
        override fun areContentsTheSame(oldItem: Unit, newItem: Unit) = true

        override fun areItemsTheSame(oldItem: Unit, newItem: Unit) = true
    }
}
