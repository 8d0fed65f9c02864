/*
 * Keeps up to four sample items for each owner playlist. syncItems writes the given ids into slots
 * 0 to 3 and removes entries from slots that get no id, while subclasses do the storage work.
 */
package app.playlist

import app.library.playlist.SamplePlaylistItemWithMedia

abstract class SampleItemStore {
    /**
     * Ids beyond the fourth are ignored. For example, two ids fill slots 0 and 1, and whatever is
     * stored in slots 2 and 3 is deleted.
     */
    open suspend fun syncItems(ownerPlaylistId: Long, playlistItemIds: List<Long>) {
        // Four sample slots: fill each from the given ids, or clear the slot when no id is given
        arrayOfNulls<Long>(4).forEachIndexed { index, _ ->
            playlistItemIds.getOrNull(index)?.let { playlistItemId ->
                upsertSampleItem(
                    SamplePlaylistItem(ownerPlaylistId, index, playlistItemId)
                )
            } ?: getSampleItem(ownerPlaylistId, index)?.let { sampleItem ->
                deleteSampleItem(sampleItem)
            }
        }
    }

    abstract suspend fun upsertSampleItem(samplePlaylistItem: SamplePlaylistItem)

    abstract suspend fun deleteByOwners(ownerPlaylistIds: List<Long>)

    abstract suspend fun deleteByItemIds(playlistItemIds: List<Long>)

    abstract suspend fun getSampleItem(ownerPlaylistId: Long, index: Int): SamplePlaylistItem?

    abstract suspend fun getAllPlaylistItemIds(): List<Long>

    abstract suspend fun getOwnerItems(ownerId: Long): List<SamplePlaylistItemWithMedia>

    abstract suspend fun deleteSampleItem(samplePlaylistItem: SamplePlaylistItem)
}
