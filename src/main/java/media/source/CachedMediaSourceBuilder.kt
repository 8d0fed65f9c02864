/*
 * Builds a playable source for an item that was downloaded into the media3 download index. Bytes
 * are read from the shared MediaCache through an AES cipher data source, and any part not in the
 * cache is fetched over HTTP with the client's user agent. The media ID from the metadata looks up
 * the download record.
 */
package media.source

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import app.support.MediaCacheKeyStore
import app.config.ClientInfo
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.AesCipherDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.offline.DefaultDownloadIndex
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import media.cache2.MediaCache

class CachedMediaSourceBuilder(metadata: MediaMetadataCompat) {
    val mediaId: String? = metadata.description?.mediaId

    fun createMediaSource(context: Context): MediaSource? {
        // A missing media ID and a missing download record both return null instead of throwing,
        // so callers must handle null.
        val mediaId = this.mediaId ?: return null
        val dataSourceFactory = StandaloneDatabaseProvider(context)
        val cacheIndexer = DefaultDownloadIndex(dataSourceFactory)
        // The record's stored request later supplies the media item to play.
        val cacheEntry = cacheIndexer.getDownload(mediaId) ?: return null

        // The same database provider is passed so that the cache and the download index share one
        // database.
        val cache = MediaCache.getOrCreate(context, dataSourceFactory).cache
        val httpDataSourceFactory = DefaultHttpDataSource.Factory().setUserAgent(ClientInfo(context).userAgent)
        // Cached bytes can only be decrypted if this is the key they were written with.
        val cacheKey = MediaCacheKeyStore.getOrCreateMediaCacheKey(context)

        // Cached data is read back through a cipher data source keyed with cacheKey
        val cacheDataSourceFactory = CacheDataSource
            .Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(httpDataSourceFactory)
            .setCacheReadDataSourceFactory({ AesCipherDataSource(cacheKey, FileDataSource()) })
            .setCacheWriteDataSinkFactory(null)
        // The cache write sink factory is null, so bytes fetched from upstream are not written
        // back into the cache. The media item is rebuilt from the download's stored request.
        return DefaultMediaSourceFactory(cacheDataSourceFactory)
            .createMediaSource(cacheEntry.request.toMediaItem())
    }
}
