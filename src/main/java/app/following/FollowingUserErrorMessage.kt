/*
 * Turns a failure from fetching followed users into a localized message. A fetch exception is
 * mapped by its reason to one of three string resources: general, maintenance, or internal server
 * error. Any other throwable gets the general message. The resource id is chosen first and then
 * resolved through the given Context.
 */
package app.following

import android.content.Context
import app.userapi.FollowingUserService
import jp.solveren.melrotia.R

internal class FollowingUserErrorMessage {
    fun getErrorMessage(context: Context, error: Throwable): String {
        val stringId = when (error) {
            is FollowingUserService.FetchFollowingUsersException -> when (error.reason) {
                FollowingUserService.FetchFollowingUsersException.FetchErrorReason.INVALID_PARAMETER -> {
                    R.string.error_library_top_fetch_following_user_general
                }
                FollowingUserService.FetchFollowingUsersException.FetchErrorReason.MAINTENANCE -> {
                    R.string.error_library_top_fetch_following_user_maintenance
                }
                FollowingUserService.FetchFollowingUsersException.FetchErrorReason.UNAUTHORIZED -> {
                    R.string.error_library_top_fetch_following_user_general
                }
                FollowingUserService.FetchFollowingUsersException.FetchErrorReason.INTERNAL_SERVER_ERROR -> {
                    R.string.error_library_top_fetch_following_user_internal_server_errror
                }
                FollowingUserService.FetchFollowingUsersException.FetchErrorReason.GENERAL -> {
                    R.string.error_library_top_fetch_following_user_general
                }
            }
            else -> R.string.error_library_top_fetch_following_user_general
        }
        return context.getString(stringId)
    }
}
