/*
 * Collects the shared frames flow from BravanoContentLoader, maps each successful emission's
 * frames to ranking specifiers, fetches every ranking's videos from RankingService, and publishes
 * them with a title and colour settings. The loaded flag keeps repeat load calls from starting
 * another collection; they only register the state observer again. Each successful emission
 * replaces items, title and category. A failed emission clears items and sets ERROR.
 */
package app.home.content

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.sybetix.HomeRankingsMapper
import app.home.settings.HomeColorSettings
import app.home3.HomeRankingContainerItem
import app.home3.HomeRankingContainerRankingSpecifier
import app.ranking.RankingService
import commonutil.Logger
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.home.HomeViewType
import jp.solveren.melrotia.ui.home.BravanoContentLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ranking3.RankingSettingMapper
import kotlin.coroutines.CoroutineContext

class HomeRankingContent: HomeContent {
    companion object {
        private val TAG = HomeRankingContent::class.java.simpleName
    }

    /**
     * Null until a successful emission carries a ranking title; each success overwrites it,
     * possibly with null, and getTitle then falls back to the resource string.
     */
    private var title: String? = null
    /**
     * Overwritten on each successful emission and left as it was on failure.
     */
    var category: HomeColorSettings.ColorSettings? = null
        private set

    // Set once collection of the frames flow has started, so it is started only once
    private var loaded = false
    private val items = mutableListOf<HomeRankingContainerItem>()
    val itemList: List<HomeRankingContainerItem> = items
    override val state = MutableLiveData<HomeContent.ContentState>(HomeContent.ContentState.LOADING)
    override val contentType = HomeViewType.EVENT_RANKING
    private val stateHelper = ContentStateObserver()

    override fun load(coroutineContext: CoroutineContext, lifecycleOwner: LifecycleOwner) {
        stateHelper.observe(state, lifecycleOwner)

        if (loaded) {
            return
        }
        // No dispatcher is given, so the collect body runs on coroutineContext's own; it sets
        // state.value, which LiveData allows only on the main thread.
        CoroutineScope(coroutineContext).launch {
            loaded = true
            // collect suspends while the flow keeps emitting, so this coroutine lives until its
            // context is cancelled or the flow completes.
            BravanoContentLoader.getInstance().framesFlow.collect {
                if (it.isSuccess) {
                    // This local shadows the loaded flag and holds the successful result.
                    val loaded = it.getOrThrow()
                    // All rankings are fetched here before any field changes, so items is replaced
                    // in one step after the network work is done.
                    val rankingItems = HomeRankingsMapper().mapFrames(loaded.frames).convertRankingItems()

                    title = loaded.eventModeSettings?.rankingTitle
                    category = loaded.homeColorSettings?.linkTextColorSettings
                    items.clear()
                    items.addAll(rankingItems)
                    state.value = if (items.isNotEmpty()) {
                        HomeContent.ContentState.IDEAL
                    } else {
                        HomeContent.ContentState.EMPTY
                    }
                }

                // A Result is either success or failure, so only one of the two branches runs;
                // title and category keep their last successful values.
                if (it.isFailure) {
                    items.clear()
                    state.value = HomeContent.ContentState.ERROR
                }
            }
        }
    }

    override fun showLoading() {
        super.showLoading()
    }

    override fun isDisplayable(): Boolean {
        return stateHelper.isVisibleState(state.value)
    }

    fun getTitle(context: Context): String {
        return title ?: context.getString(R.string.home_event_ranking_title)
    }

    /**
     * Fetches the rankings one after another on Dispatchers.Default, calling getRanking with 1 and
     * 100 for each specifier. A specifier whose fetch throws an Exception is logged and left out,
     * e.g. three specifiers with one failure give two items. If every fetch fails, the list is
     * empty and the state becomes EMPTY, not ERROR.
     */
    private suspend fun List<HomeRankingContainerRankingSpecifier>.convertRankingItems(): List<HomeRankingContainerItem> {
        return withContext(Dispatchers.Default) {
            val itemList = mutableListOf<HomeRankingContainerItem>()
            forEach {
                try {
                    // A new RankingService is built for each specifier, using the application's
                    // client context.
                    val client = RankingService(MelrotiaApplication.instance.clientContext)
                    val container = client.getRanking(it.rankingId, 1, 100)
                    itemList.add(
                        HomeRankingContainerItem(
                            rankingSpecifier = it,
                            rankingSetting = RankingSettingMapper.toRankingSetting(container.setting),
                            videoList = container.videos
                        )
                    )
                } catch (e: Exception) {
                    Logger.logDebug(TAG, "Failed to get ranking data. $e")
                }
            }
            itemList
        }
    }
}
