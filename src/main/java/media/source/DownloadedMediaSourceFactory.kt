/*
 * Plays a file stored locally. CacheStorage maps the media ID to a file name inside the app's data
 * directory, and that file's URI is passed to media3's default factory. The method returns null
 * only when the metadata has no media ID. The file's existence is not checked here.
 */
package media.source

import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import app.support.CacheStorage
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import java.io.File

class DownloadedMediaSourceFactory(metadataCompat: MediaMetadataCompat) {
    val mediaId: String? = metadataCompat.description?.mediaId

    fun createMediaSource(context: Context): MediaSource? {
        val mediaId = this.mediaId ?: return null
        val cacheStorage = CacheStorage
        val mediaFileName = cacheStorage.getMediaFileName(mediaId)
        val dataDir = cacheStorage.getDataDir(context)
        val videoFile = File(dataDir, mediaFileName)
        val uri = Uri.fromFile(videoFile)
        return DefaultMediaSourceFactory(context)
            .createMediaSource(MediaItem.fromUri(uri))
    }
}
