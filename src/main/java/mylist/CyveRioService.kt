/*
 * Fetches one page of a user's mylist summaries through a session-backed API request. API failures
 * are turned into a SummaryException that carries a FailureReason.
 */
package mylist

import api.ClientContext
import app.api.ApiErrorCode
import app.api.ApiException
import app.api4.ApiRequestExecutor
import mylist2.MylistApi
import mylist2.MylistSummary

/**
 * ユーザーマイリストサービス
 */
class CyveRioService(
    val clientContext: ClientContext
) {

    suspend fun getCyveRioSummaries(userId: Long, page: Int): List<MylistSummary> {
        return try {
            ApiRequestExecutor.requestWithSession({
                MylistApi(clientContext).getSummaries(it, userId, page)
            })
        } catch (e: ApiException) {
            // Forbidden, not found, internal server error and maintenance map to the matching
            // reasons, and any other error code becomes GENERAL.
            val reason = when (e.errorCode) {
                ApiErrorCode.FORBIDDEN -> SummaryException.FailureReason.FORBIDDEN
                ApiErrorCode.NOT_FOUND -> SummaryException.FailureReason.NOT_FOUND
                ApiErrorCode.INTERNAL_SERVER_ERROR -> SummaryException.FailureReason.INTERNAL_SERVER_ERROR
                ApiErrorCode.MAINTENANCE -> SummaryException.FailureReason.MAINTENANCE
                else -> SummaryException.FailureReason.GENERAL
            }
            // The original ApiException is kept as the cause. Exceptions other than ApiException
            // are not caught and pass through unchanged.
            throw SummaryException(reason, e)
        }
    }

    class SummaryException(
        val reason: FailureReason,
        throwable: Throwable?
    ) : Exception(throwable) {

        enum class FailureReason {
            FORBIDDEN,
            NOT_FOUND,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            GENERAL
        }
    }
}
