/*
 * Turns a ranking fetch failure into a user-facing string resource, with a specific message for
 * four known API error codes and a general message otherwise.
 */
package ranking5

import android.content.Context
import app.api.ApiErrorCode
import app.api.ApiException
import jp.solveren.melrotia.R

internal class RankingErrorMessageProvider {
    /**
     * エラーに介する適切なメッセージを取得する
     * (生のクライアント例外をそのままエラーメッセージに表示させないための実装)
     */
    fun getErrorMessage(context: Context?, throwable: Throwable): String {
        // Without a context no resource can be read, so the result is an empty string.
        if (context == null) return ""
        val errorMessageResId: Int? = when (throwable) {
            is ApiException -> {
                when (throwable.errorCode) {
                    ApiErrorCode.INVALID_PARAMETER -> R.string.error_ranking_fetch_ranking_invalid_parameter
                    ApiErrorCode.NOT_FOUND -> R.string.error_ranking_fetch_ranking_not_found
                    ApiErrorCode.INTERNAL_SERVER_ERROR -> R.string.error_ranking_fetch_ranking_internal_server_error
                    ApiErrorCode.MAINTENANCE -> R.string.error_ranking_fetch_ranking_maintenance
                    else -> null
                }
            }

            else -> null
        }
        // An unlisted ApiException code or any other throwable falls through to the general
        // message; for example, MAINTENANCE yields the maintenance string.
        return errorMessageResId?.let { context.getString(it) } ?: context.getString(R.string.error_ranking_fetch_ranking_general)
    }
}
