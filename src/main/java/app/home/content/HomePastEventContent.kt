/*
 * Backs the home screen's past-event section. load attaches the ContentStateObserver to state on
 * each call and starts, once, a collector on BravanoContentLoader's frames flow. Each successful
 * emission sets the section title and replaces the items mapped by PastEventMapper, and moves
 * state to IDEAL or EMPTY; a failure gives ERROR. The items are HomeMultipleImageContainerItem,
 * the type that HomeItemClickHandler opens on tap.
 */
package app.home.content

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.home.content.HomeContent.ContentState
import app.sybetix.PastEventMapper
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.home.HomeViewType
import jp.solveren.melrotia.ui.home.BravanoContentLoader
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.home2.HomeMultipleImageContainerItem

class HomePastEventContent : HomeContent {

    private var sectionTitle: String? = null
    /**
     * Only the collector in load fills this list. itemList returns this same list as a read-only
     * view, so readers see later replacements.
     */
    private val items: MutableList<HomeMultipleImageContainerItem> = ArrayList()

    private var loadStarted = false

    val itemList: List<HomeMultipleImageContainerItem>
        get() = items

    override val state: MutableLiveData<ContentState> = MutableLiveData(ContentState.LOADING)

    override val contentType: HomeViewType
        get() = HomeViewType.PAST_EVENT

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
                    sectionTitle = content.eventModeSettings?.pastEventTitle
                    // Each emission clears and refills the list. An emission that maps to zero
                    // items gives EMPTY.
                    items.clear()
                    items.addAll(PastEventMapper().mapFrames(content.frames))
                    if (items.isNotEmpty()) {
                        state.value = ContentState.IDEAL
                    } else {
                        state.value = ContentState.EMPTY
                    }
                }.onFailure {
                    // The section title keeps its last successful value on failure; only the items
                    // are dropped.
                    items.clear()
                    state.value = ContentState.ERROR
                }
            }
        }
    }

    private val stateMapper = ContentStateObserver()

    fun getTitle(context: Context): String {
        val sectionTitle = sectionTitle
        // A null title and an empty title both fall back to the resource text.
        return if (sectionTitle.isNullOrEmpty()) {
            context.getString(R.string.home_past_event_title)
        } else {
            sectionTitle
        }
    }
}
