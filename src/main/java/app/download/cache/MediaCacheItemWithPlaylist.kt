/*
 * Pairs one cached media item with the playlist cache entries linked to it.
 */
package app.download.cache

import app.mediacache.MediaCacheItem
import app.mediacache.PlaylistMediaCache

data class MediaCacheItemWithPlaylist(
    val mediaCacheItem: MediaCacheItem,
    val playlistMediaCacheList: List<PlaylistMediaCache>
)
