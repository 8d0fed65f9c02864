/*
 * Turns an error thrown while fetching the ranking into a localized message, choosing the text
 * from the API error code it carries.
 */
package ranking4

import android.content.Context
import app.api.ApiErrorCode
import app.api.ApiException
import jp.solveren.melrotia.R

class ErrorMessageResolver {

    /**
     * A null context yields an empty string. A non-ApiException throwable, an ApiException with no
     * code, or an unlisted code all reach the elvis fallback, which gives the general message.
     */
    fun getErrorMessage(
        context: Context?,
        throwable: Throwable
    ): String = if (context == null) {
        ""
    } else (throwable as? ApiException)?.errorCode?.let { errorCode ->
        when (errorCode) {
            ApiErrorCode.INVALID_PARAMETER -> {
                context.getString(R.string.error_ranking_fetch_ranking_invalid_parameter)
            }

            ApiErrorCode.INTERNAL_SERVER_ERROR -> {
                context.getString(R.string.error_ranking_fetch_ranking_internal_server_error)
            }

            ApiErrorCode.MAINTENANCE -> {
                context.getString(R.string.error_ranking_fetch_ranking_maintenance)
            }

            else -> null
        }
        // Any other error falls back to the general message
    } ?: context.getString(R.string.error_ranking_fetch_ranking_general)
}
