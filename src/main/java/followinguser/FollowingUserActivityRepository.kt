/*
 * Stores the logged-in user's activity rows for followed users in the Room database. A follow
 * inserts a row, a play writes the row again with a new last-played time, and unfollowing or
 * unregistering deletes rows. Every operation first resolves the user id from the login
 * preferences. With no logged-in user, each write does nothing and each read returns an empty
 * result. Follow, unfollow and play writes run inside database transactions, and the two insert
 * paths then call deletePage(20, userId).
 */
package followinguser

import androidx.room.withTransaction
import app.db.playhistory.FollowingUserActivity
import app.db.playhistory.FollowingUserActivityRepository as FollowingUserActivityDao
import app.premiumuser.LoginUserPreferences
import commonutil.Logger
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import org.threeten.bp.OffsetDateTime

class FollowingUserActivityRepository {

    private val database: MelrotiaDatabase = MelrotiaDatabase.getInstance()
    private val dao: FollowingUserActivityDao = database.favoriteDao

    /**
     * Unlike the other writes, this runs on the IO dispatcher without a transaction.
     */
    suspend fun deleteAllOnUnregister() {
        withContext(Dispatchers.IO) {
            val userId = currentUserId() ?: return@withContext

            Logger.logDebug(tag, "deleteAllOnUnregister")
            dao.deleteAll(userId)
        }
    }

    suspend fun deleteOnUnfollow(followingUserId: Long) {

        database.withTransaction {
            val userId = currentUserId() ?: return@withTransaction

            withContext(Dispatchers.IO) {
                dao.delete(userId, followingUserId)
            }
        }
    }

    suspend fun insertOnFollow(followingUser: FollowingUser) {

        database.withTransaction {
            val userId = currentUserId() ?: return@withTransaction
            withContext(Dispatchers.IO) {
                val now = OffsetDateTime.now()
                dao.insert(
                    FollowingUserActivity(
                    userId,
                    followingUser.id,
                    followedDateTime = now,
                    updatedDateTime = now
                )
                )
                // Runs inside the same transaction as the insert, so both changes commit together.
                dao.deletePage(20, userId)
            }
        }
    }

    suspend fun replaceOnPlay(followingUserId: Long) {

        database.withTransaction {
            val userId = currentUserId() ?: return@withTransaction
            withContext(Dispatchers.IO) {
                val now = OffsetDateTime.now()
                // Keeps the stored followedDateTime so that a play does not overwrite the follow
                // time; when no row exists yet, it is null.
                val existing = dao.find(userId, followingUserId)
                dao.insert(
                    FollowingUserActivity(
                    userId,
                    followingUserId,
                    lastPlayedDateTime = now,
                    followedDateTime = existing?.followedDateTime,
                    updatedDateTime = now
                )
                )
                dao.deletePage(20, userId)
            }
        }
    }

    suspend fun findRecentList(): List<FollowingUserActivity> {
            val userId = currentUserId() ?: return listOf()
            return dao.getRecent(20, userId)
    }

    /**
     * The user id is read once, when this method is called, so the returned flow stays tied to
     * that user; with no user it is an empty flow that completes without emitting.
     */
    fun findRecentListAsFlow(): Flow<List<FollowingUserActivity>> {
        val userId = currentUserId()
        return if (userId == null) {
            flow { }
        } else {
            dao.observeRecent(20, userId)
        }
    }

    /**
     * Creates a new LoginUserPreferences on each call; returns null when userInfo or its userId is
     * null.
     */
    private fun currentUserId(): Long? {
        val loginUserPreferences = LoginUserPreferences(MelrotiaApplication.instance)
        return loginUserPreferences.userInfo?.userId?.toLong()
    }

    companion object {
        private val tag = FollowingUserActivityRepository::class.java.simpleName
    }

}
