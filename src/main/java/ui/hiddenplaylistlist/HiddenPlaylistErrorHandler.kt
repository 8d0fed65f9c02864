/*
 * Turns a hidden-playlist fetch failure into the general error string and hands it to the given
 * TextListener's onSecond.
 */
package ui.hiddenplaylistlist

import android.content.Context
import callback.TextListener
import jp.solveren.melrotia.R

internal class HiddenPlaylistErrorHandler {
    fun showHiddenPlaylistError(context: Context, throwable: Throwable, errorMessageView: TextListener) {
        errorMessageView.onSecond(context.getString(R.string.error_hidden_playlist_list_fetch_hidden_playlist_list_general))
    }
}
