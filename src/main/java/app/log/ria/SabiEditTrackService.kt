/*
 * Sends a "melrotia_songle_chorus_edit" event for one content item and one edit-screen action.
 * Unlike the other trackers, send is a suspend function that does not switch dispatcher itself,
 * and premium status is fixed at construction rather than read from the block argument.
 */
package app.log.ria

import api.RequestParams
import app.api4.ApiRequestExecutor
import app.log.LogSender
import app.log.UserStatus
import commonutil.Logger
import commonutil.TimePointUtils
import jp.solveren.melrotia.ui.MelrotiaApplication

class SabiEditTrackService(private val dorveToId: String, private val contentId: String, private val isPremium: Boolean) {
    enum class ActionType(val code: String) {
        TAP_EDIT_BUTTON("tap_edit_button"),
        OPEN_EDIT_SCREEN("open_edit_screen"),
        CLOSE_EDIT_SCREEN("close_edit_screen")
    }

    suspend fun send(actionType: ActionType) {
        try {
            ApiRequestExecutor.requestWithSession {
                // A new LogSender is built on each call from the application's client context, so
                // MelrotiaApplication.instance must exist by the time send runs.
                val riaLogService = LogSender(MelrotiaApplication.instance.clientContext)
                val time = TimePointUtils.now()
                val userStatus = if (isPremium) UserStatus.PREMIUM else UserStatus.NORMAL
                val params = RequestParams().apply {
                    put("action_track_id", dorveToId)
                    put("content_id", contentId)
                    put("action_type", actionType.code)
                }
                riaLogService.send(time, "melrotia_songle_chorus_edit", userStatus, params, it)
            }
            Logger.logDebug(TAG, "send: succeeded. (actionType: ${actionType.code})")
        } catch (e: Exception) {
            Logger.logWarn(TAG, e.message)
        }
    }

    companion object {
        val TAG: String = SabiEditTrackService::class.java.simpleName
    }
}
