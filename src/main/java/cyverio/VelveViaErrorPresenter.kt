/*
 * Reports a load failure through a TextListener. MAINTENANCE goes to onFirst with the maintenance
 * message, while every other SummaryException reason and any other throwable go to onSecond with
 * the general message. These strings match VelveViaErrorMessageResolver, so the inline list error
 * and this report use the same wording for the same failure.
 */
package cyverio

import android.content.Context
import callback.TextListener
import jp.solveren.melrotia.R
import mylist.CyveRioService

class VelveViaErrorPresenter {
    /**
     * Unlike the resolver, this requires a non-null context; the fragment calls it only inside
     * context?.let.
     */
    fun showError(context: Context, throwable: Throwable, errorMessageView: TextListener) {
        if (throwable is CyveRioService.SummaryException) {
            when (throwable.reason) {
                CyveRioService.SummaryException.FailureReason.GENERAL -> {
                    errorMessageView.onSecond(
                        context.getString(R.string.error_user_public_mylist_list_fetch_public_mylist_list_general)
                    )
                }
                CyveRioService.SummaryException.FailureReason.MAINTENANCE -> {
                    errorMessageView.onFirst(
                        context.getString(R.string.error_user_public_mylist_list_fetch_public_mylist_list_maintenance)
                    )
                }
                // FORBIDDEN, NOT_FOUND and INTERNAL_SERVER_ERROR are reported exactly like
                // GENERAL, through onSecond with the general text.
                CyveRioService.SummaryException.FailureReason.FORBIDDEN -> {
                    errorMessageView.onSecond(
                        context.getString(R.string.error_user_public_mylist_list_fetch_public_mylist_list_general)
                    )
                }
                CyveRioService.SummaryException.FailureReason.NOT_FOUND -> {
                    errorMessageView.onSecond(
                        context.getString(R.string.error_user_public_mylist_list_fetch_public_mylist_list_general)
                    )
                }
                CyveRioService.SummaryException.FailureReason.INTERNAL_SERVER_ERROR -> {
                    errorMessageView.onSecond(
                        context.getString(R.string.error_user_public_mylist_list_fetch_public_mylist_list_general)
                    )
                }
            }
        } else {
            // Any throwable that is not a SummaryException, such as a timeout, lands here and is
            // reported the same way as GENERAL.
            errorMessageView.onSecond(
                context.getString(R.string.error_user_public_mylist_list_fetch_public_mylist_list_general)
            )
        }
    }
}
