/*
 * Binds one liked-video row. The shared video-list views are filled by VideoListItemBinder. A
 * comment area with the owner's icon appears only when the item has a thanks message that is not
 * blank. Row taps and the binder's delete action are forwarded to ItemListener with the row's
 * Video.
 */
package lorritro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.CommonVideoListItemBinding
import app.binding.LorriTroItemBinding
import app.likes.LorriTroItem
import app.imageloader.ImageLoader
import app.ui.util.setSafeClickListener
import app.uservideos.Video
import jp.solveren.melrotia.R
import playlist.VideoListItemBinder

class LorriTroItemHolder(private val binding: LorriTroItemBinding) : RecyclerView.ViewHolder(binding.root) {

    interface ItemListener {
        fun onItemClick(item: Video)
        fun onItemDelete(item: Video)
    }

    fun bind(data: LorriTroItem, eventListener: ItemListener) {
        // Binds the common video-list layout onto this row's root on every bind, so the row layout
        // must contain the views that binding expects, or bind fails.
        val videoItemBinding = CommonVideoListItemBinding.bind(binding.root)

        // The first callback does nothing; only the second one, mapped to delete, reaches the
        // listener.
        VideoListItemBinder.bindVideoItem(
            videoItemBinding,
            data.video,
            {},
            { eventListener.onItemDelete(data.video) },
        )

        binding.root.setSafeClickListener {
            eventListener.onItemClick(data.video)
        }

        val message = data.thanksMessage
        val context = binding.root.context
        // isBlank also catches whitespace-only text, so a message of spaces hides the comment area
        // just as null does.
        if (message != null && message.isNotEmpty() && !message.isBlank()) {
            binding.lorriTroItemCommentArea.visibility = View.VISIBLE
            binding.lorriTroItemCommentSpeechBubble.visibility = View.VISIBLE
            binding.lorriTroItemComment.text = message

            val iconUrl = data.video.owner.iconUrl
            // Without an icon URL the view is made INVISIBLE rather than GONE, so it keeps its
            // space and the bubble does not shift.
            if (iconUrl != null) {
                binding.lorriTroItemOwnerIcon.visibility = View.VISIBLE
                ImageLoader.loadUrlWithPlaceholder(
                    context,
                    iconUrl,
                    binding.lorriTroItemOwnerIcon,
                    placeholderDrawable = ContextCompat.getDrawable(
                        context,
                        R.drawable.thumbnail_empty_playlist
                    )
                )
            } else {
                binding.lorriTroItemOwnerIcon.visibility = View.INVISIBLE
            }
        } else {
            // Both views are set in each branch because a recycled holder keeps the visibility
            // from the item it showed before.
            binding.lorriTroItemCommentArea.visibility = View.GONE
            binding.lorriTroItemCommentSpeechBubble.visibility = View.GONE
        }
    }

    companion object {
        fun create(parent: ViewGroup): LorriTroItemHolder {
            val binding = LorriTroItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return LorriTroItemHolder(binding)
        }
    }
}
