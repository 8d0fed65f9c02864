/*
 * Delegates the network availability check to NetworkMonitor.hasValidNetwork for the given
 * context.
 */
package app.download

import android.content.Context
import app.support.NetworkMonitor

internal object NetworkChecker {
    fun isNetworkAvailable(context: Context) =
            NetworkMonitor.hasValidNetwork(context)
}
