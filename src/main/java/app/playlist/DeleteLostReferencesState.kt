/*
 * Removes mylist and owner-playlist references whose item id is absent from the full set of
 * playlist item ids.
 */
package app.playlist

class DeleteLostReferencesState(
    private val repository: PlaylistInLibraryRepository,
) {
    suspend operator fun invoke() {
        // A set keeps the subtract checks quick; if it is empty, every mylist and owner reference
        // is deleted.
        val playlistItems = repository.summaryDao.getAllPlaylistItemIds().toSet()
        val mylistItems = repository.mylistDao.getDistinctItemIds()
        val ownerPlaylistItems = repository.userDao.getAllPlaylistItemIds()
        // References whose item no longer exists
        val lostMyListItems = mylistItems.subtract(playlistItems)
        repository.mylistDao.deleteByPlaylistItemIds(lostMyListItems.toList())
        val lostOwnerItems = ownerPlaylistItems.subtract(playlistItems)
        repository.userDao.deleteByItemIds(lostOwnerItems.toList())
    }
}
