/*
 * Disables media cache through cacheDao, then calls clearAll on mediaDao.
 */
package app.playlist

class DisableAllCacheState(
    private val repository: PlaylistInLibraryRepository,
) {
    suspend operator fun invoke() {
        repository.cacheDao.disableAllMediaCache()
        repository.mediaDao.clearAll()
    }
}
