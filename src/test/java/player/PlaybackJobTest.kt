package player

import ads3.JaltaVoPreferences
import android.app.NotificationManager
import android.graphics.Canvas
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import app.dorveto.ViewingSource
import app.highlight.Highlight
import app.highlight.VideoHighlight
import app.highlight.VideoHighlightSource
import app.highlight2.HighlightAdjuster
import app.highlight2.PlaySource
import app.jaltavo.CoolingTimeUpdater
import app.jaltavo.ListeningTimer
import app.playhistory.PlaySource.User as HistoryUser
import app.usermedia.ItemsOrder
import jp.solveren.melrotia.R
import jp.solveren.melrotia.initializeWorkManager
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.player.PlayerFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.SignedInApp

/** Start of a video from a list: the player screen, the media session and the engine, against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLinkedMediaSession::class, ShadowLinkedMediaController::class, ShadowLinkedTransportControls::class])
class PlaybackJobTest {
    @get:Rule val app = SignedInApp()

    @Before
    fun startWorkManager() = initializeWorkManager()

    /** Opens the player on an upload as a row of the user's uploads does (app.usermedia.UserMediaListFragment.startPlayback). */
    private fun openPlayer(): MainContentActivity {
        val activity = app.main
        val source = PlaySource(
            PlaySource.SetListSource.UserUploaded(101L, "あさひP", ItemsOrder.defaultOrder(), "sm1001"),
            PlaySource.Option(),
            ViewingSource.UserAllArtworks,
            HistoryUser.create(101L, "あさひP", "")
        )
        TabNavigator.replacePlayer(activity, PlayerFragment.newInstance(source))
        assertEquals("sm1001", app.await { app.server.store.streams.firstOrNull() })
        return activity
    }

    @Test
    fun tappingAnUploadOpensThePlayerWithItsTitleAndPlaysTheServersStream() {
        val activity = openPlayer()
        val title = activity.findViewById<TextView>(R.id.mini_player_media_title)!!
        assertEquals("夜明けのメロディ", title.text.toString())
        val controller = MediaControllerCompat.getMediaController(activity)
        val state = { expected: Int -> app.await { controller.playbackState?.takeIf { it.state == expected } } }
        state(PlaybackStateCompat.STATE_PLAYING)

        controller.transportControls.pause()
        state(PlaybackStateCompat.STATE_PAUSED)
        controller.transportControls.seekTo(30_000L)
        app.await { controller.playbackState?.takeIf { it.position == 30_000L } }
        controller.transportControls.skipToNext()
        app.await { title.text.toString().takeIf { it == "まわるせかい" } }
        controller.transportControls.skipToPrevious()
        app.await { title.text.toString().takeIf { it == "夜明けのメロディ" } }
        // The watch events of the player's tracker reach the server through the worker it enqueues (app.dorveto.DorveToSession).
        app.await { app.server.store.playsOf(100L)["sm1001"]?.position?.takeIf { it > 0 } }
        // A sent event leaves the worker's queue, so each post carries one event, sent once.
        val posts = app.await { watchEventPosts().takeIf { it.size >= 3 } }
        assertEquals(posts.map { 1 }, posts.map { it.size })
    }

    private fun watchEventPosts() = runCatching { app.server.store.logs.toList() }.getOrDefault(emptyList())
        .filter { it["path"] == "/v2/user/actions/watch-events.json" }.map { it["content"] as List<*> }

    @Test
    fun theNotificationsPreviousAndPlayButtonsReachTheSession() {
        val activity = openPlayer()
        val controller = MediaControllerCompat.getMediaController(activity)
        val state = { expected: Int -> app.await { controller.playbackState?.takeIf { it.state == expected } } }
        state(PlaybackStateCompat.STATE_PLAYING)
        controller.transportControls.pause()
        state(PlaybackStateCompat.STATE_PAUSED)
        controller.transportControls.seekTo(30_000L)
        app.await { controller.playbackState?.takeIf { it.position == 30_000L } }
        // The service's media notification, posted again on pause: previous, play and next send a media button.
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
        val actions = app.await { notifications.allNotifications.firstNotNullOfOrNull { n -> n.actions?.takeIf { a -> a.any { it.title == "play" } } } }
        val (previous, play, next) = listOf("previous", "play", "next").map { title -> actions.first { it.title == title }.actionIntent }
        assertNotNull(next)
        assertNotNull(play)
        assertNotNull(previous)
        // Past the intro window (3 s), previous restarts the song.
        previous!!.send()
        app.await { controller.playbackState?.takeIf { it.position == 0L } }
        play!!.send()
        state(PlaybackStateCompat.STATE_PLAYING)
    }

    @Test
    fun theCloseButtonCollapsesThePlayerAndTheMiniPlayerExpandsIt() {
        val activity = openPlayer()
        val motion = activity.findViewById<MotionLayout>(R.id.player_motion_layout)!!
        // MotionLayout moves its transition on as it draws, so each step draws the player as a frame does.
        val shows = { state: Int -> app.await { motion.draw(Canvas()); motion.currentState.takeIf { it == state } } }
        activity.findViewById<View>(R.id.player_close_button)!!.performClick()
        shows(R.id.mini_player)
        activity.findViewById<View>(R.id.mini_player_tap_area)!!.performClick()
        shows(R.id.full_player)
    }

    @Test
    fun theLikeButtonLikesThePlayingVideoOnTheServer() {
        val activity = openPlayer()
        activity.findViewById<View>(R.id.player_media_like_button)!!.performClick()
        app.await { app.server.store.likesOf(100L).firstOrNull { it.videoId == "sm1001" } }
    }

    @Test
    fun theFullPlayerShowsTheTitleAndTheOwnerInTheirSlots() {
        val activity = openPlayer()
        val title = activity.findViewById<TextView>(R.id.player_media_title)!!
        app.await { title.text.toString().takeIf { it.isNotEmpty() } }
        assertEquals("夜明けのメロディ", title.text.toString())
        assertEquals("あさひP", activity.findViewById<TextView>(R.id.player_media_owner_name)!!.text.toString())
    }

    @Test
    fun nextKeepsTheNextSongPlayingAfterTheCrossFade() {
        val activity = openPlayer()
        val controller = MediaControllerCompat.getMediaController(activity)
        app.await { controller.playbackState?.takeIf { it.state == PlaybackStateCompat.STATE_PLAYING } }
        // The next upload is loaded ahead in the second player, so Next fades it in.
        app.await { app.server.store.streams.takeIf { "sm1011" in it } }
        controller.transportControls.skipToNext()
        val title = activity.findViewById<TextView>(R.id.mini_player_media_title)!!
        app.await { title.text.toString().takeIf { it == "まわるせかい" } }
        repeat(3) { app.settle() } // past the 1.5 s fade (CrossFadeExecutor), at whose end the previous player pauses
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.playbackState?.state)
    }

    /** Sets the listening time the app keeps in its settings; the listening timer, made once a process, reads it at its start. */
    private fun withListeningTime(millis: Long, job: () -> Any?) {
        JaltaVoPreferences(MelrotiaApplication.instance).setListeningTimeMillis(millis)
        val timer = ListeningTimer::class.java.getDeclaredField("instance").apply { isAccessible = true }
        timer.set(null, null)
        try {
            job()
        } finally {
            timer.set(null, null)
        }
    }

    @Test
    fun aTappedVideoWithAnAudioAdDueAndNoneServedPlays() = withListeningTime(900_000L) {
        // The listening time has passed the cool-down (900 s by default).
        val controller = MediaControllerCompat.getMediaController(openPlayer())
        app.await { controller.playbackState?.takeIf { it.state == PlaybackStateCompat.STATE_PLAYING } }
    }

    @Test
    fun theServersCoolDownMakesTheAudioAdDueForATappedVideo() = withListeningTime(700_000L) {
        // 700 s: past the server's cool-down (600 s, frame melrotia-audio-info-settings), short of the default 900 s.
        // The updater, made once a process, asks the server once: a new one for this start.
        CoolingTimeUpdater::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        app.main
        app.await { CoolingTimeUpdater.getInstance().coolingTimeSec.takeIf { it == 600 } }
        val player = openPlayer().supportFragmentManager.fragments.filterIsInstance<PlayerFragment>().single()
        assertTrue(player.viewModel.isJaltaVoPending)
    }

    @Test
    fun aShortChorusIsWidenedOnBothSidesToFifteenSeconds() = runBlocking {
        val metadata = MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "sm1001")
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 60_000L).build()
        val source = object : VideoHighlightSource {
            override fun fetchHighlights(videoIds: List<String>, flushCache: Boolean) =
                listOf(VideoHighlight("sm1001", listOf(Highlight(20_000L, 29_000L, 9_000L))))
        }
        val range = HighlightAdjuster(source).getHighlights(listOf(metadata)).single().highlight
        // 3 s more on each side, then the half second that every range gets.
        assertEquals(16_500L to 32_500L, range.startMs to range.endMs)
    }
}
