/*
 * Maps a failed guest account creation to a localized message plus a display type, either snack
 * bar or alert. resolveMessage checks the exception's type. Session API errors go on to
 * resolveApiError, which picks a string by error code and, for NOT_AUTHORIZED, also by error
 * detail.
 */
package app.login

import android.content.Context
import jp.solveren.melrotia.R
import errors.ApiException
import errors.ClientException
import api.UncheckedApiException
import app.account.SessionApiException
import app.account.SessionErrorCode
import app.account.SessionErrorDetail

object GuestLoginErrorMapper {
    /**
     * Fallback string and display type, used by every unmatched error code and exception type.
     */
    private val defaultMessage = R.string.error_startup_create_guest_account_general to LoginErrorDisplayType.SNACK_BAR

    private fun resolveApiError(context: Context, e: SessionApiException): LoginErrorResult {
        val (stringResId, type) = when (e.errorCode) {
            SessionErrorCode.FORBIDDEN -> R.string.error_startup_create_guest_account_forbbiden to LoginErrorDisplayType.SNACK_BAR
            // Only an expired request gets its own message; other NOT_AUTHORIZED details use the
            // default.
            SessionErrorCode.NOT_AUTHORIZED -> when (e.errorDetail) {
                SessionErrorDetail.REQUEST_EXPIRED -> R.string.error_startup_create_guest_account_signature_expired to LoginErrorDisplayType.SNACK_BAR
                else -> defaultMessage
            }
            SessionErrorCode.SYSTEM_ERROR -> defaultMessage
            SessionErrorCode.MAINTENANCE -> R.string.error_startup_create_guest_account_maintenance to LoginErrorDisplayType.ALERT
            else -> defaultMessage
        }
        return LoginErrorResult(context.getString(stringResId), type)
    }

    /**
     * The when takes the first matching branch, so the order of these type checks decides which
     * message wins. Connection failures show an alert; the unchecked type shows a timeout snack
     * bar.
     */
    fun resolveMessage(context: Context, e: Throwable): LoginErrorResult =
        when (e) {
            is SessionApiException ->
                resolveApiError(context, e)
            is ClientException ->
                LoginErrorResult(
                    context.getString(R.string.error_startup_create_guest_account_bad_connection),
                    LoginErrorDisplayType.ALERT
                )
            is UncheckedApiException ->
                LoginErrorResult(
                    context.getString(R.string.error_startup_create_guest_account_timeout),
                    LoginErrorDisplayType.SNACK_BAR
                )
            is ApiException ->
                LoginErrorResult(context.getString(defaultMessage.first), defaultMessage.second)
            else ->
                LoginErrorResult(context.getString(defaultMessage.first), defaultMessage.second)
        }
}
