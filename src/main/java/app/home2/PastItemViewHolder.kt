/*
 * Renders the trailing past-item cell that follows the content cards. bind attaches a click
 * handler that passes the same pastItem, possibly null, to the callback. It fills the text and
 * thumbnail from pastItem, falling back to a string resource and a bundled drawable when pastItem
 * or the field is null. Both branches set the views, so a recycled holder never shows the previous
 * item's text or image.
 */
package app.home2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomePickUpPastItemBinding
import app.home.content.EventModeContentParams
import app.imageloader.ImageLoader
import app.ui.util.notPressTwice
import jp.solveren.melrotia.R

class PastItemViewHolder(private val binding: HomePickUpPastItemBinding): RecyclerView.ViewHolder(binding.root) {

    companion object ViewHolderFactory {

        fun create(parent: ViewGroup): PastItemViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)

            return PastItemViewHolder(
                HomePickUpPastItemBinding.inflate(layoutInflater, parent, false)
            )
        }

        private fun handleClick(
            onTransitionItemClickListener: (EventModeContentParams?) -> Unit,
            pastItem: EventModeContentParams?,
            view: View
        ) {
            view.notPressTwice()
            onTransitionItemClickListener(pastItem)
        }
    }

    fun bind(
        pastItem: EventModeContentParams?,
        onTransitionItemClickListener: (EventModeContentParams?) -> Unit) {

        // pastItem is captured as given; a null value is forwarded to the callback unchanged.
        binding.layout.setOnClickListener { view ->
            handleClick(onTransitionItemClickListener, pastItem, view)
        }

        // The safe call also covers a null pastItem, which then takes the default-title branch.
        if (pastItem?.moreText != null) {
            binding.pickUpPastItemText.text = pastItem.moreText
        } else {
            binding.pickUpPastItemText.text = binding.root.context.getString(R.string.home_pick_up_past_item_title)
        }

        // Same null handling as the text: a missing pastItem or image URL shows the bundled
        // drawable instead of loading.
        if (pastItem?.moreImageUrl != null) {
            ImageLoader.loadUrlWithPlaceholder(binding.root.context, pastItem.moreImageUrl, binding.pickUpPastItemThumbnail)
        } else {
            binding.pickUpPastItemThumbnail.setImageDrawable(
                ContextCompat.getDrawable(binding.root.context, R.drawable.home_symbol_vocacolle_more)
            )
        }
    }

}
