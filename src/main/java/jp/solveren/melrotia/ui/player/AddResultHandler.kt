/*
 * Turns a playlist add result into a message on the media detail dialog; because it is a
 * Function1, it can be passed directly as a result callback, and invoke just forwards to
 * showAddResult.
 */
package jp.solveren.melrotia.ui.player

import android.content.Context
import jp.solveren.melrotia.R
import app.playlist.PlaylistRepository

class AddResultHandler(private val dialog: MediaDetailBottomSheetDialog, private val context: Context) : Function1<PlaylistRepository.AddResult, Unit> {

    fun showAddResult(addResult: PlaylistRepository.AddResult) {
        // Any result other than ALREADY_EXISTS or SUCCESS returns out of the when before
        // showMessage runs, so nothing is shown for it.
        dialog.showMessage(
            when (addResult) {
                PlaylistRepository.AddResult.ALREADY_EXISTS -> context.getString(R.string.media_already_added_to_playlist)
                PlaylistRepository.AddResult.SUCCESS -> context.getString(R.string.media_added_to_playlist)
                else -> return
            }
        )
    }

    override fun invoke(addResult: PlaylistRepository.AddResult) {
        showAddResult(addResult)
    }

}
