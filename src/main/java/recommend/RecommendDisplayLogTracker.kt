/*
 * Sends a recommend display log in the background and returns to the caller at once. Each call
 * creates a fresh IO scope and launches one coroutine that runs DisplayLogSender inside
 * ApiRequestExecutor.request. It writes a debug line only on success, and runCatching drops any
 * failure silently.
 */
package recommend

import app.api4.ApiRequestExecutor
import commonutil.Logger
import request.id.CoroutineScopeFactory
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.error.DisplayLogSender

object RecommendDisplayLogTracker {
    private val logTag = RecommendDisplayLogTracker::class.java.simpleName

    fun trackContent(recommendFrame: RecommendFrame, displayUri: Destination, recommendId: String, contentIds: List<String>) {
        // The client context is read on the caller's thread, before the coroutine starts.
        val clientContext = MelrotiaApplication.getInstance().clientContext
        CoroutineScopeFactory.createScope(Dispatchers.IO).launch {
            ApiRequestExecutor.request({
                val send = runCatching {
                    // The uri and frame strings are sent, not the objects.
                    DisplayLogSender(clientContext).sendDisplayLog(displayUri.uri, recommendFrame.value, recommendId, contentIds)
                }
                if (send.isSuccess) {
                    Logger.logDebug(logTag, "send recommend display log. recommendId: $recommendId")
                }
            })
        }
    }
}
