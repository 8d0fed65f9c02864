/*
 * Checks that a save-watch session made through SaveWatchSessionProvider is later closed on the
 * server once the provider is deleted. The provider's last lambda hands each delete to WorkManager
 * as a SaveWatchSessionDeleteWorker request, so the worker makes the server call, and WorkManager
 * has to be started before each test. The test waits for the session to reach the server's
 * saveWatch store, then deletes and waits for that store to empty.
 */
package player

import androidx.work.WorkManager
import app.highlight2.ActionTrackId
import jp.solveren.melrotia.data.player.session.SaveWatchSessionDeleteWorker
import jp.solveren.melrotia.initializeWorkManager
import jp.solveren.melrotia.ui.MelrotiaApplication
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import player.session2.SaveWatchSessionProvider
import testsupport.SignedInApp

/** A download's save-watch session is closed on the server by the delete worker it enqueues (as app.download.MediaCacheItemQueueExecutor wires it). */
@RunWith(RobolectricTestRunner::class)
class SaveWatchSessionDeleteJobTest {
    @get:Rule val app = SignedInApp()

    @Before
    fun startWorkManager() = initializeWorkManager()

    @Test
    fun deletingTheProviderClosesTheServersSession() {
        val context = MelrotiaApplication.instance
        val provider = SaveWatchSessionProvider(context.clientContext, "sm1001", ActionTrackId.create().actionTrackId, { _, _ -> },
            { videoId, actionTrackId, progressKey ->
                WorkManager.getInstance(context).enqueue(SaveWatchSessionDeleteWorker.createWorkRequest(videoId, actionTrackId, progressKey))
            })
        var created = false
        // Only the first callback is watched, and it sets created once the load reports back.
        provider.loadSession({ _, _ -> created = true }, {}, {}, {})
        // Waiting on both the flag and the store means delete runs only once the server holds the
        // session.
        app.await { app.server.store.saveWatch.containsValue("sm1001").takeIf { created && it } }

        provider.delete()
        app.await { app.server.store.saveWatch.isEmpty().takeIf { it } }
    }
}
