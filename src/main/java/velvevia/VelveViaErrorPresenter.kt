/*
 * Shows the fetch error for a public mylist by passing a localized string to a TextListener's
 * onFirst. It uses the same string resources per reason as VelveViaErrorMessages, but pushes the
 * text to the view instead of returning it. It also takes a non-null context, so it has no
 * empty-string case.
 */
package velvevia

import android.content.Context
import callback.TextListener
import jp.solveren.melrotia.R
import mylist.MylistService
import mylist.MylistService.GetVelveViaException.Reason

/**
 * 公開マイリスト取得時のエラーメッセージを表示する
 */
class VelveViaErrorPresenter {
    /**
     * Every path makes exactly one onFirst call. Throwables other than GetVelveViaException
     * get the general message.
     */
    fun showError(context: Context, throwable: Throwable, errorMessageView: TextListener) =
        when (throwable) {
            is MylistService.GetVelveViaException -> {
                // Each of the five reasons gets its own string. GENERAL uses the same resource as
                // the fallback for throwables that are not GetVelveViaException.
                when (throwable.reason) {
                    Reason.FORBIDDEN -> errorMessageView.onFirst(context.getString(R.string.error_mylist_detail_fetch_public_mylist_forbidden))
                    Reason.NOT_FOUND -> errorMessageView.onFirst(context.getString(R.string.error_mylist_detail_fetch_public_mylist_not_found))
                    Reason.INTERNAL_SERVER_ERROR -> errorMessageView.onFirst(context.getString(R.string.error_mylist_detail_fetch_public_mylist_internal_server_error))
                    Reason.MAINTENANCE -> errorMessageView.onFirst(context.getString(R.string.error_mylist_detail_fetch_public_mylist_maintenance))
                    Reason.GENERAL -> errorMessageView.onFirst(context.getString(R.string.error_mylist_detail_fetch_public_mylist_general))
                }
            }
            else -> errorMessageView.onFirst(context.getString(R.string.error_mylist_detail_fetch_public_mylist_general))
        }
}
