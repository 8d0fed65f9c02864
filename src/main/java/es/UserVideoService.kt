/*
 * Fetches one page of a user's videos through a session-scoped request and turns any ApiException
 * into a UserVideoException carrying a reason. The sort key and order are converted to their API
 * forms and the numeric user ID is sent as a string before the call. Failures are mapped by error
 * code, with unmatched codes becoming GENERAL and the original exception kept as the cause.
 */
package es

import api.ClientContext
import app.api.ApiErrorCode
import app.api.ApiException
import app.api4.ApiRequestExecutor
import app.uservideos.UserVideos
import app.uservideos.UserVideosClient
import jp.solveren.melrotia.ui.MelrotiaApplication
import sort.SortKey
import sort.SortOrder

class UserVideoService(private val clientContext: ClientContext) {
    suspend fun getNvUserVideos(
        userId: Long,
        sortKey: SortKey,
        sortOrder: SortOrder,
        page: Int,
        pageSize: Int
    ): UserVideos {
        return try {
            // The client call runs inside the lambda, so it uses the session that the executor
            // passes in.
            ApiRequestExecutor.requestWithSession { session ->
                UserVideosClient(MelrotiaApplication.instance.clientContext)
                    .fetchVideos(
                        session,
                        userId.toString(),
                        SortKey.toApiSortKey(sortKey),
                        SortOrder.toApiSortOrder(sortOrder),
                        pageSize,
                        page
                    )
            }
        } catch (e: ApiException) {
            // Five codes have their own reason; any other code falls to GENERAL, so a new reason
            // also needs a branch here.
            val reason = when (e.errorCode) {
                ApiErrorCode.INVALID_PARAMETER -> UserVideoException.UserVideoErrorReason.INVALID_PARAMETER
                ApiErrorCode.FORBIDDEN -> UserVideoException.UserVideoErrorReason.FORBIDDEN
                ApiErrorCode.NOT_FOUND -> UserVideoException.UserVideoErrorReason.NOT_FOUND
                ApiErrorCode.INTERNAL_SERVER_ERROR -> UserVideoException.UserVideoErrorReason.INTERNAL_SERVER_ERROR
                ApiErrorCode.MAINTENANCE -> UserVideoException.UserVideoErrorReason.MAINTENANCE
                else -> UserVideoException.UserVideoErrorReason.GENERAL
            }
            // The ApiException is kept as the cause, so callers can still reach its original error
            // code.
            throw UserVideoException(reason, e)
        }
    }

    class UserVideoException(val reason: UserVideoErrorReason, throwable: Throwable) : Exception(throwable) {
        enum class UserVideoErrorReason {
            INVALID_PARAMETER,
            FORBIDDEN,
            NOT_FOUND,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            GENERAL,
        }
    }
}
