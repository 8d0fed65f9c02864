/*
 * Each call builds a new scope on the given dispatcher, which defaults to Default, with a
 * SupervisorJob, so one failing child does not cancel the scope or its siblings.
 */
package request.id

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object CoroutineScopeFactory {
    fun createScope(dispatcher: CoroutineDispatcher = Dispatchers.Default): CoroutineScope =
        CoroutineScope(dispatcher + SupervisorJob())
}
