/*
 * Pairs a media record with its owner, which may be null.
 */
package app.library.playlist

import app.playlist.Media
import app.playlist.PlaylistOwner

data class MediaWithOwner(
    val media: Media,
    val owner: PlaylistOwner?,
)
