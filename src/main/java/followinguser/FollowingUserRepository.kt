/*
 * Keeps an in-memory list of followed users, filled from a remote sync service and adjusted
 * locally on follow and unfollow, and announces every change through a shared flow. A full sync
 * replaces the whole list and marks it synced. reload runs that sync in the background.
 * isFollowing runs it first if the list was never synced or was cleared. Each access to the list
 * locks on the list itself.
 */
package followinguser

import commonutil.Logger
import request.id.CoroutineScopeFactory
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FollowingUserRepository private constructor() {

    companion object {
        private var instance: FollowingUserRepository? = null

        private val TAG: String = FollowingUserRepository::class.java.simpleName

        fun getInstance(): FollowingUserRepository =
            instance ?: synchronized(this) {
                FollowingUserRepository()
                    .also { instance = it }
            }
    }

    private val api = FollowingUserSyncService(MelrotiaApplication.getInstance().clientContext)

    private val scope = CoroutineScopeFactory.createScope()

    private var reloadJob: Job? = null

    private val followingUsers = mutableListOf<FollowingUser>()
    /**
     * Set only after a successful sync and reset by clear. While false, isFollowing syncs before
     * it answers.
     */
    private var synced: Boolean = false

    private val updates = MutableSharedFlow<Result<List<FollowingUser>>>()
    val updatesFlow: SharedFlow<Result<List<FollowingUser>>> = updates.asSharedFlow()

    fun clear() {
        reloadJob?.cancel()
        synchronized(followingUsers) { followingUsers.clear() }
        synced = false
    }

    fun reload() {
        // Cancelling the earlier job means only the latest reload keeps running its sync.
        reloadJob?.cancel()
        reloadJob = scope.launch {
            syncAllFollowingUsers()
        }
    }

    suspend fun isFollowing(userId: Long): Boolean {
        // If this sync fails, synced stays false and the answer comes from whatever the list
        // holds, which is empty after clear. The next call tries again.
        if (!synced) {
            Logger.logDebug(TAG, "isFollowing: sync")
            syncAllFollowingUsers()
        }

        return synchronized(followingUsers) {
            followingUsers.any { user ->
                user.id == userId
            }
        }
    }

    suspend fun syncAllFollowingUsers(): Result<List<FollowingUser>> {
        val result = try {
            Result.success(api.syncAllFollowingUsers())
        } catch (e: Throwable) {
            Result.failure(e)
        }

        // Only a successful result replaces the list. A failure leaves the list as it was and goes
        // to collectors as a failed Result.
        result.getOrNull()?.also { users ->
            synchronized(followingUsers) {
                followingUsers.clear()
                followingUsers.addAll(users)
            }
            emitUpdated()
            synced = true
        }

        result.exceptionOrNull()?.also {
            updates.emit(Result.failure(it))
        }

        return result
    }

    suspend fun insertOnFollow(user: FollowingUser) {
        withContext(Dispatchers.IO) {
            synchronized(followingUsers) {
                // Removing the same id first keeps ids unique and moves a refollowed user to the
                // front. For example, [A, B] with B inserted becomes [B, A].
                followingUsers.removeAll { u ->
                    u.id == user.id
                }
                followingUsers.add(0, user)
            }
            emitUpdated()
        }
    }

    suspend fun deleteOnUnfollow(userId: Long) {
        withContext(Dispatchers.IO) {
            synchronized(followingUsers) {
                followingUsers.removeAll { user ->
                    user.id == userId
                }
            }
            emitUpdated()
        }
    }

    private fun emitUpdated() {
        // Launched so callers don't wait on collectors. It emits a copy of the list, so
        // later changes don't reach collectors.
        val snapshot = synchronized(followingUsers) { followingUsers.toList() }
        scope.launch {
            updates.emit(
                Result.success(snapshot)
            )
        }
    }
}
