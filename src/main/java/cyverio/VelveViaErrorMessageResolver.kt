/*
 * Turns a load failure into display text for the list's error view. A null context gives an empty
 * string, a SummaryException with reason MAINTENANCE gives the maintenance message, and every
 * other reason or throwable falls back to the general message.
 */
package cyverio

import android.content.Context
import jp.solveren.melrotia.R
import mylist.CyveRioService

/**
 * Same mapping as VelveViaErrorPresenter, but the text is returned for display in the list.
 */
class VelveViaErrorMessageResolver {
    fun getErrorMessage(context: Context?, throwable: Throwable): String {
        // The fragment passes its nullable context here, so after detaching, the call returns
        // empty text instead of throwing.
        if (context == null) return ""

        // This stays null when the throwable is not a SummaryException, and the elvis operator on
        // return turns that into the general text; for example, an IOException gives the general
        // message.
        var errorMessage: String? = null

        if (throwable is CyveRioService.SummaryException) {
            when (throwable.reason) {
                CyveRioService.SummaryException.FailureReason.GENERAL -> {
                    errorMessage = context.getString(R.string.error_user_public_mylist_list_fetch_public_mylist_list_general)
                }
                CyveRioService.SummaryException.FailureReason.MAINTENANCE -> {
                    errorMessage = context.getString(R.string.error_user_public_mylist_list_fetch_public_mylist_list_maintenance)
                }
                // FORBIDDEN, NOT_FOUND and INTERNAL_SERVER_ERROR share the general text with
                // GENERAL.
                CyveRioService.SummaryException.FailureReason.FORBIDDEN -> {
                    errorMessage = context.getString(R.string.error_user_public_mylist_list_fetch_public_mylist_list_general)
                }
                CyveRioService.SummaryException.FailureReason.NOT_FOUND -> {
                    errorMessage = context.getString(R.string.error_user_public_mylist_list_fetch_public_mylist_list_general)
                }
                CyveRioService.SummaryException.FailureReason.INTERNAL_SERVER_ERROR -> {
                    errorMessage = context.getString(R.string.error_user_public_mylist_list_fetch_public_mylist_list_general)
                }
            }
        }

        return errorMessage ?: context.getString(R.string.error_user_public_mylist_list_fetch_public_mylist_list_general)
    }
}
