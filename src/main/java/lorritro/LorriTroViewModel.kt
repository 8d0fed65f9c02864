/*
 * Holds the paged list of liked items along with loading, delete and add state for the UI.
 * loadLikes fetches a page on the main dispatcher, then either replaces the list for page 1 or
 * appends to it, and records the next page and whether more pages exist. A failed load is
 * published as a failed Result, while the last good list is kept in lastItems. deleteLike removes
 * the matching item locally only after the request succeeds and emits each outcome on events.
 */
package lorritro

import account.release.AddWatchLaterDelegate
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api4.ApiRequestExecutor
import app.download.MediaSource
import app.likes.LorriTroItem
import app.likes.LikeService
import app.tracking.ActionEventTrackerProvider
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class LorriTroViewModel : ViewModel() {

    /**
     * Set after the first ensureLoaded call; after that, further calls do nothing for the life of
     * this ViewModel.
     */
    private var hasLoaded = false

    private val _likes = MutableLiveData<Result<List<LorriTroItem>>>()
    val likes: LiveData<Result<List<LorriTroItem>>> = _likes

    val likeManager = AddWatchLaterDelegate()

    /**
     * Created with no replay or buffer, so emit waits for active collectors, and a result emitted
     * while nothing collects is lost.
     */
    private val _events = MutableSharedFlow<Result<Unit>>()
    val events: SharedFlow<Result<Unit>> = _events

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    /**
     * page is the next page to request: the server's returned page number plus one.
     */
    private var hasMore = true
    private var page = 1
    /**
     * The last successful list, saved when a load fails so that a later page can still append to
     * it while _likes holds the failure.
     */
    private var lastItems: List<LorriTroItem> = emptyList()
    private val errorReporter = ActionEventTrackerProvider()

    fun addLike(mediaWrapper: MediaSource) {
        likeManager.addWatchLater(
            mediaWrapper,
            viewModelScope,
            errorReporter
        )
    }

    fun deleteLike(mediaId: String) {
        viewModelScope.launch(Dispatchers.Main) {
            val result = runCatching {
                ApiRequestExecutor.requestWithSession({
                    val clientContext = MelrotiaApplication.instance.clientContext
                    val likeService = LikeService(clientContext)
                    likeService.deleteLike(it, mediaId)
                })
            }

            if (result.isSuccess) {
                // If _likes currently holds a failure, the local list is left untouched even
                // though the server delete succeeded.
                val currentList = _likes.value?.getOrNull()
                if (currentList != null) {
                    val newList = currentList.filter { it.video.videoId != mediaId }
                    _likes.value = Result.success(newList)
                }
            }

            // Emitted after the list update, so a collector reacting to the event already sees the
            // shortened list.
            _events.emit(result)
        }
    }

    private fun loadLikes(requestedPage: Int) {
        // Set before the coroutine starts, so loadNextPage's check sees it right away and does not
        // start a second request.
        _loading.value = true
        viewModelScope.launch(Dispatchers.Main) {
            val result = runCatching {
                ApiRequestExecutor.requestWithSession({
                    val clientContext = MelrotiaApplication.instance.clientContext
                    val likeService = LikeService(clientContext)
                    likeService.getLorriTro(it, PER_PAGE, requestedPage)
                })
            }

            // After a failure _likes holds no list, so the saved lastItems becomes the base that
            // new items are appended to.
            result.onSuccess { pagedData ->
                val currentList = _likes.value?.getOrNull() ?: lastItems
                hasMore = pagedData.hasNext
                // For example, a response reporting page 2 sets page to 3.
                page = pagedData.page.toInt() + 1
                // Page 1 replaces the whole list, which is also how refresh resets it, instead of
                // appending.
                _likes.value = if (requestedPage == 1) {
                    Result.success(pagedData.items)
                } else {
                    Result.success(currentList + pagedData.items)
                }
                _loading.value = false
            }

            // Keeps the previous good list; if _likes already held a failure, lastItems stays as
            // it was.
            result.onFailure { error ->
                lastItems = _likes.value?.getOrNull() ?: lastItems
                _likes.value = Result.failure(error)
                _loading.value = false
            }
        }
    }

    /**
     * UIの初回表示時に1回だけデータをロードするために呼び出す
     */
    fun ensureLoaded() {
        if (hasLoaded) return
        loadLikes(page)
        hasLoaded = true
    }

    /**
     * 次のページをロードリクエストする
     */
    fun loadNextPage() {
        // Skips when the last response reported no next page or a load is still running.
        if (hasMore && _loading.value != true) {
            loadLikes(page)
        }
    }

    /**
     * データをリフレッシュする（1ページ目を再取得）
     */
    fun refresh() {
        // Always requests page 1 and skips the loading check, so it can run alongside a page load
        // that is still in flight.
        loadLikes(1)
    }

    companion object {
        private const val PER_PAGE = 50
    }
}
