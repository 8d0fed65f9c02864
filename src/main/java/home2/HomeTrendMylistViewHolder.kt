/*
 * Binds one trend mylist row and switches the same layout between a skeleton placeholder state and
 * a loaded content state. showPlaceholder hides the real wrapper, title, user area and thumbnails
 * and shows the skeleton views. bind shows the wrapper and hides the skeleton wrapper and detail
 * skeleton. It also sets the title and nickname texts and colours, the user icon and the thumbnail
 * URLs, and wires click handlers that pass the bound item back.
 */
package home2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeTrendMylistItemBinding
import app.ui.util.notPressTwice
import jp.solveren.melrotia.R

class HomeTrendMylistViewHolder(
    private val binding: HomeTrendMylistItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun showPlaceholder() {
        // isInvisible keeps the wrapper's space in the layout, so the row size stays stable while
        // skeletons show.
        binding.wrapper.isInvisible = true
        binding.skeletonWrapper.isVisible = true

        binding.titleText.isInvisible = true
        binding.userThumbnailsLayout.isInvisible = true
        binding.thumbnails.isInvisible = true
        binding.thumbnailsSkeleton.run {
            isVisible = true

            resetTileVisibility()
        }

        binding.detailSkeleton.isVisible = true
    }

    fun bind(
        item: HomeTrendMylistItem,
        onClickListener: (HomeTrendMylistItem) -> Unit,
        onLongClickListener: (HomeTrendMylistItem) -> Boolean
    ) {
        binding.wrapper.isVisible = true
        binding.skeletonWrapper.isVisible = false

        binding.contentLayout.setOnClickListener {
            it.notPressTwice()
            onClickListener.invoke(item)
        }

        binding.contentLayout.setOnLongClickListener {
            // The returned Boolean tells Android whether the long press was consumed; the
            // adapter's default callback returns false.
            onLongClickListener.invoke(item)
        }

        binding.titleText.run {
            isVisible = true
            setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.home_container_title_text
                )
            )
            text = item.title
        }

        binding.userThumbnailsLayout.isVisible = true
        binding.userNickname.run {
            setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.home_item_title_text
                )
            )
            // A null nickname leaves the text empty.
            text = item.nickname
        }
        // The avatar is always the same fixed drawable; the item's userId is not used here.
        binding.userThumbnails.setImageResource(R.drawable.ic_home_user)

        binding.thumbnails.setImageUrls(item.imageUrls)

        binding.detailSkeleton.isVisible = false
    }

    companion object {
        /**
         * attachToRoot is false because RecyclerView attaches item views itself.
         */
        fun create(parent: ViewGroup): HomeTrendMylistViewHolder {
            return HomeTrendMylistViewHolder(
                binding = HomeTrendMylistItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }
}
