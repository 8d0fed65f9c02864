/*
 * Room queries on search_history that read every row oldest first, delete rows whose keyword is in
 * a list or clear the table, and insert with REPLACE on conflict.
 */
package app.db.playlistowner

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SearchHistoryDao {
    /**
     * Ascending order puts the oldest entries first, and the repository's trimming relies on that.
     */
    @Query("SELECT * FROM search_history ORDER BY searchTimestamp ASC")
    suspend fun findAll(): List<SearchHistory>

    @Query("DELETE FROM search_history WHERE keyword IN(:keywords)")
    suspend fun deleteByKeywords(keywords: List<String>)

    @Query("DELETE FROM search_history")
    suspend fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(history: SearchHistory)
}
