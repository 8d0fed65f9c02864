/*
 * Pairs a playlist item with its download state, which may be null.
 */
package app.library.playlist

import app.download.DownloadState
import app.playlist.PlaylistItem

data class PlaylistItemWithMediaCacheState(
    val item: PlaylistItem,
    val mediaCacheState: DownloadState?,
)
