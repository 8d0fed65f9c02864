/*
 * Holds one process-wide SimpleCache over the media cache directory. It is built with
 * NoOpCacheEvictor, so entries are never evicted automatically. Creating the instance first starts
 * a background log of the current cache usage volume.
 */
package media.cache2

import android.content.Context
import app.download.MediaCacheItemService
import app.support.CacheStorage
import app.support2.CrashReporter
import commonutil.Logger
import kotlinx.coroutines.launch
import request.id.CoroutineScopeFactory
import androidx.media3.database.DatabaseProvider
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache

class MediaCache private constructor(val cache: SimpleCache) {

    companion object {
        private val TAG = MediaCache::class.java.simpleName

        private var instance: MediaCache? = null

        /**
         * Returns the single shared instance. Only the first call logs cache usage and builds a
         * SimpleCache over the media cache directory with the given databaseProvider; later calls ignore
         * both arguments.
         */
        fun getOrCreate(context: Context, databaseProvider: DatabaseProvider): MediaCache {
            return instance ?: run {
                initialize(context)

                // The evictor never removes content, so the cache grows until entries are removed
                // elsewhere.
                MediaCache(
                    SimpleCache(
                        CacheStorage.getMediaCacheDir(context),
                        NoOpCacheEvictor(),
                        databaseProvider
                    )
                ).also {
                    instance = it
                }
            }
        }

        /**
         * Returns at once; each call launches a new coroutine that reports the usage volume to
         * both Logger and CrashReporter.
         */
        fun initialize(context: Context) {
            CoroutineScopeFactory.createScope().launch {
                val usageVolumeBytes = MediaCacheItemService().getMediaCacheUsageVolumeBytes(context)
                val message = "MediaCache usageVolumeBytes: $usageVolumeBytes"
                Logger.logDebug(TAG, message)
                CrashReporter.log(message)
            }
        }
    }
}
