/*
 * Keeps one lazily created, process-wide instance that exposes an assignable DownloadManager. On
 * the IO dispatcher it reports whether that manager's index holds any download in the downloading
 * state. The manager must be assigned before isDownloading can return true.
 */
package app.download

import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * singleton
 */
class MediaCacheItemDownloadInfo {
    companion object {
        private var instance: MediaCacheItemDownloadInfo? = null
        fun getOrCreate(): MediaCacheItemDownloadInfo {
            // The second null check inside synchronized stops two racing threads from each
            // creating an instance.
            return instance ?: synchronized(this) {
                instance ?: MediaCacheItemDownloadInfo().also {
                    instance = it
                }
            }
        }
    }

    /**
     * Download manager checked by [isDownloading]; a download in STATE_DOWNLOADING counts as downloading.
     */
    var download: DownloadManager? = null

    suspend fun isDownloading(): Boolean = withContext(Dispatchers.IO) {
        // A null manager or a failure while reading the index yields false instead of throwing.
        kotlin.runCatching {
            download?.downloadIndex?.getDownloads(Download.STATE_DOWNLOADING)?.use { it.count > 0 }
        }.getOrNull() == true
    }
}
