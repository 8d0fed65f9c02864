/*
 * Loads the home screen's trending-user mylist row. load fetches recommendations through
 * ApiRequestExecutor with the caller's session and turns each usable entry into a HomeUserItem. It
 * then publishes IDEAL, EMPTY or ERROR through the state LiveData. Non-empty results are also
 * reported to RecommendDisplayLogTracker under the response's recommend id.
 */
package app.home.content

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.api4.ApiRequestExecutor
import app.home.container.HomeUserItem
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

class TrendUserContent : HomeContent {
    private val items = mutableListOf<HomeUserItem>()
    override val state = MutableLiveData(HomeContent.ContentState.LOADING)
    override val contentType: HomeViewType = HomeViewType.USER
    private val helper = ContentStateObserver()

    /**
     * A read-only view of items itself, not a copy, so it changes whenever a response or an error
     * rewrites items.
     */
    val itemList: List<HomeUserItem> = items

    /**
     * Each call registers the state observer again and starts a new request. items is cleared at
     * the start of each callback, so the last callback to run decides items and state.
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

                RecommendClient(clientContext).getRecommendations(
                    nicoSession = session,
                    recipeType = RecipeType.MELROTIA_TREND_USER_MYLIST
                )
            },
            onSuccess = { response ->
                items.clear()

                val recommendId = response.recommendId
                items.addAll(
                    response.contents.mapNotNull { item ->
                        val owner = item.content.owner
                        val contentId = item.contentId
                        val nickname = owner?.name
                        val icon = owner?.iconUrl
                        val id = owner?.id

                        // An entry with no owner, or whose owner lacks a name, icon or id, is
                        // dropped. For example, of three contents with one ownerless entry, two
                        // items remain.
                        if (nickname == null || icon == null || id == null) {
                            null
                        } else {
                            val mylistId = item.content.id
                            // The inner name shadows the response id, but its initializer still
                            // sees the outer response-level id. That id is paired with this
                            // entry's contentId.
                            val recommendId = RecommendId(recommendId, contentId)
                            HomeUserItem(id, nickname, icon, mylistId, recommendId)
                        }
                    }
                )

                if (items.isNotEmpty()) {
                    // State is set before the display log is sent. The log fires only for a
                    // non-empty list and carries one content id per kept item.
                    state.value = HomeContent.ContentState.IDEAL
                    val itemIds = items.mapTo(mutableListOf()) { it.recommendId.contentId }
                    RecommendDisplayLogTracker.trackContent(
                        RecommendFrame.HOME_TREND_USER,
                        HomeDestination,
                        recommendId,
                        itemIds
                    )

                } else {
                    // Reached when contents was empty or every entry was dropped; nothing is
                    // logged in that case.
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

    /**
     * Visibility depends only on the current state value, as judged by ContentStateObserver.
     */
    override fun isDisplayable(): Boolean = helper.isVisibleState(state.value)

    fun getTitle(context: Context): String {
        return context.getString(R.string.home_trend_user_title)
    }
}
