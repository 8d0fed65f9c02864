/*
 * Turns a failure from fetching a user's video list into a localized message and hands it to a
 * TextListener. A UserVideoException whose reason is MAINTENANCE goes to onFirst with the
 * maintenance text. Every other reason, and any other kind of Throwable, goes to onSecond with the
 * general text.
 */
package app.usermedia

import android.content.Context
import es.UserVideoService.UserVideoException
import es.UserVideoService.UserVideoException.UserVideoErrorReason
import callback.TextListener
import jp.solveren.melrotia.R

class ErrorMessagePresenter {
    fun showError(
        context: Context,
        throwable: Throwable,
        errorMessageView: TextListener,
    ) {
        if (throwable is UserVideoException) {
            // Of the six reasons, only MAINTENANCE changes both the callback and the string; the
            // other five branches are identical.
            when (throwable.reason) {
                UserVideoErrorReason.INVALID_PARAMETER -> errorMessageView.onSecond(context.getString(R.string.error_user_video_list_fetch_user_video_list_general))
                UserVideoErrorReason.FORBIDDEN -> errorMessageView.onSecond(context.getString(R.string.error_user_video_list_fetch_user_video_list_general))
                UserVideoErrorReason.NOT_FOUND -> errorMessageView.onSecond(context.getString(R.string.error_user_video_list_fetch_user_video_list_general))
                UserVideoErrorReason.INTERNAL_SERVER_ERROR -> errorMessageView.onSecond(context.getString(R.string.error_user_video_list_fetch_user_video_list_general))
                UserVideoErrorReason.MAINTENANCE -> errorMessageView.onFirst(context.getString(R.string.error_user_video_list_fetch_user_video_list_maintenance))
                UserVideoErrorReason.GENERAL -> errorMessageView.onSecond(context.getString(R.string.error_user_video_list_fetch_user_video_list_general))
            }
        } else {
            // Errors not raised as UserVideoException, such as an IOException, fall back to the
            // general message on onSecond.
            errorMessageView.onSecond(context.getString(R.string.error_user_video_list_fetch_user_video_list_general))
        }
    }
}
