/*
 * Builds an HLS streaming source for the item's media URI. Playlists and segments are fetched
 * through a data source factory obtained from the primary CookieManager, which sends the client
 * context's user agent. A DRM session manager provider is attached.
 */
package media.source

import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import androidx.media3.exoplayer.hls.HlsMediaSource
import api.ClientContext
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import app.cookie.CookieManager
import jp.solveren.melrotia.ui.MelrotiaApplication

/**
 * The default argument reads the application singleton, so the application must already be created
 * before this constructor runs.
 */
class HlsStreamMediaSourceFactory(
    metadataCompat: MediaMetadataCompat,
    clientContext: ClientContext = MelrotiaApplication.getInstance().clientContext
) {
    val uri: Uri? = metadataCompat.description?.mediaUri
    val userAgent = clientContext.userAgent

    fun createMediaSource(context: Context): MediaSource {
        val okHttpDataSourceFactory = CookieManager.getOrCreatePrimary()
            .createCookieJar()
            .setUserAgent(userAgent)

        // DefaultLoadErrorHandlingPolicy(6) sets six as the minimum retry count for failed loads.
        // The MIME type is set explicitly so media3 treats the URI as HLS whatever its extension.
        return HlsMediaSource.Factory(okHttpDataSourceFactory)
            .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(6))
            .setDrmSessionManagerProvider(DefaultDrmSessionManagerProvider())
            .createMediaSource(
                MediaItem.Builder()
                    .setUri(uri)
                    .setMimeType("application/x-mpegURL")
                    .build()
            )
    }
}
