package jp.solveren.melrotia.ui.player

import android.support.v4.media.MediaMetadataCompat
import app.highlight2.HighlightAdjuster
import app.highlight2.PlaybackQueue

suspend fun updateSabiIfNeeded(
    highlightAdjuster: HighlightAdjuster,
    mediaMetadata: MediaMetadataCompat,
    queue: PlaybackQueue,
    videoId: String,
    viewModel: PlayerViewModel,
    onFinished: () -> Unit
) {
    val timeList = listOf(mediaMetadata)
    // When no highlight comes back, nothing changes and onFinished is not called.
    val sabi = highlightAdjuster.getHighlights(timeList, true).firstOrNull() ?: return
    // Drops any earlier entry for the same video before adding, so the queue keeps one highlight
    // per video.
    queue.sabis = queue.sabis
        .filterNot { it.videoId == sabi.videoId }
        .plus(sabi)
    onFinished()
    if (videoId == viewModel.currentVideo.value?.videoId) {
        // 再生中の動画のサビを更新
        viewModel.mutableCurrentVideo.value = viewModel.currentVideo.value?.copy(
            highlight = sabi,
            isUpdateRequired = false
        )

        if (viewModel.isLoadingNow()) {
            viewModel.mutableVideoHighlight.value = sabi
        }
    }
}
