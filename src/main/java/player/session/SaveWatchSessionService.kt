/*
 * Opens and closes a save-watch progress session for a media item and action track, and logs each
 * request, success and failure to the crash reporter. Creating a session and the suspending delete
 * run on the default dispatcher through the executor's session-aware request. The blocking delete
 * calls the service directly with the application's session. API errors become this class's own
 * exceptions carrying a failure reason, so callers catch only those.
 */
package player.session

import app.api.ApiErrorCode
import app.api.ApiException
import api.ClientContext
import app.api4.ApiRequestExecutor
import app.styles.progressKey
import app.support2.CrashReporter
import app.watch2.SaveWatchService
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveWatchSessionService(val clientContext: ClientContext) {
    /**
     * The reason lets callers tell the server's progress limit apart from any other API failure,
     * while the cause keeps the original error.
     */
    class CreateSessionException(val reason: CreateFailureReason, cause: Throwable) : Exception(cause) {
        enum class CreateFailureReason {
            PROGRESS_LIMITATION, GENERAL
        }
    }

    class DeleteSessionException(val reason: DeleteFailureReason, cause: Throwable) : Exception(cause) {
        enum class DeleteFailureReason {
            GENERAL
        }
    }

    /**
     * @throws CreateSessionException
     */
    suspend fun createSession(mediaId: String, actionTrackId: String) = try {
        withContext(Dispatchers.Default) {
            CrashReporter.log("SWS RequestCreateSession $mediaId/$actionTrackId")
            // The executor passes its session into the lambda as `it`, and a new service is built
            // for each request.
            val downloadSessionData = ApiRequestExecutor.requestWithSession({
                val saveWatchService = SaveWatchService(clientContext)
                saveWatchService.saveWatch(it, mediaId, actionTrackId, "sound_only")
            })
            // The key may be null and is only logged here; the full response is what the caller
            // receives.
            val progressKey = downloadSessionData.progressKey()
            CrashReporter.log("SWS CreateSession $mediaId/${progressKey ?: "null"}/$actionTrackId")
            downloadSessionData
        }
    } catch (e: ApiException) {
        // Only PROGRESS_LIMITATION gets its own reason, so an error with any other code, such as
        // NOT_FOUND, yields GENERAL.
        val reason = when (e.errorCode) {
            ApiErrorCode.PROGRESS_LIMITATION -> CreateSessionException.CreateFailureReason.PROGRESS_LIMITATION
            else -> CreateSessionException.CreateFailureReason.GENERAL
        }

        CrashReporter.log("SWS CreateSession failed: reason=$reason")

        // Only ApiException is wrapped; other exceptions, including cancellation, reach the caller
        // unchanged.
        throw CreateSessionException(reason, e)
    }

    /**
     * @throws DeleteSessionException
     */
    suspend fun deleteSession(mediaId: String, actionTrackId: String, progressKey: String) {
        try {
            withContext(Dispatchers.Default) {
                CrashReporter.log("SWS RequestDeleteSession $mediaId/$progressKey/$actionTrackId")
                ApiRequestExecutor.requestWithSession({
                    val saveWatchService = SaveWatchService(clientContext)
                    saveWatchService.saveWatchProgress(it, mediaId, actionTrackId, progressKey)
                })
                CrashReporter.log("SWS DeleteSession $mediaId/$progressKey/$actionTrackId")
            }
        } catch (e: ApiException) {
            // A session that no longer exists counts as deleted
            if (e.errorCode != ApiErrorCode.NOT_FOUND) {
                val reason = DeleteSessionException.DeleteFailureReason.GENERAL

                CrashReporter.log("SWS DeleteSession failed: reason=$reason")

                throw DeleteSessionException(reason, e)
            }
        }
    }

    /**
     * @throws DeleteSessionException
     */
    @Throws(DeleteSessionException::class)
    fun deleteSessionNow(mediaId: String, actionTrackId: String, progressKey: String) {
        // Runs synchronously on the caller's thread, using the application-wide session while
        // building the service from this instance's context.
        val session = MelrotiaApplication.instance.clientContext.session
        try {
            CrashReporter.log("SWS RequestDeleteSession $mediaId/$progressKey/$actionTrackId")
            val saveWatchService = SaveWatchService(clientContext)
            saveWatchService.saveWatchProgress(session, mediaId, actionTrackId, progressKey)
            CrashReporter.log("SWS DeleteSession $mediaId/$progressKey/$actionTrackId")
        } catch (e: ApiException) {
            // Unlike the suspending delete, NOT_FOUND is not ignored here, so every error code
            // ends as GENERAL and is thrown.
            val reason = when (e.errorCode) {
                else -> DeleteSessionException.DeleteFailureReason.GENERAL
            }

            CrashReporter.log("SWS DeleteSession failed: reason=$reason")

            throw DeleteSessionException(reason, e)
        }
    }

    companion object {
    }
}
