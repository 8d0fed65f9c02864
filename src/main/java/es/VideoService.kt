/*
 * Fetches video details by ID, either in one request or split into batches of 100, and maps API
 * failures to a VideoException. Its reason set is smaller than the user-video service's.
 */
package es

import api.ClientContext
import app.api.ApiErrorCode
import app.api.ApiException
import app.api4.ApiRequestExecutor
import app.uservideos.UserVideosClient
import app.uservideos.Video
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.delay

class VideoService(private val clientContext: ClientContext) {

    suspend fun getNvVideos(videoIds: List<String>): List<Video> {
        return try {
            ApiRequestExecutor.requestWithSession({ session ->
                UserVideosClient(MelrotiaApplication.instance.clientContext)
                    .fetchVideosByIds(session, videoIds)
            })
        } catch (e: ApiException) {
            // Only three codes are mapped here; FORBIDDEN or NOT_FOUND, for example, become
            // GENERAL.
            val reason = when (e.errorCode) {
                ApiErrorCode.INTERNAL_SERVER_ERROR -> VideoException.VideoErrorReason.INTERNAL_SERVER_ERROR
                ApiErrorCode.MAINTENANCE -> VideoException.VideoErrorReason.MAINTENANCE
                ApiErrorCode.INVALID_PARAMETER -> VideoException.VideoErrorReason.INVALID_PARAMETER
                else -> VideoException.VideoErrorReason.GENERAL
            }
            throw VideoException(reason, e)
        }
    }

    /**
     * For example, 250 IDs give calls of 100, 100 and 50, with results appended in call order. A
     * failing batch throws and drops the earlier results, and an empty list makes no call.
     */
    suspend fun getNvVideosWithRepeat(videoIds: List<String>): List<Video> {
        val result = ArrayList<Video>()
        // Fetch in batches of 100 IDs, pausing briefly after each batch
        videoIds.chunked(100).forEach {
            result.addAll(getNvVideos(it))
            // The pause also follows the last batch, so each batch adds 100 ms.
            delay(100)
        }
        return result
    }

    class VideoException(val reason: VideoErrorReason, throwable: Throwable) : Exception(throwable) {
        enum class VideoErrorReason {
            INTERNAL_SERVER_ERROR, MAINTENANCE, INVALID_PARAMETER, GENERAL
        }
    }

    companion object
}
