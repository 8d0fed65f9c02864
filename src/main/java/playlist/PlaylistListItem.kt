/*
 * Lists the three row kinds of the playlist picker; only existing-playlist rows carry data.
 */
package playlist

import app.library.playlist.PlaylistInLibrary

sealed class PlaylistListItem {
    object NewPlaylistItem: PlaylistListItem()
    object WatchLaterItem: PlaylistListItem()
    data class ExistingPlaylist(val itemInPlaylist: PlaylistInLibrary): PlaylistListItem()
}
