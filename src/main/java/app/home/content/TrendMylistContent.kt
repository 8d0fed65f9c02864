/*
 * Fills the home screen's trending-mylist block from the shared frames flow of
 * BravanoContentLoader. load attaches the state observer and then, unless a collection has already
 * started, launches a coroutine that collects the flow with a nested FlowCollector holding a
 * reference back to this content. On each successful emission the collector rebuilds the items
 * from the frames named HOME_TREND_MYLIST and sets IDEAL or EMPTY; on a failed one it clears the
 * items and sets ERROR. The items list and the state are shared by the content and the collector,
 * which writes both of them directly.
 */
package app.home.content

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.home.columns.HomeFrame
import app.home.columns.HomeTrendMylistColumn
import bravano.track.BravanoActionTracker
import bravano.track.BravanoItemResolver
import bravano.track.MylistTrackingItem
import jp.solveren.melrotia.ui.home.BravanoContentLoader
import jp.solveren.melrotia.ui.home.HomeViewType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import home2.HomeTrendMylistItem

/**
 * トレンドマイリストアイテム.
 */
class TrendMylistContent : HomeContent {

    companion object

    /**
     * Prevents a second collection when load is called again; it is set to true inside the
     * launched coroutine.
     */
    private var loading = false

    private val items = mutableListOf<HomeTrendMylistItem>()
    val itemsView: List<HomeTrendMylistItem> = items

    override val state = MutableLiveData<HomeContent.ContentState>(HomeContent.ContentState.LOADING)

    override val contentType = HomeViewType.TREND_MYLIST
    private val stateChecker = ContentStateObserver()

    override fun load(coroutineContext: CoroutineContext, lifecycleOwner: LifecycleOwner) {
        stateChecker.observe(state, lifecycleOwner)
        // A repeated load still runs the observe call above before it returns here.
        if (loading) {
            return
        }
        // collect suspends for as long as the flow emits, so this coroutine stays active and every
        // later emission rebuilds the list.
        CoroutineScope(coroutineContext).launch {
            loading = true
            BravanoContentLoader.getInstance().framesFlow
                .collect(
                    TrendMylistCollector(
                        this@TrendMylistContent
                    )
                )
        }
    }

    override fun showLoading() {
        super.showLoading()
    }

    override fun isDisplayable(): Boolean {
        return stateChecker.isVisibleState(state.value)
    }

    fun getTitle(context: Context) =
        context.getString(jp.solveren.melrotia.R.string.home_trend_mylist_title)

    private class TrendMylistCollector(private val content: TrendMylistContent) :
        FlowCollector<Result<BravanoContentLoader.LoadedContent>> {
        override suspend fun emit(
            value: Result<BravanoContentLoader.LoadedContent>,
        ) {
            val rawJsonResult = value
            // Inside also, it refers to the content, so it.items and it.state are the outer
            // object's fields.
            this.content.also {
                rawJsonResult.onSuccess { loaded ->
                    loaded.frames.filter { frame ->
                        frame.name == HomeFrame.HOME_TREND_MYLIST.frameName
                    }.forEach { frame ->
                        it.items.clear()
                        // Each frame item is resolved to a mylist through the
                        // HOME_TREND_MYLIST_MYLIST column; the let below skips items that do not
                        // resolve to one.
                        frame.items.forEach { item ->
                            val task = BravanoItemResolver(item.itemValues).findMylist(
                                HomeTrendMylistColumn.HOME_TREND_MYLIST_MYLIST.toColumn()
                            )
                            // Each mylist shows at most three thumbnails: one with 5 videos gives
                            // count 3, and one with 2 videos gives 2.
                            task?.let { value ->
                                val count = minOf(3, value.videos.size)
                                // Each image is the first non-blank URL of middle, then large. If
                                // both are blank, thumbnailUrl is used without a blank check.
                                val videos =
                                    value.videos.take(count).map { video ->
                                        // 空でない最初の値を使う
                                        if (!BravanoItemResolver.isValidText(video.middleThumbnailUrl)) {
                                            video.middleThumbnailUrl
                                        } else {
                                            if (!BravanoItemResolver.isValidText(video.largeThumbnailUrl)) {
                                                video.largeThumbnailUrl
                                            } else {
                                                video.thumbnailUrl
                                            }
                                        }
                                    }
                                // The tracking item is built from the same column and the resolved
                                // mylist, and the action tracker from the frame name and the
                                // item's id, so each row carries its own tracking data.
                                val queryParams = MylistTrackingItem(
                                    HomeTrendMylistColumn.HOME_TREND_MYLIST_MYLIST.toColumn(),
                                    value
                                )
                                it.items.add(
                                    HomeTrendMylistItem(
                                        value.id,
                                        value.userId,
                                        value.name,
                                        value.nickname,
                                        videos,
                                        bravanoActionTracker = BravanoActionTracker.create(frame.name, item.itemId),
                                        bravanoTrackingItem = queryParams
                                    )
                                )
                            }
                        }
                    }
                    // The state is set only after every matching frame has been processed; if no
                    // frame matches, the list is not cleared here, so the state reflects whatever
                    // items remain from an earlier emission.
                    if (it.items.isNotEmpty()) {
                        it.state.value = HomeContent.ContentState.IDEAL
                    } else {
                        it.state.value = HomeContent.ContentState.EMPTY
                    }
                }
                // On failure all items are dropped before the state is set to ERROR.
                rawJsonResult.onFailure { _ ->
                    it.items.clear()
                    it.state.value = HomeContent.ContentState.ERROR
                }
            }
        }
    }
}
