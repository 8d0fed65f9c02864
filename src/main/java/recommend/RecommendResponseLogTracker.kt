/*
 * Sends a recommend response log for one RecommendId in the background. Each call launches a
 * coroutine on a new IO scope and runs ResponseLogSender inside ApiRequestExecutor.request. It
 * logs only on success, and runCatching drops any exception.
 */
package recommend

import app.api4.ApiRequestExecutor
import commonutil.Logger
import request.id.CoroutineScopeFactory
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.error.ResponseLogSender

object RecommendResponseLogTracker {
    private val logTag = RecommendResponseLogTracker::class.java.simpleName

    fun trackContent(recommendId: RecommendId) {
        CoroutineScopeFactory.createScope(Dispatchers.IO).launch {
            ApiRequestExecutor.request({
                val send = runCatching {
                    // Unlike the display tracker, this reads the client context inside the
                    // coroutine, not on the caller's thread.
                    ResponseLogSender(MelrotiaApplication.getInstance().clientContext).sendResponseLog(
                        recommendId.id,
                        recommendId.contentId,
                    )
                }
                if (send.isSuccess) {
                    Logger.logDebug(logTag, "send recommend response log. recommendId: ${recommendId.id}")
                }
            })
        }
    }
}
