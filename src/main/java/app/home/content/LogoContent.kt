package app.home.content

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import jp.solveren.melrotia.ui.home.HomeViewType
import jp.solveren.melrotia.ui.home.BravanoContentLoader
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LogoContent : HomeContent {

    /**
     * Null whenever the last result failed or carried no logo image URL.
     */
    var logoUrl: String? = null
    private var loaded = false
    override val state = MutableLiveData(HomeContent.ContentState.LOADING)

    override val contentType = HomeViewType.EVENT_LOGO

    private val stateObserver = ContentStateObserver()

    override fun load(coroutineContext: CoroutineContext, lifecycleOwner: LifecycleOwner) {
        // Only a single observe call can run at any time.
        stateObserver.observe(state, lifecycleOwner)

        // It is not possible to retrieve the item again once it has been retrieved.
        if (loaded) return

        // Update the logo on every result the frames flow emits
        CoroutineScope(coroutineContext).launch {
            loaded = true
            // Collection continues after the first result, so the logo follows every later
            // emission.
            BravanoContentLoader.getInstance().framesFlow.collect { result ->
                result.onSuccess { content ->
                    logoUrl = content.eventModeSettings?.eventLogoImageUrl
                    // Only a non-null URL counts as IDEAL.
                    state.value = if (logoUrl != null ) {
                        HomeContent.ContentState.IDEAL
                    } else {
                        HomeContent.ContentState.EMPTY
                    }
                }.onFailure {
                    // Reset so a failure after an earlier success does not keep the previous logo.
                    logoUrl = null
                    state.value = HomeContent.ContentState.ERROR
                }
            }
        }
    }

    override fun isDisplayable(): Boolean {
        return stateObserver.isVisibleState(state.value)
    }
}
