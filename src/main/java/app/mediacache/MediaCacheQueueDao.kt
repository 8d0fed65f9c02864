/*
 * Room access to the media cache queue. Unflagged entries are taken lowest priority first by
 * getFirst, while entries flagged for removal are taken highest priority first by
 * getNextRemovable; getLast and getMaxPriority look at every entry regardless of the flag.
 */
package app.mediacache

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface MediaCacheQueueDao {

    /**
     * If several rows match, Room returns only one of them.
     */
    @Query("SELECT * FROM media_cache_queue_item where media_id = :mediaId and playlistId = :playlistId and isRemove = :isRemove")
    suspend fun find(mediaId: String, playlistId: Long, isRemove: Boolean): MediaCacheItemQueue?

    @Query("SELECT * FROM media_cache_queue_item where media_id = :mediaId")
    suspend fun getByMediaId(mediaId: String): MediaCacheItemQueue?

    @Insert
    suspend fun insert(item: MediaCacheItemQueue)

    @Delete
    suspend fun delete(item: MediaCacheItemQueue)

    /**
     * Removes every entry for this media and playlist pair, flagged or not.
     */
    @Query("DELETE FROM media_cache_queue_item where media_id = :mediaId and playlistId = :playlistId")
    suspend fun delete(mediaId: String, playlistId: Long)

    @Query("DELETE FROM media_cache_queue_item")
    suspend fun clear()

    /**
     * Counts every entry, whether flagged for removal or not.
     */
    @Query("SELECT COUNT(*) FROM media_cache_queue_item")
    suspend fun count(): Int

    /**
     * isRemove = 0 matches because Room stores the Boolean column as 0 or 1.
     */
    @Query("SELECT * FROM media_cache_queue_item where isRemove = 0 ORDER BY priority ASC LIMIT 1")
    suspend fun getFirst(): MediaCacheItemQueue?

    @Query("SELECT * FROM media_cache_queue_item ORDER BY priority DESC LIMIT 1")
    suspend fun getLast(): MediaCacheItemQueue?

    @Query("SELECT * FROM media_cache_queue_item WHERE isRemove = 1 ORDER BY priority DESC LIMIT 1")
    suspend fun getNextRemovable(): MediaCacheItemQueue?

    @Query("SELECT MAX(priority) FROM media_cache_queue_item")
    suspend fun getMaxPriority(): Int?
}
