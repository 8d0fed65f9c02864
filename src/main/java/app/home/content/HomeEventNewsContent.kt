/*
 * Backs the home screen's event-news section. load attaches the ContentStateObserver to state on
 * each call and starts, once, a collector on BravanoContentLoader's frames flow. Each successful
 * emission sets the title, the label colors and the mapped items, and moves state to IDEAL or
 * EMPTY; a failure gives ERROR. Views read itemList, header and getTitle once state changes.
 */
package app.home.content

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.home.content.HomeContent.ContentState
import home.container.HomeEventNewsContainerItem
import app.sybetix.EventNewsMapper
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.home.HomeViewType
import jp.solveren.melrotia.ui.home.BravanoContentLoader
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.home.settings.HomeColorSettings

class HomeEventNewsContent : HomeContent {

    private var title: String? = null
    var header: HomeColorSettings.ColorSettings? = null
        private set
    /**
     * Only the collector in load fills this list. itemList returns this same list as a read-only
     * view, so readers see later replacements.
     */
    private val items: MutableList<HomeEventNewsContainerItem> = ArrayList()

    private var loadStarted = false

    val itemList: List<HomeEventNewsContainerItem>
        get() = items

    override val state: MutableLiveData<ContentState> = MutableLiveData(ContentState.LOADING)

    override val contentType: HomeViewType
        get() = HomeViewType.EVENT_NEWS

    override fun isDisplayable(): Boolean = stateMapper.isVisibleState(state.value)

    override fun load(coroutineContext: CoroutineContext, lifecycleOwner: LifecycleOwner) {
        stateMapper.observe(state, lifecycleOwner)
        // Frames are collected only once; later calls just re-attach the state observer.
        if (loadStarted) {
            return
        }
        CoroutineScope(coroutineContext).launch {
            loadStarted = true
            BravanoContentLoader.getInstance().framesFlow.collect { result ->
                result.onSuccess { content ->
                    title = content.eventModeSettings?.eventNewsTitle
                    header = content.homeColorSettings?.labelColorSettings
                    // Each emission replaces the earlier items instead of appending to them. An
                    // emission that maps to zero items gives EMPTY.
                    items.clear()
                    items.addAll(EventNewsMapper().mapFrames(content.frames))
                    if (items.isNotEmpty()) {
                        state.value = ContentState.IDEAL
                    } else {
                        state.value = ContentState.EMPTY
                    }
                }.onFailure {
                    // On failure, title and header keep their last successful values; only the
                    // items are dropped.
                    items.clear()
                    state.value = ContentState.ERROR
                }
            }
        }
    }

    private val stateMapper = ContentStateObserver()

    fun getTitle(context: Context): String {
        // Only a null title falls back to the string resource. An empty title from the settings is
        // returned as it is.
        return title ?: context.getString(R.string.home_event_news_title)
    }
}
