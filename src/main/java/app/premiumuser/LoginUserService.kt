/*
 * Answers login and premium questions from the cached profile in LoginUserPreferences, and
 * performs cleanup when the user unregisters. Both checks read the profile afresh on each call and
 * differ in their default when none is cached. Loginable defaults to true and premium to false.
 * unregisterUser switches to the IO dispatcher and wraps all of its steps in runCatching, whose
 * Result is discarded, so a failing step skips the remaining ones without throwing to the caller.
 */
package app.premiumuser

import app.download.MediaCacheItemService
import app.playlist.PlaylistKind
import app.playlist.PlaylistRepository2
import followinguser.FollowingUserActivityRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginUserService (private val loginUserRepository: LoginUserPreferences) {

    val isExplicitlyLoginable: Boolean
        get() {
            val profile = loginUserRepository.userInfo ?: return true
            return profile.isExplicitlyLoginable
        }

    fun hasPremiumOrStronger(): Boolean {
        val profile = loginUserRepository.userInfo ?: return false
        return profile.isPremium
    }

    /** Deletes the non-local playlists stored for the user and clears the login preferences. */
    suspend fun unregisterUser(playlistInLibraryRepositoryInterface: PlaylistRepository2) {
        withContext(Dispatchers.IO) {
            runCatching {
                MediaCacheItemService().restartQueue()
                val playlistDao = playlistInLibraryRepositoryInterface.playlistDao
                val playlistsInLibrary = playlistInLibraryRepositoryInterface.playlistsSnapshot
                // Only LOCALLIST playlists survive, and every other type is deleted in the loop
                // below.
                val playlistsExceptWatchLater = playlistsInLibrary.filter { it.playlistWithOwner.playlist.type != PlaylistKind.LOCALLIST }

                FollowingUserActivityRepository().deleteAllOnUnregister()
                for (playlistInLibrary in playlistsExceptWatchLater) {
                    val playlistId = playlistInLibrary.ownerPlaylist.playlistId
                    playlistDao.deleteOwnerPlaylistOnStorage(playlistId, false)
                }
                // Runs last, so the login preferences remain if any earlier step throws.
                loginUserRepository.clear2()
            }
        }
    }

}
