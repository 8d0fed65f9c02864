/*
 * Pairs a playlist item with its media, which may be null.
 */
package app.library.playlist

import app.playlist.Media
import app.playlist.PlaylistItem

data class PlaylistItemWithMedia(
    val item: PlaylistItem,
    val media: Media?,
)
