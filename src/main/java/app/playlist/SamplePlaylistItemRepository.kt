/*
 * Passes each call straight to a SampleItemStore, adding no logic of its own. It deletes items by
 * owner playlist id or by item id, reads an owner's items together with their media, and replaces
 * an owner playlist's item list.
 */
package app.playlist

import app.library.playlist.SamplePlaylistItemWithMedia

class SamplePlaylistItemRepository(
    private val samplePlaylistItemDao: SampleItemStore
) {
    suspend fun deleteByOwnerPlaylistIds(ownerPlaylistIds: List<Long>) {
        samplePlaylistItemDao.deleteByOwners(ownerPlaylistIds)
    }

    suspend fun deleteByPlaylistItemIds(playlistItemIds: List<Long>) {
        samplePlaylistItemDao.deleteByItemIds(playlistItemIds)
    }

    suspend fun findByLibraryOwnerId(libraryOwnerId: Long): List<SamplePlaylistItemWithMedia> {
        return samplePlaylistItemDao.getOwnerItems(libraryOwnerId)
    }

    suspend fun replaceOwnerPlaylistItems(ownerPlaylistId: Long, playlistItemIds: List<Long>) {
        samplePlaylistItemDao.syncItems(ownerPlaylistId, playlistItemIds)
    }
}
