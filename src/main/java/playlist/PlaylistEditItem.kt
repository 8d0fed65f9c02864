/*
 * Pairs a playlist item with a mutable check flag for edit rows.
 */
package playlist

import app.library.playlist.ItemInPlaylist

data class PlaylistEditItem(
    val itemInPlaylist: ItemInPlaylist,
    var isChecked: Boolean
)
