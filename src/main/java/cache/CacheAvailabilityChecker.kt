package cache

import android.content.Context
import app.support.CacheStorage
import java.io.File

/**
 * Tells whether the file of a legacy cache item is still on the device.
 */
class CacheAvailabilityChecker {
    fun isAvailable(context: Context, mediaId: String): Boolean {
        val cacheStorage = CacheStorage
        return File(cacheStorage.getDataDir(context), cacheStorage.getMediaFileName(mediaId)).exists()
    }
}
