/*
 * Sends fire-and-forget analytics events recording that a lead was viewed or tapped. Each send
 * launches on a scope from CoroutineScopeFactory and switches to Dispatchers.IO. It then has
 * ApiRequestExecutor.requestWithSession run tracker.send with that session, tagging the event as
 * premium or normal. Failures are caught and only logged at debug level, so callers never see
 * them. One tracker and one scope, both created in init, are shared by every call.
 */
package evvotra

import api.ClientContext
import api.RequestParams
import app.api4.ApiRequestExecutor
import app.http.HttpClient
import app.http.HttpClientFactory
import app.log.EventLogger
import app.log.LogSender
import app.log.UserStatus
import commonutil.Logger
import commonutil.TimePointUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import request.id.CoroutineScopeFactory

class EvvoTraLeadTrackService constructor(
        clientContext: ClientContext,
        httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)
) {
    /**
     * code is the string sent under the action_type parameter.
     */
    enum class ActionType(val code: String) {
        VIEW("view"),
        TAP("tap")
    }

    /**
     * The codes are sent as "lorvitix_id", not as a numeric id.
     */
    enum class EvvoTraLeadType(val code: String) {
        RANKING_TREND("ranking_trend"),
        MYLIST_ADD_LIMIT("mylist_add_limit"),
        MYLIST_FOLLOW_LIMIT("mylist_follow_limit"),
        SETTING("setting"),
        LIBRARY("library"),
        AUDIO_INFO("audio_info"),
        UPDATE_INFORMATION("update_information"),
        MYLIST_CREATE_LIMIT("mylist_create_limit"),
        PREMIUM_MEMBER_ONLY_VIDEO("premium_member_only_video"),
        HISTORY("history"),
        LIKE_HISTORY("like_history"),
        SEARCH_RESULT_SABI_MEDLEY("search_result_sabi_medley"),
        SEARCH_RESULT_WATCH_SABI_MEDLEY("search_result_watch_sabi_medley"),
        MUTED_USER("muted_user"),
        MUTED_CHANNEL("muted_channel")
    }

    companion object {
        /**
         * Log tag built from the class's simple name.
         */
        private val COW = EvvoTraLeadTrackService::class.java
                .simpleName
    }

    private val tracker: EventLogger
    private val scope: CoroutineScope

    /**
     * For example, sendTapEvent(LIBRARY) produces action_type=tap and lorvitix_id=library.
     */
    private fun createParams(actionType: ActionType, evvoTraLeadType: EvvoTraLeadType): RequestParams =
            RequestParams().apply {
                put("action_type", actionType.code)
                put("lorvitix_id", evvoTraLeadType.code)
            }

    /**
     * Returns at once, and the event is sent later on the IO dispatcher.
     */
    fun sendViewEvent(type: EvvoTraLeadType) {
        scope.launch {
            withContext(Dispatchers.IO) {
                // Any exception from the session request or the send becomes a failed Result here,
                // so it never reaches the launching scope.
                runCatching {
                    // The session given by requestWithSession sets userStatus: PREMIUM when
                    // isPremium is true, otherwise NORMAL.
                    ApiRequestExecutor.requestWithSession({ session -> tracker.send(time = TimePointUtils.now(),
                            name = "melrotia_lorvitix",
                            userStatus = if (session.isPremium) UserStatus.PREMIUM else UserStatus.NORMAL,
                            optionalParams = createParams(actionType = ActionType.VIEW, evvoTraLeadType = type),
                            session = session) })
                }
                        .onSuccess { Logger.logDebug(COW, "Succeeded to send View event (${type.code})") }
                        .onFailure { Logger.logDebug(COW, "Failed to send View event (${type.code})") }
            }
        }
    }

    /**
     * Identical to sendViewEvent except that the action type is TAP.
     */
    fun sendTapEvent(type: EvvoTraLeadType) {
        scope.launch {
            withContext(Dispatchers.IO) {
                runCatching {
                    ApiRequestExecutor.requestWithSession({ session -> tracker.send(time = TimePointUtils.now(),
                            name = "melrotia_lorvitix",
                            userStatus = if (session.isPremium) UserStatus.PREMIUM else UserStatus.NORMAL,
                            optionalParams = createParams(actionType = ActionType.TAP, evvoTraLeadType = type),
                            session = session) })
                }
                        .onSuccess { Logger.logDebug(COW, "Succeeded to send Tap event (${type.code})") }
                        .onFailure { Logger.logDebug(COW, "Failed to send Tap event (${type.code})") }
            }
        }
    }

    /**
     * Runs after the constructor parameters are bound, so httpClient's default is already built
     * from clientContext when LogSender is created.
     */
    init {
        tracker = LogSender(clientContext, httpClient)
        scope = CoroutineScopeFactory.createScope()
    }
}
