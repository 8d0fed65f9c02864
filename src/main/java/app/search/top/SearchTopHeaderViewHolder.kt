/*
 * Binds one SearchTopHeaderContent to the inflated header layout, showing or hiding the pickup
 * area and wiring its click to the caller's callback. The adapter creates holders through `create`
 * and calls `bind` on each bind.
 */
package app.search.top

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.SearchTopHeaderBinding
import app.imageloader.ImageLoader
import app.ui.util.setSafeClickListener

class SearchTopHeaderViewHolder(private val binding: SearchTopHeaderBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(data: SearchTopHeaderContent, eventListener: SearchTopHeaderPickupClickListener) {
        val pickupContainer = binding.pickupContainer

        if (data.isDisplayPickupArea) {
            // When imageUrl is null, no load starts and the image view is left as it was.
            data.imageUrl?.let { imageUrl ->
                ImageLoader.loadUrlWithPlaceholder(
                    pickupContainer.context,
                    imageUrl,
                    binding.pickupImage,
                    listOf(ImageLoader.ImageTransform.CENTER_CROP)
                )
            }
            // The click handler is set only while the pickup area is shown; the hidden branch
            // leaves any earlier handler in place on a container that is GONE.
            binding.pickupImageWrapper.setSafeClickListener { eventListener.onClick() }
            pickupContainer.visibility = View.VISIBLE
        } else {
            // GONE removes the container from layout, so the header takes no space for it.
            pickupContainer.visibility = View.GONE
        }
    }

    interface SearchTopHeaderPickupClickListener {
        fun onClick()
    }

    companion object {
        fun create(parent: ViewGroup): SearchTopHeaderViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // attachToParent is false because RecyclerView attaches the item view itself.
            val binding = SearchTopHeaderBinding.inflate(inflater, parent, false)
            return SearchTopHeaderViewHolder(binding)
        }
    }
}
