/*
 * Shows the small pick-up section of the home screen, built from the shared loader's frames flow
 * as a header, a label color and a list of mapped image items. load binds the state observer on
 * every call but starts collecting only once. ItemsCollector rewrites these fields on each
 * emission and moves state from LOADING to IDEAL, EMPTY or ERROR.
 */
package app.home.content

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.home.content.HomeContent.ContentState
import app.sybetix.HomePickupSmallMapper
import app.home.settings.HomeColorSettings
import app.home2.HomeMultipleImageContainerItem
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.home.HomeViewType
import jp.solveren.melrotia.ui.home.BravanoContentLoader
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class HomePickUpContent : HomeContent {

    override val contentType: HomeViewType = HomeViewType.PICK_UP

    var headerInfo: EventModeContentParams? = null
        private set

    private var selectedBanner: HomeColorSettings.ColorSettings? = null

    val displayColorSettings: HomeColorSettings.ColorSettings? get() = selectedBanner

    private val items = mutableListOf<HomeMultipleImageContainerItem>()

    /**
     * This is the same list object as items, so readers see each later clear and refill.
     */
    val displayItems: List<HomeMultipleImageContainerItem> = items

    override val state = MutableLiveData<ContentState>(ContentState.LOADING)

    private val stateHelper = ContentStateObserver()

    private var loading = false

    /**
     * Falls back to the string resource while no header params have been received.
     */
    fun getTitle(context: Context): String {
        return headerInfo?.title ?: context.getString(R.string.home_pick_up_title)
    }

    override fun isDisplayable(): Boolean = stateHelper.isVisibleState(state.value)

    override fun load(coroutineContext: CoroutineContext, lifecycleOwner: LifecycleOwner) {
        stateHelper.observe(state, lifecycleOwner)

        // The frames are collected only once; later calls only bind the state observer.
        if (loading) {
            return
        }

        CoroutineScope(coroutineContext).launch {
            loading = true
            BravanoContentLoader.getInstance().framesFlow.collect(ItemsCollector())
        }
    }

    private inner class ItemsCollector:
        FlowCollector<Result<BravanoContentLoader.LoadedContent>> {

        override suspend fun emit(value: Result<BravanoContentLoader.LoadedContent>) {
            if (value.isSuccess) {
                val loaded = value.getOrThrow()
                val frames = loaded.frames
                headerInfo = loaded.eventModeSettings?.pickUpSmallEventModeContentParams
                selectedBanner = loaded.homeColorSettings?.labelColorSettings
                // Clearing before adding replaces the list on each emission instead of appending
                // to it.
                items.clear()
                items.addAll(HomePickupSmallMapper().mapFrames(frames))
                // Assigning state.value calls LiveData.setValue, which must run on the main
                // thread, so the context given to load must dispatch there. Three mapped items
                // give IDEAL and zero give EMPTY.
                state.value = if (items.isNotEmpty()) ContentState.IDEAL else ContentState.EMPTY
            }

            // On failure the header and banner from an earlier success stay set, while the list is
            // emptied.
            if (value.exceptionOrNull() != null) {
                items.clear()
                state.value = ContentState.ERROR
            }
        }
    }
}
