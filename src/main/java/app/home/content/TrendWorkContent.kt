/*
 * Loads the home screen's trending-works video row. load asks RecommendClient for
 * sensitive-filtered recommendations in FILTER mask mode and maps every returned entry to a
 * HomeVideoItem. It publishes IDEAL, EMPTY or ERROR through state, and itemList exposes the same
 * list the callbacks rewrite. Non-empty results are reported to RecommendDisplayLogTracker under
 * the trend-work frame.
 */
package app.home.content

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.api4.ApiRequestExecutor
import app.filter.FilterMaskMode
import home.HomeVideoItem
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.home.HomeViewType
import kotlinx.coroutines.CoroutineScope
import recommend.HomeDestination
import recommend.RecommendDisplayLogTracker
import recommend.RecommendFrame
import recommend.RecommendId
import recommend2.RecommendClient
import recommend2.RecipeType
import kotlin.coroutines.CoroutineContext

class TrendWorkContent : HomeContent {
    private val items = mutableListOf<HomeVideoItem>()
    override val state = MutableLiveData(HomeContent.ContentState.LOADING)
    override val contentType: HomeViewType = HomeViewType.VIDEO
    private val helper = ContentStateObserver()

    val itemList: List<HomeVideoItem> = items

    /**
     * Each call registers the observer again and issues another request. items is cleared at the
     * start of each callback, so the last callback to run decides what the row holds.
     */
    override fun load(context: CoroutineContext, lifecycleOwner: LifecycleOwner) {
        helper.observe(state, lifecycleOwner)

        val scope = CoroutineScope(context)
        val executor = ApiRequestExecutor

        executor.requestWithSession(
            coroutineScope = scope,
            action = { session ->
                val application = MelrotiaApplication.getInstance()
                val clientContext = application.clientContext

                RecommendClient(clientContext).getSensitiveRecommendations(
                    nicoSession = session,
                    recipeType = RecipeType.MELROTIA_TREND_WORKS,
                    sensitiveType = FilterMaskMode.FILTER
                )
            },
            onSuccess = { response ->
                items.clear()

                val recommendId = response.recommendId
                items.addAll(
                    response.contents.map { item ->
                        val contentId = item.contentId
                        val content = item.content
                        // No entry is dropped here: a missing reason or tag becomes an empty tag.
                        // As a result, the item count always equals the size of response.contents.
                        val tag = item.reason?.tag ?: ""
                        // The inner name shadows the response id, but its initializer still uses
                        // the response-level id, paired with this entry's contentId.
                        val recommendId = RecommendId(recommendId, contentId)

                        HomeVideoItem(content, tag, recommendId)
                    }
                )

                if (items.isNotEmpty()) {
                    // For example, with five contents, five items are kept, state becomes IDEAL,
                    // and five content ids are logged against the response's recommend id.
                    state.value = HomeContent.ContentState.IDEAL
                    val itemIds = items.mapTo(mutableListOf()) { it.recommendId.contentId }
                    RecommendDisplayLogTracker.trackContent(
                        RecommendFrame.HOME_TREND_WORK,
                        HomeDestination,
                        recommendId,
                        itemIds
                    )

                } else {
                    // Only an empty contents list leads here, since every entry is kept.
                    state.value = HomeContent.ContentState.EMPTY
                }
            },
            onErrorWithoutCancel = {
                items.clear()
                state.value = HomeContent.ContentState.ERROR
            }
        )
    }

    override fun showLoading() {
        super.showLoading()
    }

    override fun isDisplayable(): Boolean = helper.isVisibleState(state.value)

    fun getTitle(context: Context): String {
        return context.getString(R.string.home_trend_work_title)
    }
}
