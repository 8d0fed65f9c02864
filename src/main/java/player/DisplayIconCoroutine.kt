/*
 * Returns the delegate's metadata rebuilt with a display icon for the playback source's media id.
 */
package player

import android.support.v4.media.MediaMetadataCompat

suspend fun displayIconCoroutine(
    delegate: MelrotiaPlayerDelegate,
    playbackSource: PlaybackSource
): MediaMetadataCompat? {
    return delegate.updateMetaDataWithDisplayIcon(
        playbackSource.mediaId
    )
}
