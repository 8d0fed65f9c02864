/*
 * Forwards screen and action events to Repro.track by key and params. Each call launches its own
 * coroutine on Dispatchers.Default from a fresh scope, so it returns at once, and separate calls
 * may finish in any order.
 */
package analytics

import io.repro.android.Repro
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import request.id.CoroutineScopeFactory

object ReproEventTracker {
    fun logScreen(event: ReproScreen) {
        val coroutineScope = CoroutineScopeFactory.createScope()
        coroutineScope.launch(Dispatchers.Default) {
            Repro.track(event.key, event.params)
        }
    }

    fun trackActionEvent(event: ReproEvent) {
        val coroutineScope = CoroutineScopeFactory.createScope()
        coroutineScope.launch(Dispatchers.Default) {
            Repro.track(event.key, event.params)
        }
    }
}
