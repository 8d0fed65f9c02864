/*
 * Builds the guest logout confirmation with three buttons. The positive button starts credential
 * registration, the neutral button cancels, and the negative button logs out. Each button goes
 * through a companion helper that runs the caller's callback, if it has one, and then dismisses
 * the dialog.
 */
package app.account.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.dialog.MelrotiaAlertDialogBuilder
import jp.solveren.melrotia.R

class GuestLogoutDialog {
    companion object {
        private fun onRegisterConfirmed(onClickRegisterCredentialButton: (() -> Unit), dialog: DialogInterface, which: Int) {
            onClickRegisterCredentialButton.invoke()
            // The callback runs before dismiss, so it is called while the dialog is still open.
            dialog.dismiss()
        }
        private fun dismissDialog(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
        private fun onLogoutConfirmed(onClickLogoutButton: (() -> Unit), dialog: DialogInterface, which: Int) {
            onClickLogoutButton.invoke()
            dialog.dismiss()
        }
    }

    fun create(context: Context,
               onClickRegisterCredentialButton: (() -> Unit),
               onClickLogoutButton: (() -> Unit)
    ): AlertDialog {
        // Uses a dedicated guest-logout style instead of the builder's default theme.
        val builder: AlertDialog.Builder = MelrotiaAlertDialogBuilder(context, R.style.melrotia_guest_logout_alert_dialog_style)
        builder.setTitle(R.string.logout_confirm_title)
        builder.setMessage(R.string.logout_guest_confirm_message)
        builder.setPositiveButton(R.string.logout_guest_confirm_register) { dialog, which -> onRegisterConfirmed(onClickRegisterCredentialButton, dialog, which) }
        builder.setNeutralButton(R.string.cancel) { dialog, which -> dismissDialog(dialog, which) }
        // The logout action is placed on the negative button, and registering is on the positive
        // one.
        builder.setNegativeButton(R.string.logout_guest_confirm_ok) { dialog, which -> onLogoutConfirmed(onClickLogoutButton, dialog, which) }
        return builder.create()
    }
}
