/*
 * Room access to the links between cached media and playlists.
 */
package app.mediacache

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface PlaylistMediaCacheDao {

    /**
     * A pair that already exists conflicts with the composite key, so the insert fails.
     */
    @Insert
    suspend fun insert(playlistMediaCache: PlaylistMediaCache)

    /**
     * Returns every playlist link for one media item.
     */
    @Query("SELECT * FROM playlist_media_cache_item WHERE media_id = :mediaId")
    suspend fun getByMediaId(mediaId: String):  List<PlaylistMediaCache> ?

    @Delete
    suspend fun delete(playlistMediaCache: PlaylistMediaCache)

    @Query("DELETE FROM playlist_media_cache_item")
    suspend fun deleteAll()

    /**
     * Returns null when this media and playlist are not linked.
     */
    @Query("SELECT * FROM playlist_media_cache_item WHERE media_id = :mediaId and playlist_id = :playlistId")
    suspend fun getByMediaIdAndPlaylistId(mediaId: String, playlistId : Long): PlaylistMediaCache ?

}
