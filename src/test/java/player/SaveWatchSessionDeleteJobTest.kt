package player

import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.highlight2.ActionTrackId
import app.premiumuser.LoginUserPreferences
import commonutil.TimePointUtils
import jp.solveren.melrotia.data.player.session.SaveWatchSessionDeleteWorker
import jp.solveren.melrotia.ui.MelrotiaApplication
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import player.session2.SaveWatchSessionProvider
import stubserver.StubServer
import user.UserRemoteDataSource

/** A download's save-watch session is closed on the server by the delete worker it enqueues (as app.download.MediaCacheItemQueueExecutor wires it). */
@RunWith(RobolectricTestRunner::class)
class SaveWatchSessionDeleteJobTest {
    private lateinit var server: StubServer

    @Before
    fun signIn() {
        shadowOf(Looper.getMainLooper()).idle()
        WorkManagerTestInitHelper.initializeTestWorkManager(MelrotiaApplication.instance, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        val app = MelrotiaApplication.instance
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
    fun deletingTheProviderClosesTheServersSession() {
        val app = MelrotiaApplication.instance
        val provider = SaveWatchSessionProvider(app.clientContext, "sm1001", ActionTrackId.create().actionTrackId, { _, _ -> },
            { videoId, actionTrackId, progressKey ->
                WorkManager.getInstance(app).enqueue(SaveWatchSessionDeleteWorker.createWorkRequest(videoId, actionTrackId, progressKey))
            })
        var created = false
        provider.loadSession({ _, _ -> created = true }, {}, {}, {})
        repeat(300) { if (!created) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertTrue(server.store.saveWatch.containsValue("sm1001"))

        provider.delete()
        repeat(100) { if (server.store.saveWatch.isNotEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertTrue(server.store.saveWatch.isEmpty())
    }
}
