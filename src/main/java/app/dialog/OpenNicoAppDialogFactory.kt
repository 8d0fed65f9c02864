/*
 * Builds a message-only alert asking before opening another app; its single OK button runs the
 * callback and then dismisses the dialog.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import jp.solveren.melrotia.R

class OpenNicoAppDialogFactory {

    fun create(
        context: Context,
        onClickPositiveButton: () -> Unit
    ): androidx.appcompat.app.AlertDialog {
        return MelrotiaAlertDialogBuilder(context)
            .setMessage(R.string.player_open_nico_app_confirm)
            .setPositiveButton(R.string.ok) { dialogInterface: DialogInterface, i: Int ->
                onClickPositiveButton()
                dialogInterface.dismiss()
            }
            .create()
    }
}
