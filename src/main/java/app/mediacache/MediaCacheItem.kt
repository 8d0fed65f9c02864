/*
 * A Room row for one cached media item: its byte size, its download state stored as an Int, and a
 * legacy flag.
 */
package app.mediacache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "media_cache_item")
data class MediaCacheItem(
    @PrimaryKey
    @ColumnInfo(name = "media_id")
    val mediaId: String,
    @ColumnInfo(name = "bytes")
    val bytes: Long,
    @ColumnInfo(name = "state")
    val state: Int,
    @ColumnInfo(name = "legacy")
    val isLegacy: Boolean,
)
