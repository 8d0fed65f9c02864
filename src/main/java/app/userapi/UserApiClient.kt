/*
 * Fetches a user's details through UserClient and turns any failure into a UserApiException that
 * carries a coarse Reason. Coroutine cancellation is rethrown unchanged so callers still see the
 * cancel. Every other exception goes through wrapException, which maps four ApiException error
 * codes one-to-one and falls back to GENERAL.
 */
package app.userapi

import api.ClientContext
import app.api.ApiErrorCode
import app.api.ApiException
import app.userapi.UserApiClient.UserApiException.Reason.FORBIDDEN
import app.userapi.UserApiClient.UserApiException.Reason.GENERAL
import app.userapi.UserApiClient.UserApiException.Reason.INTERNAL_SERVER_ERROR
import app.userapi.UserApiClient.UserApiException.Reason.MAINTENANCE
import app.userapi.UserApiClient.UserApiException.Reason.NOT_FOUND
import kotlin.coroutines.cancellation.CancellationException
import user2.UserClient
import user2.NvUserDetailWithRelationships as UserDetailWithRelationships

class UserApiClient(private val clientContext: ClientContext) {

    suspend fun fetchUser(userId: Long): UserDetailWithRelationships {
        return try {
            // A new UserClient is built from the stored context on each call.
            UserClient(clientContext).fetchUser(userId = userId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            throw wrapException(e)
        }
    }

    class UserApiException(
        val reason: Reason,
        throwable: Throwable?,
    ) : Exception(throwable) {
        enum class Reason {
            FORBIDDEN,
            NOT_FOUND,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            GENERAL,
        }
    }

    private fun wrapException(e: Exception): UserApiException {
        // For example, an ApiException with any error code outside the four listed, or any
        // exception that is not an ApiException, becomes GENERAL.
        val reason = when (e) {
            is ApiException -> when (e.errorCode) {
                ApiErrorCode.FORBIDDEN -> FORBIDDEN
                ApiErrorCode.NOT_FOUND -> NOT_FOUND
                ApiErrorCode.INTERNAL_SERVER_ERROR -> INTERNAL_SERVER_ERROR
                ApiErrorCode.MAINTENANCE -> MAINTENANCE
                else -> GENERAL
            }
            else -> GENERAL
        }
        // The original exception is kept as the cause.
        return UserApiException(reason, e)
    }

}
