package ranking5

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import app.binding.RankingItemBinding
import app.uservideos.Video
import app.imageloader.RelativeDateFormatter
import jp.solveren.melrotia.R
import playlist.VideoListItemBinder2

/**
 * Wraps one inflated ranking row; rows are recycled, so bind() must reset every view state it
 * touches.
 */
class RankingVideoViewHolder(
    private val binding: RankingItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(parent: ViewGroup): RankingVideoViewHolder {
            // attachToParent is false because the RecyclerView attaches the row itself.
            val binding = RankingItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return RankingVideoViewHolder(binding)
        }
    }

    fun bind(
        video: Video,
        listener: () -> Unit,
        onLongClickListener: () -> Unit
    ) {
        val notPlayable = !video.isVocacollePlayable
        val premiumLimited = video.isPremiumLimited
        // Payment-required is suppressed for premium-limited videos, so at most one of the two
        // labels is shown.
        val paymentRequired = !premiumLimited && video.isPaymentRequired
        val isMuted = video.isMuted

        // Muted or unplayable rows ignore taps. Long press is dropped only for muted rows, so an
        // unplayable row can still open its menu.
        val initializedListener = if (isMuted || notPlayable) null else listener
        val initializedOnLongClickListener = if (isMuted) null else onLongClickListener
        VideoListItemBinder2.bindClickListeners(
            view = binding.root,
            listener = initializedListener,
            onLongClickListener = initializedOnLongClickListener
        )

        VideoListItemBinder2.bindTitle(
            titleTextView = binding.title,
            video = video,
            isMuted = isMuted,
            hasKusaLabel = false,
            isHidden = false
        )

        VideoListItemBinder2.bindVideoInfo(
            infoTextView = binding.info,
            video = video,
            isMuted = isMuted,
            hasSeries = true
        )

        // Statistics are hidden for muted rows, unplayable rows and videos whose registration time
        // is still in the future.
        val statisticsVisibility = if (isMuted || RelativeDateFormatter.isFuture(video.registeredAt.toDate().time) || notPlayable) {
            View.GONE
        } else {
            View.VISIBLE
        }
        VideoListItemBinder2.bindStatistics(
            playCountText = binding.videoListItemPlayCount,
            musicCountText = binding.videoListItemLikeCount,
            commentCountText = binding.videoListItemMylistCount,
            dateText = binding.videoListItemDate,
            playCount = video.viewCount,
            musicCount = video.likeCount,
            commentCount = video.mylistCount,
            date = video.registeredAt,
            visibility = statisticsVisibility
        )

        // The button gets the same handler as long press. Only isClickable stops it on muted rows.
        VideoListItemBinder2.bindThreePointButton(
            threePointView = binding.threePoint,
            isClickable = !isMuted,
            threePointOnClickListener = onLongClickListener
        )

        VideoListItemBinder2.loadThumbnail(
            thumbnailImageView = binding.thumbnail,
            thumbnailUrl = video.middleThumbnailUrl ?: video.thumbnailUrl,
            isMuted = isMuted,
            isPaymentRequired = isMuted
        )

        VideoListItemBinder2.setThumbnailElevation(
            thumbnailContainer = binding.thumbnailContainer,
            isRestrictedOrNotPlayable = notPlayable
        )

        VideoListItemBinder2.setDateVisibility(
            dateView = binding.videoListItemDate,
            isMuted = isMuted,
            isRestrictedOrNotPlayable = notPlayable
        )

        VideoListItemBinder2.setRestrictedText(
            restrictedTextView = binding.restrictedText,
            isRestrictedOrNotPlayable = notPlayable
        )

        VideoListItemBinder2.setNotPlayableVisibility(
            notPlayableFilterView = binding.notPlayableFilter,
            isRestrictedOrNotPlayable = notPlayable
        )

        VideoListItemBinder2.bindPremiumLimitedLabel(
            labelPremiumLimitedLayout = binding.labelPremiumLimited,
            isMuted = isMuted,
            isPremiumLimited = premiumLimited
        )
        VideoListItemBinder2.setPremiumLimitedTextColor(
            labelPremiumLimitedText = binding.labelPremiumLimitedText
        )

        VideoListItemBinder2.bindPaymentRequiredLabel(
            labelPaymentRequired = binding.labelPaymentRequired,
            isMuted = isMuted,
            isPaymentRequired = paymentRequired
        )
    }

    fun bindItem(item: RankedVideo, listener: ItemClickListener) {
        bind(
            video = item.video,
            listener = { listener.onItemClick(item.video) },
            onLongClickListener = { listener.onItemLongClick(item.video) }
        )

        // Only ranks 1 to 3 get medal artwork; any other value, including zero or negative, uses
        // the normal badge.
        val resource = when (item.rank) {
            1 -> R.drawable.ic_ranking_1st
            2 -> R.drawable.ic_ranking_2nd
            3 -> R.drawable.ic_ranking_3rd
            else -> R.drawable.ic_ranking_normal
        }
        binding.rankImage.setImageDrawable(AppCompatResources.getDrawable(binding.root.context, resource))
        (binding.rankNumber.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Reset to 0 for other ranks, because a recycled holder may still carry the medal
            // margin. Values of 3 or less, including zero and negatives, get the medal margin.
            it.topMargin = if (item.rank <= 3) {
                binding.root.context.resources.getDimensionPixelSize(R.dimen.default_ranking_rank_number_margin_top)
            } else {
                0
            }
            // Reassigning the params is what makes the view lay out again with the new margin.
            binding.rankNumber.layoutParams = it
        }
        binding.rankNumber.text = item.rank.toString()
    }

    interface ItemClickListener {
        fun onItemClick(video: Video)

        fun onItemLongClick(video: Video)
    }
}
