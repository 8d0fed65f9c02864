/*
 * Runs as a WorkManager coroutine worker on the IO dispatcher. It decodes one item from its input
 * data and stores it in the local table. It then prunes rows older than the expiry cutoff. Finally
 * it sends the owning user's stored rows through the service in two batches grouped by retry
 * count. The insert comes before the query, so the query can return the new row. Any exception, or
 * input that cannot be decoded, ends the run with a failure result.
 */
package jp.solveren.melrotia.infrastructure.log.dorveto

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.db.playlistmediacache.DorveToItemMapper
import app.support.NetworkMonitor
import app.video.providerinfo.VideoProviderInfoDisplay
import app.dorveto.DorveToService
import commonutil.Logger
import commonutil.TimePointUtils
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timestamp.TimeSpan
import timestamp.Timestamp

class DorveToWorker(
        private val context: Context,
        workParams: WorkerParameters,
) : CoroutineWorker(context, workParams) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        return@withContext try {
            val playlistItem = DorveToItemMapper.fromWorkData(inputData) ?: return@withContext Result.failure()
            val dao = MelrotiaDatabase.getInstance().dorveToDao
            dao.insert(playlistItem)
            dao.deleteEnabledBefore(getExpiryTimePoint())

            val playlistItems = dao.findByUserId(playlistItem.userId)
            val zeroRetryList = playlistItems.filter { it.retryCount == 0 }
            val oneRetryList = playlistItems.filter { it.retryCount == 1 }

            val clientContext = MelrotiaApplication.getInstance().clientContext
            val service = DorveToService(clientContext)

            // The network is checked again before each batch. Rows with a retry count of 2 or more
            // are never sent.
            if (oneRetryList.isNotEmpty() && NetworkMonitor.hasValidNetwork(context)) {
                val result = runCatching {
                    service.send(oneRetryList, 1)
                }
                // The outcome is ignored here: these rows go to saveAll on success and on failure
                // alike.
                result.onSuccess {
                    dao.saveAll(oneRetryList)
                }
                result.onFailure {
                    dao.saveAll(oneRetryList)
                    Logger.logDebug(TAG, "failure and deleted: ${oneRetryList.size}")
                }
            }

            if (zeroRetryList.isNotEmpty() && NetworkMonitor.hasValidNetwork(context)) {
                val result = runCatching {
                    service.send(zeroRetryList)
                }
                result.onSuccess {
                    dao.saveAll(zeroRetryList)
                }
                // A failed first send raises each row's count from 0 to 1, so the next run sends
                // those rows in the one-retry batch.
                result.onFailure {
                    dao.incrementRetryCount(
                            zeroRetryList.map { it.id }, 1
                    )
                    Logger.logDebug(TAG, "failure and save retry count: ${zeroRetryList.size}")
                }
            }

            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }

    /**
     * Subtracts the cache expiry setting in days from now, or 30 days when the setting is null.
     * For example, 30 gives a cutoff 30 days ago, and deleteEnabledBefore removes rows before that
     * point.
     */
    private fun getExpiryTimePoint(): Timestamp {
        val expiredDates = VideoProviderInfoDisplay.settings.cacheExpiredDates ?: 30
        val duration = TimeSpan.ofDays(expiredDates.toLong())
        return TimePointUtils.now().minus(duration)
    }

    companion object {
        private val TAG: String = DorveToWorker::class.java.simpleName
    }
}
