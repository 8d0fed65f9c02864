// Stand-in for the LINE full-screen ad SDK's entry point (lineads), which no registry serves: it
// keeps the configuration it is started with and serves no ad.
package lineads

import android.content.Context

object FullscreenAdManager {
    var config: FullscreenAdConfig? = null
        private set

    val isInitialized: Boolean
        get() = config != null

    fun initialize(context: Context, config: FullscreenAdConfig) {
        this.config = config
    }
}
