/*
 * Looks up metadata for a media id, adds a display icon and saves it back; a null id, missing
 * metadata or a null mapping returns null unsaved.
 */
package player

import android.support.v4.media.MediaMetadataCompat

suspend fun updateMetadataCoroutine(
    delegate: MelrotiaPlayerDelegate,
    mediaId: String?
): MediaMetadataCompat? {
    if (mediaId == null) return null
    val metadata = delegate.getPlaybackRepository().findMediaMetadata(mediaId)
    if (metadata == null) return null

    return MediaMetadataMapper.withDisplayIcon(metadata)?.also {
        delegate.getPlaybackRepository().replaceMediaMetadata(it)
    }
}
