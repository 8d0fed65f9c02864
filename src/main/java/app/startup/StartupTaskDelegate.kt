/*
 * Collects tasks, then runs them all concurrently in the caller's scope, waits for every one,
 * calls the completion callback once and clears the list, so tasks must be added again before
 * another run.
 */
package app.startup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class StartupTaskDelegate {

    private val tasks = ArrayList<(CoroutineScope) -> Unit>()
    private var onTaskCompleted: (() -> Unit)? = null

    fun addTask(task: CoroutineScope.() -> Unit) {
        tasks += task
    }

    fun doTask(
        coroutineScope: CoroutineScope,
        onTaskCompleted: () -> Unit
    ) {
        this.onTaskCompleted = onTaskCompleted

        coroutineScope.launch {
            // Each task receives its own async scope, so coroutines it launches there are children
            // that awaitAll also waits for. If any task throws, awaitAll rethrows and finish is
            // skipped.
            tasks.map { task ->
                async { task(this) }
            }.awaitAll()

            finish()
        }
    }

    private fun finish() {
        onTaskCompleted?.invoke()

        onTaskCompleted = null
        tasks.clear()
    }

}
