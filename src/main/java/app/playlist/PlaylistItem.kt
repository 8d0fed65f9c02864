/*
 * Represents one playlist entry, made either from a locally picked media or from an item of a
 * remote mylist, then copied with its stored id through the secondary constructor. Equality,
 * hashing and text form are written by hand over all eight properties, id included, so an item
 * still at id 0 never equals its stored copy unless that copy also has id 0.
 */
package app.playlist

import mylist2.MylistItem
import mylist2.MylistItemStatus
import timestamp.Timestamp

class PlaylistItem(
    val id: Long = 0,

    val playlistId: Long,

    val remoteItemId: Long?,

    /** メディアが無い場合はnull */
    val mediaId: String?,

    val addedTimestamp: Timestamp,

    val isPrivate: Boolean,

    val isDeleted: Boolean,

    val memo: String,
) {
    companion object {
        /**
         * remoteItemId is always null here, and a null media, flag or memo becomes a null mediaId,
         * false or an empty memo.
         */
        fun fromMedia(media: Media?, playlistId: Long, addedTimestamp: Timestamp, isPrivate: Boolean?, isDeleted: Boolean?, memo: String?) = PlaylistItem(
            playlistId = playlistId,
            remoteItemId = null,
            mediaId = media?.id,
            addedTimestamp = addedTimestamp,
            isPrivate = isPrivate ?: false,
            isDeleted = isDeleted ?: false,
            memo = memo ?: "",
        )

        /**
         * Status maps to two flags: HIDDEN sets isPrivate, DELETED sets isDeleted, and any other
         * status leaves both false, so the two are never both true.
         */
        fun fromMylistItem(item: MylistItem, playlistId: Long) = PlaylistItem(
            playlistId = playlistId,
            remoteItemId = item.id,
            mediaId = item.watchId,
            addedTimestamp = item.addedAt,
            isPrivate = item.status == MylistItemStatus.HIDDEN,
            isDeleted = item.status == MylistItemStatus.DELETED,
            memo = item.description,
        )
    }

    constructor(
        id: Long,
        playlistItem: PlaylistItem,
    ) : this(
        id = id,
        playlistId = playlistItem.playlistId,
        remoteItemId = playlistItem.remoteItemId,
        mediaId = playlistItem.mediaId,
        addedTimestamp = playlistItem.addedTimestamp,
        isPrivate = playlistItem.isPrivate,
        isDeleted = playlistItem.isDeleted,
        memo = playlistItem.memo,
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is PlaylistItem) {
            return id == other.id &&
                playlistId == other.playlistId &&
                remoteItemId == other.remoteItemId &&
                mediaId == other.mediaId &&
                addedTimestamp == other.addedTimestamp &&
                isPrivate == other.isPrivate &&
                isDeleted == other.isDeleted &&
                memo == other.memo
        }
        return false
    }

    /**
     * Folds each property into a running value times 31, booleans counting as 1 or 0 and a null
     * remoteItemId or mediaId as 0; for example id 1 and playlistId 2 give (1*31+2)*31 = 1023
     * before the next property is added.
     */
    override fun hashCode(): Int {
        return id.hashCode().times(31)
            .plus(playlistId.hashCode()).times(31)
            .plus(remoteItemId.hashCode()).times(31)
            .plus(mediaId.hashCode()).times(31)
            .plus(addedTimestamp.hashCode()).times(31)
            .plus(if (isPrivate) 1 else 0).times(31)
            .plus(if (isDeleted) 1 else 0).times(31)
            .plus(memo.hashCode())
    }

    override fun toString(): String {
        return "PlaylistItem(id=$id, playlistId=$playlistId, remoteItemId=$remoteItemId, " +
            "mediaId=$mediaId, addedTimestamp=$addedTimestamp, isPrivate=$isPrivate, " +
            "isDeleted=$isDeleted, memo=$memo)"
    }
}
