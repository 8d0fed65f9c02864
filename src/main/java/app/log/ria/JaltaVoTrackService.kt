/*
 * Sends an event log for ad playback without blocking the caller. An ad event type is first mapped
 * to an AdActionType. sendTrackLogs then launches a coroutine on the given dispatcher that obtains
 * a session through ApiRequestExecutor and hands the ad identifiers, the action code and the
 * premium status to the EventLogger. Failures are caught and logged as warnings and never
 * rethrown.
 */
package app.log.ria

import api.ClientContext
import api.RequestParams
import app.api4.ApiRequestExecutor
import app.log.EventLogger
import app.log.LogSender
import app.log.UserStatus
import com.google.ads.interactivemedia.v3.api.AdEvent
import commonutil.Logger
import commonutil.TimePointUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import request.id.CoroutineScopeFactory

/**
 * 音声広告（ニコ動広告枠以外）の再生イベントを送信する
 */
class JaltaVoTrackService(
    clientContext: ClientContext,
    private val coroutineScope: CoroutineScope = CoroutineScopeFactory.createScope(),
    private val riaLogGifService: EventLogger = LogSender(clientContext),
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    enum class AdActionType(val code: String) {
        START("start"),
        SKIP("skip"),
        COMPLETE("complete");

        companion object {
            /**
             * 送信対象外のイベントは null
             */
            fun fromEventType(eventType: AdEvent.AdEventType): AdActionType? = when (eventType) {
                // Only these three event types produce an AdActionType. Any other type maps to
                // null, for which there is nothing to pass to sendTrackLogs.
                AdEvent.AdEventType.STARTED -> START
                AdEvent.AdEventType.SKIPPED -> SKIP
                AdEvent.AdEventType.COMPLETED -> COMPLETE
                else -> null
            }
        }
    }

    fun sendTrackLogs(adId: String, clientAdId: String, contentId: String, actionType: AdActionType) {
        // The send runs on dispatcher, which is IO by default, inside the injected scope, so
        // cancelling that scope also cancels sends still in progress.
        coroutineScope.launch(dispatcher) {
            // Any exception from the session lookup or the send is captured here and reported by
            // onFailure below.
            runCatching {
                ApiRequestExecutor.requestWithSession<Unit>({
                    // The time is taken inside the session callback. It therefore records when the
                    // log is built, after the session is obtained, not when sendTrackLogs was
                    // called.
                    val time = TimePointUtils.now()
                    // Premium sessions are logged as PREMIUM, and every other session as NORMAL.
                    val userStatus = if (it.isPremium) UserStatus.PREMIUM else UserStatus.NORMAL
                    val params = RequestParams().apply {
                        put("action_type", actionType.code)
                        put("ad_id", adId)
                        put("client_ad_id", clientAdId)
                        put("content_id", contentId)
                    }
                    riaLogGifService.send(time, "melrotia_audio_ad", userStatus, params, it)
                })
            }.onSuccess {
                Logger.logDebug(TAG, "send: succeeded. actionType: ${actionType.code}")
            }.onFailure {
                Logger.logWarn(TAG, it.message)
            }
        }
    }

    private companion object {
        val TAG = JaltaVoTrackService::class.java.simpleName
    }
}
