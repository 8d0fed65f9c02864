/*
 * A Room row in the media cache queue: a media id with its playlist, an ordering priority and a
 * flag that sets removal entries apart from the rest.
 */
package app.mediacache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "media_cache_queue_item")
data class MediaCacheItemQueue(
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    val mediaCacheQueueId: Int,

    @ColumnInfo(name = "media_id")
    val mediaId: String,
    @ColumnInfo(name = "playlistId")
    val playlistId: Long,
    @ColumnInfo(name = "priority")
    val priority: Int = 0,
    @ColumnInfo(name = "isRemove")
    val isRemove: Boolean = false
)
