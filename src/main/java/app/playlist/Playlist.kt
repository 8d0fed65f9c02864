/*
 * Describes one stored playlist row and builds it from several sources: a remote mylist or its
 * summary, the watch later list, a local list, or a bare mylist placeholder. The factories convert
 * remote sort settings through MylistSortKey.fromNvSortKey and SortOrder.fromNvSortOrder, and fall
 * back to ADDED_AT and DESC where none are given. The (type, specificId) pair identifies a
 * playlist. The copy constructor lets a caller reuse an existing row id, so a save replaces that
 * row's data instead of adding another.
 */
package app.playlist

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import timestamp.Timestamp
import app.video.owner.MylistSortKey
import app.video.owner.SortOrder
import mylist2.Mylist
import mylist2.MylistSummary

/**
 * The unique index allows at most one playlists row per (type, specificId) pair.
 * PlaylistRepository.savePlaylist looks up that pair first so it can reuse the existing id.
 */
@Entity(
    tableName = "playlists",
    indices = [Index(value = ["type", "specificId"], unique = true)]
)
/**
 * An id of 0 with autoGenerate lets Room assign the id on insert, so a freshly built Playlist has
 * no stored id yet. ownerId is set to null by createMylistPlaylist, createLocalList and
 * fromWatchLater. itemsTotalDuration is left null by the first two.
 */
data class Playlist(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val type: PlaylistKind,
    val specificId: Long,
    val ownerId: Long?,
    val isPrivate: Boolean,
    val isDeleted: Boolean,
    val title: String,
    val defaultItemsSortKey: MylistSortKey,
    val defaultItemsSortOrder: SortOrder,
    val itemsCount: Int,
    val itemsTotalDuration: Long?,
    val cacheEnabledTimestamp: Timestamp?
) {
    /**
     * createMylistPlaylist yields a placeholder with an empty title, zero items, no duration and
     * no owner, sorted by ADDED_AT in DESC order.
     */
    companion object Factory {

        /**
         * Playlist mylist create
         */
        fun createMylistPlaylist(
            type: PlaylistKind,
            mylistId: Long,
            isPrivate: Boolean,
            isDeleted: Boolean,
            cacheEnabledTimestamp: Timestamp
        ) = Playlist(
            type = type,
            specificId = mylistId,
            ownerId = null,
            isPrivate = isPrivate,
            isDeleted = isDeleted,
            title = "",
            defaultItemsSortKey = MylistSortKey.ADDED_AT,
            defaultItemsSortOrder = SortOrder.DESC,
            itemsCount = 0,
            itemsTotalDuration = null,
            cacheEnabledTimestamp = cacheEnabledTimestamp
        )
        /**
         * Playlist localList create
         */
        fun createLocalList(
            title: String,
            specificId: Long,
            itemsCount: Int,
            cacheEnabledTimestamp: Timestamp,
            defaultItemsSortKey: MylistSortKey?,
            defaultItemsSortOrder: SortOrder?
        ): Playlist {
            // Local lists are always private and never deleted. A null sort key or order falls
            // back on its own, so (null, ASC) gives ADDED_AT with ASC.
            return Playlist(
                type = PlaylistKind.LOCALLIST,
                specificId = specificId,
                ownerId = null,
                isPrivate = true,
                isDeleted = false,
                title = title,
                defaultItemsSortKey = defaultItemsSortKey ?: MylistSortKey.ADDED_AT,
                defaultItemsSortOrder = defaultItemsSortOrder ?: SortOrder.DESC,
                itemsCount = itemsCount,
                itemsTotalDuration = null,
                cacheEnabledTimestamp = cacheEnabledTimestamp
            )
        }

        /**
         * isPrivate is the negation of mylist.isPublic and isDeleted is always false. The mylist's
         * own id becomes specificId, so the row is found again by (playlistType, mylist.id).
         */
        fun fromMylist(playlistType: PlaylistKind, mylist: Mylist, ownerId: Long?, itemsTotalDuration: Long, cacheEnabledTimestamp: Timestamp): Playlist = Playlist(
            type = playlistType,
            specificId = mylist.id,
            ownerId = ownerId,
            isPrivate = !mylist.isPublic,
            isDeleted = false,
            title = mylist.name,
            defaultItemsSortKey = MylistSortKey.fromNvSortKey(mylist.defaultSortKey),
            defaultItemsSortOrder = SortOrder.fromNvSortOrder(mylist.defaultSortOrder),
            itemsCount = mylist.totalCount.toInt(),
            itemsTotalDuration = itemsTotalDuration,
            cacheEnabledTimestamp = cacheEnabledTimestamp
        )

        /**
         * Same mapping as fromMylist, except that itemsCount is read directly from the summary and
         * itemsTotalDuration may be null.
         */
        fun fromMylistSummary(
            type: PlaylistKind,
            mylistSummary: MylistSummary,
            ownerId: Long?,
            itemsTotalDuration: Long?,
            cacheEnabledTimestamp: Timestamp
        ): Playlist = Playlist(
            type = type,
            specificId = mylistSummary.id,
            ownerId = ownerId,
            isPrivate = !mylistSummary.isPublic,
            isDeleted = false,
            title = mylistSummary.name,
            defaultItemsSortKey = MylistSortKey.fromNvSortKey(mylistSummary.defaultSortKey),
            defaultItemsSortOrder = SortOrder.fromNvSortOrder(mylistSummary.defaultSortOrder),
            itemsCount = mylistSummary.itemsCount,
            itemsTotalDuration = itemsTotalDuration,
            cacheEnabledTimestamp = cacheEnabledTimestamp
        )

        /**
         * specificId takes the ownerId argument while the ownerId field stays null, so each owner
         * gets a WATCH_LATER row keyed by (WATCH_LATER, ownerId). The title is empty and the list
         * is always private.
         */
        fun fromWatchLater(watchLater: Mylist, itemsTotalDuration: Long?, ownerId: Long, cacheEnabledTimestamp: Timestamp): Playlist = Playlist(
            type = PlaylistKind.WATCH_LATER,
            specificId = ownerId,
            ownerId = null,
            isPrivate = true,
            isDeleted = false,
            title = "",
            defaultItemsSortKey = MylistSortKey.fromNvSortKey(watchLater.defaultSortKey),
            defaultItemsSortOrder = SortOrder.fromNvSortOrder(watchLater.defaultSortOrder),
            itemsCount = watchLater.totalCount.toInt(),
            itemsTotalDuration = itemsTotalDuration,
            cacheEnabledTimestamp = cacheEnabledTimestamp
        )

        /**
         * Days after cacheEnabledTimestamp until the playlist's cache counts as expired.
         */
        fun getCacheExpiryDays(): Int = 30
    }

    /**
     * Copies every field of playlist but replaces id. PlaylistRepository.savePlaylist uses it to
     * write new data over the row that already holds the same type and specificId.
     */
    constructor(id: Long, playlist: Playlist): this(
        id,
        playlist.type,
        playlist.specificId,
        playlist.ownerId,
        playlist.isPrivate,
        playlist.isDeleted,
        playlist.title,
        playlist.defaultItemsSortKey,
        playlist.defaultItemsSortOrder,
        playlist.itemsCount,
        playlist.itemsTotalDuration,
        playlist.cacheEnabledTimestamp
    )
}
