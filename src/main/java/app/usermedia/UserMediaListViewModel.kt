package app.usermedia

import account.release.AddWatchLaterDelegate
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.adapter.ListAdapterManager
import app.download.MediaSource
import app.tracking.ActionEventTrackerProvider
import app.userapi.UserApiClient
import es.UserVideoService
import app.uservideos.UserVideos
import app.uservideos.Video
import commonutil.Logger
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * Holds one user's video list, loaded one page at a time, along with a summary of that user that
 * is refreshed whenever page 1 arrives.
 */
class UserMediaListViewModel(
    userMediaListSummary: UserMediaListItem
) : ViewModel() {

    /**
     * Only userId is read from this constructor value, so later summary updates never change which
     * user is requested.
     */
    private val summary: UserMediaListItem = userMediaListSummary

    private val mutableSummary = MutableLiveData(userMediaListSummary)
    val summaryLiveData: LiveData<UserMediaListItem> = mutableSummary

    /**
     * Null falls back to ItemsOrder.defaultOrder() on each load, and after a successful page 1 it
     * takes the order carried by the new summary.
     */
    private var itemsOrder: ItemsOrder? = userMediaListSummary.itemsOrder

    private val mutableItems = MutableLiveData<Result<List<Video>>>()
    val items: LiveData<Result<List<Video>>> = mutableItems

    private val mutableErrors = MutableSharedFlow<Throwable>()
    val errors = mutableErrors.asSharedFlow()

    val mediaActions = AddWatchLaterDelegate()
    private val mutableLoadState = MutableLiveData<ListAdapterManager.LoadingState>()
    val loadState: LiveData<ListAdapterManager.LoadingState> = mutableLoadState
    private val mutableProgress = MutableLiveData<LoadState>()
    val progress: LiveData<LoadState> = mutableProgress
    private val disposables = ActionEventTrackerProvider()

    /**
     * Last page whose result was applied; loadNextPage asks for this plus one.
     */
    private var pageNumber: Int = 1

    /**
     * Each load captures this value, and results are applied only if it is unchanged. For example,
     * if reload runs while page 3 is in flight, generation moves from 1 to 2 and the page-3 result
     * is dropped.
     */
    private var loadGeneration: Int = 0

    fun reload() {
        // Blocks loadNextPage until the new page 1 result decides whether more pages exist.
        hasMorePages = false
        loadGeneration++
        load(page = 1)
    }

    /**
     * Sets LOADING on the calling thread, fetches on the IO dispatcher, then relaunches in
     * viewModelScope, whose main dispatcher is the only place LiveData values are set.
     */
    private fun load(page: Int) {
        mutableLoadState.value = ListAdapterManager.LoadingState.LOADING
        val generation = loadGeneration
        viewModelScope.launch(Dispatchers.IO) {
            val order = this@UserMediaListViewModel.itemsOrder ?: ItemsOrder.defaultOrder()
            // One catch covers both calls, so a failed user lookup fails the whole page even when
            // the videos arrived.
            val response: Result<LoadResult> = try {
                Logger.logDebug(TAG, "request user videos: page=$page")
                val nvUserVideos = UserVideoService(MelrotiaApplication.instance.clientContext).getNvUserVideos(
                    userId = summary.userId,
                    sortKey = order.sortKey,
                    sortOrder = order.sortOrder,
                    page = page,
                    pageSize = PAGE_SIZE
                )

                // Runs for every page, but it only hits the network when the current summary lacks
                // name, icon or follow state.
                val userInfo = this@UserMediaListViewModel.loadUserInfo()
                Result.success(LoadResult(nvUserVideos, userInfo))
            } catch (e: Throwable) {
                Result.failure(e)
            }

            response.onSuccess { (nvUserVideos, userInfo) ->
                viewModelScope.launch {
                    if (generation != loadGeneration) return@launch
                    // Live entries are left out of the list
                    val videos = nvUserVideos.items.map { it.video }.filter { it.videoLive == null }

                    // Page 1 replaces the summary and the list; later pages append to what is
                    // shown.
                    if (page == 1) {
                        val nextSummary = UserMediaListItem.createFromVideos(
                            userId = summary.userId,
                            userName = userInfo.userName,
                            userIconUrl = userInfo.userIconUrl,
                            isFollowingUser = userInfo.isFollowingUser,
                            nvUserVideos = nvUserVideos,
                            itemsOrder = order
                        )
                        this@UserMediaListViewModel.itemsOrder = nextSummary.itemsOrder
                        mutableSummary.value = nextSummary
                        mutableItems.value = Result.success(videos)
                    } else {
                        val itemsToDisplay = mergeWithExisting(videos)
                        mutableItems.value = Result.success(itemsToDisplay)
                    }

                    mutableLoadState.value = ListAdapterManager.LoadingState.IDLE
                    pageNumber = page
                    // With PAGE_SIZE 100 and totalCount 250, page 2 gives 200 < 250, so there are
                    // more pages, and page 3 gives 300 < 250, which is false.
                    this@UserMediaListViewModel.hasMorePages = page * PAGE_SIZE < nvUserVideos.totalCount
                }
            }.onFailure { error ->
                viewModelScope.launch {
                    if (generation != loadGeneration) return@launch
                    // The existing list is kept only when the current value is a success.
                    val items = mutableItems.value?.getOrNull()
                    if (items != null) {
                        // Items are already shown, so the error is only reported
                        viewModelScope.launch {
                            // With no active collector, this emit returns at once and the error is
                            // lost.
                            mutableErrors.emit(error)
                        }
                    } else {
                        mutableItems.value = Result.failure(error)
                    }
                    // Set on both failure paths, so a later loadNextPage is allowed to retry.
                    mutableLoadState.value = ListAdapterManager.LoadingState.IDLE_WITH_FAILED
                }
            }
        }
    }

    private var hasMorePages: Boolean = false

    fun loadNextPage() {
        // Only one next-page request at a time; reload skips this check and relies on the
        // generation counter instead.
        if(!hasMorePages || mutableLoadState.value == ListAdapterManager.LoadingState.LOADING) return
        load(page = pageNumber + 1)
    }

    /**
     * Called on the IO dispatcher and reads the summary's current value there. A missing follow
     * state from the API counts as not following.
     */
    private suspend fun loadUserInfo(): UserInfo {
        val userName = mutableSummary.value?.userName
        val userIconUrl = mutableSummary.value?.userIconUrl
        val isFollowingUser = mutableSummary.value?.isFollowingUser
        if (userName != null && userIconUrl != null && isFollowingUser != null) {
            return UserInfo(
                userName = userName,
                userIconUrl = userIconUrl,
                isFollowingUser = isFollowingUser
            )
        } else {
            val userDetail = UserApiClient(MelrotiaApplication.instance.clientContext).fetchUser(summary.userId)
            return UserInfo(
                userName = userDetail.nvUserDetail.nickname,
                userIconUrl = userDetail.nvUserDetail.nvUserIcon.largeIconUrl,
                isFollowingUser = userDetail.isFollowing ?: false
            )
        }
    }

    var isVisible: Boolean = false
        private set

    fun setVisibleFlag(value: Boolean) {
        isVisible = value
    }

    fun onMediaWrapper(mediaWrapper: MediaSource) {
        // Passes the view model's scope and tracker so the delegate's work is tied to this view
        // model.
        mediaActions.addWatchLater(mediaWrapper, viewModelScope, disposables)
    }

    fun changeItemsOrder(itemsOrder: ItemsOrder) {
        // Identity check, so an equal but different ItemsOrder instance still reloads.
        if(this.itemsOrder === itemsOrder) return

        this.itemsOrder = itemsOrder
        // Changes the current summary in place without setting a new value, so observers see the
        // new order only when page 1 replaces the summary.
        mutableSummary.value?.itemsOrder = itemsOrder
        reload()
    }

    private data class LoadResult(
        val nvUserVideos: UserVideos,
        val userInfo: UserInfo,
    )

    private data class UserInfo(
        val userName: String,
        val userIconUrl: String,
        val isFollowingUser: Boolean
    )

    enum class LoadState {
        IN_PROGRESS,
        DONE
    }

    internal class Factory(
        private val userMediaListSummary: UserMediaListItem
    ) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds this view model with an unchecked cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return UserMediaListViewModel(userMediaListSummary) as T
        }
    }

    companion object {
        private val TAG = UserMediaListViewModel::class.java.simpleName
        /**
         * Items per request, and the unit used to compute hasMorePages.
         */
        private const val PAGE_SIZE = 100
    }

    /**
     * Appends without removing duplicates. If the current value is null or a failure, only the new
     * page is returned.
     */
    private fun mergeWithExisting(nextPageItems: List<Video>): List<Video> {
        return (mutableItems.value?.getOrNull()?.let { it + nextPageItems } ?: nextPageItems)
    }
}
