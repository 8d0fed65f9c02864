/*
 * Binds one ranking row. VideoListItemBinder2 helpers, driven by a few flags derived from the
 * video, draw the common video row, and bindItem adds the rank badge and number on top. Muted
 * videos lose both click handlers, the menu button, statistics and most details. Videos that are
 * not playable lose only the tap, get flat thumbnail elevation, and show the restricted text and
 * not-playable filter. The flags are recomputed on every bind, because recycled holders must have
 * every view reset.
 */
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

class RankingVideoViewHolder(
    private val binding: RankingItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(parent: ViewGroup): RankingVideoViewHolder {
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
        // Premium-limited wins: the payment-required label is only requested when the video is not
        // premium limited, so at most one of the two labels is asked to show.
        val paymentRequired = !premiumLimited && video.isPaymentRequired
        val isMuted = video.isMuted

        // A video that is not playable still keeps its long press, so its menu stays reachable;
        // only a muted video loses both handlers.
        val initializedListener = if (isMuted || notPlayable) null else listener
        val initializedOnLongClickListener = if (isMuted) null else onLongClickListener
        VideoListItemBinder2.bindClickListeners(
            rootContainerView = binding.root,
            onClick = initializedListener,
            onLongClick = initializedOnLongClickListener
        )

        VideoListItemBinder2.bindTitle(
            itemTitleViewView = binding.title,
            video = video,
            isTitleCentered = isMuted,
            isDeleted = false,
            isPrivate = false
        )

        VideoListItemBinder2.bindVideoInfo(
            itemInfoView = binding.info,
            video = video,
            isHidden = isMuted,
            includeOwner = true
        )

        // Statistics are hidden for muted or unplayable videos and when the registration time lies
        // in the future according to RelativeDateFormatter.isFuture.
        val statisticsVisibility = if (isMuted || RelativeDateFormatter.isFuture(video.registeredAt.toDate().time) || notPlayable) {
            View.GONE
        } else {
            View.VISIBLE
        }
        VideoListItemBinder2.bindStatistics(
            videoListItemPlayCount = binding.playCount,
            videoListItemLikeCount = binding.likeCount,
            videoListItemMylistCount = binding.mylistCount,
            videoListItemDate = binding.date,
            viewCount = video.viewCount,
            likeCount = video.likeCount,
            mylistCount = video.mylistCount,
            registeredTimestamp = video.registeredAt,
            statisticsVisibility = statisticsVisibility
        )

        // The menu button runs the same callback as a long press and is hidden exactly when that
        // long press is removed, that is, for muted videos.
        VideoListItemBinder2.bindThreePointButton(
            threePointButton = binding.threePoint,
            isVisible = !isMuted,
            onClickMenu = onLongClickListener
        )

        VideoListItemBinder2.loadThumbnail(
            thumbnailView = binding.thumbnail,
            url = video.middleThumbnailUrl ?: video.thumbnailUrl,
            isPrivatelyDeleted = isMuted,
            isMuteUser = isMuted
        )

        VideoListItemBinder2.setThumbnailElevation(
            thumbnailContainerView = binding.thumbnailContainer,
            isFlat = notPlayable
        )

        VideoListItemBinder2.setDateVisibility(
            dateView = binding.date,
            isHidden = isMuted,
            isInvisible = notPlayable
        )

        VideoListItemBinder2.setRestrictedText(
            restrictedTextView = binding.restrictedText,
            isVisible = notPlayable
        )

        VideoListItemBinder2.setNotPlayableVisibility(
            notPlayableFilterView = binding.notPlayableFilter,
            isNotPlayable = notPlayable
        )

        VideoListItemBinder2.bindPremiumLimitedLabel(
            premiumLimitedLabelView = binding.labelPremiumLimited,
            isHidden = isMuted,
            isLabelShown = premiumLimited
        )
        VideoListItemBinder2.setPremiumLimitedTextColor(
            premiumLimitedLabelTextView = binding.labelPremiumLimitedText
        )

        VideoListItemBinder2.bindPaymentRequiredLabel(
            paymentRequiredLabelView = binding.labelPaymentRequired,
            isHidden = isMuted,
            isLabelShown = paymentRequired
        )
    }

    /**
     * Wraps the interface listener into no-argument callbacks that capture this item's video, so a
     * click reports the video bound at that moment.
     */
    fun bindItem(item: RankedVideo, listener: ItemClickListener) {
        bind(
            video = item.video,
            listener = { listener.onItemClick(item.video) },
            onLongClickListener = { listener.onItemLongClick(item.video) }
        )

        // Ranks 1, 2 and 3 get their own drawables; every other value, including 0 or negative
        // ranks, shares the normal drawable.
        val resource = when (item.rank) {
            1 -> R.drawable.ic_ranking_1st
            2 -> R.drawable.ic_ranking_2nd
            3 -> R.drawable.ic_ranking_3rd
            else -> R.drawable.ic_ranking_normal
        }
        binding.rankImage.setImageDrawable(AppCompatResources.getDrawable(binding.root.context, resource))
        (binding.rankNumber.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = if (item.rank <= 3) {
                binding.root.context.resources.getDimensionPixelSize(R.dimen.default_ranking_rank_number_margin_top)
            } else {
                0
            }
            // Assigning the params back makes the view apply the changed margin.
            binding.rankNumber.layoutParams = it
        }
        binding.rankNumber.text = item.rank.toString()
    }

    interface ItemClickListener {
        fun onItemClick(video: Video)

        fun onItemLongClick(video: Video)
    }
}
