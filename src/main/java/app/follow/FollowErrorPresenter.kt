/*
 * Turns a failed follow or unfollow call into a localized message and hands it to one of two
 * callbacks on a TextListener. Each method makes two passes over the same error reason: the first
 * `when` picks the string resource, and the second picks onFirst or onSecond. Any throwable that
 * is not the matching service exception falls back to the general message through onSecond. The
 * class keeps no state, so one instance can serve any number of calls.
 */
package app.follow

import android.content.Context
import app.userapi.FollowingUserService
import callback.TextListener
import jp.solveren.melrotia.R

class FollowErrorPresenter {
    /**
     * Five reasons share the general follow message: BAD_REQUEST, UNAUTHORIZED,
     * BLOCKED_BY_FOLLOWEE, INTERNAL_SERVER_ERROR and GENERAL. The rest each get their own string.
     * For example, LIMIT_EXCEEDED yields the limit-exceeded string and goes to onFirst, while
     * BLOCKED_BY_FOLLOWEE yields the general string and goes to onSecond.
     */
    fun showFollowError(
        context: Context, throwable: Throwable,
        errorMessageView: TextListener
    ) {
        if (throwable is FollowingUserService.FollowUserException) {
            // This `when` is used as an expression, so it must cover every FollowErrorReason, and
            // a new enum value will not compile until a message is chosen for it.
            val message = when (throwable.reason) {
                FollowingUserService.FollowUserException.FollowErrorReason.BAD_REQUEST ->
                    context.getString(R.string.error_common_follow_user_general)
                FollowingUserService.FollowUserException.FollowErrorReason.UNAUTHORIZED ->
                    context.getString(R.string.error_common_follow_user_general)
                FollowingUserService.FollowUserException.FollowErrorReason.LIMIT_EXCEEDED ->
                    context.getString(R.string.error_common_follow_user_limit_exceeded)
                FollowingUserService.FollowUserException.FollowErrorReason.BLOCKED_BY_FOLLOWEE ->
                    context.getString(R.string.error_common_follow_user_general)
                FollowingUserService.FollowUserException.FollowErrorReason.BLOCKED_BY_FOLLOWER ->
                    context.getString(R.string.error_common_follow_user_blocked_by_follower)
                FollowingUserService.FollowUserException.FollowErrorReason.NOT_FOUND ->
                    context.getString(R.string.error_common_follow_user_not_found)
                FollowingUserService.FollowUserException.FollowErrorReason.TOO_MANY_REQUESTS ->
                    context.getString(R.string.error_common_follow_user_too_many_requests)
                FollowingUserService.FollowUserException.FollowErrorReason.INTERNAL_SERVER_ERROR ->
                    context.getString(R.string.error_common_follow_user_general)
                FollowingUserService.FollowUserException.FollowErrorReason.MAINTENANCE ->
                    context.getString(R.string.error_common_follow_user_maintenance)
                FollowingUserService.FollowUserException.FollowErrorReason.GATEWAY_TIMEOUT ->
                    context.getString(R.string.error_common_follow_user_gateway_timeout)
                FollowingUserService.FollowUserException.FollowErrorReason.GENERAL ->
                    context.getString(R.string.error_common_follow_user_general)
            }
            // Only LIMIT_EXCEEDED and MAINTENANCE go to onFirst, and every other reason goes to
            // onSecond. This routing is separate from the message choice above, so adding or
            // changing a reason means editing both `when` blocks.
            when (throwable.reason) {
                FollowingUserService.FollowUserException.FollowErrorReason.BAD_REQUEST ->
                    errorMessageView.onSecond(message)
                FollowingUserService.FollowUserException.FollowErrorReason.UNAUTHORIZED ->
                    errorMessageView.onSecond(message)
                FollowingUserService.FollowUserException.FollowErrorReason.LIMIT_EXCEEDED ->
                    errorMessageView.onFirst(message)
                FollowingUserService.FollowUserException.FollowErrorReason.BLOCKED_BY_FOLLOWEE ->
                    errorMessageView.onSecond(message)
                FollowingUserService.FollowUserException.FollowErrorReason.BLOCKED_BY_FOLLOWER ->
                    errorMessageView.onSecond(message)
                FollowingUserService.FollowUserException.FollowErrorReason.NOT_FOUND ->
                    errorMessageView.onSecond(message)
                FollowingUserService.FollowUserException.FollowErrorReason.TOO_MANY_REQUESTS ->
                    errorMessageView.onSecond(message)
                FollowingUserService.FollowUserException.FollowErrorReason.INTERNAL_SERVER_ERROR ->
                    errorMessageView.onSecond(message)
                FollowingUserService.FollowUserException.FollowErrorReason.MAINTENANCE ->
                    errorMessageView.onFirst(message)
                FollowingUserService.FollowUserException.FollowErrorReason.GATEWAY_TIMEOUT ->
                    errorMessageView.onSecond(message)
                FollowingUserService.FollowUserException.FollowErrorReason.GENERAL ->
                    errorMessageView.onSecond(message)
            }
        } else {
            // Errors of any other type get the general follow message through onSecond, the same
            // callback most handled reasons use.
            val message = context.getString(R.string.error_common_follow_user_general)
            errorMessageView.onSecond(message)
        }
    }

    /**
     * Same two-pass shape as showFollowError, but over UnfollowErrorReason and the unfollow
     * strings. TOO_MANY_REQUESTS, MAINTENANCE and GATEWAY_TIMEOUT have their own strings, and the
     * remaining reasons, including FORBIDDEN, use the general unfollow message.
     */
    fun showUnfollowError(
        context: Context, throwable: Throwable,
        errorMessageView: TextListener
    ) {
        if (throwable is FollowingUserService.UnfollowUserException) {
            // This is again an expression, so every UnfollowErrorReason needs a branch here.
            val message = when (throwable.reason) {
                FollowingUserService.UnfollowUserException.UnfollowErrorReason.BAD_REQUEST ->
                    context.getString(R.string.error_common_unfollow_user_general)
                FollowingUserService.UnfollowUserException.UnfollowErrorReason.UNAUTHORIZED ->
                    context.getString(R.string.error_common_unfollow_user_general)
                FollowingUserService.UnfollowUserException.UnfollowErrorReason.FORBIDDEN ->
                    context.getString(R.string.error_common_unfollow_user_general)
                FollowingUserService.UnfollowUserException.UnfollowErrorReason.TOO_MANY_REQUESTS ->
                    context.getString(R.string.error_common_unfollow_user_too_many_requests)
                FollowingUserService.UnfollowUserException.UnfollowErrorReason.INTERNAL_SERVER_ERROR ->
                    context.getString(R.string.error_common_unfollow_user_general)
                FollowingUserService.UnfollowUserException.UnfollowErrorReason.MAINTENANCE ->
                    context.getString(R.string.error_common_unfollow_user_maintenance)
                FollowingUserService.UnfollowUserException.UnfollowErrorReason.GATEWAY_TIMEOUT ->
                    context.getString(R.string.error_common_unfollow_user_gateway_timeout)
                FollowingUserService.UnfollowUserException.UnfollowErrorReason.GENERAL ->
                    context.getString(R.string.error_common_unfollow_user_general)
            }
            // Here only MAINTENANCE goes to onFirst. Routing is decided apart from the text, so
            // changing one does not change the other.
            when (throwable.reason) {
                FollowingUserService.UnfollowUserException.UnfollowErrorReason.BAD_REQUEST ->
                    errorMessageView.onSecond(message)
                FollowingUserService.UnfollowUserException.UnfollowErrorReason.UNAUTHORIZED ->
                    errorMessageView.onSecond(message)
                FollowingUserService.UnfollowUserException.UnfollowErrorReason.FORBIDDEN ->
                    errorMessageView.onSecond(message)
                FollowingUserService.UnfollowUserException.UnfollowErrorReason.TOO_MANY_REQUESTS ->
                    errorMessageView.onSecond(message)
                FollowingUserService.UnfollowUserException.UnfollowErrorReason.INTERNAL_SERVER_ERROR ->
                    errorMessageView.onSecond(message)
                FollowingUserService.UnfollowUserException.UnfollowErrorReason.MAINTENANCE ->
                    errorMessageView.onFirst(message)
                FollowingUserService.UnfollowUserException.UnfollowErrorReason.GATEWAY_TIMEOUT ->
                    errorMessageView.onSecond(message)
                FollowingUserService.UnfollowUserException.UnfollowErrorReason.GENERAL ->
                    errorMessageView.onSecond(message)
            }
        } else {
            // Non-matching throwables fall back to the general unfollow message via onSecond.
            val message = context.getString(R.string.error_common_unfollow_user_general)
            errorMessageView.onSecond(message)
        }
    }
}
