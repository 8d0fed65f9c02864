/*
 * Turns a failed fetch of the following-user list into a localized message and passes it to a
 * TextListener. The reason first picks the string, then picks onFirst or onSecond. Anything that
 * is not a FetchFollowingUsersException gets the general message via onSecond.
 */
package app.follow

import android.content.Context
import app.userapi.FollowingUserService.FetchFollowingUsersException
import app.userapi.FollowingUserService.FetchFollowingUsersException.FetchErrorReason
import callback.TextListener
import jp.solveren.melrotia.R

class FollowingListErrorPresenter {
    fun showFollowingListError(context: Context, throwable: Throwable, errorMessageView: TextListener) {
        if (throwable is FetchFollowingUsersException) {
            // INVALID_PARAMETER, UNAUTHORIZED and GENERAL share the general string, while
            // INTERNAL_SERVER_ERROR and MAINTENANCE have their own. As an expression, this must
            // cover every FetchErrorReason.
            val message = when (throwable.reason) {
                FetchErrorReason.INVALID_PARAMETER ->
                    context.getString(R.string.error_following_user_list_fetch_following_users_general)
                FetchErrorReason.UNAUTHORIZED ->
                    context.getString(R.string.error_following_user_list_fetch_following_users_general)
                FetchErrorReason.INTERNAL_SERVER_ERROR ->
                    context.getString(R.string.error_following_user_list_fetch_following_users_internal_server_error)
                FetchErrorReason.MAINTENANCE ->
                    context.getString(R.string.error_following_user_list_fetch_following_users_maintenance)
                FetchErrorReason.GENERAL ->
                    context.getString(R.string.error_following_user_list_fetch_following_users_general)
            }
            // Only MAINTENANCE goes to onFirst. For example, INTERNAL_SERVER_ERROR gets its own
            // text yet still goes to onSecond.
            when (throwable.reason) {
                FetchErrorReason.INVALID_PARAMETER ->
                    errorMessageView.onSecond(message)
                FetchErrorReason.UNAUTHORIZED ->
                    errorMessageView.onSecond(message)
                FetchErrorReason.INTERNAL_SERVER_ERROR ->
                    errorMessageView.onSecond(message)
                FetchErrorReason.MAINTENANCE ->
                    errorMessageView.onFirst(message)
                FetchErrorReason.GENERAL ->
                    errorMessageView.onSecond(message)
            }
        } else {
            val message = context.getString(R.string.error_following_user_list_fetch_following_users_general)
            errorMessageView.onSecond(message)
        }
    }
}
