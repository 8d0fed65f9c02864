/*
 * Clears the stored custom order entries for the given items of one playlist, then inserts the
 * same item ids again.
 */
package app.playlist

class ApplyCustomItemOrderState(
    private val repository: PlaylistInLibraryRepository,
    private val ownerPlaylistId: Long,
    private val itemIds: List<Long>,
) {
    suspend operator fun invoke() {
        repository.libraryCacheRepository.deletePlaylistItemCustomSortOrder(ownerPlaylistId, itemIds)
        repository.libraryCacheRepository.insertOrIgnore(ownerPlaylistId, itemIds.toList())
    }
}
