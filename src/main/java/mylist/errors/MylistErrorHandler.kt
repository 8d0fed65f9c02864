/*
 * Maps a failed follow or unfollow of a mylist to a localized message or an action. Each call
 * looks at the throwable's type and reason kind and reports through at most one callback. That
 * callback is onFirst or onSecond of the TextListener with a string resource, or, for a follow
 * limit hit by a non-premium user, the ReasonCallback with LimitExceededAction. A reason kind that
 * no branch matches produces no callback at all.
 */
package mylist.errors

import android.content.Context
import app.playlist.PlaylistFollowService.FollowMylistException
import app.playlist.PlaylistFollowService.FollowMylistException.FollowMylistErrorKind
import app.playlist.PlaylistFollowService.UnfollowMylistException
import app.playlist.PlaylistFollowService.UnfollowMylistException.UnfollowMylistErrorKind
import callback.ReasonCallback
import callback.TextListener
import jp.solveren.melrotia.R

class MylistErrorHandler() {
    /**
     * These are the reasons passed to customErrorMessageView. LimitExceededAction is the one case
     * defined here, and its single object is shared by every notification.
     */
    sealed class ErrorAction : ReasonCallback.Reason {
        object LimitExceededAction : ErrorAction()
    }

    fun showFollowError(
        context: Context,
        throwable: Throwable,
        isPremium: Boolean,
        errorMessageView: TextListener,
        customErrorMessageView: ReasonCallback<ErrorAction>,
    ) {
        // Any throwable other than FollowMylistException gets the general follow message through
        // onSecond, the same text as the GENERAL reason.
        when (throwable) {
            is FollowMylistException -> {
                // Forbidden, not-found and general reasons go to onSecond, while internal server
                // error, maintenance and the premium limit case go to onFirst. Any kind not listed
                // falls into the empty else branch and shows nothing.
                when (throwable.reason) {
                    FollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_FORBIDDEN -> {
                        errorMessageView.onSecond(context.getString(R.string.error_mylist_detail_follow_mylist_forbidden))
                    }
                    FollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_NOT_FOUND -> {
                        errorMessageView.onSecond(context.getString(R.string.error_mylist_detail_follow_mylist_not_found))
                    }
                    FollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_FOLLOWING_LIMIT_EXCEEDED -> {
                        // Only premium users get the limit text through onFirst. For everyone else
                        // no text is sent, and customErrorMessageView receives LimitExceededAction
                        // instead.
                        when (isPremium) {
                            true -> {
                                errorMessageView.onFirst(
                                    context.getString(
                                        R.string.error_mylist_detail_follow_mylist_following_limit_exceeded_premium
                                    )
                                )
                            }
                            else -> {
                                (customErrorMessageView.notify(ErrorAction.LimitExceededAction))
                            }
                        }
                    }
                    FollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_INTERNAL_SERVER_ERROR -> {
                        errorMessageView.onFirst(context.getString(R.string.error_mylist_detail_follow_mylist_internal_server_error))
                    }
                    FollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_MAINTENANCE -> {
                        errorMessageView.onFirst(context.getString(R.string.error_mylist_detail_follow_mylist_maintenance))
                    }
                    FollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_GENERAL -> {
                        errorMessageView.onSecond(context.getString(R.string.error_mylist_detail_follow_mylist_general))
                    }
                    else -> {}
                }
            }
            else -> {
                errorMessageView.onSecond(context.getString(R.string.error_mylist_detail_follow_mylist_general))
            }
        }
    }

    /**
     * Works like showFollowError for unfollow failures, using the unfollow strings. It has no
     * limit case and no premium check, so it needs only the TextListener.
     */
    fun showUnfollowError(
        context: Context,
        throwable: Throwable,
        errorMessageView: TextListener
    ) {
        // A throwable that is not an UnfollowMylistException gets the general unfollow message
        // through onSecond.
        when (throwable) {
            is UnfollowMylistException -> {
                when (throwable.reason) {
                    UnfollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_FORBIDDEN -> {
                        errorMessageView.onSecond(context.getString(R.string.error_mylist_detail_unfollow_mylist_forbidden))
                    }
                    UnfollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_NOT_FOUND -> {
                        errorMessageView.onSecond(context.getString(R.string.error_mylist_detail_unfollow_mylist_not_found))
                    }
                    UnfollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_INTERNAL_SERVER_ERROR -> {
                        errorMessageView.onFirst(context.getString(R.string.error_mylist_detail_unfollow_mylist_internal_server_error))
                    }
                    UnfollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_MAINTENANCE -> {
                        errorMessageView.onFirst(context.getString(R.string.error_mylist_detail_unfollow_mylist_maintenance))
                    }
                    UnfollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_GENERAL -> {
                        errorMessageView.onSecond(context.getString(R.string.error_mylist_detail_unfollow_mylist_general))
                    }
                    else -> {}
                }
            }
            else -> {
                errorMessageView.onSecond(context.getString(R.string.error_mylist_detail_unfollow_mylist_general))
            }
        }
    }
}
