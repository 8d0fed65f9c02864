/*
 * Room DAO over play_history. Reads are mostly per user and ordered by playedAt, newest first.
 * Because insertion replaces on the composite key, a user keeps one row per media item and ad
 * flag. Rows can be removed per user, before a time, by group id, or one at a time.
 */
package app.db.mediacache

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import timestamp.Timestamp

@Dao
interface PlayHistoryDao {

    @Transaction
    @Query(
        """
            SELECT * 
            FROM play_history
            WHERE userId = :userId
            ORDER BY playedAt DESC LIMIT :limit
        """,
    )
    /**
     * Returns at most limit rows for the user, newest first.
     */
    suspend fun listPlayHistories(
        limit: Int,
        userId: String,
    ): List<PlayHistory>

    @Query("DELETE FROM play_history WHERE userId = :userId")
    suspend fun deleteAllPlayHistories(userId: String)

    /**
     * Several rows can share one groupedPlayHistoryId; Room maps only the first result row, and
     * with no ORDER BY which one that is stays undefined.
     */
    @Transaction
    @Query("SELECT * FROM play_history WHERE groupedPlayHistoryId = :groupedPlayHistoryId")
    suspend fun findPlayHistoryById(groupedPlayHistoryId: Int): PlayHistory?

    @Query("DELETE FROM play_history WHERE userId = :userId AND playedAt < :playedAt")
    suspend fun deletePlayHistoriesBefore(
        userId: String,
        playedAt: Timestamp,
    )

    /**
     * The offset is zero-based: 0 gives the newest row and 1 the second newest. Past the end, it
     * returns null.
     */
    @Transaction
    @Query(
        """
            SELECT * 
            FROM play_history
            WHERE userId = :userId
            ORDER BY playedAt DESC LIMIT 1 
            OFFSET :offset
        """,
    )
    suspend fun findPlayHistoryAt(
        offset: Int,
        userId: String,
    ): PlayHistory?

    @Transaction
    @Query(
        """
            SELECT * 
            FROM play_history 
            WHERE userId = :userId AND 
                  mediaId = :mediaId AND 
                  isEvnotecAd = :isEvnotecAd""",
    )
    /**
     * These three values are the full primary key, so this finds at most one row.
     */
    suspend fun findPlayHistoryByMedia(
        userId: String,
        mediaId: String,
        isEvnotecAd: Boolean,
    ): PlayHistory?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlayHistory(playHistory: PlayHistory)

    /**
     * Removes every row that belongs to the group, whatever its user.
     */
    @Query("DELETE FROM play_history WHERE groupedPlayHistoryId = :groupedPlayHistoryId")
    suspend fun deletePlayHistoryById(groupedPlayHistoryId: Int)

    /**
     * Room matches the row to delete by the composite primary key, not by groupedPlayHistoryId.
     */
    @Delete
    suspend fun deletePlayHistory(playHistory: PlayHistory)
}
