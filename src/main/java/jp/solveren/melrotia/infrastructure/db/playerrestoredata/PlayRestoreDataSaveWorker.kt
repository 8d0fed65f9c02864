/*
 * WorkManager job that reads a JSON-encoded Params payload from its input data under the "params"
 * key. It decodes the payload and passes every field, in order, to PlayRestoreDataRepository.save
 * on the IO dispatcher. A missing key, or any exception while decoding or saving, is logged at
 * debug level and returns Result.failure; otherwise the job returns Result.success. Whoever
 * enqueues this work must store Params serialized with kotlinx Json under that key.
 */
package jp.solveren.melrotia.infrastructure.db.playerrestoredata

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import jp.solveren.melrotia.data.player.RepeatMode
import app.highlight2.ShuffleSeed
import jp.solveren.melrotia.data.player.ShuffleType
import jp.solveren.melrotia.data.player.MediaSource
import app.dorveto.WatchTrackerData
import jp.solveren.melrotia.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

class PlayRestoreDataSaveWorker(
    private val context: Context,
    workParams: WorkerParameters,
) : CoroutineWorker(context, workParams) {

    /**
     * Payload schema: the enqueuing side must encode this exact class with kotlinx.serialization
     * so the field names match, or decodeFromString throws and the job fails.
     */
    @Serializable
    data class Params(
        val isMediaIdChanged: Boolean,
        val mediaId: String,
        val shuffleType: ShuffleType,
        val shuffleSeed: ShuffleSeed?,
        val isSabiMedley: Boolean,
        val isSabiMedleyPremiumOnly: Boolean,
        val repeatMode: RepeatMode,
        val positionMills: Long,
        val watchTrackerData: WatchTrackerData,
        val groupedPlayHistoryId: Long,
        val playHistoryParams: MediaSource,
    )

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            try {
                val params = Json.decodeFromString<Params>(
                    inputData.getString("params") ?: run {
                        Logger.debug(TAG, "doWork: failure: invalid params")
                        return@withContext Result.failure()
                    }
                ) ?: run {
                    Logger.debug(TAG, "doWork: failure: invalid params")
                    return@withContext Result.failure()
                }
                PlayRestoreDataRepository(applicationContext).save(
                    params.isMediaIdChanged,
                    params.mediaId,
                    params.shuffleType,
                    params.shuffleSeed,
                    params.isSabiMedley,
                    params.isSabiMedleyPremiumOnly,
                    params.repeatMode,
                    params.positionMills,
                    params.watchTrackerData,
                    params.groupedPlayHistoryId,
                    params.playHistoryParams,
                )
                Logger.debug(TAG, "doWork: success")
                Result.success()
            } catch (e: Exception) {
                Logger.debug(TAG, "doWork: failure: ${e.message}")
                Result.failure()
            }
        }
    }

    companion object {
        private val TAG = PlayRestoreDataSaveWorker::class.java.simpleName
    }
}
