/*
 * Holds one process-wide LiveData that carries LAUNCH or STOP download commands to its observers.
 */
package app.setting.cache

import androidx.lifecycle.MutableLiveData

internal object DownloadCommandBus {

    val commands = MutableLiveData<DownloadCommand>()

    enum class DownloadCommand {
        LAUNCH,
        STOP,
    }
}
