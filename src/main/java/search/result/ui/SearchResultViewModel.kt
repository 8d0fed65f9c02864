/*
 * Holds the state of a video search result screen, fed by two sources: paged keyword searches
 * through VideoSearchService and a one-shot frame fetch from BravanoFrameRepository. Each source
 * emits into its own replaying shared flow. On the first load, a separate scope combines the two
 * flows and posts each pair, with the current totalCount, to the result LiveData, so nothing
 * reaches the screen until both have emitted at least once. A generation counter discards stale
 * search responses, and page with hasNextPage gate loadNextPage.
 */
package search.result.ui

import account.release.AddWatchLaterDelegate
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.adapter.ListAdapterManager.LoadingState
import app.download.MediaSource
import app.tracking.ActionEvent
import app.tracking.ActionEventTrackerProvider
import app.uservideos.Video
import app.videosearch.VideoSearchService
import commonutil.Logger
import io.ContentFrame
import io.FrameApiClient
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import request.id.CoroutineScopeFactory
import search.SearchConfig
import search.result.SearchResultFrame
import bravano.track.BravanoFrameRepository

class SearchResultViewModel : ViewModel() {
    private val resultData = MutableLiveData<SearchResult>()
    val result: LiveData<SearchResult> = resultData

    /**
     * replay = 1 lets the combine in load still see the latest value when it starts collecting
     * after an emit; resetContent clears that cache.
     */
    private val videosFlow: MutableSharedFlow<Result<List<Video>>> = MutableSharedFlow(replay = 1)
    private val bravanoFlow: MutableSharedFlow<Result<List<ContentFrame>>> = MutableSharedFlow(replay = 1)
    /**
     * Has no replay, so an error reaches only collectors already subscribed when it is emitted.
     */
    private val errorFlow: MutableSharedFlow<Throwable> = MutableSharedFlow()

    val errors: SharedFlow<Throwable> = errorFlow.asSharedFlow()

    data class SearchResult(
        val videosResult: Result<List<Video>>,
        val totalCount: Long,
        val bravanoResult: Result<List<ContentFrame>>
    )

    val disposables = AddWatchLaterDelegate()
    private val loadStateData = MutableLiveData<LoadingState>()
    val loadState: LiveData<LoadingState> = loadStateData

    private val searchConfigData = MutableLiveData<SearchConfig>()
    val searchConfigLiveData: LiveData<SearchConfig> = searchConfigData

    private val analytics = ActionEventTrackerProvider()
    /**
     * This is the scope created in load that runs the combine collector; it is not tied to
     * viewModelScope, so resetContent and onCleared cancel it explicitly.
     */
    private var searchJob: CoroutineScope? = null

    private var page: Int = 1
    /**
     * Each fetch increments this and captures the new value; a response whose captured value no
     * longer matches is dropped. Example: fetch A takes 1, fetch B takes 2, A's late response sees
     * 2 != 1 and returns without applying.
     */
    private var fetchGeneration = 0
    /** 1ページ目からの検索かどうか */
    var searching = false
        private set
    private var hasNextPage = false
    private var totalCount = 0L
    /**
     * Stays true until load creates the collecting scope; resetContent sets it back so the next
     * load builds a new collector after cancelling the old scope.
     */
    private var initialLoad = true

    fun loadBravano() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = runCatching {
                val fetcher = BravanoFrameRepository(FrameApiClient(MelrotiaApplication.getInstance().clientContext))
                fetcher.fetchFrames(
                    listOf(
                        SearchResultFrame.SEARCH_RESULT_SETTINGS,
                        SearchResultFrame.SEARCH_RESULT_INFO
                    ).map { it.toFrame() }
                )
            }
            // Failures are emitted as well, so combine still receives a value and the video
            // results can be shown.
            bravanoFlow.emit(result)
        }
    }

    var loadingMore = false
    private var viewTracked = false

    companion object {
        private val TAG = SearchResultViewModel::class.java.simpleName
    }

    fun resetContent() {
        totalCount = 0L
        resultData.value =
            SearchResult(
                Result.success(emptyList()),
                0L,
                Result.success(emptyList())
            )
        viewModelScope.launch {
            // Clears replayed values so a new combine does not start from the previous lists.
            videosFlow.resetReplayCache()
            bravanoFlow.resetReplayCache()
        }
        searchJob?.cancel()
        initialLoad = true

        loadStateData.value = LoadingState.IDLE
        // Page 0 with hasNextPage false means loadNextPage does nothing until a page-1 fetch
        // succeeds.
        page = 0
        hasNextPage = false
    }

    fun setSearchConfig(searchConfig: SearchConfig) {
        searchConfigData.value = searchConfig
    }

    fun trackView() {
        if (!viewTracked) {
            analytics.track(ActionEvent.VIEW_SEARCH_RESULT)
            viewTracked = true
        }
    }

    fun playMedia(mediaWrapper: MediaSource) {
        disposables.addWatchLater(mediaWrapper, viewModelScope, analytics)
    }

    /**
     * Returns the matching video's position, or 0 when there is no list, the search failed, or no
     * id matches (indexOfFirst's -1 is raised to 0).
     */
    fun indexOfMedia(mediaId: String): Int {
        return resultData
            .value
            ?.videosResult?.getOrNull()
            ?.indexOfFirst {
                it.videoId == mediaId
            }?.coerceAtLeast(0)
            ?: 0
    }

    private fun fetch(keyword: String, page: Int) {
        // ローディング状態に変更
        loadStateData.value = LoadingState.LOADING
        val generation = ++fetchGeneration
        val searchConfig = searchConfigLiveData.value ?: SearchConfig.getDefault()
        // targetType and sortType are read only for the log line below.
        val targetType = searchConfigLiveData.value?.targetType
        val sortType = searchConfigLiveData.value?.sortType
        Logger.logDebug("${TAG}", "targetType=${targetType}/sortType=$sortType")
        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    VideoSearchService().search(
                        keyword,
                        searchConfig,
                        true,
                        30,
                        page
                    )
                }
            }.onSuccess { searchResponse ->
                viewModelScope.launch(Dispatchers.Main) {
                        // Drops this response if a newer fetch has started since.
                        if (generation != fetchGeneration) return@launch
                        totalCount = searchResponse.totalCount.toLong()
                        // Page 1 replaces the list, while later pages append to what is shown.
                        // Example: 30 shown plus 30 new gives 60; with nothing shown, the new list
                        // is used alone.
                        val resultValues =
                            if (page == 1) {
                                searchResponse.videoList
                            } else {
                                val currentValues = resultData.value?.videosResult?.getOrNull()
                                currentValues?.plus(searchResponse.videoList) ?: searchResponse.videoList
                            }
                    videosFlow.emit(Result.success(resultValues))
                    loadStateData.value = LoadingState.IDLE
                    // Page is updated only on success, so after a failed page-3 fetch it stays 2
                    // and the next loadNextPage requests page 3 again.
                    this@SearchResultViewModel.page = page
                    hasNextPage = searchResponse.hasNext
                }
            }.onFailure {
                viewModelScope.launch(Dispatchers.Main) {
                    if (generation != fetchGeneration) return@launch
                    // If a list is already shown it is kept and the error goes to errors;
                    // otherwise the failure becomes videosResult.
                    val currentValues = resultData.value?.videosResult?.getOrNull()
                    if (currentValues != null) {
                        viewModelScope.launch { errorFlow.emit(it) }
                    } else {
                        videosFlow.emit(Result.failure(it))
                    }
                    loadStateData.value = LoadingState.IDLE_WITH_FAILED
                }
            }
        }
    }

    /**
     * 検索をします。
     */
    fun load(searchKeyword: String) {
        // Blocks loadNextPage until the page-1 response sets it.
        hasNextPage = false
        searching = true
        if (initialLoad) {
            initialLoad = false
            val scope = CoroutineScopeFactory.createScope()
            scope.launch(Dispatchers.IO) {
                // 動画とwakutkoolの結果をまとめて反映する
                val userFollowingFlow =
                    videosFlow.combine(bravanoFlow) { videos, bravano ->
                        SearchResult(videos, totalCount, bravano)
                    }
                userFollowingFlow.collect {
                    // postValue is used because collection runs on the IO dispatcher.
                    resultData.postValue(it)
                }
            }
            searchJob = scope
            fetch(searchKeyword, 1)
            loadBravano()
        } else {
            fetch(searchKeyword, 1)
            loadBravano()
        }
    }

    fun loadNextPage(searchKeyword: String) {
        // Skips while a fetch is loading, so two next-page requests cannot run at once.
        if (hasNextPage && loadStateData.value != LoadingState.LOADING) {
            searching = false
            fetch(searchKeyword, page + 1)
        }
    }

    override fun onCleared() {
        // The collector scope is separate from viewModelScope and would otherwise keep collecting
        // after the ViewModel is cleared.
        searchJob?.cancel()
        super.onCleared()
    }

}
