/*
 * A ViewModelProvider.Factory that supplies the playlist repository to LibraryViewModel.
 * isAssignableFrom passes when the requested class is LibraryViewModel or one of its supertypes.
 * Any other class makes create throw IllegalArgumentException.
 */
package app.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.playlist.PlaylistRepository2

class PlaylistViewModelFactory(
    private val playlistRepository: PlaylistRepository2
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LibraryViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return LibraryViewModel(playlistRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
