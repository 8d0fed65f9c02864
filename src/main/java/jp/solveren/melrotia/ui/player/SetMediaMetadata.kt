/*
 * Turns the playing item's MediaMetadataCompat into a VideoInfoDetail and publishes it to the view
 * model. Along the way it finds or creates the video's highlight, records playback for user
 * owners, and replaces the edit tracker when the queue has a list title. The like state is set
 * before the current video.
 */
package jp.solveren.melrotia.ui.player

import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import followinguser.FollowingUserDelegate
import app.highlight2.HighlightAdjuster
import app.highlight2.MelrotiaVideoHighlight
import app.highlight2.PlaybackQueue
import app.log.ria.SabiEditTrackService
import app.premiumuser.LoginUserPreferences
import player.MediaMetadataMapper
import player.PlaybackOwner

/**
 * メディアのメタデータからビデオ情報を設定する。
 */
internal suspend fun PlayerViewModel.setMediaMetadata(
        mediaMetadata: MediaMetadataCompat,
        eventPoints: List<MelrotiaVideoHighlight>,
        videoId: String,
        viewModel: PlayerViewModel,
        context: Context?) {
    // Duration metadata is in milliseconds and is truncated to whole seconds, so 125900 becomes
    // 125.
    val total = mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION).toInt() / 1000
    // A highlight already in eventPoints for this video is used; otherwise one is built from the
    // millisecond duration and added to the shared PlaybackQueue.
    val highlight = eventPoints.find { it.videoId == videoId }
        ?: HighlightAdjuster.createHighlightForId(videoId, mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION))
            .also { PlaybackQueue.getInstance().addSabi(it) }
    val title = mediaMetadata.getDescription()?.title?.toString()
    val subtitle = mediaMetadata.getDescription()?.subtitle?.toString()
    val owner = MediaMetadataMapper.toOwnerIdentifier(mediaMetadata)
    val iconUri = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI)?.let { Uri.parse(it) }
    val duration = PlayerViewModel.Duration(total, formatTime(total))
    val detail = PlayerViewModel.VideoInfoDetail(videoId, title, subtitle, owner, iconUri, duration, highlight)
    if (owner is PlaybackOwner.User) FollowingUserDelegate().recordPlayback(owner.userId)
    PlaybackQueue.getInstance().mediaListTitle?.let { title ->
        viewModel.sabiEditTracker = (SabiEditTrackService(title, videoId, context?.let {
            LoginUserPreferences(it).userInfo?.isPremium() ?: false
        } ?: false))
    }
    // Missing source, video, viewer or like data counts as not liked.
    mutableIsLiked.value = PlaybackQueue.getInstance().playbackSource?.video?.viewer?.like?.isLiked ?: false
    mutableCurrentVideo.value = detail
}
