/*
 * Binds one ranking entry: title, owner name, rank number, rank badge tint and thumbnail. When the
 * owner is muted, the row shows a fixed muted text in place of the title, hides the owner name and
 * removes both click listeners. Otherwise it forwards clicks and long clicks to the caller's
 * lambdas, passing this view. bind sets every one of these fields on each call, so a reused view
 * keeps nothing from its previous entry.
 */
package jp.solveren.melrotia.ui.home.ranking

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.binding.HomeRankingItemBinding
import jp.solveren.melrotia.R
import playlist.VideoListItemBinder2
import app.ui.util.setSafeClickListener

class HomeRankingItemView(context: Context, attrs: AttributeSet?) : ConstraintLayout(
    context,
    attrs
) {
    private val binding = HomeRankingItemBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Ranks 1 to 3 get their own badge colors; any other rank, including 0 or a negative number,
     * gives 0, the color int for fully transparent.
     */
    fun rankBackgroundColor(rank: Int): Int {
        return when (rank) {
            1 -> {
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.home_ranking_rank_background_triangle_first
                )
            }

            2 -> {
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.home_ranking_rank_background_triangle_second
                )
            }

            3 -> {
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.home_ranking_rank_background_triangle_third
                )
            }

            else -> 0
        }
    }

    fun bind(
        thumbnailImageUrl: String,
        mediaTitle: String,
        ownerName: String?,
        rank: Int,
        isOwnerMuted: Boolean,
        onItemClickListener: (HomeRankingItemView) -> Unit,
        onItemLongClickListener: (HomeRankingItemView) -> Boolean
    ) {
        if (isOwnerMuted) {
            binding.homeRankingItemMediaTitle.text =
                resources.getString(R.string.video_item_owner_muted)
            binding.homeRankingItemMediaOwnerName.visibility = GONE
            // The text is cleared as well as hidden, so no earlier owner name stays in the view.
            binding.homeRankingItemMediaOwnerName.text = null
            this.setOnClickListener(null)
            this.setOnLongClickListener(null)
        } else {
            binding.homeRankingItemMediaTitle.text = mediaTitle
            binding.homeRankingItemMediaOwnerName.visibility = VISIBLE
            binding.homeRankingItemMediaOwnerName.text =
                if (ownerName.isNullOrEmpty()) "" else ownerName
            // Each callback receives this view, so the caller can tell which row was used.
            setSafeClickListener {
                onItemClickListener(this)
            }
            setOnLongClickListener {
                // The lambda's Boolean becomes the long-click result, so returning true marks the
                // long press as handled.
                onItemLongClickListener(this)
            }
        }
        binding.homeRankingItemRankText.text = rank.toString()
        binding.homeRankingItemRankBackgroundTriangle.imageTintList = ColorStateList.valueOf(
            rankBackgroundColor(rank)
        )
        // Ranking items are never shown as privately deleted. The muted flag is passed on to
        // the thumbnail loader.
        VideoListItemBinder2.loadThumbnail(
            binding.homeRankingItemThumbnail,
            thumbnailImageUrl,
            isPrivatelyDeleted = false,
            isMuteUser = isOwnerMuted
        )
    }
}
