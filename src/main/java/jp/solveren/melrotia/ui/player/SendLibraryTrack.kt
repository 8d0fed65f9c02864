/*
 * Runs LibraryContentsTracker's trackIfNeeded with the context passed in by the player view model.
 */
package jp.solveren.melrotia.ui.player

import android.content.Context
import app.library.tracking.LibraryContentsTracker

internal suspend fun PlayerViewModel.sendLibraryTrack(context: Context) {
    LibraryContentsTracker(context).trackIfNeeded()
}
