/*
 * Connects a media item menu bottom sheet to handlers the caller supplies, through the fragment
 * result API keyed by requestCode. showSheet opens the sheet under that key, and showDialog
 * registers the listener that reads the chosen MediaListItemMenuAction from the "result_data"
 * entry and dispatches it. The listener must be registered on the fragment for a result to be
 * handled. Actions that need an Activity use the one the fragment had at registration time. The
 * play-in-app action shows a dialog whose callback opens the watch page and logs a tracking event.
 */
package app.campaign

import android.app.Activity
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResultListener
import app.campaign.MediaListItemMenuBottomSheet.MediaListItemMenuAction
import app.campaign.MediaListItemMenuBottomSheet.MediaMenuItem
import app.dialog.DialogManager
import app.dialog.OpenNicoAppDialogFactory
import app.download.MediaSource
import app.launcher.CampaignViewParam
import app.launcher.WatchLauncher
import app.library.playlist.ItemInPlaylist
import app.log.ria.SolveRenAppTrackService
import app.share.ShareLauncher
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.OwnerRouter
import playhistory.PlayHistoryItem

class CampaignDialogHelper(
    private val requestCode: String,
    val campaignViewParam: CampaignViewParam
) {

    /**
     * Opens the watch page for watchId and logs where the user went: a successful result logs
     * MOVE_TO_SOLVEREN, and a result carrying an exception logs MOVE_TO_STORE instead.
     */
    private fun handleResult(activity: Activity, watchId: String) {
        val campaignViewParam = campaignViewParam
        val trackService = SolveRenAppTrackService(MelrotiaApplication.instance.clientContext)
        val result = WatchLauncher.openWatchPageFromActivity(
            activity, watchId, campaignViewParam
        )
        if (result.isSuccess) {
            trackService.sendTrackLogs(
                campaignViewParam,
                SolveRenAppTrackService.ActionType.MOVE_TO_SOLVEREN
            )
        }
        val exception = result.exceptionOrNull()
        if (exception != null) {
            trackService.sendTrackLogs(
                campaignViewParam, SolveRenAppTrackService.ActionType.MOVE_TO_STORE
            )
        }
    }

    fun showDialog(
        fragment: Fragment,
        onAddWatchLater: (MediaSource) -> Unit,
        onAddPlaylist: (MediaSource) -> Unit,
        onContinuousPlay: ((String) -> Unit)? = null,
        onRestartCache: ((String, Long) -> Unit)? = null,
        onDeleteFromPlaylist: ((ItemInPlaylist) -> Unit)? = null,
        onDeleteFromHistory: ((PlayHistoryItem) -> Unit)? = null,
        onDeleteLike: ((String) -> Unit)? = null
    ) {
        // Captured once, when the listener is registered. If the fragment is not attached then,
        // this is null, and the Activity-based actions below do nothing.
        val activity = fragment.activity

        // The listener is keyed by requestCode, so it only receives results from a sheet created
        // with the same code in showSheet. Registering again for the same key replaces the earlier
        // listener.
        fragment.setFragmentResultListener(
            requestCode
        ) { _, result ->
            // The typed getSerializable overload is only available from API 33
            @Suppress("DEPRECATION")
            val menuAction = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.getSerializable("result_data", MediaListItemMenuAction::class.java)
            } else {
                result.getSerializable("result_data") as? MediaListItemMenuAction
            }
            // A missing entry, or a value of another type, gives null, and the result is then
            // ignored.
            menuAction?.let { action ->
                when (action) {
                    is MediaListItemMenuAction.AddWatchLater -> onAddWatchLater(action.mediaWrapper)
                    is MediaListItemMenuAction.AddPlaylist -> onAddPlaylist(action.mediaWrapper)
                    is MediaListItemMenuAction.PlayWithVideoApp -> {
                        if (activity != null) {
                            // handleResult runs only when the dialog invokes this lambda, not when
                            // the dialog is created.
                            val dialog = OpenNicoAppDialogFactory().create(activity) {
                                handleResult(activity, action.mediaId)
                            }
                            DialogManager.getInstance().show2(dialog)
                            // The TAP event is logged when the dialog is shown, before and apart
                            // from the MOVE_TO_* event that handleResult may send later.
                            SolveRenAppTrackService(MelrotiaApplication.instance.clientContext)
                                .sendTrackLogs(
                                    campaignViewParam,
                                    SolveRenAppTrackService.ActionType.TAP
                                )
                        }
                    }
                    is MediaListItemMenuAction.ShowOwner -> {
                        if (activity != null) {
                            OwnerRouter.navigateToOwner(activity, action.videoOwner.ownerIdentifier)
                        }
                    }
                    is MediaListItemMenuAction.Share -> {
                        if (activity != null) {
                            ShareLauncher.shareText(action.title, action.mediaId, activity)
                        }
                    }
                    is MediaListItemMenuAction.ContinuousPlayFromThisMedia -> {
                        // The optional callbacks default to null, so a screen that passes none of
                        // them silently ignores these actions.
                        onContinuousPlay?.invoke(action.mediaId)
                    }
                    is MediaListItemMenuAction.RestartCache -> {
                        onRestartCache?.invoke(action.mediaId, action.playlistId)
                    }
                    is MediaListItemMenuAction.DeleteFromPlaylist -> {
                        onDeleteFromPlaylist?.invoke(action.item)
                    }
                    is MediaListItemMenuAction.DeleteFromHistory -> {
                        onDeleteFromHistory?.invoke(action.item)
                    }
                    is MediaListItemMenuAction.DeleteLike -> {
                        onDeleteLike?.invoke(action.mediaId)
                    }
                }
            }
        }
    }

    /**
     * A null manager shows nothing. The sheet is given the same requestCode that showDialog
     * listens on, and it is added with an empty tag.
     */
    fun showSheet(manager: FragmentManager?, requestData: MediaMenuItem) {
        manager?.run {
            MediaListItemMenuBottomSheet.newInstance(requestCode, requestData).show(this, "")
        }
    }

}
