/*
 * Fetches watch information for a media id and turns fetch failures into playback errors. The two
 * convenience methods fix the side-effect, start and validation flags. They then delegate to
 * getVideoWatch, which runs the request with a session on the injected dispatcher and can check
 * that the result is playable.
 */
package player

import api.ClientContext
import app.api4.ApiRequestExecutor
import app.highlight2.PlayabilityChecker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import video.error.PlaybackErrorMapper
import watch.WatchApiClient
import watch.WatchInfo

class VideoWatchService(
    private val clientContext: ClientContext,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    suspend fun getVideoWatch(
        mediaId: String,
        actionTrackId: String,
        noSideEffect: Boolean? = null,
        withSideEffect: Boolean? = null,
        isStart: Boolean? = null,
        prevIntegratedLoudness: Double?,
        isValidationEnabled: Boolean
    ): WatchInfo {
        // Any Exception thrown inside the request block or by requestWithSession is rethrown as
        // the value built by PlaybackErrorMapper.create.
        val videoWatch = try {
            ApiRequestExecutor.requestWithSession({
                WatchApiClient(clientContext).fetchWatch(
                    it,
                    mediaId,
                    actionTrackId,
                    null,
                    false,
                    prevIntegratedLoudness,
                    noSideEffect,
                    withSideEffect,
                    isStart
                )
            }, dispatcher)
        } catch (throwable: Exception) {
            throw PlaybackErrorMapper.create(throwable)
        }
        // Validation runs only after a successful fetch, and anything ensurePlayable throws does
        // not pass through the mapper above.
        if (isValidationEnabled) {
            PlayabilityChecker.ensurePlayable(videoWatch)
        }
        return videoWatch
    }

    suspend fun getVideoWatchNoSideEffect(
        mediaId: String,
        actionTrackId: String,
        prevIntegratedLoudness: Double?,
        noSideEffect: Boolean
    ): WatchInfo {
        // Exactly one flag is true and the other is null. For example, false gives withSideEffect
        // = true and noSideEffect = null, and isStart stays null.
        return getVideoWatch(
            mediaId,
            actionTrackId,
            noSideEffect = if (noSideEffect) true else null,
            withSideEffect = if (!noSideEffect) true else null,
            prevIntegratedLoudness = prevIntegratedLoudness,
            isValidationEnabled = true
        )
    }

    /**
     * Start requests always skip side effects, send no previous loudness and enable validation.
     */
    suspend fun getVideoWatchForStart(mediaId: String, actionTrackId: String): WatchInfo {
        return getVideoWatch(
            mediaId,
            actionTrackId,
            noSideEffect = true,
            withSideEffect = null,
            isStart = true,
            prevIntegratedLoudness = null,
            isValidationEnabled = true
        )
    }
}
