/*
 * Loads the user's followed accounts page by page and tracks follow and unfollow requests for each
 * row. loadPage fetches 100 users per page on the IO dispatcher; mergeItems then replaces the list
 * in result for page 1 or appends to it otherwise, while loadState moves between LOADING, IDLE and
 * IDLE_WITH_FAILED. followUser and unfollowUser send requests through followRepository, and the
 * two collectors started in init set the matching row's isUnfollowed flag and release the pending
 * id. A load error becomes a failed result only when no list is shown yet; otherwise it is emitted
 * on errorFlow.
 */
package app.follow

import app.adapter.ListAdapterManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.client.PageResult
import followinguser.FollowingUserDelegate
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import followinguser.FollowingUser
import app.userapi.FollowingUserService

class FollowingUserListViewModel : ViewModel() {
  /**
   * Set by the first loadInitialPage call so that later calls do nothing; reload does not check
   * it.
   */
  private var initialLoadStarted = false
  private var hasNextPage: Boolean = false

  data class FollowingUserListData(
    val items: List<FollowingUserListItem>,
    val totalCount: Long,
  )

  private val mutableResult = MutableLiveData<Result<FollowingUserListData>>()
  val result: LiveData<Result<FollowingUserListData>> = mutableResult

  private val errorEvents = MutableSharedFlow<Throwable>()
  val errorFlow: SharedFlow<Throwable> = errorEvents.asSharedFlow()

  val followRepository = FollowingUserDelegate()

  private val mutableLoadState = MutableLiveData<ListAdapterManager.LoadingState>()
  val loadState: LiveData<ListAdapterManager.LoadingState> = mutableLoadState

  // Ids of users with a follow or unfollow request still pending
  private val requestedUserIds = mutableListOf<Long>()

  /**
   * Holds the last page loaded successfully, not the one to fetch next: after page 1 succeeds it
   * is 1, and loadNextPage then requests page 2.
   */
  private var nextPage: Int = 1

  init {
    startCollectingFollowFlows()
  }

  fun loadInitialPage() {
    if (initialLoadStarted) {
      return
    }
    initialLoadStarted = true
    loadPage(1)
  }

  fun loadNextPage() {
    // hasNextPage starts false and is set only after a successful load, so this does nothing
    // before the first page arrives; the LOADING check stops overlapping page requests.
    if (!hasNextPage || mutableLoadState.value == ListAdapterManager.LoadingState.LOADING) {
      return
    }
    loadPage(nextPage + 1)
  }

  /**
   * Skips the LOADING check, and a successful page 1 replaces the whole list, so rows from later
   * pages are dropped.
   */
  fun reload() {
    loadPage(1)
  }

  private fun loadPage(page: Int) {
    mutableLoadState.value = ListAdapterManager.LoadingState.LOADING
    viewModelScope.launch {
      runCatching {
        withContext(Dispatchers.IO) {
          FollowingUserService(MelrotiaApplication.instance.clientContext)
            .getFollowingUsers(page, 100)
        }
      }
        .onSuccess { response ->
          viewModelScope.launch {
            mergeItems(response, page)
          }
          mutableLoadState.value = ListAdapterManager.LoadingState.IDLE
          nextPage = page
          hasNextPage = response.hasNext
        }
        .onFailure { throwable ->
          viewModelScope.launch {
            reportError(throwable)
          }
          mutableLoadState.value = ListAdapterManager.LoadingState.IDLE_WITH_FAILED
        }
    }
  }

  fun followUser(item: FollowingUser) {
    // A second request for the same user is ignored until a collector removes the id, which
    // happens on success or on a FollowException carrying that id.
    if (requestedUserIds.contains(item.id)) return
    requestedUserIds.add(item.id)
    followRepository.follow(item)
  }

  fun unfollowUser(item: FollowingUser) {
    if (requestedUserIds.contains(item.id)) return
    requestedUserIds.add(item.id)
    followRepository.unfollow(item.id)
  }

  private fun startCollectingFollowFlows() {
    viewModelScope.launch {
      // A successful follow marks the row as followed (isUnfollowed false); the unfollow collector
      // below does the reverse.
      followRepository.followResultsFlow.collect { r ->
        r.getOrNull()?.let { userId ->
          updateItemFollowed(userId, false)
          requestedUserIds.remove(userId)
        }
        val ex = r.exceptionOrNull()
        if (ex is FollowingUserDelegate.FollowException) requestedUserIds.remove(ex.userId)
      }
    }
    viewModelScope.launch {
      followRepository.unfollowResultsFlow.collect { r ->
        r.getOrNull()?.let { userId ->
          updateItemFollowed(userId, true)
          requestedUserIds.remove(userId)
        }
        val ex = r.exceptionOrNull()
        if (ex is FollowingUserDelegate.FollowException) requestedUserIds.remove(ex.userId)
      }
    }
  }

  private fun mergeItems(pageResult: PageResult<FollowingUser>, page: Int) {
    // Each fetched row starts as followed, since the list contains only followed users.
    val newItems = pageResult.items.map { FollowingUserListItem(userData = it, isUnfollowed = false) }
    val totalCount = pageResult.total
    if (page == 1) {
      mutableResult.value = Result.success(
        FollowingUserListData(
          items = newItems,
          totalCount = totalCount
        )
      )
      return
    }
    // If result holds a failure or nothing yet, currentItems is empty and the appended page stands
    // alone.
    val currentItems = mutableResult.value?.getOrNull()?.items.orEmpty()
    mutableResult.value = Result.success(
      FollowingUserListData(
        items = currentItems + newItems,
        totalCount = totalCount
      )
    )
  }

  private suspend fun reportError(throwable: Throwable) {
    // Once a list is on screen, the error goes to errorFlow so the existing rows stay visible
    // instead of being replaced by a failure.
    if (mutableResult.value?.getOrNull() != null) {
      errorEvents.emit(throwable)
      return
    }
    mutableResult.value = Result.failure(throwable)
  }

  private fun updateItemFollowed(userId: Long, isUnfollowed: Boolean) {
    // Does nothing when no list is loaded or result is a failure; totalCount is kept unchanged.
    val currentData = mutableResult.value?.getOrNull() ?: return
    val newItems = currentData.items.map {
      if (it.userData.id == userId) it.copy(isUnfollowed = isUnfollowed) else it
    }
    mutableResult.value = Result.success(
      FollowingUserListData(
        items = newItems,
        totalCount = currentData.totalCount
      )
    )
  }

  companion object {
    private val TAG: String = FollowingUserListViewModel::class.java.simpleName
  }
}
