/*
 * Schedules and runs a one-shot WorkManager job that deletes a saved watch session. The companion
 * packs the video ID, action-track ID and progress key into input data. doWork reads the same
 * three keys back and hands them to SaveWatchSessionService in the order videoId, actionTrackId,
 * progressKey.
 */
package jp.solveren.melrotia.data.player.session

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import jp.solveren.melrotia.ui.MelrotiaApplication
import player.session.SaveWatchSessionService

class SaveWatchSessionDeleteWorker(context: Context, private val params: WorkerParameters) :
    Worker(context, params) {

    companion object {
        fun createWorkRequest(videoId: String, actionTrackId: String, progressKey: String): OneTimeWorkRequest {
            val data = workDataOf(
                "progress_key" to progressKey,
                "video_id" to videoId,
                "action_track_id" to actionTrackId
            )
            return OneTimeWorkRequestBuilder<SaveWatchSessionDeleteWorker>().setInputData(data).build()
        }
    }

    override fun doWork(): Result {
        try {
            val context = MelrotiaApplication.instance.clientContext
            // These key strings must match those written in createWorkRequest; if any value is
            // missing, the job fails.
            val progressKey = params.inputData.getString("progress_key") ?: return Result.failure()
            val videoId = params.inputData.getString("video_id") ?: return Result.failure()
            val actionTrackId = params.inputData.getString("action_track_id") ?: return Result.failure()

            SaveWatchSessionService(context).deleteSessionNow(videoId, actionTrackId, progressKey)
            return Result.success()
        } catch (e: Exception) {
            // Any exception ends in failure rather than retry, so a failed delete is not attempted
            // again.
            return Result.failure()
        }
    }
}
