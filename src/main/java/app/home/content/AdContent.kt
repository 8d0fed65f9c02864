/*
 * Ad block on the home screen that needs no fetched data; load simply moves its state from LOADING
 * to IDEAL.
 */
package app.home.content

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import jp.solveren.melrotia.ui.home.HomeViewType
import kotlin.coroutines.CoroutineContext

class AdContent: HomeContent {

    override val state = MutableLiveData(HomeContent.ContentState.LOADING)

    override val contentType = HomeViewType.AD

    private val stateObserver = ContentStateObserver()

    override fun load(coroutineContext: CoroutineContext, lifecycleOwner: LifecycleOwner) {
        state.value = HomeContent.ContentState.IDEAL
    }

    override fun isDisplayable(): Boolean {
        // Nothing is ever passed to this observer, so its remembered state stays null and both
        // LOADING and IDEAL count as visible.
        return stateObserver.isVisibleState(state.value)
    }
}
