package app.playlist

import androidx.room.withTransaction
import app.library.playlist.ItemInPlaylist
import timestamp.Timestamp
import mylist2.MylistItem

/**
 * Returns one new playlist item id per input item, in input order.
 */
private suspend fun cachePlaylistItemsForMylistSync(
    items: List<MylistItem>,
    playlistId: Long,
    timestamp: Timestamp,
): List<Long> =
    items.map { item ->
        val itemId = item.video?.videoId
        // Read before cacheMedia overwrites the row, so the stored loudness carries over and the
        // previous owner id is still known.
        val oldMedia = itemId?.let { mediaDao.findMedia(it) }
        val ownerId = cacheOwner(PlaylistOwner.Factory.fromOwnerInfo(item.video?.owner))

        if (itemId != null) {
            cacheMedia(
                Media.FACTORY.create(item.video, ownerId, timestamp, oldMedia?.loudness)
            )
        }
        val newItemId = playlistItemDao.insert(
            PlaylistItem.fromMylistItem(item, playlistId)
        )

        if (oldMedia != null) {
            val cachedOwnerId = oldMedia.ownerId
            // Runs only after the media is cached with the new owner.
            if (cachedOwnerId != null && cachedOwnerId != ownerId) {
                // オーナーが変わっていたら最初に取得したオーナー情報を削除する
                deleteCacheOwners(listOf(cachedOwnerId))
            }
        }
        newItemId
    }


private suspend fun copyPlaylistItemsOnStorage(
    items: List<ItemInPlaylist>,
    playlistId: Long,
    move: Boolean,
    storagePlaylistId: Long,
): List<CopyResult> {
    val ret =
        items.map { item ->
            CopyResult(
                source = item,
                newItemId = runCatching {
                    addPlaylistItemFromSource(
                        playlistId = playlistId,
                        source = item,
                        move = move
                    )
                }.getOrNull()
            )
        }

    // 設定されているときのみキャッシュ状況に追加する
    database.withTransaction {
        if (cacheStatusDao.hasCacheStatus(storagePlaylistId)) {
            cacheStatusDao.insertOrIgnore(storagePlaylistId, ret.mapNotNull { it.newItemId })
        }
    }

    return ret
}

class ItemPositionComparator : Comparator<ItemInPlaylist> {
    override fun compare(o1: ItemInPlaylist, o2: ItemInPlaylist): Int {
        // The arguments are swapped, so this sorts descending. compareValues ranks null lowest, so
        // null counts end up last.
        return compareValues(
            o2.mediaWithOwner?.media?.commentCount,
            o1.mediaWithOwner?.media?.commentCount
        )
    }
}

class ItemIdComparator : Comparator<ItemInPlaylist> {
    override fun compare(o1: ItemInPlaylist, o2: ItemInPlaylist): Int {
        return compareValues(
            o2.mediaWithOwner?.media?.mylistCount,
            o1.mediaWithOwner?.media?.mylistCount
        )
    }
}

class ItemTitleComparator : Comparator<ItemInPlaylist> {
    override fun compare(o1: ItemInPlaylist, o2: ItemInPlaylist): Int {
        return compareValues(o2.mediaWithOwner?.media?.title, o1.mediaWithOwner?.media?.title)
    }
}

class ItemTimeComparator : Comparator<ItemInPlaylist> {
    override fun compare(o1: ItemInPlaylist, o2: ItemInPlaylist): Int {
        return compareValues(o2.mediaWithOwner?.media?.duration, o1.mediaWithOwner?.media?.duration)
    }
}

class ItemKeyComparator : Comparator<ItemInPlaylist> {
    override fun compare(o1: ItemInPlaylist, o2: ItemInPlaylist): Int {
        return compareValues(o2.item.memo, o1.item.memo)
    }
}
