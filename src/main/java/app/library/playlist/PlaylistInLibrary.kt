/*
 * Bundles an owner playlist and library owner with each item's download state, sample items with
 * media, and the playlist with its owner.
 */
package app.library.playlist

import app.playlist.OwnerPlaylist
import app.playlist.PlaylistOwner

data class PlaylistInLibrary(
    val ownerPlaylist: OwnerPlaylist,
    val libraryOwner: PlaylistOwner,
    val itemWithMediaCacheStates: List<PlaylistItemWithMediaCacheState>,
    val sampleItemWithMedias: List<SamplePlaylistItemWithMedia>,
    val playlistWithOwner: PlaylistWithOwner,
)
