/*
 * Event block for the home screen, fed by the shared frames flow of BravanoContentLoader. Each
 * load call attaches the state observer again, but collection of the flow starts only once. Each
 * emitted result replaces the title, the label color settings and the mapped image items, then
 * sets the state to IDEAL, EMPTY or ERROR. isDisplayable combines that state with the observer's
 * memory of earlier results.
 */
package app.home.content

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.sybetix.EventContentMapper
import app.home.settings.HomeColorSettings
import app.home2.HomeMultipleImageContainerItem
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.home.HomeViewType
import jp.solveren.melrotia.ui.home.BravanoContentLoader
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EventContent : HomeContent {
    private val items = mutableListOf<HomeMultipleImageContainerItem>()
    /**
     * Read-only view of the same list, so callers see every later clear and refill.
     */
    val itemsView: List<HomeMultipleImageContainerItem> = items
    override val state = MutableLiveData(HomeContent.ContentState.LOADING)

    override val contentType = HomeViewType.EVENT_CONTENT

    private val stateObserver = ContentStateObserver()

    private var title: String? = null
    fun getTitle(context: Context): String {
        // Falls back to the string resource until a result supplies a title, and also when the
        // event settings have no title.
        return title ?: context.getString(R.string.home_event_content_title)
    }

    var moreInfo: HomeColorSettings.ColorSettings? = null
        private set

    private var loaded = false

    override fun load(coroutineContext: CoroutineContext, lifecycleOwner: LifecycleOwner) {
        //  Only a single observe call can run at any time.
        stateObserver.observe(state, lifecycleOwner)

        // It is not possible to retrieve the item again once it has been retrieved.
        if (loaded) return

        // Update the items on every result the frames flow emits
        CoroutineScope(coroutineContext).launch {
            loaded = true

            BravanoContentLoader.getInstance().framesFlow.collect { result ->
                result.onSuccess { content ->
                    title = content.eventModeSettings?.eventContentTitle
                    moreInfo = content.homeColorSettings?.labelColorSettings
                    // The list is cleared before adding, so each emission replaces the old items
                    // rather than appending to them.
                    items.clear()

                    items.addAll(EventContentMapper().mapFrames(content.frames))
                    // Example: if three frames are mapped, the state becomes IDEAL; if none are,
                    // it becomes EMPTY, which isVisibleState treats as hidden.
                    state.value = if (items.isNotEmpty()) {
                        HomeContent.ContentState.IDEAL
                    } else {
                        HomeContent.ContentState.EMPTY
                    }
                }.onFailure {
                    // A failure drops the old items but keeps the previous title and moreInfo.
                    items.clear()
                    state.value = HomeContent.ContentState.ERROR
                }
            }
        }
    }

    override fun isDisplayable(): Boolean {
        return stateObserver.isVisibleState(state.value)
    }
}
