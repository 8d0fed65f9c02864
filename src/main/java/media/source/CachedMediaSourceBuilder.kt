package media.source

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import app.support.MediaCacheKeyStore
import app.config.ClientInfo
import k2.a_2
import m2.b0_2
import m2.q_2
import media.cache2.MediaCache
import x1.b_2
import x1.p_2
import x1.s_2
import y1.c_2

class CachedMediaSourceBuilder(metadata: MediaMetadataCompat) {
    val mediaId: String? = metadata.description?.mediaId

    fun createMediaSource(context: Context): b0_2? {
        // With no media id, or no cache entry for it, there is no source and the result is null.
        val mediaId = this.mediaId ?: return null
        val dataSourceFactory = w1.c_2(context)
        val cacheIndexer = a_2(dataSourceFactory)
        val cacheEntry = cacheIndexer.h(mediaId) ?: return null

        // The cache is looked up by context and data source factory.
        val cache = MediaCache[context, dataSourceFactory].cache
        val httpDataSourceFactory = p_2.b_2().c(ClientInfo(context).userAgent)
        // The key comes from a shared store, so every read uses the same key the cipher expects.
        val cacheKey = MediaCacheKeyStore.instance.getOrCreateMediaCacheKey(context)

        // Cached data is read back through a cipher data source keyed with cacheKey
        val cacheDataSourceFactory = c_2
            .c_3()
            .i(cache)
            .m(httpDataSourceFactory)
            .j({ b_2(cacheKey, s_2()) })
            .k(null)
        return q_2(cacheDataSourceFactory)
            .c(cacheEntry.a.b())
    }
}
