package media.source

import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import androidx.media3.exoplayer.hls.HlsMediaSource
import api.ClientContext
import app.okhttp.ExoPlayerOkHttpExtension
import jp.solveren.melrotia.ui.MelrotiaApplication
import m2.b0_2
import q2.k_2
import r1.e0_2

class HlsStreamMediaSourceFactory(
    metadataCompat: MediaMetadataCompat,
    clientContext: ClientContext = MelrotiaApplication.app().clientContext
) {
    /**
     * This is null when the metadata has no media URI. It is passed on unchanged.
     */
    val uri: Uri? = metadataCompat.description?.mediaUri
    val userAgent = clientContext.userAgent

    fun createMediaSource(context: Context): b0_2 {
        // Requests use the primary OkHttp extension with a cookie jar and send the client's user
        // agent.
        val okHttpDataSourceFactory = ExoPlayerOkHttpExtension.primaryInstance
            .createCookieJar()
            .c(userAgent)

        return HlsMediaSource.Factory(okHttpDataSourceFactory)
            .d(k_2(6))
            .h(f2.d_2())
            .c(
                e0_2.c_2()
                    .i(uri)
                    .e("application/x-mpegURL")
                    .a()
            )
    }
}
