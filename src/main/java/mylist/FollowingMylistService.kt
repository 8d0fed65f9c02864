/*
 * Wraps three mylist-follow operations (follow, list followed mylists, unfollow) in session-backed
 * API requests and turns API failures into operation-specific exceptions. Each method builds a
 * MylistFollowClient from the application instance's client context and runs it inside
 * ApiRequestExecutor.requestWithSession, which supplies the target passed to the client. When an
 * ApiException escapes, its error code is mapped to that method's own reason enum, falling back to
 * GENERAL, and rethrown with the original exception as cause.
 */
package mylist

import app.api.ApiErrorCode
import app.api.ApiException
import app.api4.ApiRequestExecutor
import api.ClientContext
import jp.solveren.melrotia.ui.MelrotiaApplication
import evnotec.following.FollowingMylistSummaries
import evnotec.following.MylistFollowClient

class FollowingMylistService(private val clientContext: ClientContext) {

    /**
     * Only ApiException is translated; any other throwable from the request passes through
     * unchanged.
     */
    suspend fun followMylist(mylistId: Long) {
        try {
            ApiRequestExecutor.requestWithSession({ target ->
                MylistFollowClient(MelrotiaApplication.getInstance().clientContext).follow(target, mylistId)
            })
        } catch (e: ApiException) {
            // Follow is the only operation that maps FOLLOWING_LIMIT_EXCEEDED; UNAUTHORIZED has no
            // branch here, so it becomes GENERAL.
            val reason = when (e.errorCode) {
                ApiErrorCode.FORBIDDEN -> FollowMylistException.FollowMylistErrorReason.FORBIDDEN
                ApiErrorCode.INTERNAL_SERVER_ERROR -> FollowMylistException.FollowMylistErrorReason.INTERNAL_SERVER_ERROR
                ApiErrorCode.MAINTENANCE -> FollowMylistException.FollowMylistErrorReason.MAINTENANCE
                ApiErrorCode.NOT_FOUND -> FollowMylistException.FollowMylistErrorReason.NOT_FOUND
                ApiErrorCode.FOLLOWING_LIMIT_EXCEEDED -> FollowMylistException.FollowMylistErrorReason.FOLLOWING_LIMIT_EXCEEDED
                else -> FollowMylistException.FollowMylistErrorReason.GENERAL
            }
            // The ApiException is kept as the cause, so callers can still reach the original error
            // code.
            throw FollowMylistException(reason, e)
        }
    }

    /**
     * sampleItemCount is forwarded unchanged to getFollowingMylists, and the client's summaries
     * are returned as is.
     */
    suspend fun getFollowingMylist(sampleItemCount: Int): FollowingMylistSummaries {
        try {
            return ApiRequestExecutor.requestWithSession({ target ->
                MylistFollowClient(MelrotiaApplication.getInstance().clientContext)
                    .getFollowingMylists(target, sampleItemCount)
            })
        } catch (e: ApiException) {
            // Here UNAUTHORIZED gets its own reason while NOT_FOUND falls to GENERAL, the opposite
            // of the follow and unfollow mappings.
            val reason = when (e.errorCode) {
                ApiErrorCode.UNAUTHORIZED -> GetFollowingMylistException.GetFollowingMylistErrorReason.UNAUTHORIZED
                ApiErrorCode.FORBIDDEN -> GetFollowingMylistException.GetFollowingMylistErrorReason.FORBIDDEN
                ApiErrorCode.INTERNAL_SERVER_ERROR -> GetFollowingMylistException.GetFollowingMylistErrorReason.INTERNAL_SERVER_ERROR
                ApiErrorCode.MAINTENANCE -> GetFollowingMylistException.GetFollowingMylistErrorReason.MAINTENANCE
                else -> GetFollowingMylistException.GetFollowingMylistErrorReason.GENERAL
            }
            throw GetFollowingMylistException(reason, e)
        }
    }

    suspend fun unfollowMylist(mylistId: Long) {
        try {
            ApiRequestExecutor.requestWithSession({ target ->
                MylistFollowClient(MelrotiaApplication.getInstance().clientContext).unfollow(target, mylistId)
            })
        } catch (e: ApiException) {
            // Same mapping as follow minus the limit case, so a FOLLOWING_LIMIT_EXCEEDED code
            // during unfollow yields GENERAL.
            val reason = when (e.errorCode) {
                ApiErrorCode.FORBIDDEN -> UnfollowMylistException.UnfollowMylistErrorReason.FORBIDDEN
                ApiErrorCode.NOT_FOUND -> UnfollowMylistException.UnfollowMylistErrorReason.NOT_FOUND
                ApiErrorCode.INTERNAL_SERVER_ERROR -> UnfollowMylistException.UnfollowMylistErrorReason.INTERNAL_SERVER_ERROR
                ApiErrorCode.MAINTENANCE -> UnfollowMylistException.UnfollowMylistErrorReason.MAINTENANCE
                else -> UnfollowMylistException.UnfollowMylistErrorReason.GENERAL
            }
            throw UnfollowMylistException(reason, e)
        }
    }

    /**
     * The enum lists exactly the codes mapped in getFollowingMylist plus GENERAL; a new constant
     * is unreachable until a matching when branch is added.
     */
    class GetFollowingMylistException(val reason: GetFollowingMylistErrorReason, throwable: Throwable) : Exception(throwable) {

        enum class GetFollowingMylistErrorReason {
            UNAUTHORIZED,
            FORBIDDEN,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            GENERAL
        }
    }

    /**
     * Reasons match the follow mapping one to one, with GENERAL for every unlisted code.
     */
    class FollowMylistException(val reason: FollowMylistErrorReason, throwable: Throwable) : Exception(throwable) {

        enum class FollowMylistErrorReason {
            FORBIDDEN,
            NOT_FOUND,
            FOLLOWING_LIMIT_EXCEEDED,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            GENERAL
        }
    }

    /**
     * Reasons match the unfollow mapping, with GENERAL for every unlisted code.
     */
    class UnfollowMylistException(val reason: UnfollowMylistErrorReason, throwable: Throwable) : Exception(throwable) {

        enum class UnfollowMylistErrorReason {
            FORBIDDEN,
            NOT_FOUND,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            GENERAL
        }
    }
}
