/*
 * Checks that three app paths each lead to a log posted to the stub server carrying the signed-in
 * user's id "100". The paths are pinning a playlist through the library view model, the library
 * contents tracker, and the startup initializer run on the main activity. The SignedInApp rule
 * supplies the main activity, the server and await, which is given lambdas that yield null until
 * their result exists. openLibrary prepares the user's library data before tapping its tab, and
 * logNamed finds a stored log by the name inside its content.
 */
package jp.solveren.melrotia.infrastructure.log

import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.library.LibraryFragment
import app.library.LibraryViewModel
import app.library.tracking.LibraryContentsTracker
import app.playlist.PlaylistOwner
import app.playlist.PlaylistOwnerType
import app.premiumuser.LoginUserPreferences
import jp.solveren.melrotia.R
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import jp.solveren.melrotia.initializeWorkManager
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import startup.StartupInitializer
import testsupport.SignedInApp

/** The log workers, enqueued where the app enqueues them, run under WorkManager's test support and post to the server. */
@RunWith(RobolectricTestRunner::class)
class TrackWorkersJobTest {
    @get:Rule
    val app = SignedInApp()

    /**
     * WorkManager is set up before each test because these paths enqueue workers that need it.
     */
    @Before
    fun workManager() = initializeWorkManager()

    @Test
    fun pinningAPlaylistInTheLibrarySendsItsEditLog() {
        val library = openLibrary()
        // first() throws if the library sync done in openLibrary brought in no playlist.
        val playlist = playlists().first()
        ViewModelProvider(library)[LibraryViewModel::class.java].setPlaylistPinned(playlist.ownerPlaylist.id, true)
        assertEquals("100", app.await { logNamed("vocacolle_playlist_edit") }["user_id"])
    }

    @Test
    fun theDailyLibrarySnapshotSendsTheLibrarysContents() {
        openLibrary()
        runBlocking { LibraryContentsTracker(MelrotiaApplication.instance).trackIfNeeded() }
        assertEquals("100", app.await { logNamed("vocacolle_library_contents") }["user_id"])
    }

    @Test
    fun theMainScreensStartSendsTheSettingsSnapshot() {
        // The app enqueues it at the first main screen of a process: a new initializer stands for a new process.
        StartupInitializer::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().initialize(app.main)
        assertEquals("100", app.await { logNamed("vocacolle_settings_snapshot") }["user_id"])
    }

    private fun openLibrary(): LibraryFragment {
        // Gives user 100 a named mylist on the server so the library sync has a playlist to bring
        // in.
        app.server.store.newMylist(100L).name = "作業用BGM"
        // What the app's sign-in (LoginDelegate) does besides the rule's: the user's library owner, then the library synced.
        runBlocking(Dispatchers.IO) {
            // Resolving the owner row and storing its id in the preferences come before the
            // repository update and the sync, all in order on the IO dispatcher.
            val owner = MelrotiaDatabase.getInstance().searchHistoryDao.resolveOwner(PlaylistOwner(type = PlaylistOwnerType.USER, specificId = "100", name = "テストユーザー"))
            LoginUserPreferences(MelrotiaApplication.instance).setOwnerIdInDb(owner)
            MelrotiaApplication.instance.run { updatePlaylistRepository(false); syncPlaylistInLibrary() }
        }
        app.main.findViewById<View>(R.id.bottom_navigation_library)!!.performClick()
        // Waits until the tab tap has attached a library fragment, then returns it.
        return app.await { app.main.supportFragmentManager.fragments.filterIsInstance<LibraryFragment>().firstOrNull() }
    }

    private fun playlists() = runBlocking(Dispatchers.IO) { MelrotiaApplication.instance.playlistInLibraryRepository.playlistsSnapshot }

    /**
     * A failed copy of the logs counts as no logs. Then, as when no log of that name exists yet,
     * the function returns null.
     */
    private fun logNamed(name: String) = runCatching { app.server.store.logs.toList() }.getOrDefault(emptyList())
        .map { it["content"] as Map<*, *> }.firstOrNull { it["name"] == name }
}
