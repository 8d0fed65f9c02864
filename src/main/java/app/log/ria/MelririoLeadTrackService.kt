/*
 * Records a "melrotia_prosekalead" event carrying the chosen action and this instance's fixed lead
 * location, without making the caller wait. send launches a coroutine in the instance's own scope,
 * moves to Dispatchers.IO and builds the request inside ApiRequestExecutor.requestWithSession,
 * whose block argument both decides the user status and is handed to the logger. Any thrown
 * failure is caught by runCatching and only logged as a warning, so callers never see an error.
 */
package app.log.ria

import api.RequestParams
import app.api4.ApiRequestExecutor
import app.log.EventLogger
import app.log.LogSender
import app.log.UserStatus
import commonutil.Logger
import commonutil.TimePointUtils
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import request.id.CoroutineScopeFactory

class MelririoLeadTrackService(private val locationId: LeadLocation) {
    /**
     * Built from MelrotiaApplication.instance at construction, so the application instance must
     * already exist when this class is created.
     */
    private val riaLogService: EventLogger = LogSender(MelrotiaApplication.instance.clientContext)
    /**
     * Created once per instance; every send call launches its coroutine here rather than in a
     * scope supplied by the caller.
     */
    private val coroutineScope = CoroutineScopeFactory.createScope()

    enum class ActionType(val code: String) {
        VIEW("view"),
        TAP("tap")
    }

    enum class LeadLocation(val code: String) {
        MELRIRIO("melririo"),
        SMARTLIST_DETAIL("smartlist_detail")
    }

    fun send(actionType: ActionType) {
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                runCatching {
                    ApiRequestExecutor.requestWithSession<Unit> {
                        val time = TimePointUtils.now()
                        // Status is read from the block argument on each call, not fixed when the
                        // instance is built.
                        val userStatus = if (it.isPremium) UserStatus.PREMIUM else UserStatus.NORMAL
                        val params = RequestParams().apply {
                            put("action_type", actionType.code)
                            put("location_id", locationId.code)
                        }

                        riaLogService.send(time, "melrotia_prosekalead", userStatus, params, it)
                    }
                }.onSuccess {
                    Logger.logDebug(TAG, "send: succeeded. (actionType: ${actionType.code})")
                }.onFailure {
                    Logger.logWarn(TAG, it.message)
                }
            }
        }
    }

    private companion object {
        val TAG = MelririoLeadTrackService::class.java.simpleName
    }
}
