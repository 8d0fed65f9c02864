/*
 * Handles the player's secondary controls: the sabi toggle and a background tap that leads to an
 * edit screen. The toggle either shows a lead dialog or stores the new sabi mode on the fragment.
 * The tap logs a tracking action, then shows either an edit confirmation dialog or a browser
 * update dialog, depending on custom tab support.
 */
package jp.solveren.melrotia.ui.player

import app.dialog.DialogManager
import app.dialog.MelrotiaAlertDialogBuilder
import app.log.ria.SabiEditTrackService
import app.browser.UrlOpener
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.player.PlayerThumbnailViewHolder.SecondaryControllerListener
import premium.ui.EvvoTraLeadDialog

class SabiEditDialogListener(private val fragment: PlayerFragment) : SecondaryControllerListener {

    override fun onSabiToggled(isSabiOn: Boolean, isPremium: Boolean) {
        // When isPremium is true the requested mode is not stored, and the dialog is shown only
        // while the fragment has an activity.
        if (isPremium) {
            fragment.activity?.let {
                EvvoTraLeadDialog.newInstance("premium_merit_lead_from_search_result_watch", EvvoTraLeadDialog.EvvoTraType.SEARCH_RESULT_WATCH_SABI_MEDLEY).show(fragment.childFragmentManager, EvvoTraLeadDialog::class.simpleName)
            }
        } else {
            fragment.sabiMode = isSabiOn
        }
    }

    override fun onBackgroundTap() {
        val context = fragment.context ?: return
        fragment.viewModel.currentVideo.value?.let {
            // Returns from onBackgroundTap itself, so a missing context, current video or video id
            // shows no dialog and sends no log.
            val currentMediaId = it.videoId ?: return

            fragment.viewModel.sendSabiEditTrack(SabiEditTrackService.ActionType.TAP_EDIT_BUTTON)
            if (UrlOpener.isCustomTabsAvailable(context)) {
                val dialog = MelrotiaAlertDialogBuilder(
                    context
                )
                    .setTitle(R.string.player_sabi_edit_dialog_title)
                    .setMessage(R.string.player_sabi_edit_dialog_message)
                    .setPositiveButton(R.string.edit) { dialog, _ ->
                        fragment.withMediaController {
                            // Playback is paused and the open-screen action logged before the edit
                            // URL is opened.
                            it.transportControls.pause()
                        }
                        fragment.viewModel.sendSabiEditTrack(SabiEditTrackService.ActionType.OPEN_EDIT_SCREEN)
                        fragment.viewModel.openSongleUrl(context, currentMediaId)
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create()
                DialogManager.getInstance().show2(dialog)
            } else {
                val dialog =
                    UrlOpener.createChromeUpdateDialog(
                        context
                    )
                DialogManager.getInstance().show2(dialog)
            }
        }
    }
}
