/*
 * Backs a playlist detail screen: it watches the stored playlist together with a sync status,
 * decides whether a remote sync must run first, and only then publishes the summary and ordered
 * items as LiveData. Each change from the repository or from syncStatusState re-runs the combine
 * pass in init, which either starts syncPlaylist, moves WAITING to COMPLETED, waits while
 * EXECUTING, or emits values once COMPLETED. syncPlaylist sets isContinuousSync so the pass right
 * after a sync skips the sync check, and emitting values clears that flag again. One-shot results
 * of delete, copy, unfollow and sync errors go out through shared flows without replay.
 */
package playlist

import account.release.AddWatchLaterDelegate
import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.download.MediaCacheItemService
import app.download.MediaSource
import app.library.playlist.ItemInPlaylist
import app.playlist.PlaylistKind
import app.playlist.PlaylistRepository2
import app.support.NetworkMonitor
import app.tracking.ActionEvent
import app.tracking.ActionEventTrackerProvider
import commonutil.Logger
import commonutil.TimePointUtils
import jp.solveren.melrotia.infrastructure.log.ria.locallistedit.LocallistEditTracker
import jp.solveren.melrotia.infrastructure.log.ria.locallistedit.LocallistEditTrackerData.LocallistEditActionType
import jp.solveren.melrotia.infrastructure.log.ria.locallistedit.LocallistEditTrackerData.LocallistEditSourceFunction
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PlaylistDetailViewModel(
    val playlistSummary: PlaylistSummary,
    private val repository: PlaylistRepository2
) : ViewModel() {

    data class PlaylistSummaryLoadResult(val playlistSummary: PlaylistSummary, val isSyncCompleted: Boolean)

    /**
     * Starts non-null with the constructor summary and isSyncCompleted false; the combine pass
     * posts null when the observed playlist disappears and true-flagged results after a completed
     * sync.
     */
    private val summaryData = MutableLiveData<PlaylistSummaryLoadResult?>(
        PlaylistSummaryLoadResult(
            playlistSummary,
            false
        )
    )
    val summary: LiveData<PlaylistSummaryLoadResult?> = summaryData

    private val itemsData = MutableLiveData<Result<List<ItemInPlaylist>>>()
    val items: LiveData<Result<List<ItemInPlaylist>>> = itemsData

    /**
     * Shared flows here use default settings (no replay, no buffer), so emit suspends until
     * collectors take the value, and events sent while nobody collects are lost.
     */
    private val errors = MutableSharedFlow<Throwable>()
    val errorEvents: SharedFlow<Throwable> = errors.asSharedFlow()

    val mediaQueue = AddWatchLaterDelegate()

    private val deleteFlow = MutableSharedFlow<Result<Unit>>()
    val deleteEvents: SharedFlow<Result<Unit>> = deleteFlow.asSharedFlow()

    private val copyFlow = MutableSharedFlow<Result<Unit>>()
    val copyEvents: SharedFlow<Result<Unit>> = copyFlow.asSharedFlow()

    enum class SyncStatus {
        WAITING,
        EXECUTING,
        COMPLETED
    }

    /**
     * Being a StateFlow, setting the same status again is conflated and does not re-run the
     * combine pass; only real transitions such as WAITING to EXECUTING to COMPLETED do.
     */
    private val syncStatusState: MutableStateFlow<SyncStatus> = MutableStateFlow(SyncStatus.WAITING)
    val syncStatusFlow: StateFlow<SyncStatus> = syncStatusState.asStateFlow()

    private val unfollowFlow = MutableSharedFlow<Result<Unit>>()
    val unfollowEvents: SharedFlow<Result<Unit>> = unfollowFlow.asSharedFlow()

    /**
     * Set by syncPlaylist and cleared when the combine pass emits values, so the first pass after
     * a sync publishes data instead of asking for another sync.
     */
    private var isContinuousSync = false
    var isReloading = false
        private set

    private val actionLogger = ActionEventTrackerProvider()

    /**
     * Taken once at construction; copyMylistToLocallist reads its ownerPlaylistId rather than the
     * live summary.
     */
    val summarySnapshot = PlaylistSummary.FACTORY.copyWith(playlistSummary)

    var pendingTitle: String? = null

    /**
     * Both values are read once from the initial LiveData value, so they reflect the constructor
     * summary and do not follow later updates; description holds the owner name.
     */
    val title: String? = summaryData.value?.playlistSummary?.title
    val description: String? = summaryData.value?.playlistSummary?.playlistOwnerName

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // Runs on IO for the whole ViewModel lifetime; items are fetched with the itemsOrder
            // of the freshly observed playlist, so an order change takes effect here.
            combineTransform(repository.observePlaylist(playlistSummary.ownerPlaylistId), syncStatusState) { newPlaylist, syncStatus ->
                if (newPlaylist == null) {
                    summaryData.postValue(null)
                    return@combineTransform
                }

                val newPlaylistSummary = PlaylistSummary.FACTORY.fromLibraryItem(newPlaylist)
                val items = repository.getOrderedItems(
                    newPlaylistSummary.ownerPlaylistId,
                    newPlaylistSummary.playlistId,
                    newPlaylistSummary.itemsOrder
                )

                val isSyncRequired = isSyncRequired(
                    isContinuousSync,
                    syncStatus,
                    newPlaylistSummary.type,
                    items,
                    newPlaylistSummary
                )

                if (isSyncRequired) {
                    // WAITING and COMPLETED both start a sync, so a playlist that still needs one
                    // after completing (for example a read-only one on a later repository change)
                    // is synced again.
                    when (syncStatus) {
                        SyncStatus.WAITING, SyncStatus.COMPLETED -> {
                            Logger.logDebug(TAG, "Start sync")
                            syncPlaylist()
                        }

                        SyncStatus.EXECUTING -> {
                            Logger.logDebug(TAG, "Wait for sync...")
                        }
                    }
                } else {
                    // No sync needed: a first pass only flips the status, and the resulting
                    // COMPLETED change triggers another pass that reaches the emit branch.
                    if (syncStatus == SyncStatus.WAITING) {
                        Logger.logDebug(TAG, "Sync not required")
                        emitSyncStatus(SyncStatus.COMPLETED)
                    } else if (syncStatus == SyncStatus.EXECUTING) {
                        Logger.logDebug(TAG, "Wait for sync...")
                    } else {
                        isContinuousSync = false
                        Logger.logDebug(TAG, "Emit values")
                        emit(Pair(newPlaylistSummary, items))
                    }
                }

            }.collect { pair ->
                val (newSummary, items) = pair
                summaryData.postValue(PlaylistSummaryLoadResult(newSummary, true))
                itemsData.postValue(Result.success(items))
            }
        }
    }

    /**
     * Items without media are skipped for LOCALLIST but count as incomplete for MYLIST and
     * WATCH_LATER, because the safe call there yields a null title; other kinds never count as
     * incomplete.
     */
    private fun hasIncompleteItems(
        type: PlaylistKind,
        items: List<ItemInPlaylist>
    ): Boolean {
        when (type) {
            PlaylistKind.LOCALLIST -> {
                items.forEach {
                    val media = it.mediaWithOwner?.media
                    if (media != null && (media.thumbnailUrl == null
                            || media.albumArtUrl == null
                            || media.registeredTimestamp == null)
                    ) {
                        return true
                    }
                }
                return false
            }

            PlaylistKind.MYLIST,
            PlaylistKind.WATCH_LATER -> {
                items.forEach {
                    if (it.mediaWithOwner?.media?.title == null) {
                        return true
                    }
                }
                return false
            }

            else -> {
                return false
            }
        }
    }

    /**
     * Checks run in order: a pending continuous sync wins, then read-only, ownerless and
     * incomplete items force a sync, and a known total duration rules it out. Example: a writable
     * playlist with complete items and null itemsTotalDuration gives true while WAITING and false
     * once COMPLETED.
     */
    private fun isSyncRequired(
        isContinuousSync: Boolean,
        syncStatus: SyncStatus,
        type: PlaylistKind,
        items: List<ItemInPlaylist>,
        playlistSummary: PlaylistSummary
    ): Boolean {
        if (isContinuousSync) return false

        if (playlistSummary.isReadOnly) return true

        if (items.any { it.isOwnerless }) return true

        if (hasIncompleteItems(type, items)) return true

        if (playlistSummary.itemsTotalDuration != null) return false

        return syncStatus != SyncStatus.COMPLETED
    }

    /**
     * Ignored while a sync is running; otherwise it forces a sync regardless of isSyncRequired.
     */
    fun reload() {
        if (syncStatusState.value == SyncStatus.EXECUTING) {
            return
        }
        isReloading = true
        viewModelScope.launch {
            syncPlaylist()
        }
    }

    fun recordPlayback(mediaId: String, playbackPosition: Long) {
        val mediaService = MediaCacheItemService()
        mediaService.interceptMediaCacheItemQueueAndStartDownloading(mediaId, playbackPosition)
    }

    fun switchCache(activity: Activity, isCacheEnabled: Boolean) {
        // Returns without action when no items have loaded yet or the last load failed; items
        // without a media id are left out of the removal list.
        val itemInPlaylist = itemsData.value?.getOrNull() ?: return
        val mediaIds = itemInPlaylist.mapNotNull { it.item.mediaId }
        viewModelScope.launch(Dispatchers.IO) {
            repository.removeItems(
                playlistSummary.ownerPlaylistId,
                playlistSummary.playlistId,
                mediaIds,
                isCacheEnabled
            ) {
                // Passed to the repository as a callback; it receives the activity so the player
                // can be removed.
                TabNavigator.removePlayer(activity)
            }
        }

    }

    /**
     * Sets isContinuousSync even when it returns early because a sync is already running, so the
     * next combine pass still skips the sync check.
     */
    suspend fun syncPlaylist() {
        isContinuousSync = true
        if (syncStatusState.value == SyncStatus.EXECUTING) {
            return
        }
        // emitSyncStatus launches on Main, so the new status is applied asynchronously rather than
        // before the next line runs.
        emitSyncStatus(SyncStatus.EXECUTING)

        val context = MelrotiaApplication.getInstance().applicationContext
        // Offline is not treated as an error: status goes straight to COMPLETED so waiting
        // observers continue with local data.
        if (!NetworkMonitor.hasValidNetwork(context)) {
            withContext(Dispatchers.Main) {
                Logger.logDebug(TAG, "Network is offline. Quit sync")
                emitSyncStatus(SyncStatus.COMPLETED)
            }
            return
        }

        val result = kotlin.runCatching {
            withContext(Dispatchers.IO) {
                repository.removeItemsByType(
                    playlistSummary.ownerPlaylistId,
                    playlistSummary.playlistId,
                    playlistSummary.type,
                    playlistSummary.specificId,
                )
            }
        }

        result.onSuccess {
            withContext(Dispatchers.Main) {
                emitSyncStatus(SyncStatus.COMPLETED)
            }
        }

        // A failed sync still ends in COMPLETED after the error is sent, so the combine pass does
        // not stay in the waiting branch.
        result.onFailure {
            withContext(Dispatchers.Main) {
                errors.emit(it)
                emitSyncStatus(SyncStatus.COMPLETED)
            }
        }
    }

    /**
     * Only acts on FOLLOWING_MYLIST playlists, using the latest summary, and reports success or
     * failure through unfollowEvents from a new coroutine on the ViewModel scope.
     */
    fun unfollow() {
        viewModelScope.launch(Dispatchers.IO) {
            val value = summaryData.value?.playlistSummary ?: return@launch
            if (value.type != PlaylistKind.FOLLOWING_MYLIST) return@launch

            val result = kotlin.runCatching {
                val playlistInLibraryRepository =
                    MelrotiaApplication.getInstance().playlistInLibraryRepository
                playlistInLibraryRepository.importMylist(value.specificId)
            }

            result.onSuccess {
                viewModelScope.launch {
                    unfollowFlow.emit(Result.success(Unit))
                }
            }

            result.onFailure {
                viewModelScope.launch {
                    unfollowFlow.emit(Result.failure(it))
                }
            }
        }
    }

    /**
     * Does nothing until a sync has completed, so the cache is not marked expired while data is
     * still pending.
     */
    fun updatePlaylistCacheExpiredIfNeeded() {
        if (syncStatusState.value == SyncStatus.COMPLETED) {
            viewModelScope.launch {
                repository.updatePlaylistCacheExpired(playlistSummary.ownerPlaylistId)
            }
        }
    }

    fun enqueueMedia(mediaWrapper: MediaSource) {
        mediaQueue.addWatchLater(mediaWrapper, viewModelScope, actionLogger)
    }

    /**
     * Skips the call when the order is unchanged, so isReloading is only set for a real order
     * change.
     */
    fun applyItemsOrder(itemsOrder: PlaylistItemSortOrder) {
        val summary = summaryData.value?.playlistSummary ?: return
        if (summary.itemsOrder == itemsOrder) {
            return
        }
        isReloading = true
        viewModelScope.launch {
            repository.updateItemsOrder(summary.ownerPlaylistId, summary.playlistId, itemsOrder)
        }
    }

    fun copyMylistToLocallist(playlistTitle: String) {
        // Captured before the coroutine starts, so the tracked time is when the copy was
        // requested.
        val now = TimePointUtils.now()
        viewModelScope.launch(Dispatchers.IO) {
            val result = kotlin.runCatching {
                val newPlaylistId = repository.copyPlaylist(
                    summarySnapshot.ownerPlaylistId,
                    playlistTitle,
                )

                newPlaylistId?.let {
                    LocallistEditTracker().trackIfNeeded(
                        it,
                        LocallistEditActionType.ADD,
                        LocallistEditSourceFunction.PLAYLIST_COPY,
                        null,
                        now,
                        null,
                    )
                }
                newPlaylistId
            }

            result.onSuccess {
                viewModelScope.launch(Dispatchers.Main) {
                    actionLogger.track(ActionEvent.PLAYLIST_COPY_PLAYLISTS_ADD)
                    // A null new playlist id is reported as failure, but the copy action is
                    // tracked on every run that did not throw, including one that produced no id.
                    copyFlow.emit(if (it != null) Result.success(Unit) else Result.failure(Exception()))
                }
            }.onFailure {
                viewModelScope.launch(Dispatchers.Main) {
                    // The original exception is dropped; observers only see a failure without its
                    // cause.
                    copyFlow.emit(Result.failure(Exception()))
                }
            }
        }
    }

    fun deleteItem(item: ItemInPlaylist) {
        val now = TimePointUtils.now()
        viewModelScope.launch(Dispatchers.IO) {
            val result = kotlin.runCatching {
                // Tracking needs a media id; the item is removed either way
                val mediaId = item.item.mediaId
                if (mediaId != null) {
                    LocallistEditTracker().trackIfNeeded(
                        playlistSummary.ownerPlaylistId,
                        LocallistEditActionType.DELETE,
                        LocallistEditSourceFunction.OPTION_MENU,
                        null,
                        now,
                        listOf(mediaId),
                    )
                }

                repository.deleteItems(playlistSummary.ownerPlaylistId, listOf(item))
                return@runCatching
            }
            // Success or failure is emitted from a new coroutine on the ViewModel scope, outside
            // the IO block that did the work.
            result.onSuccess {
                viewModelScope.launch {
                    deleteFlow.emit(Result.success(Unit))
                }
            }
            result.onFailure {
                viewModelScope.launch {
                    deleteFlow.emit(Result.failure(it))
                }
            }
        }
    }

    /**
     * Every status change in this class goes through here on Main, and each distinct value
     * triggers a new combine pass.
     */
    fun emitSyncStatus(status: SyncStatus) {
        viewModelScope.launch(Dispatchers.Main) {
            Logger.logDebug(TAG, "Sync status changed: $status")
            syncStatusState.emit(status)
        }
    }

    class Factory(
        private val playlistSummary: PlaylistSummary,
        private val repository: PlaylistRepository2
    ) :
        ViewModelProvider.Factory {
        /**
         * The cast is unchecked: any requested class receives a PlaylistDetailViewModel, so this
         * factory must only be used for that type.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PlaylistDetailViewModel(playlistSummary, repository) as T
        }
    }

    companion object {
        private val TAG = PlaylistDetailViewModel::class.java.simpleName
    }
}
