/*
 * Stateless helpers that each apply one part of a video list row, such as the thumbnail, title,
 * labels, statistics or clicks, to views the caller passes in. Most helpers set colors or
 * drawables together with visibility on both branches, so a reused row is fully reset. bindTitle
 * and loadThumbnail choose among several states by a fixed order of precedence, so the first true
 * flag wins. Statistics visibility is decided partly in bindStatistics and partly by the caller's
 * statisticsVisibility value.
 */
package playlist

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.imageloader.ImageLoader
import app.imageloader.RelativeDateFormatter
import app.imageloader.ScreenMetrics
import app.ui.util.notPressTwice
import app.ui.util.setSafeClickListener
import app.uservideos.Video
import jp.solveren.melrotia.R
import timestamp.Timestamp

object VideoListItemBinder2 {

    /**
     * The elevation is 0 when flat and 5 otherwise. It is converted by ScreenMetrics.dpToPx and
     * then turned into a Float for cardElevation.
     */
    fun setThumbnailElevation(thumbnailContainerView: CardView, isFlat: Boolean) {
        val thumbnailContainerElevation = if (isFlat) 0f else 5f
        thumbnailContainerView.cardElevation =
            ScreenMetrics.dpToPx(thumbnailContainerView.context, thumbnailContainerElevation).toFloat()
    }

    /**
     * The icon and listener are set even when the button is GONE, so making it visible later needs
     * no rebinding.
     */
    fun bindThreePointButton(threePointButton: ImageView, isVisible: Boolean, onClickMenu: () -> Unit) {
        threePointButton.visibility = if (isVisible) View.VISIBLE else View.GONE
        threePointButton.setImageResource(R.drawable.ic_container_threepoint_menu)
        threePointButton.setOnClickListener {
            handleMenuClick(onClickMenu, it)
        }
    }

    /**
     * notPressTwice is applied to the clicked view before onClickMenu runs.
     */
    private fun handleMenuClick(onClickMenu: () -> Unit, it: View) {
        it.notPressTwice()
        onClickMenu()
    }

    /**
     * The label is visible only when isHidden is false and isLabelShown is true. For example,
     * isHidden=false with isLabelShown=false gives GONE, and so does any case with isHidden=true.
     */
    fun bindPremiumLimitedLabel(premiumLimitedLabelView: View, isHidden: Boolean, isLabelShown: Boolean) {
        val newVisibility = isHidden.not() && isLabelShown
        premiumLimitedLabelView.apply {
            background = ContextCompat.getDrawable(premiumLimitedLabelView.context, R.drawable.label_premium_limited_background)
            visibility = if (newVisibility) View.VISIBLE else View.GONE
        }
    }

    fun setPremiumLimitedTextColor(premiumLimitedLabelTextView: TextView) {
        premiumLimitedLabelTextView.setTextColor(ContextCompat.getColor(premiumLimitedLabelTextView.context, R.color.common_list_item_label_text))
    }

    /**
     * Uses the same visibility rule as bindPremiumLimitedLabel, and also sets the text color.
     */
    fun bindPaymentRequiredLabel(paymentRequiredLabelView: TextView, isHidden: Boolean, isLabelShown: Boolean) {
        val newVisibility = isHidden.not() && isLabelShown
        paymentRequiredLabelView.apply {
            background = ContextCompat.getDrawable(paymentRequiredLabelView.context, R.drawable.label_payment_required_background)
            setTextColor(ContextCompat.getColor(paymentRequiredLabelView.context, R.color.common_list_item_label_text))
            visibility = if (newVisibility) View.VISIBLE else View.GONE
        }
    }

    fun bindTitle(
        itemTitleViewView: TextView,
        video: Video?,
        isTitleCentered: Boolean,
        isDeleted: Boolean,
        isPrivate: Boolean
    ) {
        itemTitleViewView.setTextColor(ContextCompat.getColor(itemTitleViewView.context, R.color.common_list_item_title))
        itemTitleViewView.gravity =
            if (isTitleCentered) Gravity.CENTER_VERTICAL else Gravity.TOP
        // The first true case wins. isDeleted beats isPrivate, so both true shows the deleted
        // text. A null video with both flags false shows the combined deleted-or-private text.
        // Only a non-null, unmuted video shows its real title.
        itemTitleViewView.text = when {
            isDeleted -> itemTitleViewView.context.getString(R.string.playlist_item_deleted)
            isPrivate -> itemTitleViewView.context.getString(R.string.playlist_item_private)
            video == null -> itemTitleViewView.context.getString(R.string.playlist_item_deleted_or_private)
            video.isMuted -> itemTitleViewView.context.getString(R.string.video_item_owner_muted)
            else -> video.title
        }
    }

    fun loadThumbnail(
        thumbnailView: ImageView,
        url: String?,
        isPrivatelyDeleted: Boolean,
        isMuteUser: Boolean,
        isHomeVideoIntroduction: Boolean = false
    ) {
        // Precedence is: muted user, then privately deleted, then home introduction, then a null
        // url, then a network load. For example, a muted user with a valid url still gets the mute
        // drawable and the url is ignored.
        when {
            isMuteUser -> thumbnailView.setImageResource(R.drawable.thumbnail_mute_user)
            isPrivatelyDeleted ->
                thumbnailView.setImageResource(R.drawable.thumbnail_privately_deleted_content)
            isHomeVideoIntroduction ->
                thumbnailView.setImageResource(R.drawable.thumbnail_home_video_introduction)
            url == null -> thumbnailView.setImageResource(R.drawable.thumbnail_empty_playlist)
            else -> {
                // The remote image is center-cropped and then square-cropped. The empty-playlist
                // drawable is the placeholder, so a pending load looks like the null-url case.
                ImageLoader.loadUrlWithPlaceholder(
                    thumbnailView.context,
                    url,
                    thumbnailView,
                    listOf(ImageLoader.ImageTransform.CENTER_CROP, ImageLoader.ImageTransform.CROP_SQUARE_TRANSFORMATION),
                    placeholderDrawable = ContextCompat.getDrawable(
                        thumbnailView.context,
                        R.drawable.thumbnail_empty_playlist
                    )
                )
            }
        }
    }

    fun setRestrictedText(restrictedTextView: TextView, isVisible: Boolean) {
        restrictedTextView.setTextColor(ContextCompat.getColor(restrictedTextView.context, R.color.common_list_item_restricted_text))
        restrictedTextView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setNotPlayableVisibility(notPlayableFilterView: View, isNotPlayable: Boolean) {
        notPlayableFilterView.apply {
            // When shown, the filter dims the row at 0.7 alpha. When GONE, its alpha is set to 0.
            alpha = if (isNotPlayable) 0.7f else 0.0f
            visibility = if (isNotPlayable) View.VISIBLE else View.GONE
        }
    }

    fun bindVideoInfo(
        itemInfoView: TextView,
        video: Video,
        isHidden: Boolean,
        includeOwner: Boolean
    ) {
        itemInfoView.setTextColor(ContextCompat.getColor(itemInfoView.context, R.color.common_list_item_title))
        // The duration in seconds is narrowed to Int for formatDuration.
        val duration = RelativeDateFormatter.formatDuration(video.lengthInSeconds.toInt())
        // A null owner name becomes an empty string inside the video_item_info format. Without
        // includeOwner, only the duration text is shown.
        itemInfoView.text = if (includeOwner) {
            String.format(
                itemInfoView.context.getString(R.string.video_item_info),
                video.owner.name.orEmpty(),
                duration
            )
        } else {
            duration
        }
        itemInfoView.visibility = if (isHidden) View.GONE else View.VISIBLE
    }

    fun setDateVisibility(dateView: TextView, isHidden: Boolean, isInvisible: Boolean) {
        // isHidden wins over isInvisible. GONE removes the date's space from the layout, while
        // INVISIBLE keeps it.
        val visibility = when {
            isHidden -> View.GONE
            isInvisible -> View.INVISIBLE
            else -> View.VISIBLE
        }
        dateView.visibility = visibility
    }

    fun bindClickListeners(
        rootContainerView: View,
        onClick: (() -> Unit)?,
        onLongClick: (() -> Unit)?
    ) {
        // A null callback clears the listener, so a reused row never fires the previous item's
        // action.
        if (onClick != null) {
            rootContainerView.setSafeClickListener { onClick() }
        } else {
            rootContainerView.setOnClickListener(null)
        }

        if (onLongClick != null) {
            // handleLongClick returns true, which marks the long press as consumed.
            rootContainerView.setOnLongClickListener { handleLongClick(onLongClick, it) }
        } else {
            rootContainerView.setOnLongClickListener(null)
        }
    }

    private fun handleLongClick(onLongClick: () -> Unit, view: View): Boolean {
        onLongClick()
        return true
    }

    fun bindStatistics(
        videoListItemPlayCount: TextView,
        videoListItemLikeCount: TextView,
        videoListItemMylistCount: TextView,
        videoListItemDate: TextView,
        viewCount: Long?,
        likeCount: Long?,
        mylistCount: Long?,
        registeredTimestamp: Timestamp?,
        statisticsVisibility: Int
    ) {
        // Play and mylist counts use statisticsVisibility exactly as given. A null count shows
        // empty text, not a hidden view.
        with(videoListItemPlayCount) {
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_container_detail_play, 0, 0, 0)
            setTextColor(ContextCompat.getColor(context, R.color.common_list_item_statistics))
            text = viewCount?.let {
                RelativeDateFormatter.formatRoundedCount(context, it).getDisplayText()
            }.orEmpty()
            visibility = statisticsVisibility
        }

        with(videoListItemLikeCount) {
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_container_detail_like, 0, 0, 0)
            setTextColor(ContextCompat.getColor(context, R.color.common_list_item_statistics))
            text = likeCount?.let {
                RelativeDateFormatter.formatRoundedCount(context, it).getDisplayText()
            }.orEmpty()
            // Only a requested VISIBLE with a null likeCount becomes GONE. For example, VISIBLE
            // with null gives GONE, INVISIBLE with null stays INVISIBLE, and VISIBLE with 5 stays
            // VISIBLE.
            visibility =
                if (statisticsVisibility == View.VISIBLE && likeCount == null) View.GONE else statisticsVisibility
        }

        with(videoListItemMylistCount) {
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_container_detail_mylist, 0, 0, 0)
            setTextColor(ContextCompat.getColor(context, R.color.common_list_item_statistics))
            text = mylistCount?.let {
                RelativeDateFormatter.formatRoundedCount(context, it).getDisplayText()
            }.orEmpty()
            visibility = statisticsVisibility
        }

        // A null timestamp leaves the date empty. This method never changes the date's visibility;
        // setDateVisibility does that.
        with(videoListItemDate) {
            setTextColor(ContextCompat.getColor(context, R.color.common_list_item_statistics))
            text = registeredTimestamp?.let {
                RelativeDateFormatter.formatRelativeDate(context, it)
            }
        }
    }
}
