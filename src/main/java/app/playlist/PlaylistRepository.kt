package app.playlist

import timestamp.Timestamp

/**
 * Storage-specific operations are left to subclasses; savePlaylist is the only shared logic.
 */
abstract class PlaylistRepository {
    abstract suspend fun deletePlaylists(playlistIds: List<Long>)

    abstract suspend fun getPlaylist(playlistId: Long): Playlist?

    abstract suspend fun getPlaylistByOwner(ownerId: Long): Playlist?

    abstract suspend fun getPlaylistBySpecificId(type: PlaylistKind, specificId: Long): Playlist?

    abstract suspend fun getPlaylistIdBySpecificId(type: PlaylistKind, specificId: Long): Long?

    abstract suspend fun getOwnerIds(playlistIds: List<Long>): List<Long>

    abstract suspend fun getPlaylistsByType(type: PlaylistKind): List<Playlist>

    abstract suspend fun insertPlaylist(playlist: Playlist): Long

    /**
     * Reusing the id of the row with the same type and specificId keeps the unique index intact. A
     * new playlist keeps id 0 so a fresh key is generated. Whether an existing row is overwritten
     * depends on how insertPlaylist handles the conflict.
     */
    open suspend fun savePlaylist(playlist: Playlist): Long {
        // If there is an existing playlist with this PlaylistKind and specificId, replace its data with this one.
        val existingPlaylistId = getPlaylistIdBySpecificId(playlist.type, playlist.specificId)
        // If an existingPlaylist is found
        val newPlaylist = if (existingPlaylistId != null) {
            // Update the data of the existingPlaylist with the values from this playlist
            Playlist(
                existingPlaylistId,
                playlist
            )
        // else no existingPlaylist, insert and continue
        } else {
            // Update nothing
            // And let the repo insert it as brand-new
            playlist
        }

        // Returns whatever insertPlaylist reports for the written row.
        return insertPlaylist(newPlaylist)
    }

    abstract suspend fun updateTitle(playlistId: Long, title: String)

    abstract suspend fun updateItemsCount(playlistId: Long, itemsCount: Int)

    abstract suspend fun updateItemsTotalDuration(playlistId: Long, itemsTotalDuration: Long)

    abstract suspend fun updatePrivate(playlistId: Long, isPrivate: Boolean)

    abstract suspend fun updateCacheEnabledTimestamp(playlistId: Long, cacheEnabledTimestamp: Timestamp)

    abstract suspend fun updateDeleted(playlistId: Long, isDeleted: Boolean)

    abstract suspend fun clearCacheEnabledTimestamps(playlistIds: List<Long>)

    abstract suspend fun deleteAllPlaylists()
}
