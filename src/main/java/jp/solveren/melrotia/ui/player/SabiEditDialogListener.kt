package jp.solveren.melrotia.ui.player

import app.dialog.DialogManager
import app.dialog.MelrotiaAlertDialogBuilder
import app.log.ria.SabiEditTrackService
import app.browser.UrlOpener
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.player.PlayerThumbnailViewHolder.SecondaryControllerListener
import premium.PremiumMeritDialog

class SabiEditDialogListener(private val fragment: PlayerFragment) : SecondaryControllerListener {

    override fun onSabiToggled(isSabiOn: Boolean, isPremium: Boolean) {
        if (isPremium) {
            fragment.activity?.let {
                PremiumMeritDialog.newInstance("premium_merit_lead_from_search_result_watch", PremiumMeritDialog.Source.SEARCH_RESULT_WATCH_SABI_MEDLEY).show(it.supportFragmentManager, PremiumMeritDialog::class.simpleName)
            }
        } else {
            fragment.setSabiMode(isSabiOn)
        }
    }

    override fun onBackgroundTap() {
        // Returns without showing anything when the fragment has no context, no current video or
        // no videoId.
        val context = fragment.context ?: return
        getViewModel(fragment).currentVideo.value?.let {
            val currentMediaId = it.videoId ?: return

            // The tap is tracked before either dialog is shown, whichever branch runs.
            getViewModel(fragment).sendSabiEditTrack(SabiEditTrackService.ActionType.TAP_EDIT_BUTTON)
            // The edit dialog is shown only when Custom Tabs are available. Otherwise a Chrome
            // update dialog is shown instead.
            if (UrlOpener.isCustomTabsAvailable(context)) {
                val dialog = MelrotiaAlertDialogBuilder(
                    context
                )
                    .setTitle(R.string.player_sabi_edit_dialog_title)
                    .setMessage(R.string.player_sabi_edit_dialog_message)
                    .setPositiveButton(R.string.edit) { dialog, _ ->
                        withMediaController(fragment) {
                            it.transportControls.pause()
                        }
                        getViewModel(fragment).sendSabiEditTrack(SabiEditTrackService.ActionType.OPEN_EDIT_SCREEN)
                        getViewModel(fragment).openSongleUrl(context, currentMediaId)
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create()
                DialogManager.instance.show2(dialog)
            } else {
                val dialog =
                    UrlOpener.createChromeUpdateDialog(
                        context
                    )
                DialogManager.instance.show2(dialog)
            }
        }
    }
}
