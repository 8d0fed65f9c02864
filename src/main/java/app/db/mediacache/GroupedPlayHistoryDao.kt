/*
 * Room DAO over grouped_play_history. Every @Query ignores rows with isDeleted set, and the bulk
 * deletes remove only unflagged rows, so flagged rows survive them. Most reads are scoped to one
 * user and sorted by playedAt, newest first. Inserting a second row with the same contentId,
 * contentIdSub, playHistoryType and userId aborts on the unique index, so a row that already
 * exists has to be updated instead.
 */
package app.db.mediacache

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import timestamp.Timestamp

@Dao
interface GroupedPlayHistoryDao {

    /**
     * Returns at most limit rows, newest playedAt first.
     */
    @Query(
        """
            SELECT * 
            FROM grouped_play_history 
            WHERE 
                isDeleted = 0 AND 
                userId = :userId 
            ORDER BY playedAt DESC LIMIT :limit
        """,
    )
    suspend fun listGroupedPlayHistories(
        limit: Int,
        userId: String,
    ): List<GroupedPlayHistory>

    /**
     * This is a hard delete of the user's unflagged rows; rows with isDeleted = 1 are left in the
     * table.
     */
    @Query(
        """
            DELETE FROM grouped_play_history 
            WHERE 
                isDeleted = 0 AND
                userId = :userId
        """,
    )
    suspend fun deleteAllGroupedPlayHistories(userId: String)

    /**
     * Returns null when the id is missing or the row is flagged deleted.
     */
    @Query(
        """
            SELECT * 
            FROM grouped_play_history 
            WHERE 
                isDeleted = 0 AND 
                groupedPlayHistoryId = :groupedPlayHistoryId
        """,
    )
    suspend fun findGroupedPlayHistoryById(groupedPlayHistoryId: Int): GroupedPlayHistory?

    @Query(
        """
            DELETE FROM grouped_play_history 
            WHERE 
                isDeleted = 0 AND 
                playedAt < :playedAt AND 
                userId = :userId
        """,
    )
    /**
     * The comparison is strict, so a row whose playedAt equals the cutoff is kept.
     */
    suspend fun deleteGroupedPlayHistoriesBefore(
        userId: String,
        playedAt: Timestamp,
    )

    /**
     * This lookup has no userId filter and no LIMIT, so it spans all users. Room maps only the
     * first result row to the single return value, so the DESC order makes it the newest match.
     */
    @Query(
        """
            SELECT * 
            FROM grouped_play_history 
            WHERE 
                isDeleted = 0 AND 
                contentId = :contentId AND 
                playHistoryType = :playHistoryType 
            ORDER BY playedAt DESC 
        """,
    )
    suspend fun findGroupedPlayHistoryByContent(
        contentId: String,
        playHistoryType: PlayHistoryType,
    ): GroupedPlayHistory?

    @Query(
        """
            SELECT * 
            FROM grouped_play_history 
            WHERE 
                isDeleted = 0 AND 
                contentId = :contentId AND 
                contentIdSub = :contentIdSub AND 
                playHistoryType = :playHistoryType AND 
                userId = :userId
        """,
    )
    /**
     * contentIdSub is non-null and compared with '=', so rows stored with a null sub id never
     * match here.
     */
    suspend fun findGroupedPlayHistoryBySub(
        contentId: String,
        contentIdSub: String,
        playHistoryType: PlayHistoryType,
        userId: String,
    ): GroupedPlayHistory?

    @Delete
    suspend fun deleteGroupedPlayHistory(groupedPlayHistory: GroupedPlayHistory)

    /**
     * A clash on the unique index throws instead of replacing. On success, the new SQLite rowid is
     * returned.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertGroupedPlayHistory(groupedPlayHistory: GroupedPlayHistory): Long

    /**
     * Matches the row by groupedPlayHistoryId and overwrites every column, including isDeleted.
     */
    @Update
    suspend fun updateGroupedPlayHistory(groupedPlayHistory: GroupedPlayHistory)

    /**
     * Matches any contentIdSub. With no ORDER BY, which of several matching rows LIMIT 1 returns
     * is left to SQLite.
     */
    @Query(
        """
            SELECT * 
            FROM grouped_play_history 
            WHERE 
                isDeleted = 0 AND 
                contentId = :contentId AND
                playHistoryType = :playHistoryType AND 
                userId = :userId LIMIT 1
        """,
    )
    /**
     * Returns null when the user has no unflagged row for this content and type.
     */
    suspend fun findGroupedPlayHistoryByContentAndUser(
        contentId: String,
        playHistoryType: PlayHistoryType,
        userId: String,
    ): GroupedPlayHistory?

    @Query(
        """
            SELECT * 
            FROM grouped_play_history 
            WHERE 
                isDeleted = 0 AND 
                userId = :userId
            ORDER BY playedAt DESC 
            LIMIT 1 
        """,
    )
    /**
     * Returns the user's most recently played unflagged row of any type, or null when there is
     * none.
     */
    suspend fun findLatestGroupedPlayHistory(userId: String): GroupedPlayHistory?

    @Query(
        """
            SELECT * 
            FROM grouped_play_history 
            WHERE 
                isDeleted = 0 AND 
                userId = :userId AND 
                playHistoryType = :playHistoryType 
            ORDER BY playedAt DESC 
            LIMIT 1 
        """,
    )
    /**
     * The user's latest ad entry that is not flagged, or null.
     */
    suspend fun findLatestEvnotecAdGroupedPlayHistory(
        userId: String,
        playHistoryType: PlayHistoryType = PlayHistoryType.EVNOTEC_AD,
    ): GroupedPlayHistory?
}
