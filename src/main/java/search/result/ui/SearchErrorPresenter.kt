/*
 * Picks the same three search error strings as SearchErrorMessages. Instead of returning the text,
 * it hands it to a TextListener through onSecond, and each branch calls onSecond exactly once.
 */
package search.result.ui

import android.content.Context
import callback.TextListener
import app.videosearch.VideoSearchService
import app.videosearch.VideoSearchService.SearchException.SearchErrorReason
import jp.solveren.melrotia.R

class SearchErrorPresenter {
    /**
     * Unlike SearchErrorMessages, the context cannot be null here. A throwable that is not a
     * SearchException takes the else branch and shows the general message.
     */
    fun showError(context: Context, throwable: Throwable, errorMessageView: TextListener) {
        if (throwable is VideoSearchService.SearchException) {
            when (throwable.reason) {
                SearchErrorReason.INVALID_PARAMETER -> errorMessageView.onSecond(
                    context.getString(R.string.error_search_result_fetch_search_result_invalid_parameter))

                SearchErrorReason.INTERNAL_SERVER_ERROR -> errorMessageView.onSecond(
                    context.getString(R.string.error_search_result_fetch_search_result_internal_server_error))

                SearchErrorReason.GENERAL -> errorMessageView.onSecond(
                    context.getString(R.string.error_search_result_fetch_search_result_general))
            }
        } else {
            errorMessageView.onSecond(
                context.getString(R.string.error_search_result_fetch_search_result_general))
        }
    }
}
