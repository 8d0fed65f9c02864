/*
 * Content classes call observe from load, and call isVisibleState from isDisplayable with the live
 * value. A block that is reloading keeps its place while nothing has settled yet or its last
 * settled state was IDEAL; EMPTY, ERROR and MAINTENANCE hide it.
 */
package app.home.content

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

// Remembers the last non-loading state to decide whether a content is shown.
class ContentStateObserver {

    private var currentState: HomeContent.ContentState? = null

    val stateHandler: (state: HomeContent.ContentState) -> Unit = { stateType ->
        if (stateType != HomeContent.ContentState.LOADING) {
            currentState = stateType
        }
    }

    fun observe(state: LiveData<HomeContent.ContentState>, lifecycleOwner: LifecycleOwner) {
        state.removeObserver(Observer(stateHandler))
        state.observe(lifecycleOwner, Observer(stateHandler))
    }

    fun isVisibleState(state: HomeContent.ContentState?): Boolean {
        if (state == HomeContent.ContentState.LOADING) {
            // Example: reloading after ERROR returns false, while reloading after IDEAL returns
            // true.
            if (currentState == null || currentState == HomeContent.ContentState.IDEAL) {
                return true
            }
        } else if (state == HomeContent.ContentState.IDEAL) {
            return true
        }
        return false
    }
}
