/*
 * Runs as a WorkManager coroutine worker on the IO dispatcher. It decodes a playlist edit event
 * from its input, looks up the owning playlist in the application's library repository and sends
 * one vocacolle_playlist_edit log within an API session. The result is failure when the input
 * cannot be decoded, the playlist is not found or anything throws, and success otherwise.
 */
package jp.solveren.melrotia.infrastructure.log.ria.playlistedit

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import api.RequestParams
import app.api4.ApiRequestExecutor
import app.log.LogSender
import app.log.UserStatus
import app.log.ria.PlaylistTypeNames
import app.playlist.Playlist
import app.support.NetworkMonitor
import commonutil.Logger
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlaylistEditTrackWorker(

        private val context: Context,

        workParams: WorkerParameters) : CoroutineWorker(context, workParams) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {

        val repository = MelrotiaApplication.getInstance().playlistInLibraryRepository

        try {

            // Without a network the log is dropped instead of retried
            if (!NetworkMonitor.hasValidNetwork(context)) {

                return@withContext Result.success()
            }

            val data = PlaylistEditTrackerDataMapper.fromWorkData(inputData)
                    ?: return@withContext Result.failure()

            val playlist = repository
                    .getPlaylist(data.ownerPlaylistId)
                    ?.playlistWithOwner
                    ?.playlist

            if (playlist == null) {

                return@withContext Result.failure()
            }

            // send catches its own request errors, so reaching this line reports success even when
            // every attempt failed.
            send(data, playlist)

            return@withContext Result.success()

        } catch (e: Exception) {

            return@withContext Result.failure()
        }
    }

    /**
     * Attempts count up from 0. A failure at 0 calls send again with 1, and a failure at 1 calls
     * it with 2, which returns at once, so at most two requests go out.
     */
    private suspend fun send(data: PlaylistEditTrackerData,
                             playlist: Playlist,
                             retryCount: Int = 0) {
        // A failed send is retried once
        if (retryCount > 1) {

            return
        }

        val throwable = runCatching { ApiRequestExecutor.requestWithSession({ session ->

            val playlistType = PlaylistTypeNames.getPlaylistTypeName(playlist.type)
            val playlistId = PlaylistTypeNames.toIdString(playlist)

            val logSender = LogSender(MelrotiaApplication.getInstance().clientContext)
            // The log's user status follows the session: premium sessions report PREMIUM, and all
            // others report NORMAL.
            val userStatus = if (session.isPremium) UserStatus.PREMIUM else UserStatus.NORMAL

            // The event's recorded actionTime is passed as the log time, not the send time, so a
            // delayed worker still logs when the edit happened.
            logSender.send(data.actionTime, "vocacolle_playlist_edit", userStatus, RequestParams().apply {
                put("action_type", data.actionType.code)
                put("playlist_type", playlistType)
                put("playlist_id", playlistId)
                Logger.logDebug(TAG, "actionType: ${data.actionType.code} " +
                        "playlist_type: $playlistType " +
                        "playlist_id: $playlistId")
            }, session)
        }) }.exceptionOrNull()
        if (throwable == null) {

            Logger.logDebug(TAG, "send: succeeded${if (retryCount > 0) ". (retry_count: $retryCount)" else "."}")
        } else {

            Logger.logWarn(TAG, throwable.message)

            send(data, playlist, retryCount + 1)
        }
    }

    companion object {

        private val TAG = PlaylistEditTrackWorker::class.java.simpleName
    }
}
