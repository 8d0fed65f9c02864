/*
 * Turns three remote follow operations into suspend calls with app-specific failures: following a
 * user, unfollowing a user, and fetching a page of followed users. Each method runs its request
 * through ApiRequestExecutor.requestWithSession, which hands the lambda a session, and builds its
 * client from the application-wide instance's clientContext. When the one exception type a method
 * expects is thrown, its error code is mapped to a reason enum nested in a matching exception,
 * which is thrown with the original as its cause. Exceptions of any other type pass through
 * unchanged.
 */
package app.userapi

import api.ClientContext
import app.api.ApiErrorCode
import app.api.ApiException
import app.api4.ApiRequestExecutor
import app.client.PageResult
import app.follow.FollowApi
import app.follow.FollowApiException
import app.follow.FollowErrorCode
import app.follow.UnfollowApiException
import app.follow.UnfollowErrorCode
import app.userapi.FollowingUserService.FetchFollowingUsersException.FetchErrorReason
import app.userapi.FollowingUserService.FollowUserException.FollowErrorReason
import app.userapi.FollowingUserService.UnfollowUserException.UnfollowErrorReason
import jp.solveren.melrotia.ui.MelrotiaApplication
import evnotec.following.FollowingUserClient
import followinguser.FollowingUser

class FollowingUserService(
    private val clientContext: ClientContext,
) {

    /**
     * Thrown by getFollowingUsers. The wrapped ApiException stays reachable as the cause and also
     * supplies the message through Exception(Throwable).
     */
    class FetchFollowingUsersException(reason: FetchErrorReason, throwable: Throwable) : Exception(throwable) {
        val reason: FetchErrorReason = reason

        /**
         * Only four API codes get their own value here, and every other ApiErrorCode lands on
         * GENERAL.
         */
        enum class FetchErrorReason {
            INVALID_PARAMETER,
            UNAUTHORIZED,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            GENERAL,
        }
    }

    /**
     * 対象ユーザをフォローする
     */
    suspend fun followUser(userId: Long) {
        try {
            // A new FollowApi is built for each call, and the session from requestWithSession goes
            // to follow, not to the constructor.
            ApiRequestExecutor.requestWithSession { session ->
                FollowApi(MelrotiaApplication.instance.clientContext).follow(userId = userId, session = session)
            }
        } catch (e: FollowApiException) {
            // This when has no else branch, so it must cover every FollowErrorCode value; adding a
            // value to FollowErrorCode without a branch here stops the build.
            val reason = when (e.errorCode) {
                FollowErrorCode.BAD_REQUEST -> FollowUserException.FollowErrorReason.BAD_REQUEST
                FollowErrorCode.UNAUTHORIZED -> FollowUserException.FollowErrorReason.UNAUTHORIZED
                // BLOCKED_USER, CONFLICT and UNKNOWN have no reason of their own and collapse to
                // GENERAL, so callers cannot tell them apart.
                FollowErrorCode.BLOCKED_USER -> FollowUserException.FollowErrorReason.GENERAL
                FollowErrorCode.CONFLICT -> FollowUserException.FollowErrorReason.GENERAL
                FollowErrorCode.LIMIT_EXCEEDED -> FollowUserException.FollowErrorReason.LIMIT_EXCEEDED
                FollowErrorCode.BLOCKED_BY_FOLLOWEE -> FollowUserException.FollowErrorReason.BLOCKED_BY_FOLLOWEE
                FollowErrorCode.BLOCKED_BY_FOLLOWER -> FollowUserException.FollowErrorReason.BLOCKED_BY_FOLLOWER
                FollowErrorCode.NOT_FOUND -> FollowUserException.FollowErrorReason.NOT_FOUND
                FollowErrorCode.TOO_MANY_REQUESTS -> FollowUserException.FollowErrorReason.TOO_MANY_REQUESTS
                FollowErrorCode.INTERNAL_SERVER_ERROR -> FollowUserException.FollowErrorReason.INTERNAL_SERVER_ERROR
                FollowErrorCode.MAINTENANCE -> FollowUserException.FollowErrorReason.MAINTENANCE
                FollowErrorCode.GATEWAY_TIMEOUT -> FollowUserException.FollowErrorReason.GATEWAY_TIMEOUT
                FollowErrorCode.UNKNOWN -> FollowUserException.FollowErrorReason.GENERAL
            }
            // Rethrown inside the catch block, so followUser never returns normally after a
            // FollowApiException.
            throw FollowUserException(reason = reason, throwable = e)
        }
    }

    class UnfollowUserException(reason: UnfollowErrorReason, throwable: Throwable) : Exception(throwable) {
        val reason: UnfollowErrorReason = reason

        /**
         * Narrower than FollowErrorReason because it has no NOT_FOUND, so unfollowing a target the
         * server cannot find surfaces as GENERAL.
         */
        enum class UnfollowErrorReason {
            BAD_REQUEST,
            UNAUTHORIZED,
            FORBIDDEN,
            TOO_MANY_REQUESTS,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            GATEWAY_TIMEOUT,
            GENERAL,
        }
    }

    class FollowUserException(reason: FollowErrorReason, throwable: Throwable) : Exception(throwable) {
        val reason: FollowErrorReason = reason

        /**
         * Matches FollowErrorCode except for the codes that followUser folds into GENERAL.
         */
        enum class FollowErrorReason {
            BAD_REQUEST,
            UNAUTHORIZED,
            LIMIT_EXCEEDED,
            BLOCKED_BY_FOLLOWEE,
            BLOCKED_BY_FOLLOWER,
            NOT_FOUND,
            TOO_MANY_REQUESTS,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            GATEWAY_TIMEOUT,
            GENERAL,
        }
    }

    /**
     * ユーザのフォロー解除
     */
    suspend fun unfollowUser(userId: Long) {
        try {
            ApiRequestExecutor.requestWithSession { session ->
                FollowApi(MelrotiaApplication.instance.clientContext).unfollow(userId = userId, session = session)
            }
        } catch (e: UnfollowApiException) {
            // Like the follow mapping, this when is exhaustive over UnfollowErrorCode. Here
            // NOT_FOUND maps to GENERAL, whereas a follow NOT_FOUND keeps its own reason.
            val reason = when (e.errorCode) {
                UnfollowErrorCode.BAD_REQUEST -> UnfollowUserException.UnfollowErrorReason.BAD_REQUEST
                UnfollowErrorCode.UNAUTHORIZED -> UnfollowUserException.UnfollowErrorReason.UNAUTHORIZED
                UnfollowErrorCode.BLOCKED_USER -> UnfollowUserException.UnfollowErrorReason.GENERAL
                UnfollowErrorCode.NOT_FOUND -> UnfollowUserException.UnfollowErrorReason.GENERAL
                UnfollowErrorCode.CONFLICT -> UnfollowUserException.UnfollowErrorReason.GENERAL
                UnfollowErrorCode.TOO_MANY_REQUESTS -> UnfollowUserException.UnfollowErrorReason.TOO_MANY_REQUESTS
                UnfollowErrorCode.INTERNAL_SERVER_ERROR -> UnfollowUserException.UnfollowErrorReason.INTERNAL_SERVER_ERROR
                UnfollowErrorCode.MAINTENANCE -> UnfollowUserException.UnfollowErrorReason.MAINTENANCE
                UnfollowErrorCode.GATEWAY_TIMEOUT -> UnfollowUserException.UnfollowErrorReason.GATEWAY_TIMEOUT
                UnfollowErrorCode.UNKNOWN -> UnfollowUserException.UnfollowErrorReason.GENERAL
            }
            // The original UnfollowApiException is kept as the cause for logging or inspection.
            throw UnfollowUserException(reason = reason, throwable = e)
        }
    }

    /**
     * page and pageSize go to the client without checks. If the server rejects them, the rejection
     * arrives as an ApiException and is mapped below.
     */
    suspend fun getFollowingUsers(page: Int, pageSize: Int): PageResult<FollowingUser> {
        try {
            return ApiRequestExecutor.requestWithSession { session ->
                FollowingUserClient(MelrotiaApplication.instance.clientContext).getFollowingUsers(session, page, pageSize)
            }
        } catch (e: ApiException) {
            // This branch has an else, so any code other than the four listed, including codes
            // added later, becomes GENERAL.
            val reason = when (e.errorCode) {
                ApiErrorCode.INVALID_PARAMETER -> FetchFollowingUsersException.FetchErrorReason.INVALID_PARAMETER
                ApiErrorCode.UNAUTHORIZED -> FetchFollowingUsersException.FetchErrorReason.UNAUTHORIZED
                ApiErrorCode.INTERNAL_SERVER_ERROR -> FetchFollowingUsersException.FetchErrorReason.INTERNAL_SERVER_ERROR
                ApiErrorCode.MAINTENANCE -> FetchFollowingUsersException.FetchErrorReason.MAINTENANCE
                else -> FetchFollowingUsersException.FetchErrorReason.GENERAL
            }
            // The PageResult is returned only on success, and every ApiException leaves as
            // FetchFollowingUsersException.
            throw FetchFollowingUsersException(reason = reason, throwable = e)
        }
    }
}
