package app.following

import android.content.Context
import app.userapi.FollowingUserService
import jp.solveren.melrotia.R

internal class FollowingUserErrorMessage {
    fun getErrorMessage(context: Context, error: Throwable): String {
        // Only MAINTENANCE and INTERNAL_SERVER_ERROR get their own text. Every other reason, and
        // any other exception, falls back to the general message.
        val stringId = when (error) {
            is FollowingUserService.FetchFollowingUsersException -> when (error.reason) {
                FollowingUserService.FetchFollowingUsersErrorReason.INVALID_PARAMETER -> {
                    R.string.error_library_top_fetch_following_user_general
                }
                FollowingUserService.FetchFollowingUsersErrorReason.MAINTENANCE -> {
                    R.string.error_library_top_fetch_following_user_maintenance
                }
                FollowingUserService.FetchFollowingUsersErrorReason.UNAUTHORIZED -> {
                    R.string.error_library_top_fetch_following_user_general
                }
                FollowingUserService.FetchFollowingUsersErrorReason.INTERNAL_SERVER_ERROR -> {
                    R.string.error_library_top_fetch_following_user_internal_server_errror
                }
                FollowingUserService.FetchFollowingUsersErrorReason.GENERAL -> {
                    R.string.error_library_top_fetch_following_user_general
                }
            }
            else -> R.string.error_library_top_fetch_following_user_general
        }
        return context.getString(stringId)
    }
}
