/*
 * Turns failures from liking or unliking a watch into user messages. Known API error codes become
 * ALERT messages with specific text. Any other code, and any throwable that is not an
 * ApiException, becomes a general SNACKBAR message.
 */
package lorritro

import android.content.Context
import androidx.annotation.StringRes
import app.adapter.Message as Message2
import app.api.ApiErrorCode
import app.api.ApiException
import jp.solveren.melrotia.R

internal object WatchLikeErrorMapper {
    fun mapRegisterLikeError(context: Context, e: Throwable): Message2 {
        if (e is ApiException) {
            @StringRes val messageId: Int
            // Only MAINTENANCE and DAILY_LIMIT_EXCEEDED get specific alerts. Every other code
            // falls through to the general snackbar.
            when (e.errorCode) {
                ApiErrorCode.MAINTENANCE -> {
                    messageId = R.string.error_watch_register_like_maintenance
                    return Message2(context.getString(messageId), Message2.MessageType.ALERT)
                }
                ApiErrorCode.DAILY_LIMIT_EXCEEDED -> {
                    messageId = R.string.error_watch_register_like_daily_limit_exceeded
                    return Message2(context.getString(messageId), Message2.MessageType.ALERT)
                }
                else -> {}
            }
        }
        return Message2(context.getString(R.string.error_watch_register_like_general), Message2.MessageType.SNACKBAR)
    }

    fun mapUnregisterLikeError(context: Context, e: Throwable): Message2 {
        if (e is ApiException) {
            @StringRes val messageId: Int
            // Unregistering has only the maintenance case, so a daily-limit error here gets the
            // general snackbar.
            if (e.errorCode == ApiErrorCode.MAINTENANCE) {
                messageId = R.string.error_watch_unregister_like_maintenance
                return Message2(context.getString(messageId), Message2.MessageType.ALERT)
            }
        }
        return Message2(context.getString(R.string.error_watch_unregister_like_general), Message2.MessageType.SNACKBAR)
    }
}
