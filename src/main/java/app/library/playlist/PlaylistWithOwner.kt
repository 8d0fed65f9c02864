/*
 * Pairs a playlist with its owner, which may be null.
 */
package app.library.playlist

import app.playlist.Playlist
import app.playlist.PlaylistOwner

data class PlaylistWithOwner(
    val playlist: Playlist,
    val owner: PlaylistOwner?,
)
