package app.playlist

import playlist.PlaylistItemSortOrder

class CopyPlaylistToLocalState(
    private val repository: PlaylistInLibraryRepository,
    private val playlistId: Long,
    private val name: String,
) {
    /**
     * Returns null when the source playlist, or the owner id of the newly created record, is not
     * found.
     */
    suspend operator fun invoke(): Long? {
        val playlist = repository.playlistDao.findPlaylistRecord(playlistId) ?: return null
        val playlistOwnerId = playlist.playlistWithOwner.owner.id
        val sortOrder = PlaylistItemSortOrder.from(playlist.ownerPlaylist.sortBy, playlist.ownerPlaylist.sortOrder)
        // Items are read in added-at order whatever the stored sort order; that order is applied
        // through updateItemsOrder.
        val items = repository.playlistRepository.findPlaylistItems(playlistId, playlistOwnerId, PlaylistItemSortOrder.ADDED_AT_ASC)
        val orderedItemIds = items.map { it.item.id }
        val itemOrders = repository.libraryCacheRepository.findItemOrders(playlistId)
        val newId = repository.playlistDao.createPlaylistRecord(name)
        repository.playlistDao.updateItemsOrder(newId, sortOrder)
        repository.summaryDao.copyPlaylistItems(playlistId, newId, orderedItemIds)
        val newOwnerId = repository.playlistDao.findPlaylistId(newId) ?: return null
        val newItems = repository.playlistRepository.findPlaylistItems(newId, newOwnerId, PlaylistItemSortOrder.ADDED_AT_ASC)
        // Items without cached media add nothing to the comment total.
        val totalCommentCount = newItems.mapNotNull { it.mediaCacheItemWithPlaylist?.media?.commentCount }.sum()
        // The custom order is copied only when the source has local changes, matching source items
        // to the new rows.
        if (repository.libraryCacheRepository.hasLocalChanges(playlistId)) {
            val customOrderItemIds =
                repository.buildCustomOrder(items, itemOrders, newItems, newId)
            repository.libraryCacheRepository.insertItemOrders(customOrderItemIds)
        }
        // Sample items and summary are set after all items are copied, so they cover the full
        // list.
        repository.playlistDao.updatePlaylistSampleItems(newId, newOwnerId, sortOrder)
        repository.playlistDao.updatePlaylistSummary(newOwnerId, null, null, null, totalCommentCount)
        return newId
    }
}
