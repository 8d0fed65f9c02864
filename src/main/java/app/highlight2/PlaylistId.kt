/*
 * Identifies a playlist by its kind plus an owner id and a playlist id. fromSummary turns a
 * PlaylistSummary into the subclass matching its type, copying both ids, and getOwnerPlaylistId
 * reads the owner id back from whichever subclass it is given.
 */
package app.highlight2

import app.playlist.PlaylistKind
import java.io.Serializable
import playlist.PlaylistSummary

sealed class PlaylistId : Serializable {
    companion object {
        fun fromSummary(playlistSummary: PlaylistSummary): PlaylistId {
            // This when is exhaustive over PlaylistKind, so a new type fails compilation until it
            // gets a branch.
            return when (playlistSummary.type) {
                PlaylistKind.WATCH_LATER ->
                    WatchLater(playlistSummary.ownerPlaylistId, playlistSummary.playlistId)
                PlaylistKind.MYLIST ->
                    OwnMylist(playlistSummary.ownerPlaylistId, playlistSummary.playlistId)
                PlaylistKind.LOCALLIST ->
                    Locallist(playlistSummary.ownerPlaylistId, playlistSummary.playlistId)
                PlaylistKind.FOLLOWING_MYLIST ->
                    FolllowingMylist(playlistSummary.ownerPlaylistId, playlistSummary.playlistId)
                PlaylistKind.FOLLOWING_SERIES -> throw NotImplementedError()
            }
        }

        fun getOwnerPlaylistId(playlistId: PlaylistId): Long {
            // No else branch: because PlaylistId is sealed, adding a subclass breaks compilation
            // here until it is handled.
            return when (playlistId) {
                is WatchLater -> playlistId.ownerPlaylistId
                is OwnMylist -> playlistId.ownerPlaylistId
                is FolllowingMylist -> playlistId.ownerPlaylistId
                is Locallist -> playlistId.ownerPlaylistId
            }
        }
    }

    /**
     * Data classes compare by kind and both ids, so WatchLater(1, 2) is not equal to OwnMylist(1,
     * 2).
     */
    data class WatchLater(val ownerPlaylistId: Long, val playlistId: Long) : PlaylistId()
    data class OwnMylist(val ownerPlaylistId: Long, val playlistId: Long) : PlaylistId()
    data class FolllowingMylist(val ownerPlaylistId: Long, val playlistId: Long) : PlaylistId()
    data class Locallist(val ownerPlaylistId: Long, val playlistId: Long) : PlaylistId()
}
