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
import recommend2.RecommendClient
import recommend.RecommendRecipe
import recommendlog.RecommendLogAction
import recommendlog.RecommendLogInfo
import recommendlog.RecommendLogPage
import recommendlog.RecommendLogger
import sessiontask.SessionTaskRunner

/**
 * 動画レコメンドアイテム.
 */
class RecommendVideoContent : HomeContent {

    private val items = mutableListOf<HomeVideoItem>()
    /**
     * This is a read-only view of the same list, so it reflects every clear and add below.
     */
    val itemsView: List<HomeVideoItem> = items

    override val state = MutableLiveData<HomeContent.ContentState>(HomeContent.ContentState.LOADING)

    private val contentType = HomeViewType.VIDEO
    private val stateChecker = ObservedStateFilter()

    override fun load(coroutineContext: CoroutineContext, lifecycleOwner: LifecycleOwner) {
        // The observer is registered before the fetch is launched, so state changes from the
        // result are set only after observation has started.
        stateChecker.observe(state, lifecycleOwner)
        CoroutineScope(coroutineContext).launch {
            SessionTaskRunner.execute(this, {
                val apiContext = MelrotiaApplication.getInstance().clientContext
                RecommendClient(apiContext).fetch(
                    it,
                    RecommendRecipe.MELROTIA_HOME_RECOMMEND,
                    FilterMaskMode.FILTER
                )
            }, {
                // Cleared first so a repeated load replaces the items rather than appending to
                // them.
                items.clear()
                val uuid = it.recommendId
                items.addAll(it.contents.map { v ->
                    val videoId = v.contentId
                    val item = v.content
                    // A missing reason gives an empty title, not a null one.
                    val title = v.reason?.text ?: ""
                    val recommendInfo = RecommendLogInfo(uuid, videoId)
                    HomeVideoItem(item, title, recommendInfo)
                })
                // The impression log is sent only when there is at least one item. An empty result
                // becomes EMPTY and logs nothing.
                if (items.isNotEmpty()) {
                    state.o(HomeContent.ContentState.IDEAL)
                    val videoIds = items.map { it.nvVideo.videoId }
                    RecommendLogger.send(
                        RecommendLogPage.HOME_RECOMMEND_VIDEO, RecommendLogAction.IMPRESSION, uuid, videoIds
                    )
                } else {
                    state.o(HomeContent.ContentState.EMPTY)
                }
            }, {
                // On failure the list is emptied, so itemsView shows no stale items alongside
                // ERROR.
                items.clear()
                state.o(HomeContent.ContentState.ERROR)
            })

        }
    }

    override fun showLoading() {
        super.showLoading()
    }

    override fun getContentType(): HomeViewType {
        return contentType
    }

    override fun isDisplayable(): Boolean {
        return stateChecker.accept(state.value)
    }

    fun getTitle(context: Context) =
        context.getString(jp.solveren.melrotia.R.string.home_recommend_title)
}
