/*
 * Fetches trending tags from the recommendation API with a session supplied by ApiRequestExecutor,
 * using the filtering mask mode for sensitive contents. Any ApiException is rethrown as
 * PopularTagException, whose Reason lets callers tell parameter, server and maintenance errors
 * apart from all others.
 */
package app.populartag

import api.ClientContext
import app.api.ApiErrorCode
import app.api.ApiException
import app.api4.ApiRequestExecutor
import app.filter.FilterMaskMode
import recommend2.RecommendClient
import recommend2.RecipeType
import recommend2.RecommendResponse

class PopularTagService(val clientContext: ClientContext) {

    suspend fun getPopularTags(): RecommendResponse<String> {
        // Only ApiException is converted; any other exception propagates as it is.
        try {
            return ApiRequestExecutor.requestWithSession({ session ->
                RecommendClient(clientContext).getSensitiveContents(
                    nicoSession = session,
                    recipeType = RecipeType.MELROTIA_TREND_TAG,
                    sensitiveContentsType = FilterMaskMode.FILTER,
                )
            })
        } catch (e: ApiException) {
            // Error codes other than the three mapped ones become GENERAL, and the original
            // exception stays as the cause.
            throw PopularTagException(
                reason = when (e.errorCode) {
                    ApiErrorCode.INVALID_PARAMETER -> PopularTagException.Reason.INVALID_PARAMETER
                    ApiErrorCode.INTERNAL_SERVER_ERROR -> PopularTagException.Reason.INTERNAL_SERVER_ERROR
                    ApiErrorCode.MAINTENANCE -> PopularTagException.Reason.MAINTENANCE
                    else -> PopularTagException.Reason.GENERAL
                },
                throwable = e,
            )
        }
    }

    class PopularTagException(
        val reason: Reason,
        throwable: Throwable,
    ) : Exception(
        throwable,
    ) {
        enum class Reason {
            INVALID_PARAMETER,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            GENERAL,
        }
    }
}
