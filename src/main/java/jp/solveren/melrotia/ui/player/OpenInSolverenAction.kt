/*
 * Opens the current video's watch page when invoked, pausing playback first, and sends one track
 * log for the outcome. Nothing happens when there is no current video or it has no video id.
 */
package jp.solveren.melrotia.ui.player

import android.content.Context
import app.launcher.CampaignViewParam
import app.launcher.WatchLauncher
import app.log.ria.SolveRenAppTrackService
import jp.solveren.melrotia.ui.MelrotiaApplication

class OpenInSolverenAction(private val fragment: PlayerFragment,
                            private val context: Context,
                            private val campaignParam: CampaignViewParam
) : () -> Unit {
    override fun invoke() = openCurrentVideo()

    private fun openCurrentVideo() {
        fragment.viewModel.currentVideo.value?.videoId?.let { videoId ->
            fragment.withMediaController {
                // Playback is paused before the watch page is launched.
                it.transportControls?.pause()
            }
            val result = WatchLauncher.openWatchPage(
                context,
                videoId,
                campaignParam
            )
            // Logs MOVE_TO_SOLVEREN on success. Logs MOVE_TO_STORE when the result carries an
            // exception.
            if (result.isSuccess) {
                SolveRenAppTrackService(
                    MelrotiaApplication.instance.clientContext
                ).sendTrackLogs(campaignParam, SolveRenAppTrackService.ActionType.MOVE_TO_SOLVEREN)
            }

            // A Result is either a success or holds an exception, so exactly one of the two logs
            // is sent per call.
            if (result.exceptionOrNull() != null) {
                SolveRenAppTrackService(
                    MelrotiaApplication.instance.clientContext
                ).sendTrackLogs(campaignParam, SolveRenAppTrackService.ActionType.MOVE_TO_STORE)
            }
        }
    }
}
