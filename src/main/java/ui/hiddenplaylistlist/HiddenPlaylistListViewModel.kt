/*
 * Loads the playlists the library marks as hidden and publishes them to a view through LiveData,
 * paired with a loading state. The repository call runs on the IO dispatcher, and LiveData is
 * written back on the main thread. Unhiding a playlist resets it in the repository, removes it
 * from the current list and sends an edit-tracking event. Load failures replace the list only
 * while no list has loaded; otherwise they are sent as one-off error events.
 */
package ui.hiddenplaylistlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.adapter.ListAdapterManager
import app.library.playlist.PlaylistInLibrary
import commonutil.TimePointUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import jp.solveren.melrotia.infrastructure.log.ria.playlistedit.PlaylistEditTracker
import jp.solveren.melrotia.infrastructure.log.ria.playlistedit.PlaylistEditTrackerData
import jp.solveren.melrotia.ui.MelrotiaApplication

/**
 * 非表示プレイリストリストのViewModel
 *
 * @property resultsMutable 非表示プレイリストリスト取得結果
 * @property results 非表示プレイリストリスト取得結果
 * @property uiStateMutable UI状態
 * @property uiState UI状態
 */
internal class HiddenPlaylistListViewModel: ViewModel() {
    /**
     * Set before the first load starts, so repeated ensureLoaded calls, even while that load is
     * still running, start nothing more.
     */
    private var initialLoadStarted: Boolean = false

    /**
     * Null until the first load ends; then holds either the playlist list or the load failure.
     */
    private val resultsMutable = MutableLiveData<Result<HiddenPlaylistListData>>()
    val results: LiveData<Result<HiddenPlaylistListData>> = resultsMutable

    private val errorEmitter = MutableSharedFlow<Throwable>()
    /**
     * A default MutableSharedFlow has no replay and no buffer, so an error emitted while nothing
     * collects is dropped.
     */
    val errorEvents: SharedFlow<Throwable> = errorEmitter.asSharedFlow()

    private val uiStateMutable = MutableLiveData<ListAdapterManager.LoadingState>()
    val uiState: LiveData<ListAdapterManager.LoadingState> = uiStateMutable

    /** 解除中のプレイリストIDリスト */
    private val hiddenIds = mutableListOf<Long>()

    /** 非表示プレイリストを読み込む */
    private fun loadPlaylists() {
        // LiveData.value may only be set on the main thread, so loadPlaylists must be called from
        // it.
        uiStateMutable.value = ListAdapterManager.LoadingState.LOADING

        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    MelrotiaApplication.getInstance().playlistInLibraryRepository.getHiddenPlaylists()
                }
            }.onSuccess { playlists ->
                viewModelScope.launch {
                    val items = playlists.map { HiddenPlaylistItem(it) }
                    resultsMutable.value = Result.success(HiddenPlaylistListData(items))
                }
                uiStateMutable.value = ListAdapterManager.LoadingState.IDLE
            }.onFailure { throwable ->
                viewModelScope.launch {
                    // Example: if the first load fails, results holds the failure. If a later
                    // reload fails after a success, the shown list stays and only errorEvents gets
                    // the error.
                    if (resultsMutable.value?.getOrNull() != null) {
                        errorEmitter.emit(throwable)
                    } else {
                        resultsMutable.value = Result.failure(throwable)
                    }
                }
                uiStateMutable.value = ListAdapterManager.LoadingState.IDLE_WITH_FAILED
            }
        }
    }

    /**
     * 初回読み込みを実行する
     *
     * すでに初回読み込み済みの場合は何もしない。
     */
    fun ensureLoaded() {
        if (initialLoadStarted) return
        initialLoadStarted = true
        loadPlaylists()
    }

    /** 再読み込みする */
    fun reload() {
        // Ignores initialLoadStarted, so each call launches its own load.
        loadPlaylists()
    }

    /**
     * 非表示プレイリストを非表示リストから削除する
     *
     * @param playlistId プレイリストID
     */
    private suspend fun removeFromHiddenList(playlistId: Long) {
        withContext(Dispatchers.Main) {
            // Without a successfully loaded list there is nothing to update, so the removal is
            // skipped.
            val currentData = resultsMutable.value?.getOrNull() ?: return@withContext

            // Drops every item whose owner playlist id matches, so duplicates go too.
            val newItems = currentData.items.filter { item ->
                item.playlistInLibrary.ownerPlaylist.id != playlistId
            }

            resultsMutable.value = Result.success(HiddenPlaylistListData(newItems))
        }
    }

    /**
     * 非表示プレイリストを表示化する
     *
     * @param item 非表示プレイリスト
     */
    fun unhidePlaylist(item: PlaylistInLibrary) {
        viewModelScope.launch {
            val playlistId = item.ownerPlaylist.id

            // hiddenIds marks unhides in progress. A second request for the same id returns from
            // the coroutine before any repository call.
            val result = runCatching {
                // 解除処理中のプレイリストはスキップ
                if (hiddenIds.contains(playlistId)) return@launch

                // Added before the IO suspension, so the mark is present while the reset is
                // running.
                hiddenIds.add(playlistId)
                withContext(Dispatchers.IO) {
                    MelrotiaApplication.getInstance().playlistInLibraryRepository.resetPlaylist(playlistId)
                }
            }
            when {
                result.isSuccess -> {
                    removeFromHiddenList(playlistId)
                    hiddenIds.remove(playlistId)

                    // ログ送信
                    PlaylistEditTracker().track(
                        playlistId,
                        PlaylistEditTrackerData.ActionType.UNHIDDEN,
                        TimePointUtils.now()
                    )
                }
                // Frees the id so the unhide can be retried. The list is left as it was and no
                // tracking event is sent.
                result.isFailure -> {
                    hiddenIds.remove(playlistId)
                }
            }
        }
    }

    /**
     * 非表示プレイリスト一覧のデータ
     *
     * @param items 非表示プレイリスト一覧
     */
    internal data class HiddenPlaylistListData(val items: List<HiddenPlaylistItem>)
    companion object {
        private val TAG = HiddenPlaylistListViewModel::class.java.simpleName
    }
}
