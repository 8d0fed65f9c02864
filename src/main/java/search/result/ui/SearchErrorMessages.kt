/*
 * Turns a failed video search into the text shown to the user. A SearchException picks its message
 * by reason, and any other throwable falls back to the general message.
 */
package search.result.ui

import android.content.Context
import app.videosearch.VideoSearchService
import app.videosearch.VideoSearchService.SearchException.SearchErrorReason
import jp.solveren.melrotia.R

class SearchErrorMessages {
    fun getErrorMessage(context: Context?, throwable: Throwable): String {
        // With no context there are no resources to read, so the caller gets an empty string
        // instead of an exception.
        if (context == null) {
            return ""
        }

        val message = if (throwable is VideoSearchService.SearchException) {
            when (throwable.reason) {
                SearchErrorReason.INVALID_PARAMETER -> context.getString(R.string.error_search_result_fetch_search_result_invalid_parameter)

                SearchErrorReason.INTERNAL_SERVER_ERROR -> context.getString(R.string.error_search_result_fetch_search_result_internal_server_error)

                SearchErrorReason.GENERAL -> context.getString(R.string.error_search_result_fetch_search_result_general)
            }
        } else {
            null
        }

        return message ?: context.getString(R.string.error_search_result_fetch_search_result_general)
    }
}
