/*
 * Tracks one content's watch session and turns player callbacks into START, IMPRESSION and SWITCH
 * events, each queued as background work. All state lives in the WatchTrackerData passed in.
 * isStarted limits onStart to one START event, and isPlayed, set by onImpression, gates pause,
 * resume, repeat, switch and playback-error handling. startTimer and stopTimer add each playing
 * interval to watchMilliseconds, so time survives pause and resume. The expected order is onStart,
 * then onImpression, then any mix of pause, resume, repeat and switch; calls that arrive early are
 * ignored.
 */
package app.dorveto

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.db.playlistmediacache.DorveToItemMapper
import app.highlight2.PlaybackQueue
import recommend.RecommendResponseLogTracker
import app.tracking.NicosIdProvider
import app.ui.util.ContextRef
import commonutil.Logger
import commonutil.TimePointUtils
import jp.solveren.melrotia.infrastructure.log.dorveto.DorveToWorker
import player.PrePlaybackError
import androidx.media3.common.PlaybackException

class DorveToSession constructor(context: Context, private val data: WatchTrackerData) {
    private val contextProvider = ContextRef(context)

    fun getData(): WatchTrackerData {
        return data
    }

    // 計測開始からの経過ミリ秒を返す
    fun getElapsedMillis(): Long {
        val startListeningTimeMillis = data.startListeningTimeMillis
        // While the timer is stopped this returns 0, so calling stopTimer twice adds nothing the
        // second time.
        return if (startListeningTimeMillis != null) {
            System.currentTimeMillis() - startListeningTimeMillis
        } else {
            0
        }
    }

    fun enqueueWork(params: DorveToParams) {
        // If the context is no longer available, the event is dropped rather than queued.
        val context = contextProvider.getContext() ?: return
        val item = DorveToService.toDorveToItem(params)
        val request = OneTimeWorkRequest.Builder(DorveToWorker::class.java)
            .setInputData(DorveToItemMapper.toWorkData(item))
            .build()

        // Every request uses the same unique name with APPEND, so each one is chained after any
        // pending ones and the worker handles events in the order they were enqueued.
        WorkManager.getInstance(context).beginUniqueWork("WATCH_TRACK", ExistingWorkPolicy.APPEND, request).enqueue()
    }

    /**
     * Has the same fields as createParams plus the error text, and is used only for error SWITCH
     * events.
     */
    fun createErrorParams(errorDescription: String, deliveryType: DeliveryType?): AdditionalParameters {
        return AdditionalParameters(
                nicosid = data.nicosid,
                viewingSource = data.viewingSource,
                displayMode = data.displayMode,
                playMode = data.playMode,
                connectionType = data.connectionType,
                playType = data.playType,
                startReasonType = data.startReasonType,
                deliveryType = deliveryType,
                errorDescription = errorDescription
        )
    }

    fun createParams(deliveryType: DeliveryType?): AdditionalParameters {
        return AdditionalParameters(
                nicosid = data.nicosid,
                viewingSource = data.viewingSource,
                displayMode = data.displayMode,
                playMode = data.playMode,
                connectionType = data.connectionType,
                playType = data.playType,
                startReasonType = data.startReasonType,
                deliveryType = deliveryType
        )
    }

    fun onPlaybackError(error: PlaybackException, deliveryType: DeliveryType?) {
        // A playback error is reported only after an impression. Clearing isPlayed afterward turns
        // later pauses, switches and repeated errors into no-ops until a new impression.
        if (!data.isPlayed) {
            return
        }

        val errorDescription = ErrorMessages.fromPlaybackError(error)
        reportError(errorDescription, deliveryType)
        data.isPlayed = false
    }

    /**
     * Unlike onPlaybackError, this has no isPlayed check, so a load failure is reported even if
     * playback never began.
     */
    fun onLoadError(error: PrePlaybackError, deliveryType: DeliveryType?) {
        val errorDescription = ErrorMessages.fromPrePlaybackError(error)
        reportError(errorDescription, deliveryType)
        data.isPlayed = false
    }

    fun reportError(errorDescription: String, deliveryType: DeliveryType?) {
        Logger.logDebug(TAG, "onError: errorDescription=$errorDescription, deliveryType=$deliveryType")
        // Stopping first adds the running interval into watchMilliseconds before that value is
        // copied into the event.
        stopTimer()
        val params = DorveToParams(
                eventType = EventType.SWITCH,
                eventOccurredAt = TimePointUtils.now(),
                dorveToId = data.dorveToId,
                contentId = data.contentId,
                watchMilliseconds = data.watchMilliseconds,
                endCount = data.endCount,
                additionalParameters = createErrorParams(errorDescription, deliveryType)
        )
        enqueueWork(params)
    }

    fun onImpression(playType: PlayType, deliveryType: DeliveryType?) {
        // Needs a prior onStart and fires only once per played stretch; a second call while
        // isPlayed is true is ignored.
        if (!data.isStarted || data.isPlayed) {
            return
        }
        Logger.logDebug(TAG, "onImpression")
        startTimer()
        data.playType = playType
        val params = DorveToParams(
                eventType = EventType.IMPRESSION,
                eventOccurredAt = TimePointUtils.now(),
                dorveToId = data.dorveToId,
                contentId = data.contentId,
                watchMilliseconds = null,
                endCount = null,
                additionalParameters = createParams(deliveryType)
        )
        enqueueWork(params)
        data.isPlayed = true
        // If the content is among the queue's recommended media, the first entry with a matching
        // mediaId has its recommend id tracked.
        val recommendMediaId = PlaybackQueue.getInstance().recommendedMediaIds.firstOrNull { it.mediaId == data.contentId }
        if (recommendMediaId != null) {
            RecommendResponseLogTracker.trackContent(recommendMediaId.recommendId)
        }
    }

    fun onPause() {
        if (!data.isPlayed) {
            return
        }
        Logger.logDebug(TAG, "onPause")
        stopTimer()
    }

    fun onRepeat(isRepeat: Boolean) {
        if (!data.isPlayed) {
            return
        }
        Logger.logDebug(TAG, "onRepeat")
        // With isRepeat true the count is left alone; otherwise endCount goes up by one, for
        // example from 2 to 3.
        if (isRepeat) {
            return
        }
        data.endCount = data.endCount + 1
    }

    fun onResume() {
        if (!data.isPlayed) {
            return
        }
        Logger.logDebug(TAG, "onResume")
        startTimer()
    }

    fun onStart(deliveryType: DeliveryType?) {
        // Only the first call per session queues a START event; later calls return at once.
        if (data.isStarted) {
            return
        }
        Logger.logDebug(TAG, "onStart")
        val params = DorveToParams(
                eventType = EventType.START,
                eventOccurredAt = TimePointUtils.now(),
                dorveToId = data.dorveToId,
                contentId = data.contentId,
                watchMilliseconds = null,
                endCount = null,
                additionalParameters = createParams(deliveryType)
        )
        enqueueWork(params)
        data.isStarted = true
    }

    fun onSwitch(isRepeat: Boolean = false, deliveryType: DeliveryType?) {
        if (!data.isPlayed) {
            return
        }
        Logger.logDebug(TAG, "onSwitch")
        // isPlayed stays true after a switch, so a later resume restarts timing and a later switch
        // reports the cumulative total again.
        stopTimer()
        // With isRepeat the count is raised before it is sent; for example, endCount 1 goes out as
        // 2.
        if (isRepeat) {
            data.endCount = data.endCount + 1
        }
        val params = DorveToParams(
                eventType = EventType.SWITCH,
                eventOccurredAt = TimePointUtils.now(),
                dorveToId = data.dorveToId,
                contentId = data.contentId,
                watchMilliseconds = data.watchMilliseconds,
                endCount = data.endCount,
                additionalParameters = createParams(deliveryType)
        )
        enqueueWork(params)
    }

    fun startTimer() {
        // Keeps the existing start time if timing is already running, so a duplicate resume does
        // not cut the interval short.
        if (data.startListeningTimeMillis != null) {
            return
        }
        data.startListeningTimeMillis = System.currentTimeMillis()
    }

    fun stopTimer() {
        // For example, 5000 ms already counted plus 1200 ms since the start gives 6200. Clearing
        // the start time makes the next elapsed reading 0.
        data.watchMilliseconds = data.watchMilliseconds + getElapsedMillis()
        data.startListeningTimeMillis = null
        Logger.logDebug(TAG, "watchMilliseconds: ${data.watchMilliseconds}")
    }

    /**
     * Builds fresh tracking data for a new session, using ViewingSource.Other when no viewing
     * source is given and taking nicosid from NicosIdProvider.
     */
    constructor(
        context: Context,
        dorveToId: String,
        contentId: String,
        viewingSource: ViewingSource?,
        displayMode: DisplayMode,
        playMode: PlayMode,
        connectionType: ConnectionType,
        startReasonType: StartReasonType
    ) : this(
        context,
        WatchTrackerData(
            dorveToId = dorveToId,
            contentId = contentId,
            viewingSource = viewingSource ?: ViewingSource.Other,
            displayMode = displayMode,
            playMode = playMode,
            connectionType = connectionType,
            startReasonType = startReasonType,
            nicosid = NicosIdProvider(context).getOrCreateNicosid()
        )
    )

    companion object {
        private val TAG = DorveToSession::class.java.simpleName
    }
}
