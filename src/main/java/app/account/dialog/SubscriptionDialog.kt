/*
 * Builds two subscription dialogs. The resume prompt shows the date the subscription resumes and,
 * on confirm, passes the same SubscriptionInfo back to the caller. The message dialog shows one
 * fixed text chosen by MessageType.
 */
package app.account.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.dialog.MelrotiaAlertDialogBuilder
import commonutil.TimeFormatter
import commonutil.TimePointUtils
import jp.co.lanvavex.android.billinggates.model.SubscriptionInfo
import jp.solveren.melrotia.R

class SubscriptionDialog {
    enum class MessageType {
        NOT_IAB_SUBSCRIPTION,
        ERROR;

        val messageResId: Int
            get() = when (this) {
                NOT_IAB_SUBSCRIPTION -> R.string.premium_iab_course_type_not_iab_dialog
                ERROR -> R.string.premium_iab_course_type_error_dialog
            }
    }

    companion object {
        private fun onSubscribeConfirmed(onSubscriptionRequested: (SubscriptionInfo) -> Unit, subscriptionInfo: SubscriptionInfo, dialog: DialogInterface, which: Int) {
            // Hands back the exact SubscriptionInfo given to createResumeDialog. The dialog is
            // closed by AlertDialog's default handling after the click.
            onSubscriptionRequested.invoke(subscriptionInfo)
        }
        private fun dismissDialog(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    fun createResumeDialog(context: Context,
                           subscriptionInfo: SubscriptionInfo,
                           onSubscriptionRequested: (SubscriptionInfo) -> Unit): AlertDialog {
        val builder = MelrotiaAlertDialogBuilder(context)
        // Falls back to the error text when the resume date is missing or cannot be parsed
        val courseType = subscriptionInfo.autoResumedAt?.let {
            try {
                // Parses autoResumedAt as an RFC 3339 timestamp and formats it as a date. Any
                // exception from parsing or formatting falls back to the error text.
                TimeFormatter.getInstance().formatDate(TimePointUtils.parseRfc3339(it).toDate())
            } catch (e: Exception) {
                context.getString(R.string.premium_iab_course_type_error)
            }
        } ?: context.getString(R.string.premium_iab_course_type_error)
        // The formatted date, or the error text, fills the message template's single argument.
        builder.setMessage(context.getString(R.string.premium_iab_resume_premium_dialog_message, courseType))
        builder.setPositiveButton(context.getString(R.string.premium_iab_resume_premium_dialog_positive))  {
            dialog, which -> onSubscribeConfirmed(onSubscriptionRequested, subscriptionInfo, dialog, which)
        }
        builder.setNegativeButton(context.getString(R.string.close))  {
            dialog, which -> dismissDialog(dialog, which)
        }
        // Not cancelable, so the user must press resume or close.
        builder.setCancelable(false)
        return builder.create()
    }

    fun createMessageDialog(context: Context, messageType: MessageType): AlertDialog {
        val builder = MelrotiaAlertDialogBuilder(context)
        builder.setMessage(messageType.messageResId)
        // The listener is null, so the button only dismisses the dialog.
        builder.setPositiveButton(R.string.close, null)
        return builder.create()
    }
}
