package app.playlist

import androidx.room.withTransaction
import app.library.playlist.ItemInPlaylist
import app.uservideos.Video
import commonutil.TimePointUtils
import timestamp.Timestamp

class CachedPlaylistItemService {
    /**
     * Elements are cast to ItemInPlaylist, so a null or any other type throws. compareValues puts
     * a null key before any value.
     */
    class ItemCreatedAscComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val aVal = ((a as ItemInPlaylist).item.addedTimestamp)
            val bVal = ((b as ItemInPlaylist).item.addedTimestamp)
            return compareValues(aVal, bVal)
        }
    }

    class ItemDateAscComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            // An item without mediaWithOwner or media has a null key. It sorts first here and last
            // in the Desc comparators.
            val aVal = ((a as ItemInPlaylist).mediaWithOwner?.media?.registeredTimestamp)
            val bVal = ((b as ItemInPlaylist).mediaWithOwner?.media?.registeredTimestamp)
            return compareValues(aVal, bVal)
        }
    }

    class ItemCountAscComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val aVal = ((a as ItemInPlaylist).mediaWithOwner?.media?.viewCount)
            val bVal = ((b as ItemInPlaylist).mediaWithOwner?.media?.viewCount)
            return compareValues(aVal, bVal)
        }
    }

    class ItemCommentCountAscComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val aVal = ((a as ItemInPlaylist).mediaWithOwner?.media?.commentCount)
            val bVal = ((b as ItemInPlaylist).mediaWithOwner?.media?.commentCount)
            return compareValues(aVal, bVal)
        }
    }

    class ItemMylistCountAscComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val aVal = ((a as ItemInPlaylist).mediaWithOwner?.media?.mylistCount)
            val bVal = ((b as ItemInPlaylist).mediaWithOwner?.media?.mylistCount)
            return compareValues(aVal, bVal)
        }
    }

    class ItemDurationAscComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val aVal = ((a as ItemInPlaylist).mediaWithOwner?.media?.duration)
            val bVal = ((b as ItemInPlaylist).mediaWithOwner?.media?.duration)
            return compareValues(aVal, bVal)
        }
    }

    class ItemTitleAscComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val aVal = ((a as ItemInPlaylist).mediaWithOwner?.media?.title)
            val bVal = ((b as ItemInPlaylist).mediaWithOwner?.media?.title)
            return compareValues(aVal, bVal)
        }
    }

    class ItemMemoAscComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val aVal = ((a as ItemInPlaylist).item.memo)
            val bVal = ((b as ItemInPlaylist).item.memo)
            return compareValues(aVal, bVal)
        }
    }

    class ItemCreatedDescComparatorAlt<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val bVal = ((b as ItemInPlaylist).item.addedTimestamp)
            val aVal = ((a as ItemInPlaylist).item.addedTimestamp)
            return compareValues(bVal, aVal)
        }
    }

    object CacheTimeTieBreakFactory {
        fun createComparator(base: Comparator<ItemInPlaylist>): Comparator<ItemInPlaylist> {
            return CacheTimeTieBreakComparator(base)
        }

        private class CacheTimeTieBreakComparator(private val baseComparator: Comparator<ItemInPlaylist>) :
            Comparator<ItemInPlaylist> {
            override fun compare(a: ItemInPlaylist, b: ItemInPlaylist): Int {
                // A nonzero result from the base comparator is final. The id is consulted only
                // when the base ranks the two items equal.
                val baseresult = baseComparator.compare(a, b);
                if (baseresult != 0)
                    return baseresult;

                // ties are ordered by the remote item id, falling back to the local id
                val bFluctuate =
                    b.item.remoteItemId ?: b.item.id;
                val aFluctuate =
                    a.item.remoteItemId ?: a.item.id;
                // b is compared before a, so ties come out with larger ids first. If two tied
                // items have ids 7 and 3, 7 sorts ahead. A remote id on one item and a local id on
                // the other are compared as plain numbers.
                return compareValues(bFluctuate, aFluctuate);
            }

        }
    }

    object CacheTimeTieBreakReversedFactory {
        fun createComparator(base: Comparator<ItemInPlaylist>): Comparator<ItemInPlaylist> {
            return CacheTimeTieBreakReversedComparator(base)

        }

        private class CacheTimeTieBreakReversedComparator(private val baseComparator: Comparator<ItemInPlaylist>) :
            Comparator<ItemInPlaylist> {
            override fun compare(a: ItemInPlaylist, b: ItemInPlaylist): Int {
                val baseresult = baseComparator.compare(a, b);
                if (baseresult != 0)
                    return baseresult;

                // ties are ordered by the remote item id, falling back to the local id
                val bFluctuate =
                    b.item.remoteItemId ?: b.item.id;
                val aFluctuate =
                    a.item.remoteItemId ?: a.item.id;
                // a is compared before b, so ties come out with smaller ids first. This is the
                // reverse of the tie order above.
                return compareValues(aFluctuate, bFluctuate);
            }

        }

    }

    /**
     * The Desc comparators swap the arguments to compareValues rather than negating the result.
     */
    class ItemCreatedDescComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val bVal = ((b as ItemInPlaylist).item.addedTimestamp)
            val aVal = ((a as ItemInPlaylist).item.addedTimestamp)
            return compareValues(bVal, aVal)
        }
    }

    class ItemDateDescComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val bVal = ((b as ItemInPlaylist).mediaWithOwner?.media?.registeredTimestamp)
            val aVal = ((a as ItemInPlaylist).mediaWithOwner?.media?.registeredTimestamp)
            return compareValues(bVal, aVal)
        }
    }

    class ItemCountDescComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val bVal = ((b as ItemInPlaylist).mediaWithOwner?.media?.viewCount)
            val aVal = ((a as ItemInPlaylist).mediaWithOwner?.media?.viewCount)
            return compareValues(bVal, aVal)
        }
    }

    private val playlistItemDao = TypedDb.db.cachedPlaylistItemDao()
    private val playlistDao = TypedDb.db.cachedPlaylistDao()

    suspend fun findPlaylists(keys: Collection<String>): List<CachedPlaylist> {
        return playlistDao.findPlaylistsByKey(keys)
    }

    suspend fun findPlaylist(key: String): CachedPlaylist? {
        return playlistDao.findPlaylistByKey(key)
    }

    suspend fun cachePlaylistItemFromMedia(
        shouldUpdateCounters: Boolean,
        playlistIds: Long,
        src: Media?
    ): Long {
        // With shouldUpdateCounters set, the existing rows for this media are deleted first, so
        // the upsert below always inserts a fresh item. A null src passes a null id to the delete.
        return TypedDb.db.withTransaction {
            if (shouldUpdateCounters)
                deleteCacheMediaItems(playlistIds, src?.id)
            upsertPlaylistItem(playlistIds, src, null);
        }

    }

    private suspend fun upsertPlaylistItem(
        playlistIds: Long,
        src: Media?,
        dest: PlaylistItem?,
    ): Long {
        return cachePlaylistItem(
            src,
            playlistIds,
            dest
        )
    }

    suspend fun deleteCacheOwners(owners: List<Long>) {
        // Each owner's available caches are deleted before its recommendations are cleaned up.
        for (ownerId in owners) {
            CacheRecommendationService.deleteAvailableCaches(ownerId!!)
            CacheRecommendationService.cleanupCacheRecommendations(ownerId)
        }
    }


    suspend fun cacheMedia(itemId: Media?): Media? {
        // A null input returns null without touching the media cache.
        if (itemId == null) return null;
        mediaService.cacheItem(itemId)
        return itemId;
    }

    suspend fun cachePlaylistItem(
        src: Media?,
        playlistId: Long,
        dest: PlaylistItem?

    ): Long {
        return TypedDb.db.withTransaction {
            // The lookup runs before cacheMedia and cachePlaylistWithItems, so a row they create
            // is not taken for a previous item.
            val prevItem =
                if (src != null) findItemInPlaylist(playlistId, src.id) else null
            cacheMedia(src);

            if (src != null)
                cachePlaylistWithItems(playlistId, listOf(src.id))
            // An item already in this playlist is kept as it is. Its id is returned, and dest's
            // timestamp, private, deleted and memo values are not applied.
            if (prevItem?.item != null) {
                return@withTransaction prevItem.item!!.id!!;
            } else {

                // A new item takes dest's added time when one is given, otherwise the current
                // time.
                val changedAt = dest?.addedTimestamp ?: TimePointUtils.now();
                val copy = PlaylistItem.fromMedia(
                    src,
                    playlistId, changedAt,
                    dest?.isPrivate, dest?.isDeleted, dest?.memo
                );
                return@withTransaction playlistItemDao.insertPlaylistItem(copy);
            }
        }
    }


    private suspend fun cacheUserVideo(dest: PlaylistItem?, video: Video): Long {
        val timestamp = dest?.addedTimestamp
        val builder = PlaylistItemBuilderLambda(video, timestamp)
        return cachePlaylistItemFromNvSrc(
            dest?.isFluctuate ?: false, dest?.playlistId!!, video.id, video.owner,
            builder
        );
    }

    private class PlaylistItemBuilderLambda(
        private val video: Video,
        private val timestamp: Timestamp?
    ) : kotlin.Function2<kotlin.Long?, kotlin.Float?, Media> {
        override fun invoke(
            owner: kotlin.Long?,
            volume: kotlin.Float?,
        ): Media {
            return Media.FACTORY.createFromUserVideo(
                video,
                owner, timestamp, volume
            );
        }
    }

    private class PlaylistItemSourceLambda(
        private val video: app.video.owner.Video,
        private val timestamp: Timestamp?
    ) : kotlin.Function2<kotlin.Long?, kotlin.Float?, Media> {
        override fun invoke(
            owner: kotlin.Long?,
            volume: kotlin.Float?,
        ): Media {
            return Media.FACTORY.createFromOwnerVideo(
                video,
                owner, timestamp, volume
            );
        }
    }

    private class PlaylistItemVolumeLambda(
        private val video: app.video.owner.Video,
        private val timestamp: Timestamp?,
        private val volume: Float?
    ) : kotlin.Function2<kotlin.Long?, kotlin.Float?, Media> {
        /**
         * The volume passed in at call time is ignored. The volume captured at construction is
         * used instead.
         */
        override fun invoke(
            owner: kotlin.Long?,
            undecided: kotlin.Float?,
        ): Media {
            return Media.FACTORY.createFromOwnerVideo(
                video,
                owner, timestamp, volume
            );
        }
    }

    suspend fun cachePlaylistItemFromNvSrc(
        shouldUpdateCounters: Boolean,
        playlistId: Long,
        videoId: String,
        owner: PlaylistOwner,
        dest: (ownerId: Long?, volume: Float?) -> Media
    ): Long {
        // The counter delete, the owner cache and the item upsert share one transaction. A failure
        // in any of them rolls back the delete as well.
        return TypedDb.db.withTransaction {
            if (shouldUpdateCounters)
                deleteCacheMediaItems(playlistId, videoId)
            var src = mediaService.findMedia(videoId)
            val prevOwnerId = src?.ownerId
            val ownerId = cacheOwner(owner)
            val itemId = upsertPlaylistItem(
                playlistId,
                dest(ownerId, src?.loudness), null
            )
            // an owner replaced by another one is dropped from the cache
            if (prevOwnerId != null && prevOwnerId != ownerId)
                deleteCacheOwners(listOf(prevOwnerId))
            itemId
        }
    }

    private suspend fun cacheSourceVideo(
        dest: PlaylistItem?,
        video: app.video.owner.Video
    ): Long {
        val timestamp = dest?.addedTimestamp
        return cachePlaylistItemFromNvSrc(
            dest?.isFluctuate ?: false,
            dest?.playlistId!!,
            video.id,
            video.owner,
            PlaylistItemSourceLambda(video, timestamp)
        );
    }

    private suspend fun cacheVolume(
        dest: PlaylistItem?,
        video: app.video.owner.Video, volume: Float?
    ): Long {
        val timestamp = dest?.addedTimestamp
        return cachePlaylistItemFromNvSrc(
            dest?.isFluctuate ?: false,
            dest?.playlistId!!,
            video.id,
            video.owner,
            PlaylistItemVolumeLambda(video, timestamp, volume)
        );
    }

    suspend fun cacheOwner(owner: PlaylistOwner): Long? {
        return cacheManagedOwner(owner)
    }

    suspend fun cachePlaylistItemFromItemInPlaylist(
        shouldUpdateCounters: Boolean,
        playlistIds: Long,
        src: ItemInPlaylist
    ): Long {
        return TypedDb.db.withTransaction {
            if (shouldUpdateCounters)
                deleteCacheMediaItems(
                    playlistIds,
                    src.mediaWithOwner?.media?.id
                )
            upsertPlaylistItem(playlistIds, src.mediaWithOwner?.media, src.item);
        }

    }


}
