/*
 * Sends a snapshot of the user's library as a series of log events from a background WorkManager
 * job. doWork reads the current playlist, then every playlist in the saved order, then the
 * recently active followed users. Each one becomes LibraryContentsTrackerData and is passed to
 * send. Every event carries the same snapshot time, and a 100 ms pause follows each send. send
 * builds the request parameters inside a session-bound request and catches its own errors, so one
 * failed event does not stop the rest.
 */
package jp.solveren.melrotia.infrastructure.log.ria.librarycontents

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.api4.ApiRequestExecutor
import app.library.PlaylistOrder
import app.playlist.PlaylistKind
import app.log.LogSender
import app.log.UserStatus
import app.preferences.LibrarySettings
import app.support.NetworkMonitor
import api.RequestParams
import commonutil.Logger
import commonutil.TimePointUtils
import followinguser.FollowingUserActivityRepository
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import timestamp.Timestamp

internal class LibraryContentsTrackWorker(
    private val context: Context,
    workParams: WorkerParameters
) : CoroutineWorker(context, workParams) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val librarySettings = LibrarySettings(MelrotiaApplication.getInstance().applicationContext)
        val playlistInLibraryRepository = MelrotiaApplication.getInstance().playlistInLibraryRepository
        val followingUserActivityRepository = FollowingUserActivityRepository()

        try {
            // Without a usable network the job ends as a success, so WorkManager does not retry it
            // and nothing is sent.
            if (!NetworkMonitor.hasValidNetwork(context)) {
                return@withContext Result.success()
            }

            // Taken once so that every event in this run shares one timestamp and can be grouped
            // as a single snapshot.
            val snapshotTime = TimePointUtils.now()

            // When there is no current playlist, reset the local data and look it up once more
            playlistInLibraryRepository.getCurrentPlaylist()?.also { send(LibraryContentsTrackerData.fromPlaylist(it), snapshotTime) }
                ?: playlistInLibraryRepository.resetLocalData().also {
                    // Reached only when the first lookup gave null. If the lookup is still null
                    // after the reset, the job ends as a success and skips the playlist and user
                    // events as well.
                    val myListInLibrary = playlistInLibraryRepository.getCurrentPlaylist()
                        ?: return@withContext Result.success()
                    send(LibraryContentsTrackerData.fromPlaylist(myListInLibrary), snapshotTime)
                }
            delay(100)

            val playlistOrder = librarySettings.playlistsOrder
            var playlistIndex = 0
            // Only the first emission of the observed list is used. Watch-later playlists get a
            // null index and do not advance the counter, so for [A, watch later, B] the indexes
            // are 0, null, 1.
            playlistInLibraryRepository
                .observePlaylists(playlistOrder)
                .first()
                .forEach { playlist ->
                    val index = if (playlist.playlistWithOwner.playlist.type == PlaylistKind.WATCH_LATER) null else playlistIndex++
                    val trackingData = LibraryContentsTrackerData.fromPlaylist(playlist, index, playlistOrder)
                    send(trackingData, snapshotTime)
                    delay(100)
                }
            // Users are indexed by their position in the recent list, starting at 0.
            followingUserActivityRepository.findRecentList().forEachIndexed { index, user ->
                send(LibraryContentsTrackerData.fromUser(user, index), snapshotTime)
                delay(100)
            }
            Result.success()
        } catch (e: Exception) {
            // Exceptions from the repositories end the job as failed, and WorkManager does not
            // retry it. Send errors never reach here because send catches them.
            Result.failure()
        }
    }

    private suspend fun send(data: LibraryContentsTrackerData, snapshotTime: Timestamp) {
        runCatching {
            ApiRequestExecutor.requestWithSession({ session ->
                Logger.logDebug(
                    TAG,
                    "itemType=${data.itemType}, " +
                            "itemId=${data.itemId}, " +
                            "itemVisibility=${data.itemVisibility}, " +
                            "itemPin=${data.itemPin}, " +
                            "itemIndex=${data.itemIndex}, " +
                            "playlistSort=${data.playlistSort}, " +
                            "itemLastPlayTime=${data.itemLastPlayTime}, " +
                            "itemAddedTime=${data.itemAddedTime}"
                )

                val logSender = LogSender(MelrotiaApplication.getInstance().clientContext)
                // The session's premium flag decides the status attached to the event.
                val userStatus = if (session.isPremium) UserStatus.PREMIUM else UserStatus.NORMAL
                val logDetail = RequestParams().apply {
                    put("item_type", data.itemType)
                    // A null field is left out of the parameters instead of being sent empty.
                    data.itemId?.also { put("item_id", it) }
                    // Booleans are encoded as 1 or 0.
                    data.itemPin?.also { put("item_pin", if (it) 1 else 0) }
                    data.itemVisibility?.also { visibility ->
                        put("item_visibility", if (visibility) 1 else 0)
                        // Index and sort are sent only for visible items. When itemVisibility is
                        // false, only item_visibility=0 is sent. When it is null, none of the
                        // three keys is sent.
                        if (visibility) {
                            data.itemIndex?.also { put("item_index", it) }
                            data.playlistSort?.also { sort ->
                                val playlistSortStr = when (sort) {
                                    PlaylistOrder.PLAYED -> "sort_play"
                                    PlaylistOrder.ADDED -> "sort_add"
                                }
                                put("playlist_sort", playlistSortStr)
                            }
                        }
                    }
                    data.itemLastPlayTime?.also { put("item_last_play_time", it) }
                    data.itemAddedTime?.also { put("item_added_time", it) }
                }
                logSender.send(snapshotTime, "vocacolle_library_contents", userStatus, logDetail, session)
            })
        }.onSuccess {
            Logger.logDebug(TAG, "send: succeeded.")
        }.onFailure {
            // A failed event is only logged as a warning, and the caller moves on to the next
            // item.
            Logger.logWarn(TAG, it.message)
        }
    }

    companion object {
        private val TAG = LibraryContentsTrackWorker::class.java.simpleName
    }
}
