/*
 * Reports a failure while loading the second or a later page of a smartlist by passing a localized
 * message to a TextListener through onSecond. The string resource is chosen from the
 * SearchException reason, and the general next-page text is used for any other throwable. Every
 * branch makes exactly one onSecond call, so each invocation delivers one message.
 */
package app.smartlist

import android.content.Context
import callback.TextListener
import jp.solveren.melrotia.R
import app.videosearch.VideoSearchService

/**
 * 2ページ目以降の読み込み時のエラーメッセージ表示を行うクラス
 */
class NextPageErrorPresenter {
    /**
     * Unlike the first-page resolver, the context must be non-null here, and the text is pushed to
     * the listener instead of being returned.
     */
    fun showErrorMessage(
        context: Context,
        throwable: Throwable,
        errorMessageView: TextListener
    ) {
        if (throwable is VideoSearchService.SearchException) {
            when (throwable.reason) {
                // Only INTERNAL_SERVER_ERROR has a dedicated message; INVALID_PARAMETER reuses the
                // general next-page text.
                VideoSearchService.SearchException.SearchErrorReason.INVALID_PARAMETER -> {
                    errorMessageView.onSecond(
                        context.getString(
                            R.string.error_smartlist_detail_fetch_next_page_general
                        )
                    )
                }

                VideoSearchService.SearchException.SearchErrorReason.INTERNAL_SERVER_ERROR -> {
                    errorMessageView.onSecond(
                        context.getString(
                            R.string.error_smartlist_detail_fetch_next_page_internal_server_error))
                }

                VideoSearchService.SearchException.SearchErrorReason.GENERAL -> {
                    errorMessageView.onSecond(
                        context.getString(
                            R.string.error_smartlist_detail_fetch_next_page_general
                        )
                    )
                }
            }
        } else {
            errorMessageView.onSecond(
                context.getString(
                    R.string.error_smartlist_detail_fetch_next_page_general
                )
            )
        }
    }
}
