/*
 * Turns failures from fetching the muted owner list and from removing a muted owner into localized
 * messages. Each message is sent to a TextListener through onSecond. Both methods have the same
 * shape: a type check on the throwable, then a when on its reason code that picks a string
 * resource, with a general message for any other throwable. Fetch errors use list-specific
 * strings, while remove errors use the error_common_remove strings. Each branch makes exactly one
 * onSecond call.
 */
package app.mute2

import android.content.Context
import app.mute.MuteService
import app.mute.MuteService.MutedListException.MutedListErrorCode
import app.mute.MuteService.RemoveMuteException.RemoveErrorCode
import callback.TextListener
import jp.solveren.melrotia.R

class MutedOwnerListErrorMapper {

    /**
     * Handles errors from loading the list. Only MutedListException reasons get specific text.
     */
    fun showFetchMutedOwnerListError(
        context: Context,
        throwable: Throwable,
        errorMessageView: TextListener,
    ) {
        when (throwable) {
            is MuteService.MutedListException -> {
                when (throwable.reason) {
                    // The fetch codes are a smaller set than the remove codes. UNAUTHORIZED stands
                    // alone in place of the two session codes, and there is no NOT_FOUND or
                    // UNKNOWN branch.
                    MutedListErrorCode.INVALID_PARAMETER -> {
                        errorMessageView.onSecond(context.getString(R.string.error_muted_owner_list_fetch_muted_owner_list_invalid_parameter))
                    }
                    MutedListErrorCode.UNAUTHORIZED -> {
                        errorMessageView.onSecond(context.getString(R.string.error_muted_owner_list_fetch_muted_owner_list_unauthorized))
                    }
                    MutedListErrorCode.INTERNAL_SERVER_ERROR -> {
                        errorMessageView.onSecond(context.getString(R.string.error_muted_owner_list_fetch_muted_owner_list_internal_server_error))
                    }
                    MutedListErrorCode.MAINTENANCE -> {
                        errorMessageView.onSecond(context.getString(R.string.error_muted_owner_list_fetch_muted_owner_list_maintenance))
                    }
                    MutedListErrorCode.GENERAL -> {
                        errorMessageView.onSecond(context.getString(R.string.error_muted_owner_list_fetch_muted_owner_list_general))
                    }
                }
            }
            else -> {
                // Any other throwable gets the same text as the GENERAL reason, so the two cannot
                // be told apart on screen.
                errorMessageView.onSecond(context.getString(R.string.error_muted_owner_list_fetch_muted_owner_list_general))
            }
        }
    }

    /**
     * Handles errors from removing one muted owner. Only RemoveMuteException reasons get specific
     * text, and everything else falls back to the general remove message.
     */
    fun showRemoveMutedOwnerError(
        context: Context,
        throwable: Throwable,
        errorMessageView: TextListener,
    ) {
        when (throwable) {
            is MuteService.RemoveMuteException -> {
                // The remove codes match the add codes in AddMutedOwnerErrorMapper except for the
                // two account limit codes, which removal does not have.
                when (throwable.reason) {
                    RemoveErrorCode.BAD_REQUEST -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_remove_muted_owner_bad_request))
                    }
                    RemoveErrorCode.NO_USER_SESSION -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_remove_muted_owner_no_user_session))
                    }
                    RemoveErrorCode.INVALID_USER_SESSION -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_remove_muted_owner_invalid_user_session))
                    }
                    RemoveErrorCode.NOT_FOUND -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_remove_muted_owner_not_found))
                    }
                    RemoveErrorCode.INTERNAL_SERVER_ERROR -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_remove_muted_owner_internal_server_error))
                    }
                    RemoveErrorCode.MAINTENANCE -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_remove_muted_owner_maintenance))
                    }
                    // UNKNOWN and GENERAL have separate strings here, so a reported unknown reason
                    // can be shown differently from the general fallback.
                    RemoveErrorCode.UNKNOWN -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_remove_muted_owner_unknown))
                    }
                    RemoveErrorCode.GENERAL -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_remove_muted_owner_general))
                    }
                }
            }
            else -> {
                // This branch shares its string with GENERAL, as in the fetch method.
                errorMessageView.onSecond(context.getString(R.string.error_common_remove_muted_owner_general))
            }
        }
    }
}
