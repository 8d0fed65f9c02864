/*
 * Turns a failure from adding a muted owner into a localized message and hands it to a
 * TextListener through onSecond. A MuteService.AddMuteException is matched on its reason code, and
 * each listed code picks its own string resource. Any other Throwable gets the general message.
 * Each branch makes one onSecond call, and nothing is returned or rethrown, so the caller only
 * decides where the text is shown.
 */
package app.mute2

import android.content.Context
import app.mute.MuteService
import app.mute.MuteService.AddMuteException.AddErrorCode
import callback.TextListener
import jp.solveren.melrotia.R

class AddMutedOwnerErrorMapper {

    /**
     * The context is used only to resolve string resources. The result reaches the caller solely
     * through errorMessageView.onSecond.
     */
    fun showAddMutedOwnerError(
        context: Context,
        throwable: Throwable,
        errorMessageView: TextListener,
    ) {
        // Any throwable that is not an AddMuteException, whatever its cause, skips the reason
        // lookup and falls to the else branch.
        when (throwable) {
            is MuteService.AddMuteException -> {
                when (throwable.reason) {
                    AddErrorCode.BAD_REQUEST -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_add_muted_owner_bad_request))
                    }
                    AddErrorCode.NO_USER_SESSION -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_add_muted_owner_no_user_session))
                    }
                    AddErrorCode.INVALID_USER_SESSION -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_add_muted_owner_invalid_user_session))
                    }
                    AddErrorCode.NOT_FOUND -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_add_muted_owner_not_found))
                    }
                    // Regular and premium account limits map to separate strings, so the message
                    // can differ by account kind for the same kind of failure.
                    AddErrorCode.REGULAR_ACCOUNT_LIMIT -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_add_muted_owner_regular_account_limit))
                    }
                    AddErrorCode.PREMIUM_ACCOUNT_LIMIT -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_add_muted_owner_premium_account_limit))
                    }
                    AddErrorCode.INTERNAL_SERVER_ERROR -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_add_muted_owner_internal_server_error))
                    }
                    AddErrorCode.MAINTENANCE -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_add_muted_owner_maintenance))
                    }
                    AddErrorCode.UNKNOWN -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_add_muted_owner_unknown))
                    }
                    // GENERAL uses the same string as the else branch, so a GENERAL reason and an
                    // unexpected throwable look the same to the user.
                    AddErrorCode.GENERAL -> {
                        errorMessageView.onSecond(context.getString(R.string.error_common_add_muted_owner_general))
                    }
                }
            }
            else -> {
                errorMessageView.onSecond(context.getString(R.string.error_common_add_muted_owner_general))
            }
        }
    }
}
