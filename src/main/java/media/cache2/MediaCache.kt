package media.cache2

import android.content.Context
import app.download.MediaCacheItemService
import app.support.CacheStorage
import app.support2.CrashReporter
import commonutil.Logger
import kotlinx.coroutines.launch
import request.id.CoroutineScopeFactory
import w1.b_2
import y1.r_2
import y1.t_2

class MediaCache private constructor(val cache: t_2) {

    companion object {
        private val TAG = MediaCache::class.java.simpleName

        private var instance: MediaCache? = null

        /**
         * Returns the single shared instance. Only the first call logs cache usage and builds a
         * t_2 over the media cache directory with the given databaseProvider; later calls ignore
         * both arguments.
         */
        fun getOrCreate(context: Context, databaseProvider: b_2): MediaCache {
            return instance ?: run {
                initialize(context)

                MediaCache(
                    t_2(
                        CacheStorage.getMediaCacheDir(context),
                        r_2(),
                        databaseProvider
                    )
                ).also {
                    instance = it
                }
            }
        }

        /**
         * Only logs the current cache usage. The coroutine is launched without waiting, so
         * getOrCreate returns before the value is logged.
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
