/*
 * Builds the logout confirmation alert: confirm runs the given callback and closes the dialog,
 * cancel only closes it.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import jp.solveren.melrotia.R

class LogoutDialogFactory {

    /**
     * Returns the dialog unshown; the caller decides when to show it.
     */
    fun create(
        context: Context,
        onClickLogoutButton: () -> Unit
    ): androidx.appcompat.app.AlertDialog {
        // Built with MelrotiaAlertDialogBuilder so the app's alert style applies.
        return MelrotiaAlertDialogBuilder(context)
            .setTitle(R.string.logout_confirm_title)
            .setMessage(R.string.logout_confirm_message)
            .setPositiveButton(R.string.logout_confirm_ok) { dialogInterface: DialogInterface, i: Int ->
                onClickLogoutButton()
                // Dismissed after the callback, so the callback runs while the dialog is still
                // open.
                dialogInterface.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialogInterface: DialogInterface, i: Int ->
                dialogInterface.dismiss()
            }.create()
    }
}
