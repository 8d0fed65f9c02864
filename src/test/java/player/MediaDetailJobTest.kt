package player

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.highlight2.ActionTrackId
import app.highlight2.PlaybackQueue
import app.premiumuser.LoginUserPreferences
import commonutil.TimePointUtils
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.player.MediaDetailBottomSheet
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import search.result.ui.SearchResultFragment
import stubserver.StubServer
import user.UserRemoteDataSource
import java.time.Duration

/** The media detail sheet of the playing video: title, description and tags from the watch answer; a tag opens its search. */
@RunWith(RobolectricTestRunner::class)
class MediaDetailJobTest {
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
    fun detailShowsTheWatchAnswerAndATagOpensItsSearch() {
        val activity = Robolectric.buildActivity(MainContentActivity::class.java).setup().get()
        settle()
        // The engine keeps the watch answer of the playing video where the sheet reads it (MelrotiaPlayerDelegate.onWatchLoaded).
        PlaybackQueue.getInstance().playbackSource = runBlocking {
            VideoWatchService(MelrotiaApplication.instance.clientContext)
                .getVideoWatch("sm1001", ActionTrackId.create().actionTrackId, prevIntegratedLoudness = null, isValidationEnabled = false)
        }
        val sheet = MediaDetailBottomSheet()
        sheet.show(activity.supportFragmentManager, null)
        settle()

        val dialog = sheet.requireDialog()
        assertEquals("夜明けのメロディ", dialog.findViewById<TextView>(R.id.media_detail_toolbar_title)!!.text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.media_detail_description)!!.text.startsWith("夜明けをテーマ"))
        val tags = dialog.findViewById<RecyclerView>(R.id.media_detail_tags)!!
        assertEquals(3, tags.adapter!!.itemCount)

        tags.getChildAt(0).performClick()
        settle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is SearchResultFragment })
    }

    private fun settle() {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
    }
}
