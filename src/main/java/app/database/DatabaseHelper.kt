/*
 * Runs a suspending block on a new IO scope without waiting, so callers get no result.
 */
package app.database

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import request.id.CoroutineScopeFactory

object DatabaseHelper {
    fun run(body: suspend () -> Unit) {
        CoroutineScopeFactory.createScope(Dispatchers.IO).launch {
            body()
        }
    }
}
