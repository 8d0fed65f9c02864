/*
 * Room row for one grouped play-history entry of a user, holding the content played, how it was
 * played, display data and playedAt. Every @Query in GroupedPlayHistoryDao skips rows with
 * isDeleted set.
 */
package app.db.mediacache

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import timestamp.Timestamp

/**
 * SQLite treats NULLs as distinct in a unique index, so rows whose contentIdSub is null never
 * collide on this key.
 */
@Entity(
    tableName = "grouped_play_history",
    indices = [
        Index(value = ["contentId", "contentIdSub", "playHistoryType", "userId"], unique = true),
    ],
)
data class GroupedPlayHistory(
    @PrimaryKey(autoGenerate = true)
    val groupedPlayHistoryId: Int,
    val userId: String,
    val contentId: String,
    val contentIdSub: String?,
    val playHistoryType: PlayHistoryType,
    val title: String,
    val description: String?,
    @Embedded
    val thumbnailUrls: ThumbnailUrls,
    val playedAt: Timestamp,
    @ColumnInfo(defaultValue = "0")
    val isDeleted: Boolean = false,
) {
    companion object
}
