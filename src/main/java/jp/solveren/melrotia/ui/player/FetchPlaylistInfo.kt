/*
 * For a playlist playback source, loads the owner playlist from the library repository into
 * mutableRecommendation; other sources or a null result leave it unchanged.
 */
package jp.solveren.melrotia.ui.player

import app.highlight2.PlaySource
import app.highlight2.PlaylistId
import jp.solveren.melrotia.ui.MelrotiaApplication

internal suspend fun PlayerViewModel.fetchCurrentPlayingPlaylistInfo() {
val repository = MelrotiaApplication.getInstance().playlistInLibraryRepository
val queue = playbackSource
if (queue is PlaySource.SetListSource.Playlist) {
    val id = PlaylistId.getOwnerPlaylistId(queue.playlistId)
    val videos = repository.getPlaylist(id)
    videos?.let {
        mutableRecommendation.value = it
    }
}
}
