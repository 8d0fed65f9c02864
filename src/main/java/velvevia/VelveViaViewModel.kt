/*
 * Holds the screen state for one list entry: its summary, its items loaded 100 at a time, and the
 * follow, unfollow and copy actions on it. Each network or repository call runs on the IO
 * dispatcher, and its result is applied back through viewModelScope, whose default dispatcher is
 * the main thread. Continuous state such as summary, items, load state and action state is kept in
 * LiveData. One-off outcomes go through SharedFlows with no replay, so anything emitted while no
 * collector is active is lost. The page and hasNextPage fields link load, reload and loadNextPage
 * into a paging sequence.
 */
package velvevia

import account.release.AddWatchLaterDelegate
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.compose.runtime.mutableStateOf
import app.download.MediaSource
import app.playlist.PlaylistRepository2
import app.tracking.ActionEvent
import app.tracking.ActionEventTrackerProvider
import coaching.history.CoachingHistoryPrefs
import commonutil.TimePointUtils
import jp.solveren.melrotia.infrastructure.log.ria.locallistedit.LocallistEditTracker
import jp.solveren.melrotia.infrastructure.log.ria.locallistedit.LocallistEditTrackerData.LocallistEditActionType
import jp.solveren.melrotia.infrastructure.log.ria.locallistedit.LocallistEditTrackerData.LocallistEditSourceFunction
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import mylist.MylistService
import app.adapter.ListAdapterManager.LoadingState

class VelveViaViewModel(
    private val velveViaSummary: MylistEntry,
    private val repository: PlaylistRepository2,
) : ViewModel() {

    /**
     * Starts as the constructor summary and is replaced after each successful page-1 load. Follow
     * and unfollow change the held object in place, then assign it again so observers are
     * notified.
     */
    private val summaryMutable = MutableLiveData<MylistEntry?>(velveViaSummary)

    val summaryData: LiveData<MylistEntry?> = summaryMutable

    /**
     * Supplies the sort key and sort order for every fetch. It is replaced from a page-1 response
     * when MylistEntry.fromSummary returns non-null, and by changeItemsOrder.
     */
    private var itemsOrder: ItemsOrder? = velveViaSummary.itemsOrder

    private val loadErrorsMutable = MutableSharedFlow<Throwable>()

    val loadErrors = loadErrorsMutable.asSharedFlow()

    private val followResultsMutable = MutableSharedFlow<Result<Unit>>()

    val followResults = followResultsMutable.asSharedFlow()

    private val copyErrorsMutable = MutableSharedFlow<Throwable>()

    val copyErrors = copyErrorsMutable.asSharedFlow()

    private val unfollowResultsMutable = MutableSharedFlow<Result<Unit>>()

    val unfollowResults = unfollowResultsMutable.asSharedFlow()

    /**
     * Becomes a failure only when a load fails while no successful list is held; later failures
     * leave the shown list alone.
     */
    private val itemsMutable = MutableLiveData<Result<List<ItemInVelveVia>>>()

    val items: LiveData<Result<List<ItemInVelveVia>>> = itemsMutable

    private val loadStateMutable = MutableLiveData<LoadingState>()

    val loadState: LiveData<LoadingState> = loadStateMutable

    private val actionStateMutable = MutableLiveData<LoadState>()

    val actionState: LiveData<LoadState> = actionStateMutable

    val playbackQueue = AddWatchLaterDelegate()

    private val logger = ActionEventTrackerProvider()

    /**
     * The last page that loaded successfully. Because it is set only on success, loadNextPage
     * after a failure asks for the same page again.
     */
    private var page = 1

    private var hasNextPage = false

    var isFollowing = false

    /**
     * Compose state, so a screen reading it is redrawn when it changes. It starts visible until the
     * follow coaching has been done once.
     */
    private val followCoachingVisible =
        mutableStateOf(!CoachingHistoryPrefs(MelrotiaApplication.instance).isVelveViaFollowCoachingDone)

    /**
     * フォローのコーチングを表示するかどうか
     */
    val isFollowCoachingVisible: Boolean
        get() = followCoachingVisible.value

    fun setFollowCoachingVisible(visible: Boolean) {
        followCoachingVisible.value = visible
    }

    /**
     * Clearing hasNextPage first makes loadNextPage a no-op until page 1 of the fresh load
     * arrives. This stops a page from the old sort order from being appended.
     */
    fun reload() {
        hasNextPage = false
        load(1)
    }

    /**
     * The offset is (page - 1) * 100 with a limit of 100, so page 3 requests items 200 to 299. The
     * LOADING state is set on the caller's thread before the IO work starts.
     */
    fun load(page: Int) {
        loadStateMutable.value = LoadingState.LOADING
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                MylistService(MelrotiaApplication.instance.clientContext).getVelveVia(
                    velveViaSummary.id,
                    itemsOrder?.defaultSortKey,
                    itemsOrder?.defaultSortOrder,
                    (page - 1) * 100,
                    100
                )
            }.onSuccess { mylist ->
                viewModelScope.launch {
                    val itemsInVelveVia = mylist.items.map { ItemInVelveVia(it) }
                    // Page 1 replaces both the summary and the list; any other page is appended to
                    // the current list.
                    if (page == 1) {
                        // If fromSummary returns null, the summary LiveData becomes null but the
                        // current itemsOrder is kept.
                        val nextSummary = MylistEntry.fromSummary(mylist, itemsOrder)
                        if (nextSummary != null) {
                            itemsOrder = nextSummary.itemsOrder
                        }
                        summaryMutable.value = nextSummary
                        itemsMutable.value = Result.success(itemsInVelveVia)
                    } else {
                        val items = itemsMutable.value?.getOrNull()
                        // When no successful list is held, either null or a failure, the new
                        // page's items become the whole list.
                        val nextItems = items?.let { it + itemsInVelveVia } ?: itemsInVelveVia

                        itemsMutable.value = Result.success(nextItems)
                    }
                    loadStateMutable.value = LoadingState.IDLE
                    this@VelveViaViewModel.page = page
                    hasNextPage = mylist.hasNext
                }
            }.onFailure {
                viewModelScope.launch {
                    val items = itemsMutable.value?.getOrNull()
                    // If nothing has been shown yet, the screen gets the failure through items.
                    // Otherwise the list stays as it is and the error is emitted on loadErrors.
                    if (items == null) {
                        itemsMutable.value = Result.failure(it)
                    } else {
                        // Items are already shown, so the error is reported separately
                        viewModelScope.launch {
                            loadErrorsMutable.emit(it)
                        }
                    }
                    loadStateMutable.value = LoadingState.IDLE_WITH_FAILED
                }
            }
        }
    }

    fun loadNextPage() {
        if (!hasNextPage) {
            return
        }
        load(page + 1)
    }

    fun enqueueMedia(mediaWrapper: MediaSource) {
        playbackQueue.addWatchLater(mediaWrapper, viewModelScope, logger)
    }

    /**
     * Asking for the current order again does nothing. A new order updates both the field and the
     * held summary in place, then reloads from page 1.
     */
    fun changeItemsOrder(itemsOrder: ItemsOrder) {
        if (this.itemsOrder == itemsOrder) {
            return
        }
        this.itemsOrder = itemsOrder
        summaryMutable.value?.itemsOrder = itemsOrder
        reload()
    }

    fun copyToLocalList(id: Long, playlistTitle: String) {
        // The time is captured before the coroutine starts, so tracking records when the copy was
        // requested.
        val time = TimePointUtils.now()
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is used because this code runs on the IO dispatcher.
            actionStateMutable.postValue(LoadState.IN_PROGRESS)
            runCatching {
                // The repository returns the new playlist id or null. Tracking runs only for a
                // non-null id, and that id then becomes the success value.
                repository.createPlaylistFromMylist(id, playlistTitle)?.also { id ->
                    LocallistEditTracker().trackIfNeeded(
                        id,
                        LocallistEditActionType.ADD,
                        LocallistEditSourceFunction.OPENLIST_COPY,
                        actionTime = time
                    )
                }
            }.onSuccess { id ->
                viewModelScope.launch(Dispatchers.Main) {
                    logger.track(ActionEvent.PLAYLIST_COPY_PLAYLISTS_ADD)
                    // The outcome goes out on unfollowResults: success when an id came back, and a
                    // plain Exception when it did not or the call threw.
                    if (id != null) {
                        unfollowResultsMutable.emit(Result.success(Unit))
                    } else {
                        unfollowResultsMutable.emit(Result.failure(Exception()))
                    }
                    actionStateMutable.postValue(LoadState.DONE)
                }
            }.onFailure {
                viewModelScope.launch(Dispatchers.Main) {
                    unfollowResultsMutable.emit(Result.failure(Exception()))
                    actionStateMutable.postValue(LoadState.DONE)
                }
            }
        }
    }

    fun follow() {
        viewModelScope.launch(Dispatchers.IO) {
            // Returns without changing actionState when there is no summary, no summary.mylist or
            // no successful item list.
            val summary = summaryMutable.value ?: return@launch
            val nvMylist = summary.mylist ?: return@launch
            val items = itemsMutable.value ?: return@launch
            val itemsInMylist = items.getOrNull() ?: return@launch
            // Only the items loaded so far are passed to the import, which may be just the first
            // pages.
            val mylistItems = itemsInMylist.map { it.item }
            actionStateMutable.postValue(LoadState.IN_PROGRESS)
            runCatching {
                MelrotiaApplication.instance.playlistInLibraryRepository.importNvMylist(nvMylist, mylistItems)
            }.onSuccess {
                viewModelScope.launch {
                    logger.track(ActionEvent.MYLIST_FOLLOW)
                    // The same object is assigned again after it is mutated so LiveData observers
                    // see the change.
                    summaryMutable.value?.also { summary ->
                        summary.isFollowing = true
                        summaryMutable.value = summary
                    }
                    followResultsMutable.emit(Result.success(Unit))
                    actionStateMutable.postValue(LoadState.DONE)
                }
            }.onFailure {
                viewModelScope.launch {
                    followResultsMutable.emit(Result.failure(it))
                    actionStateMutable.postValue(LoadState.DONE)
                }
            }
        }
    }

    fun unfollow() {
        viewModelScope.launch(Dispatchers.IO) {
            val summary = summaryMutable.value ?: return@launch
            actionStateMutable.postValue(LoadState.IN_PROGRESS)
            val id = summary.id
            runCatching {
                // Calls importMylist with the summary id. Success marks the held summary as not
                // following; a failure is emitted on copyErrors.
                MelrotiaApplication.instance.playlistInLibraryRepository.importMylist(id)
            }.onSuccess {
                viewModelScope.launch {
                    summaryMutable.value?.also { summary ->
                        summary.isFollowing = false
                        summaryMutable.value = summary
                    }
                    actionStateMutable.postValue(LoadState.DONE)
                }
            }.onFailure {
                viewModelScope.launch {
                    copyErrorsMutable.emit(it)
                    actionStateMutable.postValue(LoadState.DONE)
                }
            }
        }
    }

    companion object

    class Factory(
        private val velveViaSummary: MylistEntry,
        private val repository: PlaylistRepository2,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored; this factory always builds a VelveViaViewModel.
            return VelveViaViewModel(velveViaSummary, repository) as T
        }
    }

    /**
     * Follow, unfollow and the copy action set IN_PROGRESS before their repository call and DONE
     * after success or failure. Follow returns early without setting either state.
     */
    enum class LoadState {
        IN_PROGRESS,
        DONE
    }
}
