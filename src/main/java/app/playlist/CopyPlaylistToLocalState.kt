/*
 * Duplicates an existing playlist as a new local playlist with the given name and returns the new
 * id. It returns null when the source playlist or the new owner id cannot be found. The source's
 * items and custom orders are read first. The copy is then created with the source's sort order
 * and gets copied items and a rebuilt custom order.
 */
package app.playlist

import playlist.PlaylistItemSortOrder

class CopyPlaylistToLocalState(
    private val repository: PlaylistInLibraryRepository,
    private val playlistId: Long,
    private val name: String,
) {
    suspend operator fun invoke(): Long? {
        val playlist = repository.playlistDao.findPlaylist(playlistId) ?: return null
        val playlistOwnerId = playlist.ownerPlaylist.playlistId
        val sortOrder = PlaylistItemSortOrder.from(playlist.ownerPlaylist.itemsSortKey, playlist.ownerPlaylist.itemsSortOrder)
        // Source and copied items are both read in added-at order before being passed together to
        // buildCustomOrder.
        val items = repository.playlistRepository.findPlaylistItems(playlistId, playlistOwnerId, PlaylistItemSortOrder.ADDED_AT_ASC)
        // Source orders are read before any new rows exist, keyed by the source playlist id.
        val itemOrders = repository.libraryCacheRepository.getPlaylistItemCustomSortOrders(playlistId)
        val newId = repository.playlistDao.createPlaylistAsLocallist(name)
        repository.playlistDao.updateItemsOrder(newId, sortOrder)
        val newOwnerId = repository.playlistDao.findPlaylistId(newId) ?: return null
        repository.playlistRepository.copyPlaylistItems(newId, newOwnerId, items, true)
        val newItems = repository.playlistRepository.findPlaylistItems(newId, newOwnerId, PlaylistItemSortOrder.ADDED_AT_ASC)
        // The custom order is copied only when the source has one, matching source items
        // to the new rows.
        if (repository.libraryCacheRepository.hasPlaylistItemCustomSortOrder(playlistId)) {
            val customOrderItemIds =
                repository.buildCustomOrder(items, itemOrders, newItems, newId)
            repository.libraryCacheRepository.insertOrIgnore(customOrderItemIds)
        }
        // Sample items and totals are refreshed last, once all item rows and order entries are
        // written.
        repository.playlistDao.updatePlaylistSampleItems(newId, newOwnerId, sortOrder)
        repository.playlistDao.updateItemsCountAndTotalDuration(newId)
        return newId
    }
}
