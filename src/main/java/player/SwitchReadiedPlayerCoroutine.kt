/*
 * Records a watched video in the library playlist repository, but only when watch info exists and
 * the transition was manual or the volume was retained.
 */
package player

import app.playlist.PlaylistRepository2
import jp.solveren.melrotia.ui.MelrotiaApplication
import watch.WatchInfo

suspend fun switchReadiedPlayerCoroutine(
    watchInfo: WatchInfo?,
    manualTransition: Boolean,
    retainedVolume: Boolean
) {
    if (watchInfo == null) return
    if (!manualTransition && !retainedVolume) return
    val repository: PlaylistRepository2 =
        MelrotiaApplication.getInstance().playlistInLibraryRepository
    repository.onVideoWatched(watchInfo)
}
