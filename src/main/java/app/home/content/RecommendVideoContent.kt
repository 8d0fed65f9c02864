/*
 * Loads one batch of recommended videos for the home screen and publishes its progress through a
 * LiveData load state. load first attaches a ContentStateObserver to that state and then launches
 * a session-backed recommendation request in the given context. On success it rebuilds the item
 * list, sets IDEAL or EMPTY, and logs the displayed video ids; on failure it clears the list and
 * sets ERROR. isDisplayable asks the observer whether the current state is a visible one.
 */
package app.home.content

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.filter.FilterMaskMode
import home.HomeVideoItem
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.home.HomeViewType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.api4.ApiRequestExecutor
import recommend.HomeDestination
import recommend.RecommendDisplayLogTracker
import recommend.RecommendFrame
import recommend.RecommendId
import recommend2.RecipeType
import recommend2.RecommendClient

/**
 * 動画レコメンドアイテム.
 */
class RecommendVideoContent : HomeContent {

    private val items = mutableListOf<HomeVideoItem>()
    /**
     * A read-only view over the same list, so callers see each reload's contents but cannot change
     * them.
     */
    val itemsView: List<HomeVideoItem> = items

    override val state = MutableLiveData<HomeContent.ContentState>(HomeContent.ContentState.LOADING)

    override val contentType = HomeViewType.VIDEO
    private val stateChecker = ContentStateObserver()

    override fun load(coroutineContext: CoroutineContext, lifecycleOwner: LifecycleOwner) {
        stateChecker.observe(state, lifecycleOwner)
        CoroutineScope(coroutineContext).launch {
            ApiRequestExecutor.requestWithSession(this, {
                val apiContext = MelrotiaApplication.getInstance().clientContext
                RecommendClient(apiContext).getSensitiveRecommendations(
                    it,
                    RecipeType.MELROTIA_HOME_RECOMMEND,
                    FilterMaskMode.FILTER
                )
            }, {
                // Cleared first so that a repeated load replaces the earlier results instead of
                // appending to them.
                items.clear()
                val uuid = it.recommendId
                items.addAll(it.contents.map { v ->
                    val videoId = v.contentId
                    val item = v.content
                    // Entries without a reason get an empty title instead of null.
                    val title = v.reason?.tag ?: ""
                    // Every item pairs the response's recommendId with its own content id; for
                    // example, a response with 3 contents yields 3 RecommendIds that share one
                    // uuid.
                    val recommendInfo = RecommendId(uuid, videoId)
                    HomeVideoItem(item, title, recommendInfo)
                })
                if (items.isNotEmpty()) {
                    state.value = HomeContent.ContentState.IDEAL
                    val videoIds = items.map { it.nvVideo.videoId }
                    // Display logging happens only when at least one item was built, using the
                    // same uuid and the ids in list order.
                    RecommendDisplayLogTracker.trackContent(
                        RecommendFrame.HOME_RECOMMEND_VIDEO, HomeDestination, uuid, videoIds
                    )
                } else {
                    state.value = HomeContent.ContentState.EMPTY
                }
            }, {
                // On failure the previous items are dropped, so stale entries are not kept
                // alongside the ERROR state.
                items.clear()
                state.value = HomeContent.ContentState.ERROR
            })

        }
    }

    override fun showLoading() {
        super.showLoading()
    }

    override fun isDisplayable(): Boolean {
        return stateChecker.isVisibleState(state.value)
    }

    fun getTitle(context: Context) =
        context.getString(jp.solveren.melrotia.R.string.home_recommend_title)
}
