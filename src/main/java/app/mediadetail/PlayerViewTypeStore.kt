/*
 * Holds the current player mode in one process-wide LiveData. Both viewTypeState and viewType
 * expose it read-only.
 */
package app.mediadetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import jp.solveren.melrotia.ui.player.PlayerMode

object PlayerViewTypeStore {
    private val viewTypeData: MutableLiveData<PlayerMode> = MutableLiveData()
    val viewTypeState: LiveData<PlayerMode> = viewTypeData
    val viewType: LiveData<PlayerMode>
        get() = viewTypeState

    fun setViewType(viewType: PlayerMode) {
        // Assigning value uses LiveData.setValue, which must run on the main thread.
        viewTypeData.value = viewType
    }
}
