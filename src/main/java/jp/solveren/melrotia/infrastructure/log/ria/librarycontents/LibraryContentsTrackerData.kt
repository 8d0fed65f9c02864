/*
 * Turns a followed user or a library playlist into one record of optional fields for
 * library-contents logging. fromUser fills the type, id, one-based position and last-play time.
 * fromPlaylist switches on the playlist kind: watch-later gets only a type and last-play time, and
 * the four other kinds also carry visibility, pin, position, sort order and added time. Times keep
 * their toString form, and anything absent stays null.
 */
package jp.solveren.melrotia.infrastructure.log.ria.librarycontents

import app.library.playlist.PlaylistInLibrary
import app.log.ria.PlaylistTypeNames
import app.library.PlaylistOrder
import app.db.playhistory.FollowingUserActivity
import app.playlist.OwnerPlaylist
import app.playlist.Playlist
import app.playlist.PlaylistKind

internal data class LibraryContentsTrackerData(
    val itemType: String,
    val itemId: String?,
    val itemVisibility: Boolean? = null,
    val itemPin: Boolean? = null,
    val itemIndex: Int? = null,
    val playlistSort: PlaylistOrder? = null,
    val itemLastPlayTime: String? = null,
    val itemAddedTime: String? = null
) {
    companion object {
        fun fromUser(user: FollowingUserActivity, indexInLibrary: Int): LibraryContentsTrackerData {
            // The caller passes a zero-based index and the record stores it one-based, so index 0
            // becomes 1.
            return LibraryContentsTrackerData(
                itemType = "user",
                itemId = user.followingUserId.toString(),
                itemIndex = indexInLibrary + 1,
                itemLastPlayTime = user.lastPlayedDateTime?.toString()
            )
        }

        fun fromPlaylist(
            playlistInLibrary: PlaylistInLibrary,
            indexInLibrary: Int? = null,
            playlistsOrder: PlaylistOrder? = null
        ): LibraryContentsTrackerData {
            val ownerPlaylist: OwnerPlaylist = playlistInLibrary.ownerPlaylist
            val playlist: Playlist = playlistInLibrary.playlistWithOwner.playlist
            // The when is used as an expression with no else branch, so it must cover every
            // PlaylistKind. A new kind will not compile until it gets a branch here.
            return when (val type = playlist.type) {
                // No id is sent for watch-later; only the type name and last play time.
                PlaylistKind.WATCH_LATER -> {
                    LibraryContentsTrackerData(
                        itemType = PlaylistTypeNames.getPlaylistTypeName(type),
                        itemId = null,
                        itemLastPlayTime = ownerPlaylist.lastPlayedDateTime?.toString()
                    )
                }
                PlaylistKind.LOCALLIST,
                PlaylistKind.MYLIST,
                PlaylistKind.FOLLOWING_MYLIST,
                PlaylistKind.FOLLOWING_SERIES -> {
                    // A hidden playlist drops its index and sort order. For example, a visible
                    // pinned item at indexInLibrary 2 logs visibility true, pin true and index 3.
                    // The same item hidden logs visibility false with a null index and sort. A
                    // null indexInLibrary also gives a null index.
                    LibraryContentsTrackerData(
                        itemType = PlaylistTypeNames.getPlaylistTypeName(type),
                        itemId = PlaylistTypeNames.toIdString(playlist),
                        itemVisibility = !ownerPlaylist.isInvisible,
                        itemPin = ownerPlaylist.isPinned,
                        itemIndex = if (ownerPlaylist.isInvisible || indexInLibrary == null) null else (indexInLibrary + 1),
                        playlistSort = if (ownerPlaylist.isInvisible) null else playlistsOrder,
                        itemLastPlayTime = ownerPlaylist.lastPlayedDateTime?.toString(),
                        itemAddedTime = ownerPlaylist.addedDateTime?.toString()
                    )
                }
            }
        }
    }
}
