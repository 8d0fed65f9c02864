/*
 * Sends a log naming the sort action the user took. send obtains a session through
 * ApiRequestExecutor, builds a LogSender from the application's client context, and passes the
 * action code together with the user's premium status. It returns only once the attempt has
 * finished.
 */
package app.log.ria

import api.RequestParams
import app.api4.ApiRequestExecutor
import app.log.LogSender
import app.log.UserStatus
import commonutil.Logger
import commonutil.TimePointUtils
import jp.solveren.melrotia.ui.MelrotiaApplication

/**
 * Sends one log each time the user changes the order of the library's playlists.
 */
internal class LibrarySortEditTrackService {
    enum class LibrarySortEditAction(val code: String) {
        SORT_PLAY("sort_play"),
        SORT_ADD("sort_add")
    }

    /**
     * Suspends in the caller's coroutine. Failures, including having no session, are only logged.
     */
    suspend fun send(action: LibrarySortEditAction) {
        try {
            ApiRequestExecutor.requestWithSession({ session ->
                val riaLogService = LogSender(MelrotiaApplication.instance.clientContext)
                val time = TimePointUtils.now()
                // Premium sessions are logged as PREMIUM, and every other session as NORMAL.
                val userStatus = if (session.isPremium) UserStatus.PREMIUM else UserStatus.NORMAL
                val params = RequestParams().apply {
                    put("action_type", action.code)
                }
                riaLogService.send(time, "melrotia_library_sort_edit", userStatus, params, session)
            })
            // This is reached only when requestWithSession returns without throwing.
            Logger.logDebug(TAG, "send: succeeded. (action: ${action.code})")
        } catch (e: Exception) {
            Logger.logWarn(TAG, e.message)
        }
    }

    companion object {
        val TAG: String = LibrarySortEditTrackService::class.java.simpleName
    }
}
