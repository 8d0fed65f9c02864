/*
 * Builds alert dialogs that tell the user why an account cannot be released and offer a next step.
 * In three of the builders, the positive button runs the caller's callback and then dismisses, and
 * the cancel button only dismisses. The expired-subscription dialog has no callback: it puts the
 * subscription's expiry date into its message and offers only OK. The factory keeps no state, and
 * every method returns the dialog without showing it, so the caller must call show().
 */
package app.account.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import commonutil.TimeFormatter
import commonutil.TimePointUtils
import app.dialog.MelrotiaAlertDialogBuilder
import jp.co.lanvavex.android.billinggates.model.SubscriptionInfo
import jp.solveren.melrotia.R

class AccountReleaseDialogFactory {
    fun createStopSubscriptionDialog(context: Context, onClickStopSubscriptionButton: ()-> Unit): AlertDialog {
        val builder = MelrotiaAlertDialogBuilder(context)
        builder.setMessage(R.string.account_release_attention_message_cant_unregister)
        // The callback runs before dismiss(), so it still runs inside the click, while the dialog
        // is open.
        builder.setPositiveButton(R.string.account_release_attention_stop_subscription) { dialog, _ ->
            onClickStopSubscriptionButton()
            dialog.dismiss()
        }
        builder.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog.dismiss()
        }
        return builder.create()
    }

    fun createOpenHelpDialog(context: Context, onClickOpenHelpButton: ()-> Unit): AlertDialog {
        val builder = MelrotiaAlertDialogBuilder(context)
        builder.setMessage(context.getString(R.string.account_release_attention_message_cant_unregister_with_error))
        builder.setPositiveButton(R.string.account_release_attention_open_help) { dialog, _ ->
            onClickOpenHelpButton()
            dialog.dismiss()
        }
        builder.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog.dismiss()
        }
        return builder.create()
    }

    fun createRegisterCredentialDialog(context: Context, onClickRegisterCredentialButton: ()-> Unit): AlertDialog {
        val builder = MelrotiaAlertDialogBuilder(context)
        builder.setMessage(R.string.logout_guest_subscription_exists_confirm_message)
        builder.setPositiveButton(R.string.logout_guest_confirm_register) { dialog, _ ->
            onClickRegisterCredentialButton()
            dialog.dismiss()
        }
        builder.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog.dismiss()
        }
        return builder.create()
    }

    fun createExpiredSubscriptionDialog(context: Context, subscriptionInfo: SubscriptionInfo): AlertDialog {
        val builder = MelrotiaAlertDialogBuilder(context)
        // expiresAt is parsed as an RFC 3339 timestamp, turned into a Date, formatted as a date,
        // and put into the message's format string.
        builder.setMessage(context.getString(R.string.account_release_attention_message_cant_unregister_with_expire_format,
            TimeFormatter.getInstance().formatDate(TimePointUtils.parseRfc3339(subscriptionInfo.expiresAt).toDate())))
        builder.setPositiveButton(R.string.ok) { dialog, _ ->
            dialog.dismiss()
        }
        return builder.create()
    }
}
