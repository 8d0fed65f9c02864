/*
 * Chooses the message for a failed play history fetch. API errors with the internal server error
 * or maintenance code get their own strings. Every other API code, and any throwable that is not
 * an ApiException, gets the general message.
 */
package playhistory

import android.content.Context
import app.api.ApiErrorCode
import app.api.ApiException
import jp.solveren.melrotia.R

/**
 * 再生履歴取得時に表示するエラーメッセージの文字列フォーマッタ
 */
object PlayHistoryErrorFormatter {
    fun getErrorMessage(context: Context, e: Throwable): String {
        val messageRes = when (e) {
            is ApiException -> when (e.errorCode) {
                ApiErrorCode.INTERNAL_SERVER_ERROR -> R.string.error_play_history_detail_fetch_play_history_internal_server_error
                ApiErrorCode.MAINTENANCE -> R.string.error_play_history_detail_fetch_play_history_maintenance
                else -> R.string.error_play_history_detail_fetch_play_history_general
            }

            else -> R.string.error_play_history_detail_fetch_play_history_general
        }
        return context.getString(messageRes)
    }
}
