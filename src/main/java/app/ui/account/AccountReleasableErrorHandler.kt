/*
 * Picks the message for a failed account-releasable check and hands it to the TextListener through
 * onFirst, the only way this handler reports anything.
 */
package app.ui.account

import android.content.Context
import app.account.ApiErrorCode
import app.account.ApiErrorException
import callback.TextListener
import jp.solveren.melrotia.R

class AccountReleasableErrorHandler {
    fun showReleasableError(
        context: Context,
        e: Throwable,
        errorMessageView: TextListener
    ) {
        if (e is ApiErrorException) {
            // Only MAINTENANCE gets its own message; other API codes and non-API throwables get
            // the general one.
            when (e.errorCode) {
                ApiErrorCode.MAINTENANCE -> errorMessageView.onFirst(context.getString(R.string.error_common_check_account_releasable_maintenance))
                else -> errorMessageView.onFirst(context.getString(R.string.error_common_check_account_releasable_general))
            }
        } else {
            errorMessageView.onFirst(context.getString(R.string.error_common_check_account_releasable_general))
        }
    }
}
