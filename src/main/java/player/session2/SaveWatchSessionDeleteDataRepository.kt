/*
 * Loads, inserts and deletes per-user save-watch-session delete records through the database's
 * commentDao, with each public call switched to the IO dispatcher. Writes and deletions may add a
 * crash-reporter log line, and the count-limit trim runs its read and delete inside one Room
 * transaction.
 */
package player.session2

import androidx.room.withTransaction
import app.db.savewatch.SaveWatchSessionDeleteData
import app.support2.CrashReporter
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * countLimit sets how many rows getLatest returns for the trim, and crashlyticsLogEnabled set to
 * false turns off every log line.
 */
class SaveWatchSessionDeleteDataRepository(
    private val db: MelrotiaDatabase,
    private val countLimit: Int = 10,
    private val crashlyticsLogEnabled: Boolean = true
) {
    private val repository = db.commentDao

    suspend fun loadSaveWatchSessionDeleteData(userId: String) = withContext(Dispatchers.IO) {
        repository.getAll(userId)
    }

    private fun logIfEnabled(message: String) {
        if (crashlyticsLogEnabled) CrashReporter.log(message)
    }

    suspend fun removeSaveWatchSessionDeleteData(mediaId: String, progressKey: String, userId: String) =
        withContext(Dispatchers.IO) {
            repository.delete(mediaId, progressKey, userId)
            // The log line comes after the delete, so a delete that throws is never logged.
            logIfEnabled("SWS RemoveFromStorage: $mediaId/$progressKey/$userId")
        }

    suspend fun saveSaveWatchSessionDeleteData(sessionDeleteData: SaveWatchSessionDeleteData) =
        withContext(Dispatchers.IO) {
            repository.insert(sessionDeleteData)
            logIfEnabled("SWS SaveToStorage: ${sessionDeleteData.mediaId}/${sessionDeleteData.progressKey}/${sessionDeleteData.userId}")
        }

    // Within one transaction, drops the oldest entry among those returned for the count limit.
    suspend fun removeExceededSaveWatchSessionDeleteDate(userId: String) = withContext(Dispatchers.IO) {
        db.withTransaction {
            val sessions = repository.getLatest(userId, countLimit)
            // With no rows returned, the lambda returns early and nothing is deleted, yet the log
            // line below still runs.
            val oldest = sessions.minByOrNull { it.createdDateTime } ?: return@withTransaction
            repository.deleteBefore(userId, oldest.createdDateTime)
        }
        logIfEnabled("SWS RemoveFromStorageForCountLimit")
    }

    companion object
}
