/*
 * Backs a playlist picker: it loads the user's library playlists, filtered for the current target,
 * and adds, copies or moves media into a chosen playlist on the IO dispatcher. Callers set target
 * before loading, because loadPlaylists returns early without it and event logging depends on its
 * kind. Each mutation sets loadingFlag, records an edit through LocallistEditTracker, calls the
 * repository, and then either logs action events and emits a Command or emits to that operation's
 * error flow, clearing loadingFlag afterwards. Load results arrive through playlists as a Result,
 * and submittingFlag marks the load in progress.
 */
package playlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.ReproEvent
import analytics.ReproEventTracker
import app.download.MediaSource
import app.library.playlist.PlaylistInLibrary
import app.playlist.PlaylistKind
import app.preferences.LibrarySettings
import app.tracking.ActionEvent
import app.tracking.ActionEventTrackerProvider
import commonutil.TimePointUtils
import java.util.concurrent.CancellationException
import jp.solveren.melrotia.infrastructure.log.ria.locallistedit.LocallistEditTracker
import jp.solveren.melrotia.infrastructure.log.ria.locallistedit.LocallistEditTrackerData
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import request.id.RequestIdGenerator
import playlist.PlaylistPickerDialogFragment.PlaylistTarget
import playlist.PlaylistPickerDialogFragment.TargetKind

class PlaylistSelectViewModel : ViewModel() {
    companion object {
        private val TAG = PlaylistSelectViewModel::class.java.simpleName
    }

    /**
     * Holds either the filtered playlist list or the error thrown while loading; it is written
     * with postValue because loadPlaylists runs on the IO dispatcher.
     */
    private val playlistsState: MutableLiveData<Result<List<PlaylistInLibrary>>> = MutableLiveData()
    val playlists: LiveData<Result<List<PlaylistInLibrary>>> = playlistsState

    /**
     * Must be set before loadPlaylists, which does nothing while it is null; logOperation also
     * skips logging when it is null, and addPlaylistItem then treats the source as OPTION_MENU.
     */
    var target: PlaylistTarget? = null
    var title: String? = null
    var selected: Boolean = false
    /**
     * Filled from the repository during loadPlaylists and stays null until a load reaches that
     * step.
     */
    var currentPlaylist: PlaylistInLibrary? = null
        private set

    private val loadingState: MutableLiveData<Boolean> = MutableLiveData()
    val loadingFlag: LiveData<Boolean> = loadingState

    private val submittingState: MutableLiveData<Boolean> = MutableLiveData()
    val submittingFlag: LiveData<Boolean> = submittingState

    /**
     * A SharedFlow with no replay or buffer, so a Command emitted while no collector is subscribed
     * is not delivered later.
     */
    private val commandChannel = MutableSharedFlow<Command>()
    val commands = commandChannel.asSharedFlow()

    private val addErrorChannel = MutableSharedFlow<Throwable>()
    val addErrors = addErrorChannel.asSharedFlow()

    private val copyErrorChannel = MutableSharedFlow<Throwable>()
    val copyErrors = copyErrorChannel.asSharedFlow()

    private val moveErrorChannel = MutableSharedFlow<Throwable>()
    val moveErrors = moveErrorChannel.asSharedFlow()

    /**
     * Assigned in init from the application context; supplies the sort order that loadPlaylists
     * passes to the repository.
     */
    private val librarySettings: LibrarySettings
    private val eventLogger = ActionEventTrackerProvider()

    /**
     * Chooses, together with the target kind, which ActionEvent logOperation records.
     */
    enum class Operation {
        ADD,
        COPY,
        MOVE,
    }

    init {
        val context = MelrotiaApplication.getInstance().applicationContext
        librarySettings = LibrarySettings(context)
    }

    /**
     * One-shot success signals; Copy and Move carry the Int that the repository's copy or move
     * call returned.
     */
    sealed class Command {
        object Add : Command()
        data class Copy(val count: Int) : Command()
        data class Move(val count: Int) : Command()
    }

    fun loadPlaylists() {
        viewModelScope.launch(Dispatchers.IO) {
            val target = target ?: return@launch
            try {
                submittingState.postValue(true)
                val repository = MelrotiaApplication.getInstance().playlistInLibraryRepository
                // Local data is reset only when the repository reports no local changes, so
                // pending local edits are not discarded before the read.
                if (!repository.hasLocalChanges()) {
                    repository.resetLocalData()
                }
                // first() takes a single snapshot of the observed playlists instead of collecting
                // further updates.
                var playlists = repository.observePlaylists(librarySettings.playlistsOrder).first()
                currentPlaylist = repository.getCurrentPlaylist()

                if (target.excludedId != null) {
                    playlists = playlists.filter { it.ownerPlaylist.id != target.excludedId }
                }
                // Kind filter: WATCH_LATER is kept only when the target allows it, followed
                // mylists and series are always dropped, and every other kind is kept; for
                // example, with allowWatchLater false, a list of [WATCH_LATER, FOLLOWING_SERIES,
                // normal] becomes [normal].
                playlists = playlists.filter {
                    when (it.playlistWithOwner.playlist.type) {
                        PlaylistKind.WATCH_LATER -> target.allowWatchLater
                        PlaylistKind.FOLLOWING_MYLIST -> false
                        PlaylistKind.FOLLOWING_SERIES -> false
                        else -> true
                    }
                }
                playlists = playlists.filter { !it.ownerPlaylist.isInvisible }
                // Playlists without an id are dropped, since the add, copy and move calls take a
                // non-null Long playlist id.
                playlists = playlists.filter { it.playlistWithOwner.playlist.id != null }

                submittingState.postValue(false)
                playlistsState.postValue(Result.success(playlists))
            } catch (e: Throwable) {
                submittingState.postValue(false)
                playlistsState.postValue(Result.failure(e))
            }
        }
    }

    /**
     * Maps target kind and operation to an event; for example, PLAYLIST_EDIT with COPY or MOVE
     * records PLAYLIST_EDIT_PLAYLISTS_ADD, while WATCH with COPY yields null and nothing is
     * tracked.
     */
    private fun logOperation(isWatchLater: Boolean, operation: Operation) {
        val target = target ?: return
        val event = when (target.kind) {
            TargetKind.WATCH -> when (operation) {
                Operation.ADD -> if (isWatchLater) {
                    ActionEvent.WATCH_LATER_ADD
                } else {
                    ActionEvent.WATCH_PLAYLISTS_ADD
                }

                Operation.COPY -> null
                Operation.MOVE -> null
            }

            TargetKind.OPTION_MENU -> when (operation) {
                Operation.ADD -> if (isWatchLater) {
                    ActionEvent.WATCH_LATER_ADD
                } else {
                    ActionEvent.OPTION_MENU_PLAYLISTS_ADD
                }

                Operation.COPY -> null
                Operation.MOVE -> null
            }

            TargetKind.PLAYLIST_EDIT -> when (operation) {
                Operation.ADD -> null
                Operation.COPY -> ActionEvent.PLAYLIST_EDIT_PLAYLISTS_ADD
                Operation.MOVE -> ActionEvent.PLAYLIST_EDIT_PLAYLISTS_ADD
            }
        } ?: return
        eventLogger.track(event)
    }

    /**
     * Only watch-later additions are sent to ReproEventTracker; other additions produce no event
     * here.
     */
    private fun logMediaSelected(isWatchLater: Boolean, mediaSource: MediaSource) {
        when {
            isWatchLater -> {
                ReproEventTracker.trackActionEvent(
                    ReproEvent.PlaylistWatchlaterAddComp(
                        mediaId = mediaSource.id,
                        mediaTitle = mediaSource.title
                    )
                )
            }

            else -> {
                // do nothing
            }
        }
    }

    fun addPlaylistItem(mediaWrapper: MediaSource, playlistId: Long, isWatchLater: Boolean) {
        // The time is captured before launching, so the tracked action time is when the request
        // was made rather than when the IO coroutine starts.
        val requestTime = TimePointUtils.now()
        viewModelScope.launch(Dispatchers.IO) {
            loadingState.postValue(true)
            val repository = MelrotiaApplication.getInstance().playlistInLibraryRepository
            runCatching {
                val isWatch = target?.kind == TargetKind.WATCH
                val tracker = LocallistEditTracker()
                val sourceFunction = if (isWatch) {
                    LocallistEditTrackerData.LocallistEditSourceFunction.WATCH
                } else {
                    LocallistEditTrackerData.LocallistEditSourceFunction.OPTION_MENU
                }
                // The dorveToId from the current play info is attached only for WATCH-sourced
                // additions.
                val dorveToId = if (isWatch) {
                    MelrotiaApplication.getInstance().playInfoStore.sourceInfo?.dorveToId
                } else {
                    null
                }
                // Tracking runs before the repository call, inside runCatching, so an exception
                // from tracking skips the add and takes the failure path.
                tracker.trackIfNeeded(
                    playlistId = playlistId,
                    actionType = LocallistEditTrackerData.LocallistEditActionType.ADD,
                    sourceFunction = sourceFunction,
                    dorveToId = dorveToId,
                    actionTime = requestTime,
                    mediaIds = listOf(mediaWrapper.id)
                )
                repository.addMediaToPlaylist(mediaWrapper, playlistId)
            }
                .onSuccess {
                    // The success work is launched on viewModelScope's default dispatcher, so
                    // logging and the Command emission run outside the IO coroutine.
                    viewModelScope.launch {
                        logOperation(isWatchLater, Operation.ADD)
                        logMediaSelected(isWatchLater, mediaWrapper)
                        commandChannel.emit(Command.Add)
                        loadingState.postValue(false)
                    }
                }
                .onFailure {
                    // Cancellation is not reported as an add error; every other throwable goes to
                    // addErrors before loadingFlag is cleared.
                    when (it) {
                        is CancellationException -> {
                            // do nothing
                        }

                        else -> {
                            viewModelScope.launch {
                                addErrorChannel.emit(it)
                                loadingState.postValue(false)
                            }
                        }
                    }
                }
        }
    }

    /**
     * Records the move as a DELETE on the source and an ADD on the destination, both tagged with
     * the same request id, and then moves the items in the repository.
     */
    fun movePlaylistItems(fromPlaylistId: Long, toPlaylistId: Long, playlistItemIds: List<Long>) {
        val requestTime = TimePointUtils.now()
        viewModelScope.launch(Dispatchers.IO) {
            loadingState.postValue(true)
            val repository = MelrotiaApplication.getInstance().playlistInLibraryRepository
            runCatching {
                // One request id is shared by both tracker records so the delete and the add can
                // be linked as a single move.
                val requestId = RequestIdGenerator.createRequestId()
                // Resolves the media ids being moved: the setting DAO gives the owner id for
                // fromPlaylistId, its items are kept when their item id is in playlistItemIds, and
                // null media ids are skipped; for example, ids [5,7] over items 5→a, 6→b, 7→null
                // give [a], and an unknown owner gives an empty list.
                val mediaIdList = repository.database.settingDao.getPlaylistIdOf(fromPlaylistId)
                    ?.let { ownerId ->
                        repository.database.playlistItemDao.findPlaylistItems(ownerId)
                    }
                    ?.filter { playlistItemIds.contains(it.item.id) }
                    ?.mapNotNull { it.item.mediaId }
                    ?: emptyList()
                LocallistEditTracker().trackIfNeeded(
                    playlistId = fromPlaylistId,
                    actionType = LocallistEditTrackerData.LocallistEditActionType.DELETE,
                    sourceFunction = LocallistEditTrackerData.LocallistEditSourceFunction.PLAYLIST_EDIT,
                    actionTime = requestTime,
                    mediaIds = mediaIdList,
                    actionId = requestId
                )
                LocallistEditTracker().trackIfNeeded(
                    playlistId = toPlaylistId,
                    actionType = LocallistEditTrackerData.LocallistEditActionType.ADD,
                    sourceFunction = LocallistEditTrackerData.LocallistEditSourceFunction.PLAYLIST_EDIT,
                    actionTime = requestTime,
                    mediaIds = mediaIdList,
                    actionId = requestId
                )
                // Its Int result becomes the count carried by Command.Move.
                repository.moveItemsToPlaylist(
                    fromPlaylistId,
                    toPlaylistId,
                    playlistItemIds
                )
            }
                .onSuccess {
                    viewModelScope.launch {
                        // Move and copy always log with isWatchLater false; only PLAYLIST_EDIT
                        // targets map these operations to an event.
                        logOperation(false, Operation.MOVE)
                        commandChannel.emit(Command.Move(it))
                        loadingState.postValue(false)
                    }
                }
                .onFailure {
                    // Every failure, including cancellation, is emitted to moveErrors, and then
                    // loadingFlag is cleared.
                    viewModelScope.launch {
                        moveErrorChannel.emit(it)
                        loadingState.postValue(false)
                    }
                }
        }
    }

    /**
     * Unlike a move, a copy records only an ADD on the destination without a request id, because
     * the source playlist keeps its items.
     */
    fun copyPlaylistItems(fromPlaylistId: Long, toPlaylistId: Long, playlistItemIds: List<Long>) {
        val requestTime = TimePointUtils.now()
        viewModelScope.launch(Dispatchers.IO) {
            loadingState.postValue(true)
            val repository = MelrotiaApplication.getInstance().playlistInLibraryRepository
            runCatching {
                val mediaIdList = repository.database.settingDao.getPlaylistIdOf(fromPlaylistId)
                    ?.let { ownerId ->
                        repository.database.playlistItemDao.findPlaylistItems(ownerId)
                    }
                    ?.filter { playlistItemIds.contains(it.item.id) }
                    ?.mapNotNull { it.item.mediaId }
                    ?: emptyList()
                // Uses the same media id list that is derived for a move, so the destination's
                // tracked record names the copied media.
                LocallistEditTracker().trackIfNeeded(
                    playlistId = toPlaylistId,
                    actionType = LocallistEditTrackerData.LocallistEditActionType.ADD,
                    sourceFunction = LocallistEditTrackerData.LocallistEditSourceFunction.PLAYLIST_EDIT,
                    actionTime = requestTime,
                    mediaIds = mediaIdList,
                )
                // Its Int result becomes the count carried by Command.Copy.
                repository.copyItemsToPlaylist(fromPlaylistId, toPlaylistId, playlistItemIds)
            }
                .onSuccess {
                    viewModelScope.launch {
                        logOperation(false, Operation.COPY)
                        commandChannel.emit(Command.Copy(it))
                        loadingState.postValue(false)
                    }
                }
                .onFailure {
                    // Every failure is emitted to copyErrors, and then loadingFlag is cleared.
                    viewModelScope.launch {
                        copyErrorChannel.emit(it)
                        loadingState.postValue(false)
                    }
                }
        }
    }
}
