/*
 * Builds the single large pick-up card from the shared loader's frames flow. load binds the state
 * observer on every call but starts collecting only once. On each emission, LargeItemCollector
 * finds the pick-up-large frame by name and takes the first item whose target column passes
 * DisplayTargetHelper.isDisplayAll. It then builds a HomePickUpLargeContentItem from that item's
 * description, link and image, together with the color settings and tracking data. Whether a card
 * was stored decides between IDEAL and EMPTY, and a failed result clears the card and sets ERROR.
 */
package app.home.content

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.home.content.HomeContent.ContentState
import app.home.columns.HomePickupLargeColumn
import app.home.columns.HomeFrame
import app.home.pickup.HomePickUpLargeColorSet
import app.home.pickup.HomePickUpLargeContentItem
import jp.solveren.melrotia.ui.home.HomeViewType
import jp.solveren.melrotia.ui.home.BravanoContentLoader
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import bravano.track.ImageTrackingItem
import bravano.track.LinkTrackingItem
import bravano.track.TextTrackingItem
import bravano.track.TrackingItem
import bravano.track.BravanoActionTracker
import bravano.track.BravanoItemResolver

class LargePickUpContent: HomeContent {

    override val contentType: HomeViewType = HomeViewType.PICK_UP_LARGE

    override val state = MutableLiveData<ContentState>(ContentState.LOADING)

    private val stateHelper = ContentStateObserver()

    private var loading = false

    /**
     * Public and reassigned by the collector; null means no complete card is available.
     */
    var item: HomePickUpLargeContentItem? = null

    override fun isDisplayable(): Boolean = stateHelper.isVisibleState(state.value)

    override fun load(coroutineContext: CoroutineContext, lifecycleOwner: LifecycleOwner) {
        stateHelper.observe(state, lifecycleOwner)

        // The frames are collected only once; later calls only bind the state observer.
        if (loading) {
            return
        }

        CoroutineScope(coroutineContext).launch {
            loading = true
            val flow = BravanoContentLoader.getInstance().framesFlow
            flow.collect(LargeItemCollector())
        }
    }

    private inner class LargeItemCollector:
        FlowCollector<Result<BravanoContentLoader.LoadedContent>> {

        override suspend fun emit(value: Result<BravanoContentLoader.LoadedContent>) {
            if (value.isSuccess) {
                val loaded = value.getOrThrow()
                val frames = loaded.frames
                val topBackgroundColorSet = loaded.homeColorSettings?.topBackgroundColorSettings
                // The color set is built before the frame lookup, and either color may be null
                // when homeColorSettings is absent.
                val colorSet = HomePickUpLargeColorSet(
                    backgroundColorSet = topBackgroundColorSet,
                    labelColorSet = loaded.homeColorSettings?.labelColorSettings)
                val frame = frames.find { frame ->
                    frame.name == HomeFrame.HOME_PICKUP_LARGE.frameName
                }
                if (frame != null) {
                    // First item of the frame that targets every user.
                    val targets = frame.items.firstNotNullOfOrNull { item ->
                        val resolver = BravanoItemResolver(item.itemValues)
                        val target = resolver.findText(HomePickupLargeColumn.HOME_PICKUP_LARGE_TARGET.column)

                        if (DisplayTargetHelper.isDisplayAll(target)) {
                            item to resolver
                        } else {
                            null
                        }
                    }
                    if (targets != null) {
                        val (item, resolver) = targets
                        val description = resolver.findText(HomePickupLargeColumn.HOME_PICKUP_LARGE_DESCRIPTION.column)
                        val link = resolver.findLink(HomePickupLargeColumn.HOME_PICKUP_LARGE_LINK.column)
                        val imageUrl = resolver.findImage(HomePickupLargeColumn.HOME_PICKUP_LARGE_IMAGE.column)?.url
                        // All three values are required. If any column is missing, no partial card
                        // is kept, item becomes null and the state below becomes EMPTY.
                        if (description != null &&
                            link != null &&
                            imageUrl != null) {
                            // Each tracking entry pairs a column name with the exact value shown
                            // on the card. The tracker is created from the frame name and the
                            // chosen item's id.
                            val trackItems = listOf<TrackingItem>(
                                TextTrackingItem(HomePickupLargeColumn.HOME_PICKUP_LARGE_DESCRIPTION.column, description),
                                LinkTrackingItem(HomePickupLargeColumn.HOME_PICKUP_LARGE_LINK.column, link),
                                ImageTrackingItem(HomePickupLargeColumn.HOME_PICKUP_LARGE_IMAGE.column, imageUrl)
                            )
                            val tracker = BravanoActionTracker.create(frame.name,
                                item.itemId)
                            this@LargePickUpContent.item = HomePickUpLargeContentItem(
                                description = description,
                                link = link,
                                imageUrl = imageUrl,
                                colorSet = colorSet,
                                bravanoActionTracker = tracker,
                                bravanoTrackingItemList = trackItems)
                        } else {
                            this@LargePickUpContent.item = null
                        }
                    } else {
                        // No item passed the target check, so no card is kept.
                        this@LargePickUpContent.item = null
                    }
                }
                // Here item resolves to the outer property, because the destructured local is out
                // of scope. A stored card gives IDEAL and null gives EMPTY.
                state.value = if (item != null) ContentState.IDEAL else ContentState.EMPTY
            }

            // A Result is either success or failure, so this runs only when the loader reported an
            // exception. Clearing the card keeps an old one from staying set alongside ERROR.
            if (value.exceptionOrNull() != null) {
                this@LargePickUpContent.item = null
                state.value = ContentState.ERROR
            }
        }
    }
}
