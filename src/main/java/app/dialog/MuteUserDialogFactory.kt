/*
 * Builds the confirmation alert for muting a user and returns it unshown.
 */
package app.dialog

import android.content.Context
import jp.solveren.melrotia.R

class MuteUserDialogFactory {
    fun create(
        context: Context,
        onClickPositiveButton: () -> Unit
    ): androidx.appcompat.app.AlertDialog {
        // The positive button only invokes the callback and relies on AlertDialog closing itself
        // after a button click; the negative button dismisses through a null-safe call.
        return MelrotiaAlertDialogBuilder(context)
            .setTitle(R.string.media_detail_mute_user_alert_title)
            .setMessage(context.getString(R.string.media_detail_mute_user_alert_message))
            .setPositiveButton(context.getString(R.string.ok)) { _, _ ->
                onClickPositiveButton.invoke()
            }
            .setNegativeButton(context.getString(R.string.cancel)) { dialogInterface, _ ->
                dialogInterface?.dismiss()
            }
            .create()
    }
}
