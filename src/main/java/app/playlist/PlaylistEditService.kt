/*
 * Creates and deletes playlists of two kinds. Mylists go through the remote mylist service, while
 * locallists go only through the local cache. Creating a mylist makes it remotely, resyncs all
 * playlist summaries, and then finds the synced owner playlist by its remote id so it can return
 * the local id. Creating a locallist returns the cache's id directly. Deletion first looks the
 * playlist up in the cache and does nothing if it is absent.
 */
package app.playlist

import app.api4.ApiRequestExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mylist.MylistService
import playlist.PlaylistSyncService

class PlaylistEditService(
    private val mylistService: MylistService,
    private val playlistSyncService: PlaylistSyncService,
    private val cachedPlaylistService: CachedPlaylistService,
) {
    /**
     * Returns the local owner playlist id, never the remote mylist id. Any kind other than MYLIST
     * or LOCALLIST throws IllegalArgumentException.
     */
    suspend fun createPlaylist(title: String, playlistType: PlaylistKind, isPrivate: Boolean): Long = withContext(Dispatchers.IO) {
        val idOnService = when (playlistType) {
            PlaylistKind.MYLIST -> {
                ApiRequestExecutor.requestWithSession(
                    { session ->
                        val idOnService = mylistService.createOwnMylist(session, title, !isPrivate)
                        // The sync must finish before the lookup below, or the new mylist would be
                        // missing from the cached owner playlists and NoSuchElementException would
                        // be thrown.
                        playlistSyncService.syncAllPlaylistSummaries(session)
                        idOnService
                    },
                    Dispatchers.IO,
                )
            }
            PlaylistKind.LOCALLIST -> return@withContext cachedPlaylistService.createPlaylistAsLocallist(title)
            else -> throw IllegalArgumentException()
        }
        // The synced owner playlist that belongs to the newly created mylist
        val ownerPlaylist = cachedPlaylistService.getOwnerPlaylists().firstOrNull { item ->
            item.playlistWithOwner.playlist.type == PlaylistKind.MYLIST &&
                    item.playlistWithOwner.playlist.specificId == idOnService
        }?.ownerPlaylist ?: throw NoSuchElementException()
        val ownerPlaylistId = ownerPlaylist.id
        return@withContext ownerPlaylistId
    }

    private suspend fun removeOwnedPlaylist(ownerPlaylistId: Long) {
        cachedPlaylistService.deleteOwnerPlaylistOnStorage(ownerPlaylistId, true)
    }

    private suspend fun deleteMylist(ownerPlaylistId: Long, mylistId: Long) {
        // The remote delete runs first, so if it throws, the cached entry stays in storage.
        mylistService.deleteOwnMylist(mylistId)
        // Passes false where removeOwnedPlaylist passes true.
        cachedPlaylistService.deleteOwnerPlaylistOnStorage(ownerPlaylistId, false)
    }

    suspend fun deletePlaylist(ownerPlaylistId: Long) {
        withContext(Dispatchers.IO) {
            // An unknown id returns quietly instead of failing.
            val playlist = cachedPlaylistService.findPlaylist(ownerPlaylistId) ?: return@withContext
            val playlistType = playlist.playlistWithOwner.playlist.type
            when (playlistType) {
                PlaylistKind.MYLIST -> {
                    deleteMylist(ownerPlaylistId, playlist.playlistWithOwner.playlist.specificId)
                }
                PlaylistKind.LOCALLIST -> {
                    removeOwnedPlaylist(ownerPlaylistId)
                }
                else -> {}
            }
        }
    }
}
