package player

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.dorveto.ViewingSource
import app.highlight2.PlaySource
import app.premiumuser.LoginUserPreferences
import app.usermedia.ItemsOrder
import commonutil.TimePointUtils
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.player.PlayerFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import user.UserRemoteDataSource
import java.time.Duration

/** Start of a video from a list: the player screen, the media session and the engine, against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLinkedMediaSession::class, ShadowLinkedMediaController::class, ShadowLinkedTransportControls::class])
class PlaybackJobTest {
    private lateinit var server: StubServer

    @Before
    fun signIn() {
        shadowOf(Looper.getMainLooper()).idle()
        WorkManagerTestInitHelper.initializeTestWorkManager(MelrotiaApplication.instance, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        val app = MelrotiaApplication.instance
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        val session = server.store.openSession(100L)
        LoginUserPreferences(app).apply {
            setUserSession(session)
            setUserInfo(UserRemoteDataSource(app.clientContext).fetchUser(session), TimePointUtils.now())
        }
    }

    @After
    fun stop() {
        System.clearProperty("melrotia.server")
        server.stop()
    }

    @Test
    fun tappingAnUploadOpensThePlayerWithItsTitleAndPlaysTheServersStream() {
        val activity = Robolectric.buildActivity(MainContentActivity::class.java).setup().get()
        settle()
        // As a row of the user's uploads starts it (app.usermedia.UserMediaListFragment.startPlayback).
        val source = PlaySource(
            PlaySource.SetListSource.UserUploaded(101L, "あさひP", ItemsOrder.defaultOrder(), "sm1001"),
            PlaySource.Option(),
            ViewingSource.UserAllArtworks,
            app.playhistory.PlaySource.User.create(101L, "あさひP", "")
        )
        TabNavigator.replacePlayer(activity, PlayerFragment.newInstance(source))
        settle()

        val title = activity.findViewById<TextView>(R.id.mini_player_media_title)!!
        assertEquals("夜明けのメロディ", title.text.toString())
        assertEquals("sm1001", server.store.streams.first())
        val controller = MediaControllerCompat.getMediaController(activity)
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.playbackState.state)

        controller.transportControls.pause()
        settle()
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.playbackState.state)
        controller.transportControls.skipToNext()
        settle()
        assertEquals("まわるせかい", title.text.toString())
    }

    private fun settle() {
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
    }
}
