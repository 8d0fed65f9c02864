/*
 * PlaceholderAdapter whose every row is a SkeletonItemViewHolder with a single view type. Binding
 * only reapplies colours, since skeleton rows carry no data.
 */
package app.adapter

import android.view.ViewGroup

class SkeletonListAdapter(
    count: Int,
    linearLayoutManager: OnLoadingChangedListener
) : PlaceholderAdapter<SkeletonItemViewHolder>(count, linearLayoutManager) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SkeletonItemViewHolder.create(parent)

    override fun onBindViewHolder(holder: SkeletonItemViewHolder, position: Int) {
        holder.bindColors()
    }

    override fun getItemViewType(position: Int) = SkeletonItemViewHolder.getViewType()
}
