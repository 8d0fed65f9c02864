/*
 * Room queries over the media_cache_item table, keyed by media id. Rows are written whole with
 * insert and update, or have only their state changed with updateState; DownloadState parameters
 * go through a type converter to the Int in the state column. Reads find rows by id, state or a
 * set of states.
 */
package app.mediacache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import app.download.DownloadState

@Dao
interface MediaCacheDao {

    /**
     * Uses the default conflict handling, so a media id that already exists makes the insert fail
     * with an exception.
     */
    @Insert
    suspend fun insert(mediaCacheItem: MediaCacheItem)

    @Update
    suspend fun update(mediaCacheItem: MediaCacheItem)

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM media_cache_item WHERE media_id = :mediaId")
    suspend fun getByMediaId(mediaId: String): MediaCacheItem?

    @Query("SELECT * FROM media_cache_item WHERE media_id = :mediaId and state = :state")
    suspend fun getByMediaIdAndState(mediaId: String, state: DownloadState): MediaCacheItem?

    @Query("SELECT * FROM media_cache_item WHERE media_id = :mediaId and state in (:state)")
    suspend fun getByMediaIdAndStates(mediaId: String, state: List<DownloadState>): MediaCacheItem?

    @Query("SELECT * FROM media_cache_item WHERE state = :state")
    suspend fun getByState(state: DownloadState): List<MediaCacheItem>

    /**
     * Ids with no row are simply absent from the result list.
     */
    @Query("SELECT * FROM media_cache_item WHERE media_id in (:mediaIds)")
    suspend fun getByIds(mediaIds: List<String>): List<MediaCacheItem>

    /**
     * Counts rows whose state is any of the given states.
     */
    @Query("SELECT COUNT(*) FROM media_cache_item WHERE state in (:states)")
    suspend fun countByStates(states: List<DownloadState>): Int

    @Query("UPDATE media_cache_item SET state = :state WHERE media_id = :mediaId")
    suspend fun updateState(mediaId: String, state: DownloadState)

    @Query("DELETE FROM media_cache_item WHERE media_id = :mediaId")
    suspend fun delete(mediaId: String)

    @Query("DELETE FROM media_cache_item")
    suspend fun deleteAll()

    /**
     * SUM over an empty table is SQL NULL, which arrives here as null rather than 0.
     */
    @Query("select sum(bytes) as total_bytes from media_cache_item")
    suspend fun getTotalBytes(): Long?
}
