package app.library

import android.os.Looper
import app.playlist.PlaylistOwner
import app.playlist.PlaylistOwnerType
import app.premiumuser.LoginUserPreferences
import commonutil.TimePointUtils
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import user.UserRemoteDataSource

@RunWith(RobolectricTestRunner::class)
class LibrarySyncJobTest {
    private val server = StubServer.start(0)

    @After
    fun stop() {
        System.clearProperty("melrotia.server")
        server.stop()
    }

    @Test
    fun aLibrarySyncRecordsItsTimeSoOpeningTheLibraryAgainSameDayDoesNotSyncAgain() {
        while (runCatching { shadowOf(Looper.getMainLooper()).idle() }.isFailure) Unit
        System.setProperty("melrotia.server", server.url())
        val app = MelrotiaApplication.instance
        val session = server.store.openSession(100L)
        val profile = UserRemoteDataSource(app.clientContext).fetchUser(session)
        val ownerId = runBlocking {
            MelrotiaDatabase.getInstance().searchHistoryDao.resolveOwner(PlaylistOwner(type = PlaylistOwnerType.USER, specificId = "100", name = profile.nickname))
        }
        LoginUserPreferences(app).apply {
            setUserSession(session)
            setUserInfo(profile, TimePointUtils.now())
            setOwnerIdInDb(ownerId)
        }
        app.reloadPlaylistRepository()
        val repository = app.playlistInLibraryRepository
        assertTrue(repository.isCacheEnabled())

        // The library screen's sync (LibraryViewModel.synchronizePlaylist) hands the session to the repository.
        runBlocking { repository.onSessionChanged(app.clientContext.session) }
        assertFalse(repository.isCacheEnabled())
    }
}
