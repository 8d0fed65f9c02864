package ads

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import api.Headers
import app.cookie.CookieManager
import app.http.CookieParser
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import player.PlaybackListener

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExoPlayerAdapterTest {
    private val states = mutableListOf<PlaybackStateCompat>()

    private val listener = object : PlaybackListener {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            states += state
        }

        override fun onPlaybackError(error: PlaybackException) = Unit
        override fun onPlaybackEnded() = Unit
    }

    @Test
    fun playPauseAndSeekAreReportedToTheSession() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = ExoPlayerAdapter(listener)
        val source = ProgressiveMediaSource.Factory(DefaultDataSource.Factory(context))
            .createMediaSource(MediaItem.fromUri(Uri.parse("asset:///none.mp3")))
        adapter.setDataSource(context, source, emptyList())

        adapter.play()
        assertEquals(PlaybackStateCompat.STATE_PLAYING, states.last().state)

        adapter.pause(true)
        assertEquals(PlaybackStateCompat.STATE_PAUSED, states.last().state)
        assertEquals(true, states.last().actions and PlaybackStateCompat.ACTION_SEEK_TO != 0L)

        adapter.seekTo(5_000L)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PlaybackStateCompat.STATE_PAUSED, states.last().state)
        assertEquals(5_000L, states.last().position)

        adapter.stop()
        assertEquals(false, adapter.isActive)
    }

    @Test
    fun aSourceWhoseCookiesIncludeOneWithoutDomainStillSendsTheOthers() {
        val context = RuntimeEnvironment.getApplication()
        val source = ProgressiveMediaSource.Factory(DefaultDataSource.Factory(context))
            .createMediaSource(MediaItem.fromUri(Uri.parse("asset:///none.mp3")))
        val cookies = CookieParser.parseSetCookies(Headers(listOf(
            Headers.Field("Set-Cookie", "hostOnly=1; Path=/"),
            Headers.Field("Set-Cookie", "content=2; Domain=content.example.com; Path=/"),
        )))
        ExoPlayerAdapter(listener).setDataSource(context, source, cookies)

        val sent = CookieManager.getOrCreatePrimary().client.cookieJar.loadForRequest("https://content.example.com/a.m3u8".toHttpUrl())
        assertEquals(listOf("content=2"), sent.map { "${it.name}=${it.value}" })
    }

    @Test
    fun aCookieWhoseDomainStartsWithADotIsSentToThatDomainsHosts() {
        val context = RuntimeEnvironment.getApplication()
        val source = ProgressiveMediaSource.Factory(DefaultDataSource.Factory(context))
            .createMediaSource(MediaItem.fromUri(Uri.parse("asset:///none.mp3")))
        val cookies = CookieParser.parseSetCookies(Headers(listOf(Headers.Field("Set-Cookie", "dotted=3; Domain=.example.org; Path=/"))))
        ExoPlayerAdapter(listener).setDataSource(context, source, cookies)

        val sent = CookieManager.getOrCreatePrimary().client.cookieJar.loadForRequest("https://content.example.org/a.m3u8".toHttpUrl())
        assertEquals(listOf("dotted=3"), sent.map { "${it.name}=${it.value}" })
    }
}
