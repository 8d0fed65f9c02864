/*
 * View holder for a placeholder list row. bindColors paints the container with the background
 * colour, and the thumbnail, both title bars and the info bar with the skeleton colour, all read
 * from the item view's context.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.CommonSkeletonListItemBinding
import app.listitem.ListItemType
import jp.solveren.melrotia.R

class SkeletonItemViewHolder(
    private val binding: CommonSkeletonListItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Resolved from itemView on each access, so colours follow that view's current context.
     */
    val context: Context
        get() = itemView.context

    fun bindColors() = with(binding) {
        container.setBackgroundColor(ContextCompat.getColor(context, R.color.background))
        // The thumbnail container is tinted via its background tint list instead of getting a flat
        // colour, so its existing background drawable stays in place.
        skeletonThumbnailContainer.backgroundTintList =
            ContextCompat.getColorStateList(context, R.color.list_skeleton_background)
        skeletonTitle1.setBackgroundColor(ContextCompat.getColor(context, R.color.list_skeleton_background))
        skeletonTitle2.setBackgroundColor(ContextCompat.getColor(context, R.color.list_skeleton_background))
        skeletonInfo.setBackgroundColor(ContextCompat.getColor(context, R.color.list_skeleton_background))
    }

    companion object {
        fun getViewType() = ListItemType.COMMON_SKELETON_LIST_ITEM.typeId

        fun create(parent: ViewGroup) = SkeletonItemViewHolder(
            binding = CommonSkeletonListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }
}
