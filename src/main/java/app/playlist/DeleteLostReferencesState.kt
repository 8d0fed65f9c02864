package app.playlist

class DeleteLostReferencesState(
    private val repository: PlaylistInLibraryRepository,
) {
    suspend operator fun invoke() {
        // A set makes the membership checks in the subtract calls below cheap.
        val playlistItems = repository.playlistItemDao.getAllPlaylistItemIds().toSet()
        val mylistItems = repository.mylistDao.listAllMediaIds()
        val ownerPlaylistItems = repository.userDao.getAllOwnerIds()
        // References whose item no longer exists
        val lostMyListItems = mylistItems.subtract(playlistItems)
        repository.mylistDao.deleteByOwnerPlaylistIds(lostMyListItems.toList())
        val lostOwnerItems = ownerPlaylistItems.subtract(playlistItems)
        repository.userDao.deleteByItemIds(lostOwnerItems.toList())
    }
}
