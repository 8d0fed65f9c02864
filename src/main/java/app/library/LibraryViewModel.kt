/*
 * Backs the library screen with two lists, the followed users and the local playlists, plus the
 * state of playlist syncing. refresh starts both loads and then a sync, or skips the sync
 * depending on the cache check. The playlist stream joins the chosen sort order with _syncState
 * and publishes nothing while that state is Loading, so the list first appears once a sync, or the
 * cache check, moves the state to Idle or Failed. Load flags make sure each collector is launched
 * only once per ViewModel, and the flows are then updated in place.
 */
package app.library

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.following.LibraryFollowingUserListItem
import followinguser.FollowingUser
import followinguser.FollowingUserActivityRepository
import followinguser.FollowingUserRepository
import app.library.playlist.PlaylistInLibrary
import app.log.ria.LibrarySortEditTrackService
import app.log.ria.LibrarySortEditTrackService.LibrarySortEditAction
import app.playlist.PlaylistKind
import app.playlist.PlaylistRepository2
import app.preferences.LibrarySettings
import app.db.playhistory.FollowingUserActivity
import app.api4.ApiRequestExecutor
import commonutil.Logger
import commonutil.TimePointUtils
import jp.solveren.melrotia.infrastructure.log.ria.playlistedit.PlaylistEditTracker
import jp.solveren.melrotia.infrastructure.log.ria.playlistedit.PlaylistEditTrackerData.ActionType
import jp.solveren.melrotia.ui.MelrotiaApplication
import evvotra.EvvoTraLeadTrackService
import evvotra.EvvoTraLeadTrackService.EvvoTraLeadType
import org.threeten.bp.OffsetDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LibraryViewModel(private val playlistRepository: PlaylistRepository2): ViewModel() {

    private val _loadingFollowing = MutableLiveData<Boolean>()
    val loadingFollowing: LiveData<Boolean> = _loadingFollowing

    private val _followingUsers = MutableLiveData<Result<List<LibraryFollowingUserListItem>>>()
    internal val followingUsers: LiveData<Result<List<LibraryFollowingUserListItem>>> = _followingUsers

    /**
     * Starts from the order saved in LibrarySettings; applyPlaylistsOrder replaces it, and
     * flatMapLatest in loadLocalPlaylist then subscribes to observePlaylists for the new order.
     */
    private val _playlistsOrder = MutableStateFlow(LibrarySettings(context).playlistsOrder)

    private val _localPlaylists = MutableLiveData<Result<List<PlaylistInLibrary>>>()
    val localPlaylists: LiveData<Result<List<PlaylistInLibrary>>> = _localPlaylists

    private val _syncing = MutableLiveData<Boolean>()
    val syncing: LiveData<Boolean> = _syncing

    private val syncErrorsMutable = MutableSharedFlow<Throwable>()
    val errors: SharedFlow<Throwable> = syncErrorsMutable.asSharedFlow()

    private val unfollowErrorsMutable = MutableSharedFlow<Throwable>()
    val unfollowErrors: SharedFlow<Throwable> = unfollowErrorsMutable.asSharedFlow()

    private val _syncLoadState = MutableLiveData<LoadState>()
    val syncLoadState: LiveData<LoadState> = _syncLoadState

    /**
     * Starts as Loading so that loadLocalPlaylist holds back the list until synchronizePlaylist or
     * synchronizePlaylistIfCacheExpired sets Idle or Failed.
     */
    private val _syncState = MutableStateFlow<SyncState>(SyncState.Loading)

    var selectedPlaylist: PlaylistInLibrary? = null
    /**
     * These flags keep the collecting coroutines from being launched twice; they are set right
     * after launch, not when data arrives.
     */
    private var followingLoaded = false
    private var localPlaylistLoaded = false

    private val pinnedTracker: EvvoTraLeadTrackService =
        EvvoTraLeadTrackService(
            MelrotiaApplication.getInstance().clientContext
        )

    // 直前の同期が強制同期だったか
    var mForceSync: Boolean = false
        private set

    enum class LoadState {
        IN_PROGRESS, // ロード中
        DONE // ロード終了
    }

    sealed class SyncState {
        object Loading: SyncState()
        data class Failed(val throwable: Throwable): SyncState()
        object Idle: SyncState()
    }

    fun refresh() {
        loadFollowingUsers(false)
        loadLocalPlaylist()

        // プレイリストの同期をする
        synchronizePlaylistIfCacheExpired()
    }

    /**
     * Without force the call returns early once a list has been posted, and only then sets the
     * loading flag; with force the flag is left alone and only reload runs. Either way the reload
     * sends fresh data through updatesFlow into the single collector.
     */
    fun loadFollowingUsers(force: Boolean = false) {
        if(!force) {
            if(_followingUsers.value != null) {
                return
            }
            _loadingFollowing.value = true
        }
        if(!followingLoaded) {
            viewModelScope.launch(Dispatchers.IO) {
                // Emits again whenever either the recent activity list or the user list changes.
                combineTransform<List<FollowingUserActivity>, Result<List<FollowingUser>>, Result<List<LibraryFollowingUserListItem>>>(
                    FollowingUserActivityRepository().findRecentListAsFlow(),
                    FollowingUserRepository.getInstance().updatesFlow
                ) { activities, result ->
                    // 最近アクションのあったユーザーを上位に表示するよう並び替え
                    emit(result.map { users ->
                        val recentUsers = activities.mapNotNull { activity ->
                            users.find { u -> u.id == activity.followingUserId }?.let {
                                // Activities whose user is missing from the followed list are
                                // dropped; the ones kept take their name and icon from that list.
                                FollowingUser(activity.followingUserId, it.name, it.iconUrl)
                            }
                        }
                        val numRecentUsers = recentUsers.size
                        // Caps the list at 20 entries: with 5 recent users, 15 more are taken from
                        // the rest of the list, in the order they come.
                        val numAddMoreUsers = 20 - numRecentUsers
                        val recentUserIdSet = recentUsers.map { it.id }
                        val addMoreUsers = users.filterNot {
                            it.id in recentUserIdSet
                        }.take(numAddMoreUsers)
                        (recentUsers + addMoreUsers).map {
                            LibraryFollowingUserListItem(it.id, it.name, it.iconUrl)
                        }
                    })
                }.collect {
                    // postValue is used because this runs on the IO dispatcher.
                    _loadingFollowing.postValue(false)
                    _followingUsers.postValue(it)
                }
            }
            followingLoaded = true
        }
        viewModelScope.launch(Dispatchers.IO) {
            FollowingUserRepository.getInstance().reload()
        }
    }

    fun loadLocalPlaylist() {
        if(localPlaylistLoaded) {
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            // A null emission stands for Loading and is filtered out by the collector below.
            combineTransform<List<PlaylistInLibrary>, SyncState, Result<List<PlaylistInLibrary>>?>(
                _playlistsOrder.flatMapLatest {
                    playlistRepository.observePlaylists(it)
                },
                _syncState,
            ) { playlists, state ->
                when (state) {
                    is SyncState.Idle -> emit(Result.success(playlists))
                    is SyncState.Failed -> emit(Result.failure(state.throwable))
                    is SyncState.Loading -> emit(null)
                }
            }.collect {
                // While a sync is Loading nothing is posted, so the list shown before stays on
                // screen.
                if(it != null) {
                    // Filled once, from the first non-null emission, with the playlist the
                    // repository reports as current.
                    if(selectedPlaylist == null) {
                        selectedPlaylist = playlistRepository.getCurrentPlaylist()
                    }
                    _localPlaylists.postValue(it)
                }
            }
        }

        localPlaylistLoaded = true
    }

    /**
     * ライブラリータブを選択したら叩かれるメソッド
     * ライブラリータブの選択をPremiumMerit計測に送る
     */
    fun selectLibraryTab() {
        pinnedTracker.sendTapEvent(EvvoTraLeadType.LIBRARY)
    }

    /**
     * ライブラリ表示の計測を送信済みか.
     * true : 送信済み.
     * false: 未送信.
     */
    private var libraryShown = false

    /**
     * Sends the view event at most once, and only after a non-empty playlist list has been posted;
     * calls made earlier do nothing, so a later call can still send it.
     */
    fun showLibraryBadge() {
        if (libraryShown) return
        val items = _localPlaylists.value?.getOrNull()
        if (items != null && items.isNotEmpty()) {
            pinnedTracker.sendViewEvent(EvvoTraLeadType.LIBRARY)
            libraryShown = true
        }
    }

    /**
     * プレイリストをピン止めする。
     */
    fun setPlaylistPinned(playlistId: Long, pinned: Boolean) {
        // Pinning stores the current time and unpinning clears it to null; the tracker event is
        // sent after the repository call returns.
        viewModelScope.launch(Dispatchers.IO) {
            playlistRepository.setPinnedDateTime(playlistId,
                if (pinned) OffsetDateTime.now() else null)
            PlaylistEditTracker().track(
                playlistId,
                if (pinned) ActionType.PINNED else ActionType.UNPINNED,
                TimePointUtils.now()
            )
        }
    }

    fun synchronizePlaylist(force: Boolean = false) {
        viewModelScope.launch {
            _syncing.value = true

            // Recorded before the request, so mForceSync already reflects this sync while it runs.
            mForceSync = force

            // The repository is asked only on the first sync or after a failure; once the state is
            // Idle, local data is taken as present. The value decides below whether an error is
            // reported or replaces the list.
            val hasLocalChanges = if(_syncState.value !is SyncState.Idle) {
                playlistRepository.hasLocalChanges()
            } else {
                true
            }

            // The action hands the session to the repository; success sets Idle, which lets the
            // joined stream publish the list.
            ApiRequestExecutor.requestWithSession(
                coroutineScope = viewModelScope,
                action = { session ->
                    playlistRepository.onSessionChanged(session)
                },
                onSuccess = {
                    _syncState.value = SyncState.Idle
                    _syncing.value = false
                    _syncLoadState.value = LoadState.DONE
                },
                onErrorWithoutCancel = { throwable ->
                    Logger.logDebug(TAG, "synchronize failed. reason: $throwable")
                    viewModelScope.launch {
                        // Invisible items are cleared on IO before the state is touched on Main,
                        // so the list published next no longer has them.
                        withContext(Dispatchers.IO) {
                            playlistRepository.clearInvisibleItems()
                        }
                        withContext(Dispatchers.Main) {
                            // With local data the state stays as it is, so the cached list stays
                            // visible; the error goes to errors only if no list has been posted
                            // yet. Without local data, Failed makes the stream publish
                            // Result.failure.
                            if(hasLocalChanges) {
                                if(_localPlaylists.value?.getOrNull() == null) {
                                    viewModelScope.launch {
                                        syncErrorsMutable.emit(throwable)
                                    }
                                }
                            } else {
                                _syncState.value = SyncState.Failed(
                                    throwable
                                )
                            }
                            _syncing.value = false
                            _syncLoadState.value = LoadState.DONE
                        }
                    }
                },
                onOffline = if (!force && hasLocalChanges) { {
                    viewModelScope.launch {
                        withContext(Dispatchers.IO) {
                            playlistRepository.clearInvisibleItems()
                        }
                        withContext(Dispatchers.Main) {
                            _syncState.value = SyncState.Idle
                            _syncing.value = false
                            _syncLoadState.value = LoadState.DONE
                        }
                    }
                } } else null
            )
        }
    }

    /**
     * キャッシュが切れている場合のみ同期を行う
     */
    fun synchronizePlaylistIfCacheExpired() {
        // When isCacheEnabled returns true a full sync runs. Otherwise no request is made: a
        // Loading state is moved to Idle so the local list is published, and invisible items are
        // cleared.
        if(playlistRepository.isCacheEnabled()) {
            synchronizePlaylist()
        } else {
            if (_syncState.value is SyncState.Loading) {
                _syncState.value = SyncState.Idle
            }
            viewModelScope.launch {
                playlistRepository.clearInvisibleItems()
            }
        }
    }

    /**
     * フォロー解除する
     * ローカルで該当プレイリストを削除して表示テーブルから除外
     */
    fun unfollow(mylistId: Long) {
        // importMylist runs on IO inside runCatching, so any exception goes to unfollowErrors.
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                val playlistInLibraryRepository = MelrotiaApplication.getInstance().playlistInLibraryRepository
                playlistInLibraryRepository.importMylist(mylistId)
            }.onSuccess {
                // On success the matching FOLLOWING_MYLIST entry is removed from the posted list
                // at once, matched by specificId against mylistId. This runs on viewModelScope's
                // main dispatcher, so value can be set directly. If no successful list has been
                // posted yet, nothing changes.
                viewModelScope.launch {
                    _localPlaylists.value?.getOrNull()?.let {
                        _localPlaylists.value =
                            Result.success(it.filterNot { playlistInLibrary ->
                                playlistInLibrary.playlistWithOwner.playlist.type == PlaylistKind.FOLLOWING_MYLIST && playlistInLibrary.playlistWithOwner.playlist.specificId == mylistId
                            })
                    }
                }
            }.onFailure { e ->
                viewModelScope.launch {
                    unfollowErrorsMutable.emit(e)
                }
            }
        }
    }

    /**
     * マイリストを非表示にする
     */
    fun hidePlaylist(playlistId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // Only the hide timestamp is stored here; the item is removed later when
            // clearInvisibleItems runs during a sync or the cache check.
            playlistRepository.setInvisibleSetDateTime(playlistId, OffsetDateTime.now())
            PlaylistEditTracker().track(
                playlistId,
                ActionType.HIDDEN,
                TimePointUtils.now()
            )
        }
    }

    /**
     * プレイリストを並び替える
     */
    fun applyPlaylistsOrder(playlistsOrder: PlaylistOrder, force: Boolean) {
        // The order is saved before the flow is updated, so a new ViewModel starts from it. With
        // force the change is applied without sending the tracking event; otherwise PLAYED sends
        // SORT_PLAY and ADDED sends SORT_ADD.
        LibrarySettings(context).playlistsOrder = playlistsOrder
        _playlistsOrder.value = playlistsOrder
        if(force) {
            return
        }
        viewModelScope.launch {
            LibrarySortEditTrackService().send(
                when(playlistsOrder) {
                    // 再生順のトラッキング
                    PlaylistOrder.PLAYED -> LibrarySortEditAction.SORT_PLAY
                    // 追加順のトラッキング
                    PlaylistOrder.ADDED -> LibrarySortEditAction.SORT_ADD
                }
            )
        }
    }

    /**
     * Read each time from the application instance rather than held in a field.
     */
    private val context get() = MelrotiaApplication.getInstance().applicationContext

    companion object {
        /**
         * Used as the log tag in the debug message on sync failure.
         */
        private val TAG = LibraryViewModel::class.java.simpleName
    }
}
