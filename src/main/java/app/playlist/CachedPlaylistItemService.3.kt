package app.playlist

import app.download.MediaCacheItemService
import app.library.playlist.ItemInPlaylist
import javax.inject.Inject

class CachedPlaylistItemService @Inject constructor(
    private val cacheStatusDao: MediaCacheStatusDao,
    private val samplePlaylistItemRepository: SamplePlaylistItemRepository,
    private val mediaDao: MediaDao,
    private val ownerDao: OwnerDao,
    private val playlistDao: PlaylistDao,
    private val playlistRepository: PlaylistRepository,
    private val playlistItemDao: PlaylistItemDao,
) {

    /**
     * Sorts descending by customSortOrder. compareValues ranks null lowest, so with the arguments
     * swapped, nulls sort last.
     */
    private class SortKeyComparator : Comparator<PlaylistItemCustomSortOrder> {
        override fun compare(p0: PlaylistItemCustomSortOrder, p1: PlaylistItemCustomSortOrder): Int {
            return compareValues(p1.customSortOrder, p0.customSortOrder)
        }
    }

    /**
     * Sorts descending by the Int, with nulls last.
     */
    private class IntegerKeyComparator : Comparator<Pair<*, Int?>> {
        override fun compare(p0: Pair<*, Int?>, p1: Pair<*, Int?>): Int {
            return compareValues(p1.second, p0.second)
        }
    }

    private suspend fun deleteOwnersIfNeeded(ownerIds: List<Long>) {
        // Only owners that are no longer referred to anywhere are deleted.
        val ownersToDelete = ownerIds
            .distinct()
            .filter {
                // An owner is kept while any one of these three lookups finds something.
                playlistDao.getWatchLater(it) == null &&
                    playlistRepository.getPlaylistByOwner(it) == null &&
                    mediaDao.findByOwnerId(it) == null
            }

        for (ownerId in ownersToDelete) {
            ownerDao.deleteOwner(ownerId)
        }

    }

    private suspend fun deleteMediasAndOwnersIfNeeded(
        mediaIds: List<String>,
        ownerIds: List<Long>
    ): List<String> {
        // Medias that no playlist item refers to anymore
        val deletedMediaIds: MutableList<String> = mutableListOf()
        for (mediaId in mediaIds) {
            val count = playlistItemDao.findPlaylistItemByMediaId(mediaId)
            // Null means no playlist item in any playlist still refers to this media.
            if (count == null) {
                deletedMediaIds.add(mediaId)
            }
        }

        val nextCount: MutableList<Long> = mutableListOf()
        for (id in deletedMediaIds) {
            val count = mediaDao.findLikeCount(id)
            if (count != null) {
                nextCount.add(count)
            }
        }


        deletedMediaIds.forEach { mediaId ->
            mediaDao.deleteMedia(mediaId)
        }
        // Runs after the medias are deleted, so findByOwnerId does not find a media that is being
        // removed and keep its owner.
        deleteOwnersIfNeeded(listOf(nextCount, ownerIds).flatten())

        return deletedMediaIds
    }

    /**
     * Rows keyed by the item ids are removed before the items themselves.
     */
    private suspend fun deletePlaylistItemsOnStorage(
        ownerToOrDelete: List<ItemInPlaylist>,
        ownerPlaylistId: Long,
        ownerIds: List<Long>,
    ): List<Long> {
        // Items without a media are skipped.
        val mediaIds = ownerToOrDelete.mapNotNull { it.item.mediaId }
        MediaCacheItemService().addMediaCacheItemQueueAndStartRemoving(mediaIds, ownerPlaylistId)

        val playlistItemIds = ownerToOrDelete.map { it.item.id }
        cacheStatusDao.deleteCacheStatuses(playlistItemIds)

        samplePlaylistItemRepository.deleteByPlaylistItemIds(playlistItemIds)
        playlistItemDao.deleteByPlaylistItemIds(playlistItemIds)

        // Must run after the items are deleted. Otherwise every media would still look referenced.
        deleteMediasAndOwnersIfNeeded(
            mediaIds = mediaIds,
            ownerIds = ownerIds,
        )
        return playlistItemIds
    }


    /**
     * Chunking bounds how many ids one call binds. SQLite caps the bound parameters per statement,
     * at 999 on older builds.
     */
    private suspend fun updateCacheExpired(mediaIds: List<String>) {
        // Updated in chunks of 500 ids.
        mediaIds.chunked(500).forEach { ids ->
            mediaDao.deleteMediaList(ids)
        }
    }
}
