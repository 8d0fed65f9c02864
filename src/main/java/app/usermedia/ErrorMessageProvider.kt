/*
 * Applies the same reason-to-message mapping but returns the text as a String, for callers that
 * display it themselves. MAINTENANCE yields the maintenance text and everything else yields the
 * general text.
 */
package app.usermedia

import android.content.Context
import es.UserVideoService.UserVideoException
import es.UserVideoService.UserVideoException.UserVideoErrorReason
import jp.solveren.melrotia.R

class ErrorMessageProvider {
    fun getErrorMessage(context: Context?, throwable: Throwable): String {
        // Without a Context no resource can be read, so an empty string is returned and the
        // throwable is not examined.
        context ?: return ""

        val messageResId = if (throwable is UserVideoException) {
            when (throwable.reason) {
                UserVideoErrorReason.INVALID_PARAMETER -> R.string.error_user_video_list_fetch_user_video_list_general
                UserVideoErrorReason.FORBIDDEN -> R.string.error_user_video_list_fetch_user_video_list_general
                UserVideoErrorReason.NOT_FOUND -> R.string.error_user_video_list_fetch_user_video_list_general
                UserVideoErrorReason.INTERNAL_SERVER_ERROR -> R.string.error_user_video_list_fetch_user_video_list_general
                UserVideoErrorReason.MAINTENANCE -> R.string.error_user_video_list_fetch_user_video_list_maintenance
                UserVideoErrorReason.GENERAL -> R.string.error_user_video_list_fetch_user_video_list_general
            }
        } else {
            // A throwable that is not a UserVideoException yields null here, and the elvis below
            // replaces it with the general message; for example, an IllegalStateException ends up
            // as the general text.
            null
        } ?: R.string.error_user_video_list_fetch_user_video_list_general

        return context.getString(messageResId)
    }
}
