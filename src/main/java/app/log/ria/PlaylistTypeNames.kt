/*
 * Maps playlists to the identifier and type strings written into log parameters.
 */
package app.log.ria

import app.locallist.LocallistIdForLog
import app.playlist.Playlist
import app.playlist.PlaylistKind

object PlaylistTypeNames {
    fun toIdString(playlist: Playlist): String {
        // Locallists log the text of a LocallistIdForLog built from id; every other kind logs
        // specificId converted to a string.
        return if (playlist.type == PlaylistKind.LOCALLIST) {
            LocallistIdForLog(playlist.id).idText
        } else {
            playlist.specificId.toString()
        }
    }

    fun getPlaylistTypeName(playlistType: PlaylistKind): String {
        return when (playlistType) {
            PlaylistKind.LOCALLIST -> "locallist"
            PlaylistKind.WATCH_LATER -> "watch_later"
            PlaylistKind.MYLIST -> "mylist"
            PlaylistKind.FOLLOWING_MYLIST -> "following_openlist"
            PlaylistKind.FOLLOWING_SERIES -> TODO()
        }
    }
}
