/*
 * Shows a clip's owner name, a scrolling title and, for the SabiMedley display type, a tag icon
 * with tag text, and reports taps on the owner, title, like and add-to-playlist controls to
 * eventListener. A like tap does not toggle anything here: it only reports the stored state. The
 * screen must then call setLikeInfo to store the new state and swap the icon.
 */
package jp.solveren.melrotia.ui.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.PlayerMediaSummaryBinding
import app.ui.util.setSafeClickListener
import jp.solveren.melrotia.R

/**
 * 動画詳細のメディアのサマリービュー
 */
class PlayerMediaSummaryView(
    context: Context,
    attributeSet: AttributeSet?
) : ConstraintLayout(context, attributeSet) {

    private val binding = PlayerMediaSummaryBinding.inflate(LayoutInflater.from(context), this, true)

    val playerMediaTitle: MarqueeTextView = binding.title

    /**
     * Last like state given through setLikeInfo; read on each like tap.
     */
    private var liked: Boolean = false



    init {
        binding.ownerName.setSafeClickListener {
            eventListener?.onOwnerNameClick()
        }
        binding.title.setSafeClickListener {
            eventListener?.onTitleClick()
        }
        binding.likeButton.setSafeClickListener {
            // Reports the state before the tap; the listener decides the new state, and nothing
            // here changes the icon.
            val prevLiked = liked
            eventListener?.onLikeClick(prevLiked)
        }
        binding.addPlaylistButton.setSafeClickListener {
            eventListener?.onAddPlaylistClick()
        }
    }

    var eventListener: EventListener? = null


    /**
     * Setting this rewrites the owner, title and tag views together; the initial value does not
     * run the setter, so the views keep their inflated contents until the first assignment.
     */
    var displayType: DisplayType = DisplayType.Normal("", "")
        set(value) {
            when (value) {
                is DisplayType.Normal -> {
                    binding.ownerName.text = value.ownerName
                    binding.title.startMarquee(value.title)
                    // INVISIBLE keeps the tag views' space in the layout.
                    binding.tagIcon.visibility = View.INVISIBLE
                    binding.tags.visibility = View.INVISIBLE
                }
                is DisplayType.SabiMedley -> {
                    binding.ownerName.text = value.ownerName
                    binding.title.startMarquee(value.title)
                    binding.tagIcon.visibility = View.VISIBLE
                    setTagIcon(value.isOriginal)
                    binding.tags.visibility = View.VISIBLE
                    // Original medleys show a fixed label; others join tags with spaces, e.g.
                    // ["rock", "live"] becomes "rock live", and an empty list gives empty text.
                    binding.tags.text = if (value.isOriginal) {
                        binding.tags.resources.getString(R.string.player_sabi_medley_original)
                    } else {
                        value.tags.joinToString(" ")
                    }
                }
            }
            field = value
        }

    private fun setTagIcon(isOriginal: Boolean) {
        binding.tagIcon.setImageResource(
            if (isOriginal) R.drawable.ic_watch_original else R.drawable.ic_watch_tag_gray)
    }

    /**
     * Changes only the icon; liked keeps its value, so use setLikeInfo when the state itself
     * changes.
     */
    fun setLikeIcon(isLiked: Boolean) {
        if (isLiked) {
            binding.likeButton.setImageResource(R.drawable.ic_watch_like_pressed)
        } else {
            binding.likeButton.setImageResource(R.drawable.ic_watch_like_default)
        }
    }

    fun setLikeInfo(isLiked: Boolean) {
        liked = isLiked
        setLikeIcon(isLiked)
    }


    interface EventListener {
        fun onOwnerNameClick()
        fun onTitleClick()
        fun onLikeClick(liked: Boolean)
        fun onAddPlaylistClick()
    }

    sealed class DisplayType {
        data class Normal(
            val ownerName: String,
            val title: String,
        ) : DisplayType()

        data class SabiMedley(
            val ownerName: String,
            val title: String,
            val tags: List<String>,
            val isOriginal: Boolean
        ) : DisplayType()
    }
}
