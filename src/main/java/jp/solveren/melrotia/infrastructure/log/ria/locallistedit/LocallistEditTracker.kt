/*
 * Turns a local-list edit into queued background logging. trackIfNeeded looks up the playlist id
 * inside a database transaction, picks the media ids to report and passes one record to enqueue.
 * enqueue builds a one-time request for LocallistEditTrackWorker. All requests share one unique
 * work name with APPEND, so they run one after another in the order they were queued.
 */
package jp.solveren.melrotia.infrastructure.log.ria.locallistedit

import android.content.Context
import androidx.room.withTransaction
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import timestamp.Timestamp
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import jp.solveren.melrotia.infrastructure.log.ria.locallistedit.LocallistEditTrackerData.LocallistEditActionType
import jp.solveren.melrotia.infrastructure.log.ria.locallistedit.LocallistEditTrackerData.LocallistEditSourceFunction
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.locallist.LocallistIdForLog
import app.playlist.PlaylistKind
import request.id.RequestIdGenerator
import app.ui.util.ContextRef

class LocallistEditTracker(context: Context = MelrotiaApplication.getInstance().applicationContext) {
    private val helper = ContextRef(context)
    private val database = MelrotiaDatabase.getInstance()

    private fun enqueue(locallistEditTrackerData: LocallistEditTrackerData) {
        // If ContextRef no longer returns a context, the record is dropped without queueing
        // anything.
        val context = helper.getContext() ?: return

        val request = OneTimeWorkRequest.Builder(LocallistEditTrackWorker::class.java)
            .setInputData(LocallistEditTrackerDataMapper.toData(locallistEditTrackerData))
            .build()

        WorkManager.getInstance(context)
            .beginUniqueWork("LOCALLIST_EDIT_TRACK", ExistingWorkPolicy.APPEND, request)
            .enqueue()
    }

    suspend fun trackIfNeeded(
        playlistId: Long,
        actionType: LocallistEditActionType,
        sourceFunction: LocallistEditSourceFunction,
        dorveToId: String? = null,
        actionTime: Timestamp,
        mediaIds: List<String>? = null,
        actionId: String = RequestIdGenerator.createRequestId())
    {
        withContext(Dispatchers.IO) {
            // 期待動作：
            // 1. playlistIdに対応するローカルリストが存在した場合は対応するlocallistIdが取得でき、trackしたい動画IDのリストも取得できた場合enqueueする。
            // 2. playlistIdに対応するローカルリストが存在しなかった場合は何もしない。
            database.withTransaction {
                // An explicitly empty list ends here, while null means report every item now in
                // the list.
                if (mediaIds?.isEmpty() == true) {
                    return@withTransaction
                }

                val playlistInLibrary = database.settingDao.getPlaylistEntry(playlistId) ?: return@withTransaction
                // Only an entry whose playlist type is LOCALLIST and whose id is a Number passes;
                // anything else exits without tracking.
                val locallistId = playlistInLibrary.playlistWithOwner
                    .takeIf { it.playlist.type == PlaylistKind.LOCALLIST }
                    ?.playlist?.id as? Number
                    ?: return@withTransaction

                // Example: mediaIds is null and the list holds 4 items, so one record with 4 ids
                // is queued and the worker posts 4 events.
                val trackMediaIds = mediaIds ?: database.playlistItemDao.listAllMediaIds(locallistId.toLong())
                if (trackMediaIds.isNotEmpty()) {
                    enqueue(
                        LocallistEditTrackerData(
                            locallistId = LocallistIdForLog(locallistId.toLong()),
                            actionType = actionType,
                            sourceFunction = sourceFunction,
                            dorveToId = dorveToId,
                            actionTime = actionTime,
                            mediaIds = trackMediaIds,
                            actionId = actionId)
                    )
                }
            }
        }
    }
}
