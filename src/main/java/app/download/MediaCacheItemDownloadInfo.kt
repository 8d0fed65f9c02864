package app.download

import k2.i_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * singleton
 */
class MediaCacheItemDownloadInfo {
    companion object {
        private var instance: MediaCacheItemDownloadInfo? = null
        fun getOrCreate(): MediaCacheItemDownloadInfo {
            // Checked again inside the lock so concurrent first calls create only one instance.
            return instance ?: synchronized(this) {
                instance ?: MediaCacheItemDownloadInfo().also {
                    instance = it
                }
            }
        }
    }

    /**
     * Download manager checked by [isDownloading]; a non-null result of `g()?.e(2)` counts as downloading.
     */
    var download: i_2? = null

    /**
     * Runs on the IO dispatcher. Any exception, or a null download, counts as not downloading.
     */
    suspend fun isDownloading(): Boolean = withContext(Dispatchers.IO) {
        kotlin.runCatching {
            download?.g()?.e(2)
        }.getOrNull() != null
    }
}
