/*
 * When invoked, this click action logs a tap event. If the player holds loaded content that has a
 * video id, it pauses playback and asks NicoVideoAppLauncher to open that video. It then records
 * in the action log whether the launch succeeded or failed. The content is read from the
 * fragment's view model at call time, so each tap uses whatever content is current.
 */
package jp.solveren.melrotia.ui.player

import actionlog.ActionLogger
import android.content.Context
import eventlog.EventLogger
import eventlog.UserEvent
import external.NicoVideoAppLauncher
import external.Referrer
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlin.Unit

class OpenSolveRenAction(
    private val context: Context,
    private val fragment: PlayerFragment,
    private val actionListener: Referrer
) : () -> Unit {
    override fun invoke() {
        EventLogger.getInstance(context).log(UserEvent.TAP_NICO_VIDEO_WATCH)
        // If the value is null, the let block is skipped, so only the tap event is logged and
        // playback keeps running.
        val formattedVideoInfo = fragment.viewModel.playerContent.value as PlayerContent.Loaded?
        formattedVideoInfo?.let { videoInfo ->
            videoInfo.videoId?.let { videoId ->
                fragment.playbackController?.pause()
                // The pause comes before the launch, so playback stops whether the launch then
                // succeeds or fails.
                val result = NicoVideoAppLauncher.openVideo(context, videoId, actionListener)
                result.onSuccess {
                    ActionLogger(MelrotiaApplication.instance.actionLogStore)
                        .log(actionListener, ActionLogger.Action.MOVE_TO_SOLVEREN)
                }
                // The solveren app could not be opened, so the user is sent to the store
                result.onFailure {
                    ActionLogger(MelrotiaApplication.instance.actionLogStore)
                        .log(actionListener, ActionLogger.Action.MOVE_TO_STORE)
                }
            }
        }
    }
}
