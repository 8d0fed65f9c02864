/*
 * Keeps the selected page index across view recreation and emits it into positions when the
 * fragment reports a finished layout.
 */
package app.mute2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class MutedOwnerListRootViewModel : ViewModel() {

    /**
     * This starts at 0, so the first tab is shown on a fresh open.
     */
    var currentPosition: Int = 0

    private val mutablePositions = MutableSharedFlow<Int>()
    val positions: SharedFlow<Int> = mutablePositions.asSharedFlow()

    fun onGlobalLayoutEvent() {
        viewModelScope.launch {
            mutablePositions.emit(currentPosition)
        }
    }
}
