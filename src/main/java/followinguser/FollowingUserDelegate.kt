/*
 * Runs follow, unfollow and playback-recording work for a user on a scope from
 * CoroutineScopeFactory, with blocking calls on an injectable dispatcher. Follow and unfollow call
 * the service, then FollowingUserRepository, then the activity repository, and publish either the
 * user id or a FollowException on their own shared flow. Playback is recorded only for followed
 * users, and its outcome is only logged.
 */
package followinguser

import java.util.concurrent.CancellationException
import app.userapi.FollowingUserService
import commonutil.Logger
import request.id.CoroutineScopeFactory
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class FollowingUserDelegate(private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO) {

  companion object {
    private val TAG = FollowingUserDelegate::class.java.simpleName
  }

  /**
   * With no replay and no buffer, emit waits until current collectors take each result, and a
   * result emitted while nothing collects is dropped.
   */
  private val followResults = MutableSharedFlow<Result<Long>>()

  val followResultsFlow: SharedFlow<Result<Long>> = followResults.asSharedFlow()

  private val unfollowResults = MutableSharedFlow<Result<Long>>()

  val unfollowResultsFlow: SharedFlow<Result<Long>> = unfollowResults.asSharedFlow()

  private val store = FollowingUserService(MelrotiaApplication.instance.clientContext)

  private val api = FollowingUserActivityRepository()

  private val scope = CoroutineScopeFactory.createScope()

  fun follow(followingUser: FollowingUser) = scope.launch {
    runCatching {
      // If one call throws, the later calls are skipped and the earlier ones are not undone, so
      // the service and the local stores can disagree.
      withContext(ioDispatcher) {
        store.followUser(followingUser.id)
        FollowingUserRepository.getInstance().insertOnFollow(followingUser)
        api.insertOnFollow(followingUser)
      }
    }.onSuccess {
      Logger.logDebug(TAG, "follow: succeeded. userId: ${followingUser.id}")
      followResults.emit(Result.success(followingUser.id))
    }.onFailure { throwable ->
      if (throwable is CancellationException) {
        return@launch
      }
      Logger.logDebug(TAG, "follow: failed. reason: $throwable")
      followResults.emit(Result.failure(FollowException(followingUser.id, throwable)))
    }
  }

  fun unfollow(userId: Long) = scope.launch {
    runCatching {
      withContext(ioDispatcher) {
        store.unfollowUser(userId)
        FollowingUserRepository.getInstance().deleteOnUnfollow(userId)
        api.deleteOnUnfollow(userId)
      }
    }.onSuccess {
      Logger.logDebug(TAG, "unfollow: succeeded. userId: $userId")
      unfollowResults.emit(Result.success(userId))
    }.onFailure { throwable ->
      if (throwable is CancellationException) {
        return@launch
      }
      Logger.logDebug(TAG, "unfollow: failed. reason: $throwable")
      unfollowResults.emit(Result.failure(FollowException(userId, throwable)))
    }
  }

  fun recordPlayback(userId: Long) = scope.launch {
    runCatching {
      withContext(ioDispatcher) {
        // The follow check reads the local repository only, so users followed elsewhere are not
        // recorded.
        if (FollowingUserRepository.getInstance().isFollowing(userId)) {
          api.replaceOnPlay(userId)
        } else {
          Logger.logDebug(TAG, "recordPlayback: not following user.")
        }
      }
    }.onSuccess {
      Logger.logDebug(TAG, "recordPlayback: succeeded. userId: $userId")
    }.onFailure { throwable ->
      if (throwable is CancellationException) {
        return@launch
      }
      Logger.logDebug(TAG, "recordPlayback: failed. reason: $throwable")
    }
  }

  /**
   * Keeps the user id next to the cause so collectors can tell which request failed.
   */
  class FollowException(val userId: Long, cause: Throwable) : Exception(cause)
}
