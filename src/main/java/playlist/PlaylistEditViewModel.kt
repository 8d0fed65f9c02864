/*
 * Backs a playlist edit screen: it loads the playlist's items from the repository in the current
 * sort order, deletes items or the whole playlist, renames a local list or mylist, and changes
 * item order. Item rows are held in playlistItems LiveData, and itemCount is derived from them by
 * updateItemCount, while loading and deleting drive progress indicators. One-shot outcomes travel
 * through MutableSharedFlows created with no replay, so only collectors active at emit time
 * receive them. Work runs in viewModelScope, mostly on the main dispatcher, around suspending
 * repository calls.
 */
package playlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.api4.ApiRequestExecutor
import app.api4.SessionRequester
import app.library.playlist.ItemInPlaylist
import app.playlist.PlaylistRepository2
import app.playlist.PlaylistKind
import commonutil.TimePointUtils
import jp.solveren.melrotia.infrastructure.log.ria.locallistedit.LocallistEditTracker
import jp.solveren.melrotia.infrastructure.log.ria.locallistedit.LocallistEditTrackerData.LocallistEditActionType
import jp.solveren.melrotia.infrastructure.log.ria.locallistedit.LocallistEditTrackerData.LocallistEditSourceFunction
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mylist.MylistService

/**
 * Built only through Factory below. Inside property initializers the name playlistSummary means
 * the constructor parameter, not the property declared next.
 */
class PlaylistEditViewModel(
    playlistSummary: PlaylistSummary, private val repository: PlaylistRepository2
) : ViewModel() {

    /**
     * Everything after construction reads this value, not the constructor argument.
     */
    val playlistSummary: PlaylistSummary = PlaylistSummary.FACTORY.copyWith(playlistSummary)

    private val _playlistItems = MutableLiveData<List<PlaylistEditItem>>()
    val playlistItems: LiveData<List<PlaylistEditItem>>
        get() = _playlistItems

    var title: String? = null

    private val _deletedCount = MutableSharedFlow<Result<Int>>()
    val deletedCount: SharedFlow<Result<Int>> = _deletedCount.asSharedFlow()

    private val _error = MutableSharedFlow<Result<Unit>>()
    val error: SharedFlow<Result<Unit>> = _error.asSharedFlow()

    private val _deleteError = MutableSharedFlow<Result<Unit>>()
    val deleteError: SharedFlow<Result<Unit>> = _deleteError.asSharedFlow()

    private val _summaryResult = MutableSharedFlow<Result<Unit>>()
    val summaryResult: SharedFlow<Result<Unit>> = _summaryResult.asSharedFlow()

    /**
     * Seeded from the constructor parameter's itemsCount and kept until the first load calls
     * updateItemCount; it is public and mutable, so outside code can also set it.
     */
    val _itemCount = MutableLiveData<Int>(playlistSummary.itemsCount)

    private val _applyRequest = MutableSharedFlow<Unit>()
    val applyRequest: SharedFlow<Unit> = _applyRequest.asSharedFlow()

    var modified: Boolean = false

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = _loading

    private val _deleting = MutableLiveData<Boolean>()
    val deleting: LiveData<Boolean>
        get() = _deleting

    var selectionActive: Boolean = false
    /**
     * Written with this. so the property is read instead of the constructor parameter, which would
     * shadow it here.
     */
    var customOrder: Boolean = this.playlistSummary.isPrivate
    /**
     * Used by loadWithSuspend as the fetch order and compared by applyItemsOrderWithSuspend to
     * skip unchanged orders.
     */
    var itemsOrder: PlaylistItemSortOrder = this.playlistSummary.itemsOrder
    val itemCount: LiveData<Int>
        get() = _itemCount

    // True when a watch-later or mylist playlist holds an item without a source id.
    private fun hasValidItems(type: PlaylistKind, itemList: List<ItemInPlaylist>): Boolean {
        return when (type) {
            PlaylistKind.WATCH_LATER, PlaylistKind.MYLIST -> itemList.any { it.item.remoteItemId == null }
            else -> false
        }
    }

    fun load() {
        viewModelScope.launch(Dispatchers.Main) {
            loadWithSuspend()
        }
    }

    /**
     * Fetches in itemsOrder; for watch-later or mylist playlists containing items without a remote
     * id, it removes items by type and specificId and fetches again, so the screen shows the list
     * as it is after that removal. Example: a mylist with 5 rows, one lacking remoteItemId,
     * triggers removeItemsByType and a second getOrderedItems.
     */
    suspend fun loadWithSuspend() {
        withContext(Dispatchers.Main) {
            _loading.value = true
            val items = repository.getOrderedItems(
                playlistSummary.ownerPlaylistId, playlistSummary.playlistId, itemsOrder
            )
            if (hasValidItems(playlistSummary.type, items)) {
                try {
                    repository.removeItemsByType(
                        playlistSummary.ownerPlaylistId,
                        playlistSummary.playlistId,
                        playlistSummary.type,
                        playlistSummary.specificId
                    )
                } catch (e: Throwable) {
                    // On failure the list is cleared, the count becomes 0, and loading is reset
                    // before leaving, so the screen never stays in the loading state.
                    _deleteError.emit(Result.failure(e))
                    _playlistItems.value = emptyList()
                    updateItemCount()
                    _loading.value = false
                    return@withContext
                }

                val validAfterDeleteInvalidItems = repository.getOrderedItems(
                    playlistSummary.ownerPlaylistId, playlistSummary.playlistId, itemsOrder
                )
                _playlistItems.value = validAfterDeleteInvalidItems.map {
                    PlaylistEditItem(it, false)
                }

            } else {
                _playlistItems.value = items.map { PlaylistEditItem(it, false) }
            }

            // Runs on both branches so itemCount always matches the rows just set.
            updateItemCount()
            _loading.value = false
        }
    }

    /**
     * Only signals; nothing here reorders items, so a collector of applyRequest has to respond.
     */
    fun requestToApplyCustomItemOrder() {
        viewModelScope.launch {
            _applyRequest.emit(Unit)
        }
    }

    /**
     * Does nothing while the list is still null, for example before the first load finishes, so
     * the seeded count survives until then.
     */
    fun updateItemCount() {
        _playlistItems.value?.also {
            _itemCount.value = it.count()
        }
    }

    /**
     * Ignored for any type other than LOCALLIST; the repository is given null as its third
     * argument.
     */
    fun updateLocallistSummary(title: String) {
        if (playlistSummary.type != PlaylistKind.LOCALLIST) {
            return
        }

        viewModelScope.launch(Dispatchers.Main) {
            _deleting.postValue(true)
            repository.updatePlaylist(playlistSummary.playlistId, title, null)
            _deleting.postValue(false)
        }
    }

    /**
     * Sends the new title and privacy to the server on the IO dispatcher, then on success calls
     * repository.removeItemsOf for this mylist through ApiRequestExecutor; every outcome is
     * reported through summaryResult.
     */
    fun updateMylistSummary(title: String, isPrivate: Boolean) {
        if (playlistSummary.type != PlaylistKind.MYLIST) {
            return
        }

        // Captured before launching so the coroutine uses the values seen at call time.
        val playlistType = playlistSummary.type
        val mylistId = playlistSummary.specificId

        viewModelScope.launch(Dispatchers.Main) {
            _deleting.postValue(true)
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    val melrotiaApplication = MelrotiaApplication.getInstance().clientContext
                    val service = MylistService(melrotiaApplication)
                    service.updateOwnMylistSummaries(mylistId, title, isPrivate)
                }
            }
            if (result.isSuccess) {
                ApiRequestExecutor.requestSuspendAction(
                    viewModelScope,
                    {
                        repository.removeItemsOf(playlistType, mylistId)
                    },
                    {
                        viewModelScope.launch {
                            _summaryResult.emit(Result.success(Unit))
                        }
                    },
                    {
                        viewModelScope.launch {
                            _summaryResult.emit(Result.failure(it))
                        }
                    })
            } else {
                // A server failure skips the repository step entirely and is emitted as a failure.
                result.exceptionOrNull()?.let {
                    viewModelScope.launch {
                        _summaryResult.emit(Result.failure(it))
                    }
                }
            }
            _deleting.postValue(false)
        }
    }

    /**
     * Only writes the given id order to the repository; itemsOrder and the loaded rows stay
     * unchanged until the next load.
     */
    fun applyCustomItemOrder(playlistIdList: List<Long>) {
        viewModelScope.launch(Dispatchers.Main) {
            _deleting.postValue(true)
            repository.applyCustomItemOrder(
                playlistSummary.ownerPlaylistId,
                playlistIdList,
            )
            _deleting.postValue(false)
        }
    }

    fun applyItemsOrder(itemsOrder: PlaylistItemSortOrder) {
        viewModelScope.launch(Dispatchers.Main) {
            _deleting.postValue(true)
            applyItemsOrderWithSuspend(itemsOrder)
            _deleting.postValue(false)
        }
    }

    /**
     * The new order is stored before reloading, so loadWithSuspend fetches with it.
     */
    fun applyItemsOrderAndLoad(itemsOrder: PlaylistItemSortOrder) {
        viewModelScope.launch(Dispatchers.Main) {
            _deleting.postValue(true)
            applyItemsOrderWithSuspend(itemsOrder)
            loadWithSuspend()
            _deleting.postValue(false)
        }
    }

    /**
     * Example: with itemsOrder A, a request for A returns at once with no repository call; a
     * request for B updates the repository and then sets the field. If the update throws, the
     * field keeps A.
     */
    private suspend fun applyItemsOrderWithSuspend(itemsOrder: PlaylistItemSortOrder) {
        withContext(Dispatchers.Main) {
            if (this@PlaylistEditViewModel.itemsOrder == itemsOrder) {
                return@withContext
            }

            repository.updateItemsOrder(
                ownerPlaylistId = playlistSummary.ownerPlaylistId,
                playlistId = playlistSummary.playlistId,
                itemsOrder = itemsOrder,
            )
            this@PlaylistEditViewModel.itemsOrder = itemsOrder
        }
    }

    fun deleteItems(items: List<ItemInPlaylist>) {
        // Taken before the coroutine starts, so the tracked action time is the moment of the call.
        val now = TimePointUtils.now()

        viewModelScope.launch(Dispatchers.IO) {
            // Snapshot of the rows at start; if nothing is loaded yet it returns before the
            // deleting flag is raised.
            val currentPlaylistItems = _playlistItems.value ?: return@launch
            _deleting.postValue(true)

            // Tracking and the repository delete share one runCatching, so a tracking failure also
            // skips the delete and is reported through deletedCount as a failure.
            runCatching {
                val tracker = LocallistEditTracker()
                tracker.trackIfNeeded(
                    playlistId = playlistSummary.playlistId,
                    actionType = LocallistEditActionType.DELETE,
                    sourceFunction = LocallistEditSourceFunction.PLAYLIST_EDIT,
                    actionTime = now,
                    mediaIds = items.mapNotNull { it.item.mediaId },
                )
                repository.deleteItems(playlistSummary.ownerPlaylistId, items)
            }.apply {
                if (isSuccess) {
                    // viewModelScope launches on the main dispatcher by default, so LiveData
                    // values can be set directly here even though the outer coroutine runs on IO.
                    viewModelScope.launch {
                        val updatedItems = currentPlaylistItems.toMutableList()
                        val keys = items.map { it.item.id }
                        // Rows are matched by item.id, so every row sharing an id with a deleted
                        // item goes. The count emitted is items.size, not the number of rows
                        // removed.
                        updatedItems.removeAll { obj -> keys.contains(obj.itemInPlaylist.item.id) }

                        // Built from the snapshot taken at the start, so changes made to the list
                        // in between are replaced.
                        _playlistItems.value = updatedItems
                        _deletedCount.emit(Result.success(items.size))
                        updateItemCount()
                    }
                } else
                    exceptionOrNull()?.let { exception ->
                        viewModelScope.launch { _deletedCount.emit(Result.failure(exception)) }
                    }
            }

            _deleting.postValue(false)
        }
    }

    fun deletePlaylist() {
        // Captured before launching, as in deleteItems.
        val now = TimePointUtils.now()

        _deleting.postValue(true)
        viewModelScope.launch(Dispatchers.Main) {
            runCatching {
                val playlistId = playlistSummary.playlistId
                // The owner id is mapped through the settings table to find the items whose media
                // ids are tracked; if there is no mapping, an empty id list is tracked.
                val ownerId = repository.database.settingDao.getPlaylistIdOf(playlistSummary.ownerPlaylistId)
                val mediaIds = if (ownerId != null) {
                    repository.database.playlistItemDao.findPlaylistItems(ownerId)
                } else {
                    emptyList()
                }.mapNotNull {
                    it.item.mediaId
                }

                val tracker = LocallistEditTracker()
                tracker.trackIfNeeded(
                    playlistId = playlistSummary.playlistId,
                    actionType = LocallistEditActionType.DELETE,
                    sourceFunction = LocallistEditSourceFunction.PLAYLIST_EDIT,
                    actionTime = now,
                    mediaIds = mediaIds,
                )
                // Runs only after tracking succeeds; any failure before this point leaves the
                // playlist in place.
                repository.deletePlaylist(playlistSummary.ownerPlaylistId)
            }.apply {
                if (isSuccess) {
                    // Success is also sent on the error flow as Result.success, so collectors must
                    // check isSuccess rather than treat every emission as an error.
                    _error.emit(Result.success(Unit))
                } else {
                    exceptionOrNull()?.let { _error.emit(Result.failure(it)) }
                }
            }
        }
        _deleting.postValue(false)
    }

    /**
     * Holds the arguments that ViewModelProvider cannot supply itself.
     */
    class Factory(
        private val playlistSummary: PlaylistSummary,
        private val repository: PlaylistRepository2
    ) : ViewModelProvider.Factory {

        /**
         * modelClass is not checked; the unchecked cast works only when PlaylistEditViewModel is
         * the requested class.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PlaylistEditViewModel(playlistSummary, repository) as T
        }
    }

}
