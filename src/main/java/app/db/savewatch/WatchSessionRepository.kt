/*
 * Declares suspend-only storage for per-user watch-session records keyed by media id, progress key
 * and user, with a cutoff-time bulk delete and a count-limited read.
 */
package app.db.savewatch

import org.threeten.bp.OffsetDateTime

interface WatchSessionRepository {
    suspend fun deleteBefore(userId: String, baseDateTime: OffsetDateTime)

    suspend fun getLatest(userId: String, countLimit: Int): List<SaveWatchSessionDeleteData>

    suspend fun getAll(userId: String): List<SaveWatchSessionDeleteData>

    suspend fun delete(mediaId: String, progressKey: String, userId: String)

    suspend fun insert(saveWatchSessionDeleteData: SaveWatchSessionDeleteData)
}
