/*
 * Fills the shared video list row binding from three kinds of source: a plain Video, an
 * ItemInPlaylist and an ItemInVelveVia. Each bind method first derives a few flags from its item,
 * such as whether it is muted or unavailable, whether it may be clicked and whether the
 * three-point menu shows. It then pushes those flags and the item's values into the row, mostly
 * through VideoListItemBinder2. Click and long-click handlers are passed on only when their flag
 * allows; otherwise null is passed. The playlist variant also sets several views directly and
 * wires a drag handle through handleDragTouch.
 */
package playlist

import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import app.binding.CommonVideoListItemBinding
import app.download.DownloadState
import app.imageloader.RelativeDateFormatter
import app.library.playlist.ItemInPlaylist
import app.playlist.PlaylistKind
import app.uservideos.Video
import jp.solveren.melrotia.R
import mylist2.MylistItemStatus
import velvevia.ItemInVelveVia

object VideoListItemBinder {

    /**
     * Muting dominates: a muted video gets a centered title, hidden info and labels, no menu, no
     * long-click and no click. showDate only decides whether the owner is included in the info
     * line, and isCompact is passed on as the home-introduction flag for the thumbnail.
     */
    fun bindVideoItem(binding: CommonVideoListItemBinding, item: Video, onClick: () -> Unit, onClickMenu: () -> Unit, isCompact: Boolean = false, showDate: Boolean = true) {
        val isVocacollePlayable = item.isVocacollePlayable
        val isPremiumLimited = item.isPremiumLimited
        // The payment label stands in when the premium-limited label is absent: premium-limited
        // false with payment-required true shows it, and premium-limited true never does.
        val showPremiumLimitIcon = !isPremiumLimited && item.isPaymentRequired
        val isMuted = item.isMuted
        val showThreePoint = !isMuted
        val clickable = !isMuted && isVocacollePlayable
        // Checked in order, so muted wins over a future registration date, which wins over not
        // playable; only a non-muted, already registered, playable video shows its statistics.
        val showDate2 = when {
            isMuted -> false
            RelativeDateFormatter.isFuture(item.registeredAt.toDate().time) -> false
            !isVocacollePlayable -> false
            else -> true
        }

        VideoListItemBinder2.bindTitle(binding.videoListItemTitle, item, isTitleCentered = isMuted, isDeleted = false, isPrivate = false)
        VideoListItemBinder2.bindVideoInfo(binding.videoListItemInfo, item, isHidden = isMuted, includeOwner = showDate)
        VideoListItemBinder2.bindStatistics(
                binding.videoListItemPlayCount,
                binding.videoListItemLikeCount,
                binding.videoListItemMylistCount,
                binding.videoListItemDate,
                viewCount = item.viewCount,
                likeCount = item.likeCount,
                mylistCount = item.mylistCount,
                registeredTimestamp = item.registeredAt,
                statisticsVisibility = when {
                    showDate2 -> View.VISIBLE
                    else -> View.GONE
                }
        )
        VideoListItemBinder2.bindThreePointButton(binding.videoListItemThreePoint, showThreePoint, onClickMenu)
        // takeIf turns a disallowed handler into null: a muted video passes null for both, while a
        // playable, non-muted one passes onClick.
        VideoListItemBinder2.bindClickListeners(binding.videoListItemContainer, onClick = onClick.takeIf { clickable }, onLongClick = onClickMenu.takeIf { showThreePoint })
        VideoListItemBinder2.loadThumbnail(
                binding.videoListItemThumbnail,
                url = item.middleThumbnailUrl ?: item.largeThumbnailUrl ?: item.thumbnailUrl,
                isPrivatelyDeleted = isMuted,
                isMuteUser = isMuted,
                isHomeVideoIntroduction = isCompact
        )
        VideoListItemBinder2.setThumbnailElevation(binding.videoListItemThumbnailContainer, isFlat = !isVocacollePlayable)
        VideoListItemBinder2.setDateVisibility(binding.videoListItemDate, isHidden = isMuted, isInvisible = !isVocacollePlayable)
        VideoListItemBinder2.setRestrictedText(binding.videoListItemRestrictedText, isVisible = !isVocacollePlayable)
        VideoListItemBinder2.setNotPlayableVisibility(binding.videoListItemNotPlayableFilter, isNotPlayable = !isVocacollePlayable)
        VideoListItemBinder2.bindPremiumLimitedLabel(binding.videoListItemLabelPremiumLimited, isHidden = isMuted, isLabelShown = isPremiumLimited)
        VideoListItemBinder2.setPremiumLimitedTextColor(binding.videoListItemLabelPremiumLimitedText)
        VideoListItemBinder2.bindPaymentRequiredLabel(binding.videoListItemLabelPaymentRequired, isHidden = isMuted, isLabelShown = showPremiumLimitIcon)
    }

    /**
     * Takes a playlist entry whose media and owner may be missing; kind may be null, which falls
     * into the else branch of the menu rule.
     */
    fun bindPlaylistItem(binding: CommonVideoListItemBinding, item: ItemInPlaylist, kind: PlaylistKind?, onClick: () -> Unit, onClickMenu: () -> Unit, onStartDrag: () -> Unit) {
        val playlistItem = item.item
        val mediaWithOwner = item.mediaWithOwner
        val media = mediaWithOwner?.media
        val owner = mediaWithOwner?.owner
        val mediaCache = item.mediaCacheItemWithPlaylist?.mediaCacheItem
        val cacheState = mediaCache?.state?.let { DownloadState.fromState(it) }
        val isOwnerlessItem = item.isOwnerless
        val isMediaFlagged = item.isMediaFlagged
        val isPrivate = playlistItem.isPrivate
        val isDeleted = playlistItem.isDeleted

        // Any one of these makes the row unavailable: no click, hidden info, cache state and
        // statistics, and a centered title. Flagged media is not unavailable but still cannot be
        // clicked.
        val isVideoUnavailable = isOwnerlessItem || isDeleted || isPrivate || media == null
        val clickable = !isVideoUnavailable && !isMediaFlagged
        // Following mylists and series hide the menu for any unavailable entry. Every other kind,
        // including null, hides it only for ownerless entries, so a deleted entry in a regular
        // playlist still gets the menu and long-click.
        val showThreePoint = when (kind) {
            PlaylistKind.FOLLOWING_MYLIST,
            PlaylistKind.FOLLOWING_SERIES -> media != null && !isOwnerlessItem && !isDeleted && !isPrivate
            else -> !isOwnerlessItem
        }

        // Choice state is reset to its background and hidden on every bind.
        binding.videoListItemChoiceState.background = ContextCompat.getDrawable(binding.videoListItemChoiceState.context, R.drawable.playlist_edit_choice_state_imageview_background)
        binding.videoListItemChoiceState.visibility = View.GONE

        with(binding.videoListItemTitle) {
            setTextColor(ContextCompat.getColor(context, R.color.common_list_item_title))
            gravity = if (isVideoUnavailable) Gravity.CENTER_VERTICAL else Gravity.TOP
            // The first matching case picks the text, so an entry that is both deleted and private
            // shows the deleted message, and ownerless beats both.
            text = when {
                isOwnerlessItem -> context.getString(R.string.playlist_item_cache_expired)
                isDeleted -> context.getString(R.string.playlist_item_deleted)
                isPrivate -> context.getString(R.string.playlist_item_private)
                media == null -> context.getString(R.string.playlist_item_deleted_or_private)
                else -> media.title
            }
        }
        // The cache indicator shows only for an available entry with a known download state; a
        // missing cache item or state hides it.
        if (isVideoUnavailable) {
            binding.videoListItemCacheState.hide()
        } else when (cacheState) {
            null -> {
                binding.videoListItemCacheState.hide()
            }
            else -> {
                binding.videoListItemCacheState.setState(cacheState)
            }
        }
        with(binding.videoListItemInfo) {
            setTextColor(ContextCompat.getColor(context, R.color.common_list_item_title))
            // The duration is formatted first; with an owner, it becomes the second argument of
            // the info format after the owner's name.
            var infoText = media?.duration?.toInt()?.let { RelativeDateFormatter.formatDuration(it) }
            if (owner != null) {
                infoText = String.format(context.getString(R.string.video_item_info), owner.name, infoText)
            }
            text = infoText
            visibility = if (isVideoUnavailable) View.GONE else View.VISIBLE
        }
        VideoListItemBinder2.bindStatistics(
                binding.videoListItemPlayCount,
                binding.videoListItemLikeCount,
                binding.videoListItemMylistCount,
                binding.videoListItemDate,
                viewCount = media?.viewCount,
                likeCount = media?.likeCount,
                mylistCount = media?.mylistCount,
                registeredTimestamp = media?.registeredTimestamp,
                statisticsVisibility = when {
                    // GONE for an unavailable entry or a missing or future timestamp. A flagged
                    // entry with a past timestamp gets INVISIBLE, which keeps its layout space,
                    // and anything else gets VISIBLE.
                    isVideoUnavailable -> View.GONE
                    media?.registeredTimestamp != null && !RelativeDateFormatter.isFuture(media.registeredTimestamp.toDate().time) -> when {
                        isMediaFlagged -> View.INVISIBLE
                        else -> View.VISIBLE
                    }
                    else -> View.GONE
                }
        )
        VideoListItemBinder2.setDateVisibility(binding.videoListItemDate, isHidden = isVideoUnavailable, isInvisible = isMediaFlagged)
        VideoListItemBinder2.setRestrictedText(binding.videoListItemRestrictedText, isVisible = isMediaFlagged)
        VideoListItemBinder2.setNotPlayableVisibility(binding.videoListItemNotPlayableFilter, isNotPlayable = isMediaFlagged)
        VideoListItemBinder2.setThumbnailElevation(binding.videoListItemThumbnailContainer, isFlat = isMediaFlagged)
        when {
            // An ownerless entry shows the fixed expired-cache image instead of loading a URL.
            isOwnerlessItem -> binding.videoListItemThumbnail.setImageResource(R.drawable.thumbnail_cache_expired)
            else -> VideoListItemBinder2.loadThumbnail(
                    binding.videoListItemThumbnail,
                    url = media?.thumbnailUrl,
                    isPrivatelyDeleted = isVideoUnavailable,
                    isMuteUser = false
            )
        }
        // The label's own flag is true when media is null, but null media already makes the entry
        // unavailable, and that is passed as isHidden.
        VideoListItemBinder2.bindPremiumLimitedLabel(binding.videoListItemLabelPremiumLimited, isHidden = isVideoUnavailable, isLabelShown = media == null || media.isPremiumLimited)
        VideoListItemBinder2.setPremiumLimitedTextColor(binding.videoListItemLabelPremiumLimitedText)
        with(binding.videoListItemLabelPaymentRequired) {
            background = ContextCompat.getDrawable(context, R.drawable.label_payment_required_background)
            setTextColor(ContextCompat.getColor(context, R.color.common_list_item_label_text))
            // Shown only for available media that requires payment without being premium limited,
            // the same rule the other variants pass to bindPaymentRequiredLabel.
            visibility = when {
                isVideoUnavailable || media == null -> View.GONE
                !media.isPremiumLimited && media.isPaymentRequired -> View.VISIBLE
                else -> View.GONE
            }
        }
        VideoListItemBinder2.bindThreePointButton(binding.videoListItemThreePoint, showThreePoint, onClickMenu)
        // The handle is hidden here, but the touch listener is still attached, so it starts a drag
        // if the handle is made visible.
        with(binding.videoListItemSortHandle) {
            setImageResource(R.drawable.ic_container_sort)
            setOnTouchListener { view, event -> handleDragTouch(onStartDrag, view, event) }
            visibility = View.GONE
        }
        VideoListItemBinder2.bindClickListeners(binding.videoListItemContainer, onClick = onClick.takeIf { clickable }, onLongClick = onClickMenu.takeIf { showThreePoint })
    }

    /**
     * Status DELETED or HIDDEN, a missing video or a muted video all count as muted, which hides
     * info, statistics, labels and the menu.
     */
    fun bindMylistItem(binding: CommonVideoListItemBinding, item: ItemInVelveVia, onClick: () -> Unit, onClickMenu: () -> Unit) {
        val mylistItem = item.item
        val video = mylistItem.video
        val owner = video?.owner
        val isDeletedOrHidden = mylistItem.status == MylistItemStatus.DELETED || mylistItem.status == MylistItemStatus.HIDDEN
        val isMuted = video == null || video.isMuted || isDeletedOrHidden
        val isVocacollePlayable = item.isAvailable
        val clickable = !isMuted && !isVocacollePlayable
        val showThreePoint = !isMuted

        // The deleted and private flags come straight from the status, so VideoListItemBinder2
        // learns which of the two applies.
        VideoListItemBinder2.bindTitle(binding.videoListItemTitle, video, isTitleCentered = isMuted, isDeleted = mylistItem.status == MylistItemStatus.DELETED, isPrivate = mylistItem.status == MylistItemStatus.HIDDEN)
        // Mylist rows never show a cache state.
        binding.videoListItemCacheState.hide()
        with(binding.videoListItemInfo) {
            setTextColor(ContextCompat.getColor(context, R.color.common_list_item_title))
            // Uses lengthInSeconds; with an owner it is formatted after the owner's name, as in
            // the playlist variant.
            var infoText = video?.lengthInSeconds?.toInt()?.let { RelativeDateFormatter.formatDuration(it) }
            if (owner != null) {
                infoText = String.format(context.getString(R.string.video_item_info), owner.name, infoText)
            }
            text = infoText
            visibility = if (isMuted) View.GONE else View.VISIBLE
        }

        VideoListItemBinder2.bindStatistics(
                binding.videoListItemPlayCount,
                binding.videoListItemLikeCount,
                binding.videoListItemMylistCount,
                binding.videoListItemDate,
                viewCount = video?.viewCount,
                likeCount = video?.likeCount,
                mylistCount = video?.mylistCount,
                registeredTimestamp = video?.registeredAt,
                statisticsVisibility = when {
                    isMuted -> View.GONE
                    video?.registeredAt != null && !RelativeDateFormatter.isFuture(video.registeredAt.toDate().time) -> when {
                        isVocacollePlayable -> View.INVISIBLE
                        else -> View.VISIBLE
                    }
                    else -> View.GONE
                }
        )
        VideoListItemBinder2.setDateVisibility(binding.videoListItemDate, isHidden = isMuted, isInvisible = isVocacollePlayable)
        VideoListItemBinder2.setRestrictedText(binding.videoListItemRestrictedText, isVisible = isVocacollePlayable)
        VideoListItemBinder2.setNotPlayableVisibility(binding.videoListItemNotPlayableFilter, isNotPlayable = isVocacollePlayable)
        VideoListItemBinder2.setThumbnailElevation(binding.videoListItemThumbnailContainer, isFlat = isVocacollePlayable)
        // Falls back from the middle thumbnail to the base one, with no large step.
        val thumbnailUrl = video?.middleThumbnailUrl ?: video?.thumbnailUrl
        // isPrivatelyDeleted follows the wider muted flag, while isMuteUser reflects only the
        // video's own flag and is false when there is no video.
        VideoListItemBinder2.loadThumbnail(binding.videoListItemThumbnail, url = thumbnailUrl, isPrivatelyDeleted = isMuted, isMuteUser = video?.isMuted ?: false)
        VideoListItemBinder2.bindPremiumLimitedLabel(binding.videoListItemLabelPremiumLimited, isHidden = isMuted, isLabelShown = video == null || video.isPremiumLimited)
        VideoListItemBinder2.setPremiumLimitedTextColor(binding.videoListItemLabelPremiumLimitedText)
        // Needs a video that requires payment and is not premium limited.
        VideoListItemBinder2.bindPaymentRequiredLabel(
                binding.videoListItemLabelPaymentRequired,
                isHidden = isMuted,
                isLabelShown = video != null && !video.isPremiumLimited && video.isPaymentRequired
        )
        VideoListItemBinder2.bindThreePointButton(binding.videoListItemThreePoint, showThreePoint, onClickMenu)
        // Long-click follows the menu flag, so a muted row has neither handler.
        VideoListItemBinder2.bindClickListeners(binding.videoListItemContainer, onClick = onClick.takeIf { clickable }, onLongClick = onClickMenu.takeIf { showThreePoint })
    }

    // Starts dragging on press and lets the touch pass through unconsumed.
    private fun handleDragTouch(onStartDrag: () -> Unit, view: View, event: MotionEvent): Boolean {
        // Only down and up are handled; moves and cancels fall through.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The drag starts as soon as the finger lands, with no long-press wait.
                onStartDrag()
            }
            MotionEvent.ACTION_UP -> {
                // performClick keeps the handle's click and accessibility click events working
                // while this listener handles touches.
                view.performClick()
            }
        }
        return false
    }
}
