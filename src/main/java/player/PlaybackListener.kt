/*
 * Callback interface for playback state changes, Media3 playback errors and the end of playback.
 */
package player

import android.support.v4.media.session.PlaybackStateCompat
import androidx.media3.common.PlaybackException

interface PlaybackListener {
    fun onPlaybackStateChanged(state: PlaybackStateCompat)
    fun onPlaybackError(error: PlaybackException)
    fun onPlaybackEnded()
}
