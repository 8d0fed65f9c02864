/*
 * Records playlist edits by wrapping each one in PlaylistEditTrackerData and queuing a one-time
 * PlaylistEditTrackWorker that sends it later. track returns the event right away without waiting
 * for the send.
 */
package jp.solveren.melrotia.infrastructure.log.ria.playlistedit

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import timestamp.Timestamp
import app.ui.util.ContextRef
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlaylistEditTracker(context: Context = MelrotiaApplication.getInstance().applicationContext) {

    private val contextHolder = ContextRef(context)

    private val database = MelrotiaDatabase.getInstance()

    suspend fun track(ownerPlaylistId: Long, actionType: PlaylistEditTrackerData.ActionType, actionTime: Timestamp): PlaylistEditTrackerData = withContext(Dispatchers.IO) {

        val data = PlaylistEditTrackerData(ownerPlaylistId, actionType, actionTime)

        enqueueWork(data)

        return@withContext data
    }

    private fun enqueueWork(data: PlaylistEditTrackerData) {

        // If the held context is gone, track still returns the event, but it is never queued.
        val context = contextHolder.getContext() ?: return

        val workRequest = OneTimeWorkRequest.Builder(PlaylistEditTrackWorker::class.java)
                .setInputData(PlaylistEditTrackerDataMapper.toWorkData(data))
                .build()

        // Every request joins the single PLAYLIST_EDIT_TRACK chain with APPEND, so sends run one
        // at a time in call order. Under WorkManager's APPEND rule, a request queued behind a
        // failed one also fails.
        WorkManager.getInstance(context)
                .beginUniqueWork("PLAYLIST_EDIT_TRACK", ExistingWorkPolicy.APPEND, workRequest)
                .enqueue()
    }
}
