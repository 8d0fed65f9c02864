package ui.hiddenplaylistlist

import app.library.playlist.PlaylistInLibrary

/**
 * One row of the hidden playlist list.
 */
data class HiddenPlaylistItem(val playlistInLibrary: PlaylistInLibrary)
