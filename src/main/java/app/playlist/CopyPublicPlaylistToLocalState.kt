package app.playlist

import app.download.MediaSource
import playlist.PlaylistItemSortOrder

class CopyPublicPlaylistToLocalState(
    private val repository: PlaylistInLibraryRepository,
    private val name: String,
    private val sortOrder: PlaylistItemSortOrder,
    private val items: List<MediaSource.VideoSource>,
) {
    /**
     * Returns null if the owner id of the created record cannot be found.
     */
    suspend operator fun invoke(): Long? {
        val newId = repository.playlistDao.createPlaylistRecord(name)
        repository.playlistDao.updateItemsOrder(newId, sortOrder)
        // Items are added one at a time in list order.
        items.forEach {
            repository.summaryDao.addPlaylistItem(it, newId)
        }
        val newOwnerId = repository.playlistDao.findPlaylistId(newId) ?: return null
        val newItems = repository.playlistRepository.findPlaylistItems(newId, newOwnerId, PlaylistItemSortOrder.ADDED_AT_ASC)
        // Items without cached media add nothing to the comment total.
        val totalCommentCount = newItems.mapNotNull { it.mediaCacheItemWithPlaylist?.media?.commentCount }.sum()
        repository.playlistDao.updatePlaylistSampleItems(newId, newOwnerId, sortOrder)
        repository.playlistDao.updatePlaylistSummary(newOwnerId, null, null, null, totalCommentCount)
        return newId
    }
}
