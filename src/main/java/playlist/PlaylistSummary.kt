/*
 * Holds a playlist's display, owner and cache details as one Serializable value. It is built
 * either from a library entry or by copying another summary with a few fields changed. Both
 * factory methods return PlaylistSummaryData. fromLibraryItem gathers fields from the owner's
 * playlist entry, the playlist, its owner and its sample items.
 */
package playlist

import app.playlist.PlaylistKind
import app.library.playlist.PlaylistInLibrary
import timestamp.Timestamp
import player.PlaybackOwner
import java.io.Serializable

interface PlaylistSummary : Serializable {
    /**
     * Taken from the library entry that links the owner to the playlist, unlike playlistId, which
     * is the playlist's own id.
     */
    val ownerPlaylistId: Long
    val playlistId: Long
    val type: PlaylistKind
    val specificId: Long
    val isPrivate: Boolean
    val title: String
    val itemsCount: Int
    val itemsTotalDuration: Long?
    val libraryOwnerName: String
    val playlistOwnerName: String?
    val playlistOwnerIdentifier: PlaybackOwner?
    val thumbnailMediaId: String?
    val thumbnailUrl: String?
    val cacheEnabledTimestamp: Timestamp?
    val isMediaCacheEnabled: Boolean
    /**
     * fromLibraryItem builds this from the owner entry's sort key and sort order.
     */
    val itemsOrder: PlaylistItemSortOrder
    /**
     * Read-only exactly when the cache has expired (cacheEnabledTimestamp is null).
     */
    val isReadOnly: Boolean
        get() = cacheEnabledTimestamp == null

    companion object FACTORY {
        /**
         * Each non-null argument replaces its field and null keeps the old value, so copyWith(s,
         * title = "A") changes only the title. The arguments are passed by position, so their
         * order must follow PlaylistSummaryData's constructor.
         */
        fun copyWith(playlistSummary: PlaylistSummary,
                     title: String? = null,
                     itemsCount: Int? = null,
                     itemsOrder: PlaylistItemSortOrder? = null,
                     isPrivate: Boolean? = null): PlaylistSummary {
            return PlaylistSummaryData(
                playlistSummary.ownerPlaylistId,
                playlistSummary.playlistId,
                playlistSummary.type,
                playlistSummary.specificId,
                isPrivate ?: playlistSummary.isPrivate,
                title ?: playlistSummary.title,
                itemsCount ?: playlistSummary.itemsCount,
                playlistSummary.itemsTotalDuration,
                playlistSummary.libraryOwnerName,
                playlistSummary.playlistOwnerName,
                playlistSummary.playlistOwnerIdentifier,
                playlistSummary.thumbnailMediaId,
                playlistSummary.thumbnailUrl,
                playlistSummary.cacheEnabledTimestamp,
                playlistSummary.isMediaCacheEnabled,
                itemsOrder ?: playlistSummary.itemsOrder
            )
        }

        fun fromLibraryItem(playlistInLibrary: PlaylistInLibrary): PlaylistSummary {
            val ownerPlaylist = playlistInLibrary.ownerPlaylist
            val playlist = playlistInLibrary.playlistWithOwner.playlist
            // owner may be null; then playlistOwnerName and playlistOwnerIdentifier are null too.
            val owner = playlistInLibrary.playlistWithOwner.owner
            // Picks the first sample item that has a media file and a thumbnail URL. If none
            // qualifies, both thumbnail fields are null; when one does, the id and URL come from
            // the same media.
            val thumbnailItem = playlistInLibrary.sampleItemWithMedias.firstOrNull { it.hasMediaFile && it.itemWithMedia.media?.thumbnailUrl != null }
            val thumbnailMedia = thumbnailItem?.itemWithMedia?.media
            return PlaylistSummaryData(
                ownerPlaylistId = ownerPlaylist.id,
                playlistId = playlist.id,
                type = playlist.type,
                specificId = playlist.specificId,
                isPrivate = playlist.isPrivate,
                title = playlist.title,
                itemsCount = playlist.itemsCount,
                itemsTotalDuration = playlist.itemsTotalDuration,
                libraryOwnerName = playlistInLibrary.libraryOwner.name,
                playlistOwnerName = owner?.name,
                playlistOwnerIdentifier = owner?.let { PlaybackOwner.fromOwner(it) },
                thumbnailMediaId = thumbnailMedia?.id,
                thumbnailUrl = thumbnailMedia?.thumbnailUrl,
                cacheEnabledTimestamp = playlist.cacheEnabledTimestamp,
                isMediaCacheEnabled = ownerPlaylist.isMediaCacheEnabled,
                itemsOrder = PlaylistItemSortOrder.from(ownerPlaylist.itemsSortKey, ownerPlaylist.itemsSortOrder)
            )
        }
    }
}
