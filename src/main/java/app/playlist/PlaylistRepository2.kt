/*
 * Declares the playlist store used across the app: reacting to session changes, syncing and
 * importing from remote mylists, creating, copying, pinning and deleting playlists, and adding,
 * removing, moving and ordering their items. Most operations are suspend functions;
 * observePlaylists and observePlaylist instead return Flows that emit over time, while
 * playlistsSnapshot, playlistCount and the other non-suspending members hand back a value at once.
 * The database and cached playlist service are exposed directly as well.
 */
package app.playlist

import app.download.MediaSource
import app.library.PlaylistOrder
import app.library.playlist.ItemInPlaylist
import app.library.playlist.PlaylistInLibrary
import app.uservideos.Video
import org.threeten.bp.OffsetDateTime
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import kotlinx.coroutines.flow.Flow
import mylist2.Mylist
import mylist2.MylistItem
import playlist.PlaylistItemSortOrder
import timestamp.Timestamp
import watch.WatchInfo

interface PlaylistRepository2 {
    /**
     * The session may be null, so implementations must accept a call with no session.
     */
    suspend fun onSessionChanged(session: NicoSession?)
    suspend fun cleanUpPlaylists()
    val database: MelrotiaDatabase
    val playlistDao: CachedPlaylistService
    suspend fun refreshPlaylists()
    suspend fun createPlaylistFromMylist(fromMylistId: Long, title: String): Long
    suspend fun resetPlaylist(ownerPlaylistId: Long)
    suspend fun updatePlaylistCacheExpired(ownerPlaylistId: Long)
    val playlistCount: Int
    suspend fun syncPlaylists()
    suspend fun createPlaylist(title: String, playlistType: PlaylistKind, isPrivate: Boolean): Long
    fun observePlaylists(playlistsOrder: PlaylistOrder): Flow<List<PlaylistInLibrary>>
    /**
     * Takes both ids, like the sample-items refresh in UpdateItemsOrderCoroutine, which also needs
     * playlistId alongside ownerPlaylistId.
     */
    suspend fun updateItemsOrder(ownerPlaylistId: Long, playlistId: Long, itemsOrder: PlaylistItemSortOrder)
    suspend fun getCurrentPlaylist(): PlaylistInLibrary?
    val playlistsSnapshot: List<PlaylistInLibrary>
    suspend fun updatePlaylist(playlistId: Long, title: String, isPrivate: Boolean?)
    /**
     * The result is nullable, unlike the other create and copy calls, so callers must handle null.
     */
    suspend fun copyPlaylist(fromOwnerPlaylistId: Long, title: String): Long?
    suspend fun insertMedia(mediaWrapper: MediaSource)
    suspend fun setLastPlayedDateTime(ownerPlaylistId: Long, lastPlayedDateTime: OffsetDateTime)
    suspend fun getPlaylist(ownerPlaylistId: Long): PlaylistInLibrary?
    suspend fun clearInvisibleItems()
    /**
     * preRemoveActivePlayerF is a plain, non-suspending callback. mediaIds are String media ids.
     */
    suspend fun removeItems(
        ownerPlaylistId: Long,
        playlistId: Long,
        mediaIds: List<String>,
        isMediaCacheEnabled: Boolean,
        preRemoveActivePlayerF: () -> Unit,
    )
    suspend fun setMediaCacheEnabled(mediaId: String, cacheEnabledTimestamp: Timestamp)
    suspend fun importNvMylist(nvMylist: Mylist, items: List<MylistItem>)
    suspend fun createPlaylistWithMedia(title: String, mediaItems: List<Video>): Long
    suspend fun deleteItems(ownerPlaylistId: Long, items: List<ItemInPlaylist>)
    suspend fun findItemsByMediaId(mediaId: String): List<PlaylistItem>
    suspend fun onVideoWatched(videoWatch: WatchInfo)
    suspend fun findMedia(mediaId: String): Media?
    suspend fun hasLocalChanges(): Boolean
    suspend fun removeItemsOf(type: PlaylistKind, specificId: Long)
    suspend fun resetLocalData()
    suspend fun applyCustomItemOrder(ownerPlaylistId: Long, playlistItemIds: List<Long>)
    /**
     * UpdateItemsOrderCoroutine calls a method of this shape with ADDED_AT_DESC to seed a stored
     * custom order.
     */
    suspend fun getOrderedItems(ownerPlaylistId: Long, playlistId: Long, itemsOrder: PlaylistItemSortOrder): List<ItemInPlaylist>
    suspend fun updateLoudness(mediaId: String, loudness: Float)
    /**
     * pinnedDateTime is nullable, unlike the other date setters.
     */
    suspend fun setPinnedDateTime(ownerPlaylistId: Long, pinnedDateTime: OffsetDateTime?)
    fun observePlaylist(ownerPlaylistId: Long): Flow<PlaylistInLibrary?>
    suspend fun getPlaylistEntries(playlistId: Long): List<OwnerPlaylist>
    fun isCacheEnabled(): Boolean
    suspend fun removeItemsByType(ownerPlaylistId: Long, playlistId: Long, type: PlaylistKind, specificId: Long)
    /**
     * Both copy and move take item ids from the source owner playlist and return an Int.
     */
    suspend fun copyItemsToPlaylist(fromOwnerPlaylistId: Long, toOwnerPlaylistId: Long, playlistItemIds: List<Long>): Int
    suspend fun moveItemsToPlaylist(fromOwnerPlaylistId: Long, toOwnerPlaylistId: Long, playlistItemIds: List<Long>): Int
    suspend fun importMylist(mylistId: Long)
    suspend fun addMediaToPlaylist(mediaWrapper: MediaSource, ownerPlaylistId: Long)
    suspend fun setInvisibleSetDateTime(ownerPlaylistId: Long, invisibleSetDateTime: OffsetDateTime)
    suspend fun deletePlaylist(ownerPlaylistId: Long)
    /**
     * Suspending counterpart to the playlistCount property; both yield an Int.
     */
    suspend fun countPlaylists(): Int
    fun getHiddenPlaylists(): List<PlaylistInLibrary>
    val currentOwnerPlaylistId: Long
}
