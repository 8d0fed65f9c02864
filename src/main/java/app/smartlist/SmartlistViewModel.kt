/*
 * Backs a smart list screen by paging through video search results for a query and search
 * configuration taken from launch parameters. It publishes the accumulated list, a loading state,
 * and one-off errors and copy outcomes to the UI. setLaunchParams must run first, because loadPage
 * returns early while no search configuration is held. Each successful page updates page and
 * canLoadMore on the main thread, and loadNextPage, reload and the local-list copy all read these
 * values. Watch-later adds and lead tracking are passed on to their own helpers.
 */
package app.smartlist

import account.release.AddWatchLaterDelegate
import app.adapter.ListAdapterManager.LoadingState
import app.api4.ApiRequestExecutor
import app.download.MediaSource
import app.log.ria.MelririoLeadTrackService
import app.log.ria.MelririoLeadTrackService.ActionType
import app.log.ria.MelririoLeadTrackService.LeadLocation as MelririoLeadLocation
import app.playlist.PlaylistRepository2
import app.tracking.ActionEvent
import app.tracking.ActionEventTrackerProvider
import app.uservideos.Video
import app.videosearch.VideoSearchService
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import commonutil.TimePointUtils
import jp.solveren.melrotia.infrastructure.log.ria.locallistedit.LocallistEditTracker
import jp.solveren.melrotia.infrastructure.log.ria.locallistedit.LocallistEditTrackerData.LocallistEditActionType
import jp.solveren.melrotia.infrastructure.log.ria.locallistedit.LocallistEditTrackerData.LocallistEditSourceFunction
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import playlist2.PlaylistClient
import playlist2.Playlist
import search.SearchConfig
import search.SearchConfig.SortType
import search.SearchService

class SmartlistViewModel : ViewModel() {

    /**
     * videos holds every video loaded so far, while totalCount comes from the latest response and
     * can exceed videos.size.
     */
    data class SmartListSearchResult(
        val videos: List<Video>,
        val totalCount: Int
    )

    /**
     * Holds a failure only when a load fails before any successful result exists; later failures
     * go to errorFlow instead.
     */
    private val itemsResultMutable = MutableLiveData<Result<SmartListSearchResult>>()
    val itemsResultLive: LiveData<Result<SmartListSearchResult>> = itemsResultMutable
    private val listStateMutable = MutableLiveData<SearchConfig>()
    val listStateLive: LiveData<SearchConfig> = listStateMutable
    private val loadStatusMutable = MutableLiveData<LoadingState>()
    val loadStatusLive: LiveData<LoadingState> = loadStatusMutable
    /**
     * Has no replay, so an error emitted while nothing is collecting is not redelivered to later
     * collectors.
     */
    private val errorFlow = MutableSharedFlow<Throwable>()
    val errors = errorFlow.asSharedFlow()
    private val copyResultFlow = MutableSharedFlow<Result<Unit>>()
    val copyResults = copyResultFlow.asSharedFlow()
    val mediaAdder = AddWatchLaterDelegate()
    private val analytics = ActionEventTrackerProvider()
    /**
     * Makes VIEW lead events go out at most once per view model, while other action types are sent
     * every time.
     */
    private var viewTracked = false
    var launchParams: SmartlistParams? = null
        private set
    var reloadRequested: Boolean = false
    /**
     * Comes from the last successful response's hasNext, and reload clears it so loadNextPage does
     * nothing until page 1 returns.
     */
    private var canLoadMore = false
    /**
     * Last page that loaded successfully, so after a failed loadNextPage the next call asks for
     * the same page again.
     */
    private var page = 1
    private var query: String = ""
    val hasContent: Boolean
        get() = itemsResultMutable.value?.getOrNull()?.videos?.isNotEmpty() == true

    /**
     * Requests up to 100 videos for targetPage off the main thread, then applies the outcome on
     * the main thread.
     */
    fun loadPage(targetQuery: String, targetPage: Int) {
        loadStatusMutable.value = LoadingState.LOADING
        val searchConfig = listStateMutable.value ?: return
        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    VideoSearchService().search(
                        searchKeyword = targetQuery,
                        searchConfig = searchConfig,
                        searchByUser = false,
                        pageSize = 100,
                        page = targetPage
                    )
                }
            }.onSuccess { response ->
                viewModelScope.launch(Dispatchers.Main) {
                    // Page 1 replaces the list, and later pages append to it; for example, 100
                    // held videos plus a 40-video page 2 gives 140.
                    val nextItems =
                        itemsResultMutable.value?.getOrNull()
                            .let { current ->
                                if (targetPage == 1) {
                                    response.videoList
                                } else {
                                    (current?.videos ?: emptyList()) + response.videoList
                                }
                            }
                    itemsResultMutable.value =
                        Result.success(SmartListSearchResult(nextItems, response.totalCount))
                    loadStatusMutable.value = LoadingState.IDLE
                    // page and canLoadMore change only on success, so a failure leaves paging
                    // where it was.
                    page = targetPage
                    canLoadMore = response.hasNext
                }
            }.onFailure { exception ->
                viewModelScope.launch(Dispatchers.Main) {
                    // If results are already shown, they are kept and the exception is emitted on
                    // errors; otherwise the held result becomes the failure.
                    itemsResultMutable.value?.getOrNull()
                        ?.let { viewModelScope.launch { errorFlow.emit(exception) } }
                        ?: run { itemsResultMutable.value = Result.failure(exception) }
                    loadStatusMutable.value = LoadingState.IDLE_WITH_FAILED
                }
            }
        }
    }


    fun loadNextPage() {
        if (!canLoadMore) {
            return
        }
        loadPage(query, page + 1)
    }

    fun trackAction(actionType: ActionType) {
        if (actionType == ActionType.VIEW) {
            if (viewTracked) {
                return
            }
            viewTracked = true
        }

        viewModelScope.launch {
            MelririoLeadTrackService(
                MelririoLeadLocation.SMARTLIST_DETAIL
            ).send(actionType)
        }
    }

    /**
     * Does nothing until a search configuration is set; otherwise it swaps in a copy with the new
     * sort and restarts from page 1.
     */
    fun setItemsOrderAndReload(sortType: SortType) {
        viewModelScope.launch(Dispatchers.Main) {
            val listState = listStateMutable.value ?: return@launch
            listStateMutable.value =
                listState.copy(sortType = sortType)
            reload()
        }
    }

    /**
     * Only the first call takes effect, so a repeated call does not reset the query or sort.
     */
    fun setLaunchParams(smartListLaunchParams: SmartlistParams) {
        if (launchParams != null) return
        query = smartListLaunchParams.smartlistSource.searchWord
        launchParams = smartListLaunchParams
        listStateMutable.value =
            smartListLaunchParams.smartlistSource.searchConfig
    }

    fun addMedia(mediaWrapper: MediaSource) {
        mediaAdder.addWatchLater(
            mediaWrapper = mediaWrapper,
            viewModelScope = viewModelScope,
            actionEventTracker = analytics
        )
    }

    fun copyItemsToLocallist(repository: PlaylistRepository2) {
        // Taken before the coroutine starts, so the tracked action time is the moment of the call.
        val now = TimePointUtils.now()
        viewModelScope.launch(Dispatchers.IO) {
            val media =
                runCatching {
                    val videos =
                        itemsResultMutable.value?.getOrNull()?.videos ?: emptyList()
                    // These throws end runCatching with a failure when the configuration or title
                    // is missing.
                    val searchConfig = listStateMutable.value ?: throw Exception()
                    val smartlistName = launchParams?.smartlistSource?.title ?: throw Exception()
                    // Fetch the results not loaded yet when more pages exist
                    val nextVideos =
                        if (!canLoadMore) emptyList() else {
                            // Fetches the rest of the results starting after the loaded ones; for
                            // example, with 100 loaded the offset is 100.
                            val response: Playlist = ApiRequestExecutor.requestWithSession({
                                SearchService(playlistService = PlaylistClient(clientContext = MelrotiaApplication.getInstance().clientContext)).search(
                                    session = it,
                                    searchWord = query,
                                    searchConfig = searchConfig,
                                    offset = videos.size,
                                )
                            })
                            response.items.map { it.video }
                        }
                    // Keeps the first video with each videoId, dropping any overlap between loaded
                    // and newly fetched videos.
                    val playlistVideos = (videos + nextVideos).distinctBy { it.videoId }
                    // The edit tracker receives only the ids of videos already loaded, not those
                    // in nextVideos.
                    repository.createPlaylistWithMedia(
                        title = smartlistName,
                        mediaItems = playlistVideos
                    ).also { playlistId ->
                        LocallistEditTracker().trackIfNeeded(
                            playlistId = playlistId,
                            actionType = LocallistEditActionType.ADD,
                            sourceFunction = LocallistEditSourceFunction.SMARTLIST_COPY,
                            actionTime = now,
                            mediaIds = videos.map { it.videoId },
                        )
                    }
                }
            // On success the copy event is tracked, and on any failure a new Exception is emitted
            // in place of the original cause.
            if (media.isSuccess) {
                viewModelScope.launch(Dispatchers.Main) {
                    analytics.track(ActionEvent.PLAYLIST_COPY_PLAYLISTS_ADD)
                    copyResultFlow.emit(Result.success(Unit))
                }
            }
            if (media.isFailure) {
                viewModelScope.launch(Dispatchers.Main) {
                    copyResultFlow.emit(Result.failure(Exception()))
                }
            }
        }
    }

    /**
     * Clearing canLoadMore first blocks loadNextPage while page 1 is loading.
     */
    fun reload() {
        canLoadMore = false
        loadPage(query, 1)
    }

    companion object
}
