/*
 * Turns a failure from loading a smartlist's first page into a message for the user. It picks a
 * string resource from the SearchException reason, and any other throwable falls back to the
 * general first-page text.
 */
package app.smartlist

import android.content.Context
import jp.solveren.melrotia.R
import app.videosearch.VideoSearchService

class FirstPageErrorMessageResolver {
    fun getErrorMessage(context: Context?, throwable: Throwable): String {
        // Without a context no resource can be read, so an empty string is returned instead of a
        // message.
        val context = context ?: return ""

        val errorMessage = when (throwable) {
            is VideoSearchService.SearchException -> {
                when (throwable.reason) {
                    // INVALID_PARAMETER has no text of its own and shares the general message with
                    // GENERAL.
                    VideoSearchService.SearchException.SearchErrorReason.INVALID_PARAMETER -> {
                        context.getString(R.string.error_smartlist_detail_fetch_first_page_general)
                    }

                    VideoSearchService.SearchException.SearchErrorReason.INTERNAL_SERVER_ERROR -> {
                        context.getString(R.string.error_smartlist_detail_fetch_first_page_internal_server_error)
                    }

                    VideoSearchService.SearchException.SearchErrorReason.GENERAL -> {
                        context.getString(R.string.error_smartlist_detail_fetch_first_page_general)
                    }
                }
            }

            else -> null
        }
        return errorMessage ?: context.getString(R.string.error_smartlist_detail_fetch_first_page_general)
    }
}
