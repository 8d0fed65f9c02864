/*
 * Turns a failed playlist creation into output for the user. A PlaylistCreateException's reason
 * picks a localized string, which is passed to the TextListener's onSecond. The one exception is
 * the non-premium create-limit case, which goes to the ReasonCallback as a CustomErrorMessage so
 * the caller can show its own UI. Any other throwable falls back to the unknown-error string.
 */
package playlist

import android.content.Context
import callback.ReasonCallback
import callback.TextListener
import jp.solveren.melrotia.R
import playlist.PlaylistCreateViewModel.PlaylistCreateException
import playlist.PlaylistCreateViewModel.PlaylistCreateException.PlaylistCreateErrorReason

class PlaylistCreateErrorHandler {
    /**
     * Exactly one callback fires per call. customErrorMessageView is called only for
     * CREATE_LIMIT_EXCEEDED_NORMAL, and errorMessageView is called for every other case.
     */
    fun showError(context: Context, throwable: Throwable, errorMessageView: TextListener, customErrorMessageView: ReasonCallback<CustomErrorMessage>) {
        if (throwable is PlaylistCreateException) {
            when (throwable.reason) {
                PlaylistCreateErrorReason.INVALID_PARAMETER -> errorMessageView.onSecond(context.getString(R.string.error_playlist_create_create_mylist_invalid_parameter))
                PlaylistCreateErrorReason.UNAUTHORIZED -> errorMessageView.onSecond(context.getString(R.string.error_playlist_create_create_mylist_unauthorized))
                PlaylistCreateErrorReason.FORBIDDEN -> errorMessageView.onSecond(context.getString(R.string.error_playlist_create_create_mylist_forbidden))
                PlaylistCreateErrorReason.NOT_FOUND -> errorMessageView.onSecond(context.getString(R.string.error_playlist_create_create_mylist_not_found))
                PlaylistCreateErrorReason.CREATE_LIMIT_EXCEEDED_PREMIUM -> errorMessageView.onSecond(context.getString(R.string.error_playlist_create_create_mylist_create_limit_exceeded_premium))
                // No string is resolved for this reason; the receiver of NormalLimitExceeded
                // decides what to display.
                PlaylistCreateErrorReason.CREATE_LIMIT_EXCEEDED_NORMAL -> customErrorMessageView.notify(CustomErrorMessage.NormalLimitExceeded)
                PlaylistCreateErrorReason.INTERNAL_SERVER_ERROR -> errorMessageView.onSecond(context.getString(R.string.error_playlist_create_create_mylist_internal_server_error))
                PlaylistCreateErrorReason.MAINTENANCE -> errorMessageView.onSecond(context.getString(R.string.error_playlist_create_create_mylist_maintenance))
                PlaylistCreateErrorReason.UNKNOWN -> errorMessageView.onSecond(context.getString(R.string.error_playlist_create_create_mylist_unknown))
                PlaylistCreateErrorReason.GENERAL -> errorMessageView.onSecond(context.getString(R.string.error_playlist_create_create_mylist_general))
            }
        } else {
            // A throwable that is not a PlaylistCreateException gets the same text as the UNKNOWN
            // reason.
            errorMessageView.onSecond(context.getString(R.string.error_playlist_create_create_mylist_unknown))
        }
    }


    /**
     * Sealed, so a when over the reasons a ReasonCallback receives can be exhaustive; it holds the
     * single object NormalLimitExceeded.
     */
    sealed class CustomErrorMessage : ReasonCallback.Reason {
        object NormalLimitExceeded : CustomErrorMessage()
    }
}
