/*
 * Sends one edit log event per media id of a local-list edit record, as background work. doWork
 * decodes the record from the work input and calls send for each id in order, pausing 100 ms after
 * each one. send posts through a session-bound request and calls itself again once if the post
 * fails. With no valid network the work still ends as success, so the record is dropped rather
 * than rescheduled.
 */
package jp.solveren.melrotia.infrastructure.log.ria.locallistedit

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import api.RequestParams
import app.api4.ApiRequestExecutor
import app.log.LogSender
import app.log.UserStatus
import app.support.NetworkMonitor
import commonutil.Logger
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class LocallistEditTrackWorker(context: Context, workParams: WorkerParameters): CoroutineWorker(context, workParams) {
    private val appContext = context

    /**
     * Failure comes only from a record that cannot be read or an exception thrown outside send;
     * send absorbs its own errors, so a run where every post fails still returns success.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        return@withContext try {
            if (NetworkMonitor.hasValidNetwork(appContext).not()) {
                return@withContext Result.success()
            }

            // A null from fromData ends the work as failure with nothing sent.
            val locallistEditTrackerData = LocallistEditTrackerDataMapper.fromData(inputData) ?: return@withContext Result.failure()
            Logger.logDebug(
                TAG,
                "locallistId: ${locallistEditTrackerData.locallistId.idText} " +
                    "actionType: ${locallistEditTrackerData.actionType.code} " +
                    "sourceFunction: ${locallistEditTrackerData.sourceFunction.code} " +
                    "dorveToId: ${locallistEditTrackerData.dorveToId} " +
                    "actionId: ${locallistEditTrackerData.actionId}")

            locallistEditTrackerData.mediaIds.forEach { mediaId ->
                send(locallistEditTrackerData, mediaId)
                // The delay also runs after the last post, so three ids take at least 300 ms.
                delay(100L)
            }

            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }

    /**
     * retryCount starts at 0 and the guard stops at 2, so each media id gets at most two attempts:
     * the first one, then one retry.
     */
    private suspend fun send(locallistEditTrackerData: LocallistEditTrackerData, mediaId: String, retryCount: Int = 0) {
        if (retryCount > 1) {
            return
        }

        // runCatching turns any error from the request into a failed Result, so the loop in doWork
        // goes on to the next id instead of stopping.
        val result = runCatching {
            ApiRequestExecutor.requestWithSession({ session ->
                val logSender = LogSender(MelrotiaApplication.getInstance().clientContext)
                logSender.send(
                    locallistEditTrackerData.actionTime,
                    "melrotia_locallist_edit",
                    if (session.isPremium) UserStatus.PREMIUM else UserStatus.NORMAL,
                    RequestParams().apply {
                        // action_track_id is sent only when dorveToId is non-null.
                        locallistEditTrackerData.dorveToId?.let {
                            put("action_track_id", it)
                        }
                        put("locallist_id", locallistEditTrackerData.locallistId.idText)
                        put("content_id", mediaId)
                        put("action_type", locallistEditTrackerData.actionType.code)
                        put("source_function", locallistEditTrackerData.sourceFunction.code)
                        put("action_id", locallistEditTrackerData.actionId)
                        // The first attempt leaves retry_count out, so only a retried post carries
                        // it, with the value 1.
                        if (retryCount > 0) {
                            put("retry_count", retryCount)
                        }
                    },
                    session
                )
            })
        }

        if (result.isSuccess) {
            if (retryCount > 0) {
                Logger.logDebug(TAG,"send: succeeded. (content_id: $mediaId retry_count: $retryCount)")
            } else {
                Logger.logDebug(TAG,"send: succeeded. (content_id: $mediaId)")
            }
        }
        if (result.isFailure) {
            Logger.logWarn(TAG, result.exceptionOrNull()?.message)
            send(locallistEditTrackerData, mediaId, retryCount + 1)
        }
    }

    private companion object {
        private val TAG = LocallistEditTrackWorker::class.java.simpleName
    }
}
