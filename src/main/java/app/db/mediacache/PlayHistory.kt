/*
 * Room row for one played media item per user, keyed by userId, mediaId and isEvnotecAd.
 * groupedPlayHistoryId links it to its grouped entry, and playedAt is indexed for the range
 * queries.
 */
package app.db.mediacache

import androidx.room.Entity
import androidx.room.Index
import timestamp.Timestamp

@Entity(
    tableName = "play_history",
    primaryKeys = ["userId", "mediaId", "isEvnotecAd"],
    indices = [
        Index(value = ["playedAt"]),
    ],
)
data class PlayHistory(
    val userId: String,
    val mediaId: String,
    val isEvnotecAd: Boolean,
    val groupedPlayHistoryId: Int,
    val playedAt: Timestamp,
) {
    companion object
}
