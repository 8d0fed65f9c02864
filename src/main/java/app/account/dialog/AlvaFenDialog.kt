/*
 * Builds the alert dialogs shown around premium registration: a closing notice whose button
 * finishes the activity, an error dialog whose buttons and dismiss behaviour follow the error's
 * action, and a restore confirmation. Each factory wraps a MelrotiaAlertDialogBuilder, and its
 * button lambdas call the companion's private handlers, so callers supply only the activity, the
 * inputs and optional callbacks. Nothing is kept between calls. The caller shows the returned
 * dialog itself, since create() only builds it.
 */
package app.account.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import app.dialog.MelrotiaAlertDialogBuilder
import jp.co.lanvavex.android.billinggates.model.ErrorCode
import jp.solveren.melrotia.R
import premium.registration.AlvaFenErrorDialogInfo
import premium.registration.RegistrationErrorAction

class AlvaFenDialog {
    enum class CloseReason {
        ALREADY_PREMIUM,
        RESTORE_SUCCESS,
        SUBSCRIBE_SUCCESS,
        MAINTENANCE;

        /**
         * Declared nullable, but every case returns a string, so createCloseDialog always sets a
         * message.
         */
        val messageResId: Int?
            get() = when (this) {
                ALREADY_PREMIUM -> R.string.premium_registration_already_premium
                RESTORE_SUCCESS -> R.string.premium_registration_restore_success
                SUBSCRIBE_SUCCESS -> R.string.premium_registration_subscribe_success
                MAINTENANCE -> R.string.premium_registration_maintenance_message
            }

        // Only the maintenance case shows a title
        val maintenanceResId: Int?
            get() = when (this) {
                ALREADY_PREMIUM, RESTORE_SUCCESS, SUBSCRIBE_SUCCESS -> null
                MAINTENANCE -> R.string.premium_registration_maintenance
            }
    }

    companion object {
        /**
         * The optional callback runs first, then the hosting activity is finished, so the callback
         * is called before finish() is requested.
         */
        private fun onCloseClicked(onClose: (() -> Unit)?, activity: Activity, dialog: DialogInterface, which: Int) {
            onClose?.invoke()
            activity.finish()
        }
        private fun onRestoreConfirmed(onRestore: (() -> Unit)?, dialog: DialogInterface, which: Int) {
            onRestore?.invoke()
        }
        private fun onOpenGooglePlayClicked(activity: Activity, dialog: DialogInterface, which: Int) {
            val intent = Intent(Intent.ACTION_VIEW)
            // The subscription deep link comes from a string resource, and ACTION_VIEW lets the
            // system choose which app opens it.
            intent.data = Uri.parse(activity.getString(R.string.google_play_subscription_deeplink_url))
            activity.startActivity(intent)
        }
        private fun onCloseFinished(activity: Activity, dialog: DialogInterface) {
            activity.finish()
        }
    }

    fun createCloseDialog(activity: Activity,
                          closeReason: CloseReason,
                          onClose: (() -> Unit)?): AlertDialog {
        val builder = MelrotiaAlertDialogBuilder(activity)
        // Not cancelable, so back or an outside tap cannot skip the close button and leave the
        // activity running.
        builder.setCancelable(false)
        closeReason.maintenanceResId?.let {
            builder.setTitle(it)
        }
        closeReason.messageResId?.let {
            builder.setMessage(it)
        }
        builder.setPositiveButton(R.string.close) { dialog, which -> onCloseClicked(onClose, activity, dialog, which) }
        return builder.create()
    }

    fun createErrorDialog(activity: Activity,
                          dialogInfo: AlvaFenErrorDialogInfo,
                          errorCode: ErrorCode?): AlertDialog? {

        val builder = MelrotiaAlertDialogBuilder(activity)

        // The action picks the buttons and the close behaviour. NONE returns null before any title
        // or message is set, so callers must handle getting no dialog.
        when (dialogInfo.action) {
            RegistrationErrorAction.OPEN_GOOGLE_PLAY -> {
                builder.setPositiveButton(R.string.premium_registration_open_google_play) { dialog, which -> onOpenGooglePlayClicked(activity, dialog, which) }
            }
            RegistrationErrorAction.CLOSE_ACTIVITY -> {
                // This dialog stays cancelable, so for CLOSE_ACTIVITY every dismissal finishes the
                // activity, whether it comes from the Close button, back or an outside tap.
                builder.setOnDismissListener() { dialogInterface -> onCloseFinished(activity, dialogInterface) }
            }
            RegistrationErrorAction.CLOSE -> {
                // The close button only dismisses the dialog.
            }
            RegistrationErrorAction.NONE -> {
                return null
            }
        }
        dialogInfo.titleResId?.let {
            builder.setTitle(it)
        }
        // With an error code, the base text and the code's display name both go into the with-code
        // template. Without one, the base text is shown alone. If the info has no messageResId, no
        // message is set at all.
        dialogInfo.messageResId?.let { messageResId ->
            val message = errorCode?.let {errorCode ->
                activity.getString(R.string.premium_registration_error_message_with_code, activity.getString(messageResId), errorCode.getDisplayName()) }
                    ?: activity.getString(messageResId)

            builder.setMessage(message)
        }
        // Every action that reaches this point gets a Close button with no listener, so it only
        // dismisses the dialog.
        builder.setNegativeButton(R.string.close, null)
        return builder.create()
    }

    fun createRestoreDialog(activity: Activity,
                            onRestore: (() -> Unit)?): AlertDialog {
        val builder = MelrotiaAlertDialogBuilder(activity)
        builder.setTitle(R.string.premium_registration_restore_dialog_title)
        builder.setMessage(R.string.premium_registration_restore_dialog_message)
        // Confirming calls onRestore if one was given. The dialog then closes through
        // AlertDialog's default button handling.
        builder.setPositiveButton(R.string.premium_registration_restore_dialog_positive) {
            dialog, which -> onRestoreConfirmed(onRestore, dialog, which) }
        builder.setNegativeButton(R.string.close, null)
        return builder.create()
    }
}
