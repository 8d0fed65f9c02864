/*
 * Provides the home screen's SNS block, which has nothing to fetch, so load sets the state to
 * IDEAL at once and isDisplayable passes the current state through a StateFilter.
 */
package app.home.content

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import jp.solveren.melrotia.ui.home.HomeViewType
import kotlin.coroutines.CoroutineContext

/**
 * SNSアソシエーションアイテム.
 */
class SnsContent : HomeContent {

    override val state = MutableLiveData<HomeContent.ContentState>(HomeContent.ContentState.LOADING)

    override val contentType = HomeViewType.SNS
    /**
     * This is a StateFilter queried through accept, and load does not attach it to the lifecycle
     * owner.
     */
    private val stateChecker = StateFilter()

    override fun load(coroutineContext: CoroutineContext, lifecycleOwner: LifecycleOwner) {
        // SNSにはロードする処理がないので、すぐにIDEALにする.
        state.value = HomeContent.ContentState.IDEAL
    }

    override fun showLoading() {
        super.showLoading()
    }

    override fun isDisplayable(): Boolean {
        return stateChecker.accept(state.value)
    }
}
