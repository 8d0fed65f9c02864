package playlist

import app.library.playlist.PlaylistInLibrary

/**
 * One library playlist row as PlaylistItemBinder shows it.
 */
data class PlaylistItemModel(
    val playlistInLibrary: PlaylistInLibrary,
)
