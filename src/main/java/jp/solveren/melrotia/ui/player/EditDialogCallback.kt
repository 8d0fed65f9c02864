/*
 * Turns player menu callbacks into fragment and view model actions. A sabi mode change sets the
 * mode on the fragment, unless the lead flag is set, in which case the premium lead dialog is
 * shown instead. An edit tap is tracked first. It then queues either a confirmation dialog or the
 * dialog built by EditFeature.createUnavailableDialog. Confirming dismisses the fragment's edit
 * dialog, tracks the action, opens the edit screen for the current item's media id and closes the
 * confirmation.
 */
package jp.solveren.melrotia.ui.player

import analytics.PlayerEvent
import android.content.Context
import android.content.DialogInterface
import dialog.AppAlertDialogBuilder
import dialog.DialogQueue
import feature.EditFeature
import jp.solveren.melrotia.R
import premium.ui.EvvoTraLeadDialog

/**
 * プレイヤーメニューからのコールバック
 */
class EditDialogCallback(
    private val fragment: PlayerFragment
) : PlayerMenuDialog.Listener {

    /**
     * サビモードの選択時に呼ばれます
     */
    override fun onSabiModeChanged(
        isSabiMode: Boolean,
        shouldDisplayEvvoTraLeadSabiMedley: Boolean
    ) {
        // While the lead dialog is shown, setSabiMode is skipped, so the mode keeps its previous
        // value.
        if (shouldDisplayEvvoTraLeadSabiMedley) {
            // When r() yields null, nothing is shown and the mode is not changed either.
            fragment.r()?.let { activity ->
                EvvoTraLeadDialog.newInstance(
                    "premium_merit_lead_from_player",
                    EvvoTraLeadDialog.LeadType.SEARCH_RESULT_WATCH_SABI_MEDLEY
                ).r2(
                    activity.supportFragmentManager,
                    EvvoTraLeadDialog::class.simpleName)
            }
        } else {
            fragment.setSabiMode(isSabiMode)
        }
    }

    /**
     * 編集ボタンをタップ後のダイアログ
     */
    override fun onEditClicked() {
        // A missing context, current item or media id returns before trackAction, so neither an
        // event nor a dialog is produced.
        val context = fragment.x() ?: return
        val item = fragment.viewModel.currentItem.f() ?: return
        val mediaId = item.mediaId ?: return
        fragment.viewModel.trackAction(PlayerEvent.Action.TAP_EDIT_BUTTON)
        if (EditFeature.isAvailable(context)) {
            val dialog = AppAlertDialogBuilder(context)
                .p(R.string.edit_dialog_title)
                .e(R.string.premium_merit_lead_edit_message)
                .setPositiveButton(R.string.ok) { di, i ->
                    // 動画編集ボタン
                    onEditConfirmed(fragment, context, mediaId, di, i)
                }
                .setNegativeButton(R.string.cancel) { di, i ->
                    // キャンセルボタン
                    onEditCancelled(di, i)
                }
                .create()
            // Both branches show their dialog through the shared DialogQueue instance, not
            // directly.
            DialogQueue.getInstance().show(dialog)
        } else {
            val dialog = EditFeature.createUnavailableDialog(context)
            DialogQueue.getInstance().show(dialog)
        }
    }

    /**
     * 確認ダイアログからの動画編集ボタン押下
     */
    private fun onEditConfirmed(
        fragment: PlayerFragment,
        context: Context,
        nicoId: String,
        di: DialogInterface,
        i: Int
    ) {
        // The fragment's own edit dialog is dismissed before the edit screen is opened, and the
        // confirmation dialog is dismissed last.
        fragment.editDialog?.dismiss()
        fragment.viewModel.trackAction(PlayerEvent.Action.OPEN_EDIT_SCREEN)
        // The media id read in onEditClicked arrives here as nicoId.
        fragment.viewModel.openEditScreen(context, nicoId)
        di.dismiss()
    }

    /**
     * 確認ダイアログからのキャンセルボタン押下
     */
    private fun onEditCancelled(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
