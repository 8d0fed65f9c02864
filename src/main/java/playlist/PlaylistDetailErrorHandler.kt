/*
 * Maps playlist sync failures to one localized message, passed to the TextListener's onFirst. Only
 * the unauthorized and maintenance reasons get their own text. Every other reason, and any
 * throwable that is not a PlaylistSyncException, shows the general synchronize-item message.
 */
package playlist

import android.content.Context
import callback.TextListener
import jp.solveren.melrotia.R
import playlist.PlaylistSyncService.PlaylistSyncException
import playlist.PlaylistSyncService.PlaylistSyncException.SyncErrorReason

class PlaylistDetailErrorHandler {
    /**
     * Exactly one onFirst call is made per invocation, whatever the throwable.
     */
    fun showError(context: Context, throwable: Throwable, errorMessageView: TextListener) {
        if (throwable is PlaylistSyncException) {
            when (throwable.reason) {
                // The invalid-parameter, forbidden, not-found, server-error and general reasons
                // all share the general string, so the user sees the same text for each of them.
                SyncErrorReason.MYLIST_SERVICE_INVALID_PARAMETER -> errorMessageView.onFirst(context.getString(R.string.error_playlist_detail_synchronize_item_general))
                SyncErrorReason.MYLIST_SERVICE_UNAUTHORIZED -> errorMessageView.onFirst(context.getString(R.string.error_playlist_detail_synchronize_item_needLogin))
                SyncErrorReason.MYLIST_SERVICE_FORBIDDEN -> errorMessageView.onFirst(context.getString(R.string.error_playlist_detail_synchronize_item_general))
                SyncErrorReason.MYLIST_SERVICE_NOT_FOUND -> errorMessageView.onFirst(context.getString(R.string.error_playlist_detail_synchronize_item_general))
                SyncErrorReason.MYLIST_SERVICE_INTERNAL_SERVER_ERROR -> errorMessageView.onFirst(context.getString(R.string.error_playlist_detail_synchronize_item_general))
                SyncErrorReason.MYLIST_SERVICE_MAINTENANCE -> errorMessageView.onFirst(context.getString(R.string.error_playlist_detail_synchronize_item_maintenance))
                SyncErrorReason.MYLIST_SERVICE_GENERAL -> errorMessageView.onFirst(context.getString(R.string.error_playlist_detail_synchronize_item_general))
            }
        } else {
            errorMessageView.onFirst(context.getString(R.string.error_playlist_detail_synchronize_item_general))
        }
    }
}
