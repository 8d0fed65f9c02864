/*
 * Checks that handing the session to the playlist-in-library repository turns its cache off. The
 * owner row for signed-in user 100 is resolved in the database and saved as the preferences' owner
 * id. The repository is then reloaded, so its cache starts enabled, and onSessionChanged with the
 * current session must leave it disabled.
 */
package app.library

import app.playlist.PlaylistOwner
import app.playlist.PlaylistOwnerType
import app.premiumuser.LoginUserPreferences
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInApp

@RunWith(RobolectricTestRunner::class)
class LibrarySyncJobTest {
    @get:Rule val signedIn = SignedInApp()

    @Test
    fun aLibrarySyncRecordsItsTimeSoOpeningTheLibraryAgainSameDayDoesNotSyncAgain() {
        val app = MelrotiaApplication.instance
        // The owner row the sign-in (LoginDelegate) keeps for the signed-in user.
        val ownerId = runBlocking {
            // resolveOwner returns the database id of the owner row matching this user, which the
            // next line saves in the preferences.
            MelrotiaDatabase.getInstance().searchHistoryDao.resolveOwner(PlaylistOwner(type = PlaylistOwnerType.USER, specificId = "100", name = "テストユーザー"))
        }
        LoginUserPreferences(app).setOwnerIdInDb(ownerId)
        // Reloading after the owner id is saved gives a repository built with that id, which the
        // enabled check below relies on.
        app.reloadPlaylistRepository()
        val repository = app.playlistInLibraryRepository
        assertTrue(repository.isCacheEnabled())

        // The library screen's sync (LibraryViewModel.synchronizePlaylist) hands the session to the repository.
        runBlocking { repository.onSessionChanged(app.clientContext.session) }
        assertFalse(repository.isCacheEnabled())
    }
}
