/*
 * Gives one general playlist-choice fetch error message for any throwable, or an empty string
 * without a context.
 */
package playlist

import android.content.Context
import jp.solveren.melrotia.R

class PlaylistChoiceErrorMessageResolver {
    fun resolve(context: Context?, throwable: Throwable): String {
        return context?.let {
            it.getString(R.string.error_playlist_choice_fetch_playlist_general)
        } ?: ""
    }
}
