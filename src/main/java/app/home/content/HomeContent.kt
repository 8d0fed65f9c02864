package app.home.content

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import jp.solveren.melrotia.ui.home.HomeViewType
import kotlin.coroutines.CoroutineContext

// A block of content on the home screen together with its loading state.
interface HomeContent {

    val state: MutableLiveData<ContentState>

    val contentType: HomeViewType

    fun load(
        coroutineContext: CoroutineContext,
        lifecycleOwner: LifecycleOwner
    )

    /**
     * Assigns the LiveData value directly, so callers must be on the main thread.
     */
    fun showLoading() {
        state.value = ContentState.LOADING
    }

    /**
     * Visibility for the current state value.
     */
    fun isDisplayable(): Boolean

    enum class ContentState {

        LOADING, IDEAL, EMPTY, ERROR, MAINTENANCE
    }
}
