/*
 * Routes clicks from the player's media summary view to the player fragment. Media and like clicks
 * are tracked when both the video id and the title are present, and are then forwarded to the
 * fragment or its view model. The menu click opens MediaMenu for the loaded media. The SolveRen
 * click runs the onComplete callback supplied by the caller.
 */
package jp.solveren.melrotia.ui.player

import jp.solveren.melrotia.ui.MediaMenu
import kotlin.Unit
import tracking.Tracker
import tracking.TrackingEvent

class PlayerMediaSummaryCallbacks(
    private val onComplete: () -> Unit,
    private val fragment: PlayerFragment
) : PlayerMediaSummaryView.Listener {
    override fun onMediaClick() {
        val videoInfo = fragment.viewModel.playerContent.value as PlayerContent.Loaded?
        val videoId = videoInfo?.videoId
        val videoTitle = videoInfo?.title
        if (videoId != null && videoTitle != null) {
            Tracker.send(TrackingEvent.OpenMedia(videoId, videoTitle))
        }
        // The id is read again here, so openMedia still runs when the title is missing and
        // tracking was skipped.
        videoInfo?.videoId?.let { videoId ->
            fragment.openMedia(videoId)
        }
    }

    /**
     * isLiked is the state before the tap: false means like and track the event, true means cancel
     * the like without tracking.
     */
    override fun onLikeClick(isLiked: Boolean) {
        if (!isLiked) {
            val videoInfo = fragment.viewModel.playerContent.value as PlayerContent.Loaded?
            val videoId = videoInfo?.videoId
            val videoTitle = videoInfo?.title
            if (videoId != null && videoTitle != null) {
                Tracker.send(TrackingEvent.Like(videoId, videoTitle))
            }
            fragment.viewModel.like()
        } else {
            fragment.viewModel.cancelLike()
        }
    }

    override fun onMenuClick() {
        fragment.activity?.let { activity ->
            val videoInfo = fragment.viewModel.playerContent.value as PlayerContent.Loaded?
            val nicoLive = videoInfo?.media
            if (nicoLive != null) {
                MediaMenu.show(activity, nicoLive)
            }
        }
    }

    override fun onSolveRenClick() {
        onComplete()
    }
}
