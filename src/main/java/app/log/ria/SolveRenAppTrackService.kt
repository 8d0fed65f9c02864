/*
 * Sends a "melrotia_watch_video" event recording an action and the campaign display value. The
 * coroutine scope, event logger and dispatcher are constructor parameters with defaults, so each
 * can be replaced; clientContext is used only to build the default logger and is not kept.
 * sendTrackLogs launches in that scope on that dispatcher and returns at once. It reads premium
 * status from the argument requestWithSession passes to its block, and catches failures with
 * runCatching, logging them as warnings.
 */
package app.log.ria

import api.ClientContext
import api.RequestParams
import app.api4.ApiRequestExecutor
import app.launcher.CampaignViewParam
import app.log.EventLogger
import app.log.LogSender
import app.log.UserStatus
import commonutil.Logger
import commonutil.TimePointUtils
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import request.id.CoroutineScopeFactory

class SolveRenAppTrackService(
    clientContext: ClientContext,
    private val coroutineScope: CoroutineScope = CoroutineScopeFactory.createScope(),
    private val riaLogGifService: EventLogger = LogSender(clientContext),
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    enum class ActionType(val code: String) {
        TAP("tap"),
        MOVE_TO_SOLVEREN("move_to_solveren"),
        MOVE_TO_STORE("move_to_store")
    }

    fun sendTrackLogs(campaignViewParam: CampaignViewParam, actionType: ActionType) {
        // Passing the dispatcher to launch takes the place of the separate withContext step used
        // by the lead tracker.
        coroutineScope.launch(dispatcher) {
            runCatching {
                ApiRequestExecutor.requestWithSession<Unit> {
                    val time = TimePointUtils.now()
                    val userStatus = if (it.isPremium) UserStatus.PREMIUM else UserStatus.NORMAL
                    val params = RequestParams().apply {
                        put("action_type", actionType.code)
                        put("display", campaignViewParam.value)
                    }
                    riaLogGifService.send(time, "melrotia_watch_video", userStatus, params, it)
                }
            }.onSuccess {
                Logger.logDebug(TAG, "send: succeeded. actionType: ${actionType.code} campaignViewParam: ${campaignViewParam.value}")
            }.onFailure {
                Logger.logWarn(TAG, it.message)
            }
        }
    }

    private companion object {
        val TAG = SolveRenAppTrackService::class.java.simpleName
    }
}
