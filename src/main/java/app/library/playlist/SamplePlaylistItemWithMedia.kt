/*
 * Pairs a sample playlist entry with its item and media, and derives availability and cached-file
 * flags from them.
 */
package app.library.playlist

import app.playlist.SamplePlaylistItem

data class SamplePlaylistItemWithMedia(
    val sampleItem: SamplePlaylistItem,
    val itemWithMedia: PlaylistItemWithMedia,
) {
    /**
     * This is isAvailable plus a set cacheEnabledTimestamp; when the media is null, the result is
     * false.
     */
    val hasMediaFile: Boolean
        get() = !itemWithMedia.item.isDeleted && !itemWithMedia.item.isPrivate &&
                itemWithMedia.media?.cacheEnabledTimestamp != null

    /**
     * 削除済みでも非公開でもないかどうか
     */
    val isAvailable: Boolean
        get() = !itemWithMedia.item.isDeleted && !itemWithMedia.item.isPrivate
}
