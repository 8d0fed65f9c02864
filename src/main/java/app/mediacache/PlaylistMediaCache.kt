/*
 * Links a cached media item to a playlist; the pair together forms the primary key.
 */
package app.mediacache

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "playlist_media_cache_item", primaryKeys = ["media_id", "playlist_id"])
data class PlaylistMediaCache(
    @ColumnInfo(name = "media_id")
    val mediaId: String,

    @ColumnInfo(name = "playlist_id")
    val playlistId: Long,
)
