/*
 * Drives playlist creation. createPlaylist calls the library repository on the IO dispatcher,
 * raises the loading LiveData around the call, and emits either the new playlist id or a mapped
 * PlaylistCreateException on createResultFlow. mapError turns API error codes into
 * PlaylistCreateErrorReason values and splits the create-limit case by the logged-in user's
 * premium flag. loadDefaultTitleIfNeeded reads the owner's cached playlists once per ViewModel and
 * posts a numbered default title built from a prefix.
 */
package playlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiErrorCode
import app.api.ApiException
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import playlist.PlaylistCreateViewModel.PlaylistCreateException.PlaylistCreateErrorReason
import app.premiumuser.LoginUserPreferences
import app.playlist.PlaylistKind

class PlaylistCreateViewModel : ViewModel() {
    /**
     * Has no replay and no buffer. A result emitted while nothing collects is dropped, and emit
     * suspends until the current collectors take it.
     */
    private val createResult = MutableSharedFlow<Result<Long>>()
    val createResultFlow: SharedFlow<Result<Long>> = createResult.asSharedFlow()

    private val loadingState = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingState

    private val errorMessageData = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = errorMessageData

    var title: String? = null
    /**
     * Guards loadDefaultTitleIfNeeded so the lookup runs at most once per ViewModel instance.
     */
    private var titleDefaultLoaded = false


    fun createPlaylist(title: String, playlistType: PlaylistKind, isPublic: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is used because this coroutine runs on the IO dispatcher, not the main
            // thread.
            loadingState.postValue(true)
            try {
                val playlistId = MelrotiaApplication.getInstance().playlistInLibraryRepository.createPlaylist(title, playlistType, isPublic)
                createResult.emit(Result.success(playlistId))
            } catch (ex: Throwable) {
                // Every failure, including non-API ones, is wrapped, so collectors always see a
                // PlaylistCreateException on the failure side.
                createResult.emit(Result.failure(mapError(ex)))
            }
            // Reached on both paths, after emit has returned, so collectors have the result before
            // loading turns false.
            loadingState.postValue(false)
        }
    }

    fun loadDefaultTitleIfNeeded(defaultTitlePrefix: String) {
        if (titleDefaultLoaded) return
        // Set before the coroutine starts, so a later call is skipped even if this load ends with
        // an empty list after an exception.
        titleDefaultLoaded = true
        val cachedPlaylistService = MelrotiaApplication.getInstance().playlistInLibraryRepository.playlistDao
        viewModelScope.launch(Dispatchers.IO) {
            val ownerPlaylists = try {
                cachedPlaylistService.getOwnerPlaylists()
            } catch (e: Exception) {
                // A failed DAO read behaves like owning no playlists, which yields the number 1.
                emptyList()
            }
            val playlistNames = ownerPlaylists.map {
                it.playlistWithOwner.playlist.title
            }
            // Next number after the highest "<prefix>(n)" among the owned playlists
            val regex = """^${defaultTitlePrefix}\((\d+)\)${'$'}""".toRegex()
            // With prefix "Playlist" and titles "Playlist(2)", "Playlist(5)" and "Other", group 1
            // yields "2" and "5".
            val matches = playlistNames.mapNotNull { name ->
                regex.find(name)?.groupValues?.get(1)
            }
            // Digit runs too long for Int fail toIntOrNull and are dropped rather than throwing.
            val numbers = matches.mapNotNull { match ->
                match.toIntOrNull()
            }
            val maxNumber = numbers.maxOrNull()
            // Continuing the example, a max of 5 gives "Playlist(6)", and no match gives 0 and
            // "Playlist(1)". The clamp keeps a title ending in (2147483647) from overflowing when
            // 1 is added.
            val safeMaxNumber = minOf(maxNumber ?: 0, Int.MAX_VALUE - 1)
            // The built title is delivered through errorMessageData; the title property is not set
            // here.
            errorMessageData.postValue(defaultTitlePrefix + "(${safeMaxNumber + 1})")
        }
    }

    private fun mapError(throwable: Throwable): PlaylistCreateException {
        val context = MelrotiaApplication.getInstance().baseContext
        // A missing userInfo counts as non-premium, so a create-limit error then maps to
        // CREATE_LIMIT_EXCEEDED_NORMAL.
        val isPremium = run {
            val loginUserPreferences = LoginUserPreferences(context)
            val userInfo = loginUserPreferences.userInfo
            userInfo?.isPremium ?: false
        }
        // A throwable that is not an ApiException gives a null code and falls to UNKNOWN; GENERAL
        // is never produced here.
        val reason = when ((throwable as? ApiException)?.errorCode) {
            ApiErrorCode.INVALID_PARAMETER -> PlaylistCreateErrorReason.INVALID_PARAMETER
            ApiErrorCode.UNAUTHORIZED -> PlaylistCreateErrorReason.UNAUTHORIZED
            ApiErrorCode.FORBIDDEN -> PlaylistCreateErrorReason.FORBIDDEN
            ApiErrorCode.NOT_FOUND -> PlaylistCreateErrorReason.NOT_FOUND
            ApiErrorCode.CREATE_LIMIT_EXCEEDED -> if (isPremium) {
                PlaylistCreateErrorReason.CREATE_LIMIT_EXCEEDED_PREMIUM
            } else {
                PlaylistCreateErrorReason.CREATE_LIMIT_EXCEEDED_NORMAL
            }

            ApiErrorCode.INTERNAL_SERVER_ERROR -> PlaylistCreateErrorReason.INTERNAL_SERVER_ERROR
            ApiErrorCode.MAINTENANCE -> PlaylistCreateErrorReason.MAINTENANCE
            else -> PlaylistCreateErrorReason.UNKNOWN
        }
        return PlaylistCreateException(reason = reason)
    }

    /**
     * A data class, so two exceptions with the same reason compare equal.
     */
    data class PlaylistCreateException(val reason: PlaylistCreateErrorReason) : Exception() {
        enum class PlaylistCreateErrorReason {
            INVALID_PARAMETER,
            UNAUTHORIZED,
            FORBIDDEN,
            NOT_FOUND,
            CREATE_LIMIT_EXCEEDED_PREMIUM,
            CREATE_LIMIT_EXCEEDED_NORMAL,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            UNKNOWN,
            GENERAL
        }
    }
}
