/*
 * Follows or unfollows a mylist on the remote following service, then mirrors the change in the
 * local Room database, but only when playlists are already cached. Following builds a
 * FOLLOWING_MYLIST playlist from the mylist and its items, stores it and syncs it. Unfollowing
 * finds that playlist under libraryOwnerId and deletes it. Both run on the IO dispatcher and call
 * the remote service first, so a failed remote call leaves the local cache untouched. Error
 * reasons from the following service are mapped one-to-one onto this class's own exception kinds,
 * and other exceptions pass through unchanged.
 */
package app.playlist

import androidx.room.withTransaction
import commonutil.TimePointUtils
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mylist.FollowingMylistService
import mylist2.Mylist
import mylist2.MylistItem
import playlist.PlaylistSyncService

class PlaylistFollowService(
    private val db: MelrotiaDatabase,
    private val followingMylistService: FollowingMylistService,
    private val cachedPlaylistService: CachedPlaylistService,
    private val playlistSyncService: PlaylistSyncService,
    private val libraryOwnerId: Long,
) {
    /**
     * Each kind matches one remote follow error reason; the cause defaults to null.
     */
    class FollowMylistException(val reason: FollowMylistErrorKind, cause: Throwable? = null) : Exception(cause) {
        enum class FollowMylistErrorKind {
            FOLLOWING_MYLIST_SERVICE_FORBIDDEN,
            FOLLOWING_MYLIST_SERVICE_NOT_FOUND,
            FOLLOWING_MYLIST_SERVICE_FOLLOWING_LIMIT_EXCEEDED,
            FOLLOWING_MYLIST_SERVICE_INTERNAL_SERVER_ERROR,
            FOLLOWING_MYLIST_SERVICE_MAINTENANCE,
            FOLLOWING_MYLIST_SERVICE_GENERAL,
        }
    }

    /**
     * Unlike following, this has no limit-exceeded kind, because remote unfollow reasons have no
     * such case.
     */
    class UnfollowMylistException(val reason: UnfollowMylistErrorKind, cause: Throwable? = null) : Exception(cause) {
        enum class UnfollowMylistErrorKind {
            FOLLOWING_MYLIST_SERVICE_FORBIDDEN,
            FOLLOWING_MYLIST_SERVICE_NOT_FOUND,
            FOLLOWING_MYLIST_SERVICE_INTERNAL_SERVER_ERROR,
            FOLLOWING_MYLIST_SERVICE_MAINTENANCE,
            FOLLOWING_MYLIST_SERVICE_GENERAL,
        }
    }

    suspend fun followMylist(mylist: Mylist, items: List<MylistItem>) = withContext(Dispatchers.IO) {
        try {
            followingMylistService.followMylist(mylistId = mylist.id)
            // When nothing is cached yet, no local rows are written and the method returns after
            // the remote follow.
            val existsPlaylists = cachedPlaylistService.isPlaylistsCached()
            if (existsPlaylists) {
                // The owner row, the playlist row and the sync share one transaction, so if any
                // step throws, all of them roll back, while the remote follow stays in place.
                db.withTransaction {
                    // Items with no video or no length are skipped, so lengths 120 and 95 plus one
                    // item without a video give 215, and an empty list gives 0.
                    val totalPlayTime = items.mapNotNull { it.video?.lengthInSeconds?.toLong() }.sum()
                    // The mylist's owner row is cached first because the playlist refers to it.
                    val ownerId = PlaylistOwner.fromOwnerInfo(mylist.owner)?.let { db.searchHistoryDao.resolveOwner(it) }
                    // ownerId is null when fromOwnerInfo returns null, and the playlist is then
                    // built without an owner row.
                    val playlistRequest = Playlist.fromMylist(
                        PlaylistKind.FOLLOWING_MYLIST,
                        mylist,
                        ownerId,
                        totalPlayTime,
                        TimePointUtils.now(),
                    )
                    val playlistId = cachedPlaylistService.createPlaylist(playlistRequest)
                    // The new id from createPlaylist goes straight to the sync, inside the same
                    // transaction.
                    playlistSyncService.syncPlaylist(playlistId)
                }
            }
        } catch (e: FollowingMylistService.FollowMylistException) {
            // The when must cover every remote reason, so a new remote reason fails to compile
            // until it is mapped here.
            val reason = when (e.reason) {
                FollowingMylistService.FollowMylistException.FollowMylistErrorReason.FORBIDDEN -> FollowMylistException.FollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_FORBIDDEN
                FollowingMylistService.FollowMylistException.FollowMylistErrorReason.NOT_FOUND -> FollowMylistException.FollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_NOT_FOUND
                FollowingMylistService.FollowMylistException.FollowMylistErrorReason.FOLLOWING_LIMIT_EXCEEDED -> FollowMylistException.FollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_FOLLOWING_LIMIT_EXCEEDED
                FollowingMylistService.FollowMylistException.FollowMylistErrorReason.INTERNAL_SERVER_ERROR -> FollowMylistException.FollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_INTERNAL_SERVER_ERROR
                FollowingMylistService.FollowMylistException.FollowMylistErrorReason.MAINTENANCE -> FollowMylistException.FollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_MAINTENANCE
                FollowingMylistService.FollowMylistException.FollowMylistErrorReason.GENERAL -> FollowMylistException.FollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_GENERAL
            }
            throw FollowMylistException(reason)
        }
    }

    suspend fun unfollowMylist(mylistId: Long) = withContext(Dispatchers.IO) {
        try {
            followingMylistService.unfollowMylist(mylistId = mylistId)
            val existsPlaylists = cachedPlaylistService.isPlaylistsCached()
            if (existsPlaylists) {
                db.withTransaction {
                    // The lookup uses libraryOwnerId together with the mylist id as the specific
                    // id.
                    val playlist = cachedPlaylistService.findPlaylist(
                        ownerId = libraryOwnerId,
                        playlistType = PlaylistKind.FOLLOWING_MYLIST,
                        specificId = mylistId,
                    )
                    // A missing local playlist is not an error, and the unfollow still counts as
                    // done.
                    if (playlist != null) {
                        cachedPlaylistService.deleteOwnerPlaylistOnStorage(playlist.ownerPlaylist.id, false)
                    }
                }
            }
        } catch (e: FollowingMylistService.UnfollowMylistException) {
            // The remote unfollow reasons are mapped one-to-one in the same way as the follow
            // reasons.
            val reason = when (e.reason) {
                FollowingMylistService.UnfollowMylistException.UnfollowMylistErrorReason.FORBIDDEN -> UnfollowMylistException.UnfollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_FORBIDDEN
                FollowingMylistService.UnfollowMylistException.UnfollowMylistErrorReason.NOT_FOUND -> UnfollowMylistException.UnfollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_NOT_FOUND
                FollowingMylistService.UnfollowMylistException.UnfollowMylistErrorReason.INTERNAL_SERVER_ERROR -> UnfollowMylistException.UnfollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_INTERNAL_SERVER_ERROR
                FollowingMylistService.UnfollowMylistException.UnfollowMylistErrorReason.MAINTENANCE -> UnfollowMylistException.UnfollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_MAINTENANCE
                FollowingMylistService.UnfollowMylistException.UnfollowMylistErrorReason.GENERAL -> UnfollowMylistException.UnfollowMylistErrorKind.FOLLOWING_MYLIST_SERVICE_GENERAL
            }
            throw UnfollowMylistException(reason)
        }
    }
}
