/*
 * Creates a local playlist from a list of video sources and returns its id. It returns null when
 * the owner id lookup fails. Each source is added one at a time before sample items, count and
 * duration are refreshed.
 */
package app.playlist

import app.download.MediaSource
import playlist.PlaylistItemSortOrder

class CopyPublicPlaylistToLocalState(
    private val repository: PlaylistInLibraryRepository,
    private val name: String,
    private val sortOrder: PlaylistItemSortOrder,
    private val items: List<MediaSource.VideoSource>,
) {
    suspend operator fun invoke(): Long? {
        val newId = repository.playlistDao.createPlaylistAsLocallist(name)
        repository.playlistDao.updateItemsOrder(newId, sortOrder)
        items.forEach {
            repository.addMediaToPlaylist(it, newId)
        }
        // The owner id is looked up after adding items and is needed for the sample refresh.
        val newOwnerId = repository.playlistDao.findPlaylistId(newId) ?: return null
        repository.playlistDao.updatePlaylistSampleItems(newId, newOwnerId, sortOrder)
        repository.playlistDao.updateItemsCountAndTotalDuration(newId)
        return newId
    }
}
