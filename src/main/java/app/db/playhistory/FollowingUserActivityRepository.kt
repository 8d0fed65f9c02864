/*
 * Room DAO over following_user_activity in which every query is scoped to one owning user_id.
 * Reads return rows most recently played first, and deletePage removes every row past a given
 * position in that same order.
 */
package app.db.playhistory

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FollowingUserActivityRepository {
    /**
     * SQLite sorts a NULL last_played_date_time below any value, so under DESC those rows come
     * after every played row. At most limit rows are returned.
     */
    @Query("SELECT * FROM following_user_activity WHERE user_id = :userId ORDER BY last_played_date_time DESC LIMIT :limit OFFSET 0")
    suspend fun getRecent(limit: Int, userId: Long): List<FollowingUserActivity>

    /**
     * Runs the same query as getRecent but returns a Flow, which Room re-emits whenever the table
     * changes.
     */
    @Query("SELECT * FROM following_user_activity WHERE user_id = :userId ORDER BY last_played_date_time DESC LIMIT :limit OFFSET 0")
    fun observeRecent(limit: Int, userId: Long): Flow<List<FollowingUserActivity>>

    @Query("SELECT * FROM following_user_activity WHERE user_id = :userId AND following_user_id = :followingUserId LIMIT 1 OFFSET 0")
    suspend fun find(userId: Long, followingUserId: Long): FollowingUserActivity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(recentFollowingUserActivity: FollowingUserActivity)

    @Query("DELETE FROM following_user_activity WHERE user_id = :userId AND following_user_id = :followingUserId")
    suspend fun delete(userId: Long, followingUserId: Long)

    @Query("DELETE FROM following_user_activity WHERE user_id = :userId")
    suspend fun deleteAll(userId: Long)

    /**
     * LIMIT -1 means no limit in SQLite, so the subquery selects every row after the first offset
     * rows. For example, with 5 rows and offset 3, the two least recently played rows are deleted.
     */
    @Query("DELETE FROM following_user_activity WHERE user_id = :userId AND following_user_id IN (SELECT following_user_id FROM following_user_activity WHERE user_id = :userId ORDER BY last_played_date_time DESC LIMIT -1 OFFSET :offset)")
    suspend fun deletePage(offset: Int, userId: Long)
}
