package player

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.TextView
import app.dorveto.ViewingSource
import app.highlight2.PlaySource
import app.playhistory.PlaySource.User as HistoryUser
import app.usermedia.ItemsOrder
import jp.solveren.melrotia.R
import jp.solveren.melrotia.initializeWorkManager
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.player.PlayerFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.SignedInApp

/** Start of a video from a list: the player screen, the media session and the engine, against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLinkedMediaSession::class, ShadowLinkedMediaController::class, ShadowLinkedTransportControls::class])
class PlaybackJobTest {
    @get:Rule val app = SignedInApp()

    @Before
    fun startWorkManager() = initializeWorkManager()

    @Test
    fun tappingAnUploadOpensThePlayerWithItsTitleAndPlaysTheServersStream() {
        val activity = app.main
        // As a row of the user's uploads starts it (app.usermedia.UserMediaListFragment.startPlayback).
        val source = PlaySource(
            PlaySource.SetListSource.UserUploaded(101L, "あさひP", ItemsOrder.defaultOrder(), "sm1001"),
            PlaySource.Option(),
            ViewingSource.UserAllArtworks,
            HistoryUser.create(101L, "あさひP", "")
        )
        TabNavigator.replacePlayer(activity, PlayerFragment.newInstance(source))
        assertEquals("sm1001", app.await { app.server.store.streams.firstOrNull() })
        val title = activity.findViewById<TextView>(R.id.mini_player_media_title)!!
        assertEquals("夜明けのメロディ", title.text.toString())
        val controller = MediaControllerCompat.getMediaController(activity)
        val state = { expected: Int -> app.await { controller.playbackState?.state?.takeIf { it == expected } } }
        state(PlaybackStateCompat.STATE_PLAYING)

        controller.transportControls.pause()
        state(PlaybackStateCompat.STATE_PAUSED)
        controller.transportControls.skipToNext()
        app.await { title.text.toString().takeIf { it == "まわるせかい" } }
    }
}
