/*
 * Stores playlist items, with the medias and owners they point to, in the local Room database, and
 * returns a playlist's items sorted by a chosen order. Each add path first resolves the owner row.
 * It then builds a Media that keeps any loudness already stored, saves it and preloads its
 * thumbnail, and finally inserts or resolves the item row. When isLocallistAddItem is set, the
 * item limit and duplicate check run before anything is written. Deleting removes custom sort
 * order and sample entries, then item rows, then medias and owners nothing refers to any more.
 * Most writes run inside db.withTransaction, and nested calls join the caller's transaction.
 */
package app.playlist

import android.content.Context
import commonutil.TimePointUtils
import androidx.room.withTransaction
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.library.playlist.ItemInPlaylist
import app.playlist2.OwnerPlaylistItemsSortConfig
import app.download.MediaCacheItemService
import app.imageloader.ImageLoader
import mylist2.MylistItem
import app.video.owner.Video
import app.uservideos.Video as UserVideo
import playlist.PlaylistItemSortOrder
import timestamp.Timestamp

/**
 * libraryOwnerId is used only to look up the cache status row when deciding whether to queue
 * downloads. The two injected services hold custom sort orders and sample entries, which must be
 * removed together with the item rows they refer to.
 */
class CachedPlaylistItemService (
    private val libraryOwnerId: Long,
    private val db: MelrotiaDatabase,
    private val cachedSamplePlaylistItemService: SamplePlaylistItemRepository,
    private val cachedPlaylistItemCustomSortOrderService: CachedPlaylistItemCustomSortOrderService,
) {

    companion object {
        /**
         * Upper bound on items per playlist for the local-list add path. With 1999 items stored,
         * adding one more is allowed (2000 is not over 2000), and adding a second one is refused.
         */
        private const val playlistItemLimit = 2000
    }

    /**
     * Each handle is used here only for the calls made on it below: ownerDao for owners, mediaDao
     * for medias, playlistDao for playlists, cacheStatusDao for per-playlist cache and sort
     * settings, playlistItemDao for item rows.
     */
    private val ownerDao = db.searchHistoryDao
    private val mediaDao = db.historyDao
    private val playlistDao = db.liveDao
    private val cacheStatusDao = db.settingDao
    private val playlistItemDao = db.playlistItemDao

    /**
     * Both arguments are cast to ItemInPlaylist, so a null or any other type throws. compareValues
     * puts a null key before any non-null key, so the earliest added items come first.
     */
    class ItemCreatedAscComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val aVal = ((a as ItemInPlaylist).item.addedTimestamp)
            val bVal = ((b as ItemInPlaylist).item.addedTimestamp)
            return compareValues(aVal, bVal)
        }
    }

    /**
     * Ascending by the media's registered time. An item without a media has a null key and sorts
     * first.
     */
    class ItemDateAscComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val aVal = ((a as ItemInPlaylist).mediaWithOwner?.media?.registeredTimestamp)
            val bVal = ((b as ItemInPlaylist).mediaWithOwner?.media?.registeredTimestamp)
            return compareValues(aVal, bVal)
        }
    }

    /**
     * Ascending by view count, with items lacking a media or count first.
     */
    class ItemCountAscComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val aVal = ((a as ItemInPlaylist).mediaWithOwner?.media?.viewCount)
            val bVal = ((b as ItemInPlaylist).mediaWithOwner?.media?.viewCount)
            return compareValues(aVal, bVal)
        }
    }

    /**
     * Ascending by comment count, with null counts first.
     */
    class ItemCommentCountAscComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val aVal = ((a as ItemInPlaylist).mediaWithOwner?.media?.commentCount)
            val bVal = ((b as ItemInPlaylist).mediaWithOwner?.media?.commentCount)
            return compareValues(aVal, bVal)
        }
    }

    /**
     * Ascending by mylist count, with null counts first.
     */
    class ItemMylistCountAscComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val aVal = ((a as ItemInPlaylist).mediaWithOwner?.media?.mylistCount)
            val bVal = ((b as ItemInPlaylist).mediaWithOwner?.media?.mylistCount)
            return compareValues(aVal, bVal)
        }
    }

    /**
     * Ascending by duration, with null durations first.
     */
    class ItemDurationAscComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val aVal = ((a as ItemInPlaylist).mediaWithOwner?.media?.duration)
            val bVal = ((b as ItemInPlaylist).mediaWithOwner?.media?.duration)
            return compareValues(aVal, bVal)
        }
    }

    /**
     * Ascending by title in String natural order, which is case-sensitive, with null titles first.
     */
    class ItemTitleAscComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val aVal = ((a as ItemInPlaylist).mediaWithOwner?.media?.title)
            val bVal = ((b as ItemInPlaylist).mediaWithOwner?.media?.title)
            return compareValues(aVal, bVal)
        }
    }

    /**
     * Ascending by the item's memo, with null memos first.
     */
    class ItemMemoAscComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val aVal = ((a as ItemInPlaylist).item.memo)
            val bVal = ((b as ItemInPlaylist).item.memo)
            return compareValues(aVal, bVal)
        }
    }

    /**
     * Orders exactly like ItemCreatedDescComparator: swapping the arguments to compareValues puts
     * later added times first and null times last.
     */
    class ItemCreatedDescComparatorAlt<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val bVal = ((b as ItemInPlaylist).item.addedTimestamp)
            val aVal = ((a as ItemInPlaylist).item.addedTimestamp)
            return compareValues(bVal, aVal)
        }
    }

    /**
     * Wraps a base comparator so that items it calls equal are ordered by remote item id, or local
     * id when there is no remote id, highest first. For example, tied items with ids 5 and 9 come
     * out as 9, then 5.
     */
    object CacheTimeTieBreakFactory {
        fun createComparator(base: Comparator<ItemInPlaylist>): Comparator<ItemInPlaylist> {
            return CacheTimeTieBreakComparator(base)
        }

        private class CacheTimeTieBreakComparator(private val baseComparator: Comparator<ItemInPlaylist>) :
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
                // Passing b before a makes this tie-break descending.
                return compareValues(bFluctuate, aFluctuate);
            }

        }
    }

    /**
     * Same wrapping as CacheTimeTieBreakFactory, but ties are broken ascending, so ids 5 and 9
     * come out as 5, then 9.
     */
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
                // Passing a before b makes this tie-break ascending.
                return compareValues(aFluctuate, bFluctuate);
            }

        }

    }

    /**
     * Descending by added time. Because the arguments are swapped, null times sort last.
     */
    class ItemCreatedDescComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val bVal = ((b as ItemInPlaylist).item.addedTimestamp)
            val aVal = ((a as ItemInPlaylist).item.addedTimestamp)
            return compareValues(bVal, aVal)
        }
    }

    /**
     * Descending by registered time, with items without a media last.
     */
    class ItemDateDescComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val bVal = ((b as ItemInPlaylist).mediaWithOwner?.media?.registeredTimestamp)
            val aVal = ((a as ItemInPlaylist).mediaWithOwner?.media?.registeredTimestamp)
            return compareValues(bVal, aVal)
        }
    }

    /**
     * Descending by view count, with null counts last.
     */
    class ItemCountDescComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            val bVal = ((b as ItemInPlaylist).mediaWithOwner?.media?.viewCount)
            val aVal = ((a as ItemInPlaylist).mediaWithOwner?.media?.viewCount)
            return compareValues(bVal, aVal)
        }
    }

    /**
     * Media factory handed to cachePlaylistItemFromNvSrc. It receives the resolved owner id and
     * the stored loudness, and builds a Media from a user video stamped with the cache time given
     * at construction.
     */
    private class PlaylistItemBuilderLambda(
        private val video: UserVideo,
        private val timestamp: Timestamp?
    ) : kotlin.Function2<kotlin.Long?, kotlin.Float?, Media> {
        override fun invoke(
            owner: kotlin.Long?,
            volume: kotlin.Float?,
        ): Media {
            return Media.fromNvVideo(
                video,
                owner, cacheEnabledTimestamp = timestamp, loudness = volume
            );
        }
    }

    /**
     * Same role as PlaylistItemBuilderLambda, but builds the Media from an owner video with
     * Media.fromVideo.
     */
    private class PlaylistItemSourceLambda(
        private val video: app.video.owner.Video,
        private val timestamp: Timestamp?
    ) : kotlin.Function2<kotlin.Long?, kotlin.Float?, Media> {
        override fun invoke(
            owner: kotlin.Long?,
            volume: kotlin.Float?,
        ): Media {
            return Media.fromVideo(
                video,
                owner, cacheEnabledTimestamp = timestamp, loudness = volume
            );
        }
    }

    /**
     * Like PlaylistItemSourceLambda, except the loudness is the volume fixed at construction. The
     * second argument passed in is not used, so a stored loudness is replaced, even with null.
     */
    private class PlaylistItemVolumeLambda(
        private val video: app.video.owner.Video,
        private val timestamp: Timestamp?,
        private val volume: Float?
    ) : kotlin.Function2<kotlin.Long?, kotlin.Float?, Media> {
        override fun invoke(
            owner: kotlin.Long?,
            undecided: kotlin.Float?,
        ): Media {
            return Media.fromVideo(
                video,
                owner, cacheEnabledTimestamp = timestamp, loudness = volume
            );
        }
    }

    /**
     * newItemId is null when adding this source item was refused with a LocallistException.
     */
    data class CopyResult(val sourceItem: ItemInPlaylist, val newItemId: Long?) {
    }

    /**
     * @throws LocallistException
     */
    private suspend fun checkCountAndDuplicate(playlistId: Long, mediaId: String?) {
        // The limit is checked before duplicates, so a full playlist reports
        // LOCALLIST_MAX_COUNT_REACHED even for a media it already holds. A null mediaId skips the
        // duplicate check entirely.
        if (isLocallistMaxCountReached(playlistId, 1)) {
            throw LocallistException(LocallistException.Reason.LOCALLIST_MAX_COUNT_REACHED)
        }
        if (mediaId != null && playlistItemDao.findPlaylistItemRowId(playlistId, mediaId) != null) {
            throw LocallistException(LocallistException.Reason.LOCALLIST_ITEM_ALREADY_EXISTS)
        }
    }

    /**
     * Counts by loading every item of the playlist, then tests whether addCount more would exceed
     * playlistItemLimit.
     */
    private suspend fun isLocallistMaxCountReached(playlistId: Long, addCount: Int): Boolean {
        return db.withTransaction {
            val existsCount = count(playlistId)
            existsCount + addCount > playlistItemLimit
        }
    }

    /**
     * Carries a reason so callers can tell a full playlist from a duplicate. copyPlaylistItems
     * catches it and records a null id instead of failing.
     */
    class LocallistException(
        val reason: Reason,
        throwable: Throwable? = null,
    ) : Exception(throwable) {
        enum class Reason {
            LOCALLIST_MAX_COUNT_REACHED,
            LOCALLIST_ITEM_ALREADY_EXISTS,
            ;
        }
    }

    /**
     * Returns the ids of the medias actually deleted. Must run after the item rows are gone,
     * otherwise each media would still be found through its own item and none would be deleted.
     */
    private suspend fun deleteMediasAndOwners(mediaIds: List<String>, playlistOwnerIds: List<Long>): List<String> {
        return db.withTransaction {
            // only medias that no playlist item refers to any more are removed
            val unusedMediaIds = mediaIds.filter { playlistItemDao.findPlaylistItemsByMediaId(it).isEmpty() }
            unusedMediaIds.forEach { mediaDao.deleteMedia(it) }
            // Runs after the medias are deleted, so a media that is being removed does not keep
            // its owner.
            deleteOwners(playlistOwnerIds)
            unusedMediaIds
        }
    }

    /**
     * Only owners that no playlist and no media refer to any more are deleted.
     */
    suspend fun deleteOwners(ownerIds: List<Long>) {
        // distinct avoids repeated lookups when several medias share one owner. An owner still
        // referenced by a playlist or a media is kept.
        db.withTransaction {
            ownerIds.distinct()
                .filter { playlistDao.getPlaylistByOwner(it) == null && mediaDao.findByOwner(it) == null }
                .forEach { ownerDao.deleteOwner(it) }
        }
    }

    /**
     * The order of steps matters: custom sort order and sample rows go before the item rows, and
     * media cleanup runs last because it checks for remaining items. The removal queue is started
     * with the first item's playlist id for every media id. An empty list skips the queue call and
     * runs the deletes with empty lists. Returns the deleted item ids.
     */
    suspend fun deletePlaylistItems(items: List<ItemInPlaylist>): List<Long> {
        return db.withTransaction {
            val mediaIds = items.mapNotNull { it.item.mediaId }
            items.firstOrNull()?.let {
                MediaCacheItemService().addMediaCacheItemQueueAndStartRemoving(mediaIds, it.item.playlistId)
            }
            val playlistItemIds = items.map { it.item.id }
            cachedPlaylistItemCustomSortOrderService.deletePlaylistItemCustomSortOrderByPlaylistItemIds(playlistItemIds)
            cachedSamplePlaylistItemService.deleteByPlaylistItemIds(playlistItemIds)
            playlistItemDao.deleteByPlaylistItemIds(playlistItemIds)
            deleteMediasAndOwners(mediaIds, items.mapNotNull { it.mediaWithOwner?.media?.ownerId })
            playlistItemIds
        }
    }

    suspend fun updateCacheExpired(mediaIds: List<String>) {
        // An empty list makes no DAO call. For example, 1201 ids make three calls with 500, 500
        // and 201 ids.
        db.withTransaction {
            // Updated in chunks of 500 ids.
            mediaIds.chunked(500).forEach { mediaDao.clearCacheTimestamps(it) }
        }
    }

    suspend fun updateCacheEnabledTimestamp(mediaId: String, cacheEnabledTimestamp: Timestamp) {
        // A single-row update on the IO dispatcher, outside any transaction.
        withContext(Dispatchers.IO) {
            mediaDao.updateCacheTimestamp(mediaId, cacheEnabledTimestamp)
        }
    }

    suspend fun count(playlistId: Long): Int {
        // Loads the whole item list only to take its size, so the cost grows with the playlist.
        return playlistItemDao.findPlaylistItems(playlistId).size
    }

    suspend fun copyPlaylistItems(
        ownerPlaylistId: Long,
        playlistId: Long,
        items: List<ItemInPlaylist>,
        isLocallistAddItem: Boolean
    ): List<CopyResult> {
        // Each item is added in its own transaction. A refused item gets a null id and the
        // remaining items still go on; any other exception ends the copy. New ids join the custom
        // order of ownerPlaylistId only when that playlist already has one, while the items
        // themselves go into playlistId.
        return withContext(Dispatchers.IO) {
            val results = items.map {
                val newItemId = try {
                    addPlaylistItemFromSource(playlistId, it, isLocallistAddItem)
                } catch (e: LocallistException) {
                    null
                }
                CopyResult(it, newItemId)
            }
            if (cachedPlaylistItemCustomSortOrderService.hasPlaylistItemCustomSortOrder(ownerPlaylistId)) {
                cachedPlaylistItemCustomSortOrderService.insertOrIgnore(
                    ownerPlaylistId,
                    results.mapNotNull { it.newItemId }
                )
            }
            results
        }
    }

    suspend fun findMedia(mediaId: String): Media? {
        // Read inside a transaction so it joins one when called from another write path.
        return db.withTransaction {
            mediaDao.findMedia(mediaId)
        }
    }

    private suspend fun findPlaylistItem(playlistId: Long, mediaId: String): ItemInPlaylist? {
        return db.withTransaction {
            // Returns null when the playlist holds no item for this media.
            playlistItemDao.findPlaylistItem(playlistId, mediaId)
        }
    }

    suspend fun findPlaylistItemsByMediaId(mediaId: String): List<ItemInPlaylist> {
        return playlistItemDao.findPlaylistItemsByMediaId(mediaId)
    }

    suspend fun calculateItemsTotalDuration(playlistId: Long): Long {
        return db.withTransaction {
            // Items without a media or duration count as 0. For example, durations 120, null and
            // 45 give 165.
            playlistItemDao.findPlaylistItems(playlistId).sumOf { it.mediaWithOwner?.media?.duration ?: 0L }
        }
    }

    suspend fun findPlaylistItems(
        ownerPlaylistId: Long,
        playlistId: Long,
        itemsOrder: PlaylistItemSortOrder,
    ): List<ItemInPlaylist> {
        // Ascending orders break ties by item id ascending, and descending orders by item id
        // descending. compareBy puts null keys first, and compareByDescending puts them last.
        val items = playlistItemDao.findPlaylistItems(playlistId)
        // items with the same sort key are ordered by their id
        val ascending: (Comparator<ItemInPlaylist>) -> Comparator<ItemInPlaylist> =
            { it.thenBy { item -> item.item.id } }
        val descending: (Comparator<ItemInPlaylist>) -> Comparator<ItemInPlaylist> =
            { it.thenByDescending { item -> item.item.id } }
        return when (itemsOrder) {
            // Custom order starts from the added-descending list, so items with equal custom order
            // keep newest-first order after the stable re-sort.
            PlaylistItemSortOrder.CUSTOM -> getCustomOrderAppliedItemList(
                items.sortedWith(descending(compareByDescending { it.item.addedTimestamp })),
                ownerPlaylistId
            )
            PlaylistItemSortOrder.ADDED_AT_DESC ->
                items.sortedWith(descending(compareByDescending { it.item.addedTimestamp }))
            PlaylistItemSortOrder.ADDED_AT_ASC ->
                items.sortedWith(ascending(compareBy { it.item.addedTimestamp }))
            PlaylistItemSortOrder.REGISTERED_AT_DESC ->
                items.sortedWith(descending(compareByDescending { it.mediaWithOwner?.media?.registeredTimestamp }))
            PlaylistItemSortOrder.REGISTERED_AT_ASC ->
                items.sortedWith(ascending(compareBy { it.mediaWithOwner?.media?.registeredTimestamp }))
            PlaylistItemSortOrder.VIEW_COUNT_DESC ->
                items.sortedWith(descending(compareByDescending { it.mediaWithOwner?.media?.viewCount }))
            PlaylistItemSortOrder.VIEW_COUNT_ASC ->
                items.sortedWith(ascending(compareBy { it.mediaWithOwner?.media?.viewCount }))
            PlaylistItemSortOrder.MYLIST_COUNT_DESC ->
                items.sortedWith(descending(compareByDescending { it.mediaWithOwner?.media?.mylistCount }))
            PlaylistItemSortOrder.MYLIST_COUNT_ASC ->
                items.sortedWith(ascending(compareBy { it.mediaWithOwner?.media?.mylistCount }))
            PlaylistItemSortOrder.COMMENT_COUNT_DESC ->
                items.sortedWith(descending(compareByDescending { it.mediaWithOwner?.media?.commentCount }))
            PlaylistItemSortOrder.COMMENT_COUNT_ASC ->
                items.sortedWith(ascending(compareBy { it.mediaWithOwner?.media?.commentCount }))
            PlaylistItemSortOrder.DURATION_DESC ->
                items.sortedWith(descending(compareByDescending { it.mediaWithOwner?.media?.duration }))
            PlaylistItemSortOrder.DURATION_ASC ->
                items.sortedWith(ascending(compareBy { it.mediaWithOwner?.media?.duration }))
            PlaylistItemSortOrder.TITLE_DESC ->
                items.sortedWith(descending(compareByDescending { it.mediaWithOwner?.media?.title }))
            PlaylistItemSortOrder.TITLE_ASC ->
                items.sortedWith(ascending(compareBy { it.mediaWithOwner?.media?.title }))
            // The memo is the only item-level key besides the added time; all other keys come from
            // the joined media.
            PlaylistItemSortOrder.MYLIST_COMMENT_DESC ->
                items.sortedWith(descending(compareByDescending { it.item.memo }))
            PlaylistItemSortOrder.MYLIST_COMMENT_ASC ->
                items.sortedWith(ascending(compareBy { it.item.memo }))
        }
    }

    suspend fun findMediaIdsByPlaylistItemsSortConfig(
        config: OwnerPlaylistItemsSortConfig,
        limit: Int,
    ): List<String> {
        return withContext(Dispatchers.IO) {
            // The query, including how limit is applied, lives in the DAO. This call only moves it
            // to the IO dispatcher.
            playlistItemDao.listOwnerPlaylistItemIds(config, limit)
        }
    }

    suspend fun addPlaylistItemFromSource(
        playlistId: Long,
        sourceItemInPlaylist: ItemInPlaylist,
        isLocallistAddItem: Boolean
    ): Long {
        // The source item's private flag, deleted flag and memo carry over, while the added time
        // becomes now. The checks run in the same transaction as the insert, against the target
        // playlistId.
        return db.withTransaction {
            if (isLocallistAddItem) {
                checkCountAndDuplicate(playlistId, sourceItemInPlaylist.item.mediaId)
            }
            addMediaItemToPlaylist(
                playlistId,
                sourceItemInPlaylist.mediaWithOwner?.media,
                sourceItemInPlaylist.item
            )
        }
    }

    suspend fun updateMediaLoudness(mediaId: String, loudness: Float) {
        // Updates only the stored loudness; the next rebuild of this media reads it back through
        // findMedia.
        withContext(Dispatchers.IO) {
            mediaDao.updateLoudness(mediaId, loudness)
        }
    }

    private suspend fun getCustomOrderAppliedItemList(
        items: List<ItemInPlaylist>,
        ownerPlaylistId: Long,
    ): List<ItemInPlaylist> {
        // customOrderList is sorted so that, if an item id appears twice, the lower order wins in
        // firstOrNull. Each lookup scans the whole list.
        val customOrder = cachedPlaylistItemCustomSortOrderService.getPlaylistItemCustomSortOrders(ownerPlaylistId)
        val customOrderList = customOrder.sortedBy { it.customSortOrder }
        return items.map {
            val order = customOrderList.firstOrNull { o -> o.playlistItemId == it.item.id }
            // An item with no stored order gets 0, so it sorts ahead of positive orders. For
            // example, A:2, B:1 and C without an order give C, B, A.
            if (order != null) Pair(it, order.customSortOrder) else Pair(it, 0)
        }.sortedBy { it.second }
            .map { it.first }
    }

    suspend fun cacheMedia(media: Media?) {
        // A null media is ignored, so callers may pass a missing media without checking.
        if (media == null) {
            return
        }
        mediaDao.saveMedia(media)
        // Without a thumbnail URL the media is still saved, but nothing is preloaded.
        val thumbnailUrl = media.thumbnailUrl ?: return
        // Uses the application's context, so the preload is not tied to any screen.
        val appContext: Context = MelrotiaApplication.getInstance().baseContext
        ImageLoader.preload(appContext, thumbnailUrl)
    }

    suspend fun cacheOwner(owner: PlaylistOwner?): Long? {
        // A null owner gives a null owner id, and the media built from it has no owner.
        if (owner == null) {
            return null
        }
        // Returns the row id for this owner from resolveOwner.
        val id = ownerDao.resolveOwner(owner)
        return id
    }

    private suspend fun addPlaylistItems(
        playlistId: Long,
        playlistItems: List<MylistItem>,
        cacheEnabledTimestamp: Timestamp
    ): List<Long> {
        return db.withTransaction {
            // Mylist items skip the item limit and duplicate check. Each item keeps its mylist item
            // id, added time, comment and status.
            playlistItems.map { item ->
                val video = item.video
                if (video != null) {
                    // Read before cacheMedia overwrites the row, so the stored loudness carries
                    // over.
                    val oldMedia = mediaDao.findMedia(video.videoId)
                    val ownerId = cacheOwner(PlaylistOwner.fromOwnerInfo(video.owner))
                    cacheMedia(Media.fromNvVideo(video, ownerId, oldMedia?.loudness, cacheEnabledTimestamp))
                }
                // Items without a video still get a row. The ids come back in the same order as
                // playlistItems.
                playlistItemDao.resolveItemRowId(PlaylistItem.fromMylistItem(item, playlistId))
            }
        }
    }

    private suspend fun cacheMediaFromOwner(
        playlistId: Long,
        mediaId: String,
        owner: PlaylistOwner?,
        createMediaF: (Long?, Float?) -> Media,
        isLocallistAddItem: Boolean
    ): Long {
        // The owner is resolved before the media is built, because the media holds the owner id.
        // The stored loudness is passed to createMediaF, so a media added again keeps it unless
        // the factory replaces it.
        return db.withTransaction {
            if (isLocallistAddItem) {
                checkCountAndDuplicate(playlistId, mediaId)
            }
            val ownerId = cacheOwner(owner)
            val media = createMediaF(ownerId, mediaDao.findMedia(mediaId)?.loudness)
            addMediaItemToPlaylist(playlistId, media, null)
        }
    }

    suspend fun cachePlaylistItemFromNvVideo(
        playlistId: Long,
        video: UserVideo,
        cacheEnabledTimestamp: Timestamp,
        isLocallistAddItem: Boolean
    ): Long {
        // The owner comes from the user video's owner info. The stored loudness is kept.
        return db.withTransaction {
            cacheMediaFromOwner(
                playlistId,
                video.videoId,
                PlaylistOwner.fromOwnerInfo(video.owner),
                { ownerId, currentLoudness ->
                    Media.fromNvVideo(video, ownerId, currentLoudness, cacheEnabledTimestamp)
                },
                isLocallistAddItem
            )
        }
    }

    suspend fun cachePlaylistItemFromVideoWithLoudness(
        playlistId: Long,
        video: Video,
        cacheEnabledTimestamp: Timestamp,
        isLocallistAddItem: Boolean,
        loudness: Float?
    ): Long {
        // An explicit loudness wins; a null loudness falls back to the one already stored for this
        // media.
        return db.withTransaction {
            cacheMediaFromOwner(
                playlistId,
                video.id,
                video.videoOwner?.let { PlaylistOwner.fromVideoOwner(it) },
                { ownerId, currentLoudness ->
                    Media.fromVideo(video, ownerId, loudness ?: currentLoudness, cacheEnabledTimestamp)
                },
                isLocallistAddItem
            )
        }
    }

    suspend fun cachePlaylistItemFromVideo(
        playlistId: Long,
        video: Video,
        cacheEnabledTimestamp: Timestamp,
        isLocallistAddItem: Boolean,
    ): Long {
        // Same as cachePlaylistItemFromVideoWithLoudness, but always keeps the stored loudness.
        return db.withTransaction {
            cacheMediaFromOwner(
                playlistId,
                video.id,
                video.videoOwner?.let { PlaylistOwner.fromVideoOwner(it) },
                { ownerId, currentLoudness ->
                    Media.fromVideo(video, ownerId, currentLoudness, cacheEnabledTimestamp)
                },
                isLocallistAddItem
            )
        }
    }

    private suspend fun bindMediaCacheStatusAndStartDownloadIfNeeded(playlistId: Long, mediaIds: List<String>)
    {
        // A missing status row counts as disabled, because only an explicit true takes the
        // download branch.
        val cacheStatus = cacheStatusDao
            .getByOwnerAndPlaylistId(libraryOwnerId, playlistId)
        if (cacheStatus?.isMediaCacheEnabled == true) {
            val mediaCacheManager = MediaCacheItemService()
            // When caching is on, all ids are queued in one call. Otherwise each media is passed
            // on its own to enablePlaylistMediaCache.
            mediaCacheManager.addMediaCacheItemQueueAndStartDownload(mediaIds, playlistId)
        } else {
            mediaIds.forEach {
                val mediaCacheManager = MediaCacheItemService()
                mediaCacheManager.enablePlaylistMediaCache(it, playlistId)
            }
        }
    }

    suspend fun cacheMylistItems(
        ownerPlaylistId: Long,
        playlistId: Long,
        items: List<MylistItem>,
        cacheEnabledTimestamp: Timestamp
    ) {
        db.withTransaction {
            // Items are inserted into playlistId, while the custom order and sort settings are
            // those of ownerPlaylistId.
            val itemIds = addPlaylistItems(playlistId, items, cacheEnabledTimestamp)
            if (cachedPlaylistItemCustomSortOrderService.hasPlaylistItemCustomSortOrder(ownerPlaylistId)) {
                cachedPlaylistItemCustomSortOrderService.insertOrIgnore(ownerPlaylistId, itemIds)
            }
            val playlist = cacheStatusDao.getByOwnerPlaylistId(ownerPlaylistId)
            // Null sort key and order are handed to PlaylistItemSortOrder.from as they are.
            val itemsOrder = PlaylistItemSortOrder.from(playlist?.itemsSortKey, playlist?.itemsSortOrder)
            val sortedItems = findPlaylistItems(ownerPlaylistId, playlistId, itemsOrder)
            // Downloads are queued in the same order findPlaylistItems returns for the saved sort
            // setting. The whole playlist is passed, not only the new items.
            bindMediaCacheStatusAndStartDownloadIfNeeded(playlistId, sortedItems.mapNotNull { it.item.mediaId })
        }
    }

    suspend fun addMediaToPlaylist(
        playlistId: Long,
        media: Media,
        isLocallistAddItem: Boolean,
    ): Long {
        // Adds a ready-made Media, with the optional limit and duplicate checks on its id. The new
        // item starts visible and without a memo.
        return db.withTransaction {
            if (isLocallistAddItem) {
                checkCountAndDuplicate(playlistId, media.id)
            }
            addMediaItemToPlaylist(playlistId, media, null)
        }
    }

    private suspend fun addMediaItemToPlaylist(
        playlistId: Long,
        media: Media?,
        sourceItem: PlaylistItem?,
    ): Long {
        return db.withTransaction {
            // A null media is skipped by cacheMedia, and the item is then built from a null media.
            cacheMedia(media)
            // A copied item keeps its flags and comment; a media added anew starts visible and
            // without a comment. An item already holding this media is replaced.
            playlistItemDao.resolveItemRowId(
                PlaylistItem.fromMedia(
                    media, playlistId, TimePointUtils.now(),
                    sourceItem?.isPrivate, sourceItem?.isDeleted, sourceItem?.memo
                )
            )
        }
    }

    suspend fun findPlaylists(keys: Collection<String>): List<Playlist> {
        // Each key is parsed with toLong, so a non-numeric key throws NumberFormatException. Keys
        // with no stored playlist are dropped.
        return keys.mapNotNull { playlistDao.getPlaylist(it.toLong()) }
    }

    suspend fun findPlaylist(key: String): Playlist? {
        // Returns null when no playlist has this id.
        return playlistDao.getPlaylist(key.toLong())
    }

    suspend fun cachePlaylistItemFromMedia(
        shouldUpdateCounters: Boolean,
        playlistIds: Long,
        src: Media?
    ): Long {
        // With shouldUpdateCounters, the existing item for this media is deleted first.
        // cachePlaylistItem then inserts a new row with the current time instead of returning the
        // old id.
        return db.withTransaction {
            if (shouldUpdateCounters)
                deleteCacheMediaItems(playlistIds, src?.id)
            upsertPlaylistItem(playlistIds, src, null);
        }

    }

    /**
     * Removes this playlist's item of the media, so the next upsert inserts a fresh one.
     */
    private suspend fun deleteCacheMediaItems(playlistId: Long, mediaId: String?) {
        // Does nothing when mediaId is null or no item holds the media. Only the item row goes;
        // sort order, sample entries and the media row stay.
        val prevItem = mediaId?.let { findPlaylistItem(playlistId, it) } ?: return
        playlistItemDao.deleteByPlaylistItemIds(listOf(prevItem.item.id))
    }

    /**
     * An item synced from a server list has a remote id, under which it may come back changed.
     */
    private val PlaylistItem.isFluctuate: Boolean
        get() = remoteItemId != null

    private suspend fun upsertPlaylistItem(
        playlistIds: Long,
        src: Media?,
        dest: PlaylistItem?,
    ): Long {
        // Only reorders the arguments for cachePlaylistItem.
        return cachePlaylistItem(
            src,
            playlistIds,
            dest
        )
    }

    suspend fun deleteCacheOwners(owners: List<Long>) {
        // Each owner is deleted only once no playlist and no media refer to it.
        for (ownerId in owners) {
            // Each owner gets its own deleteOwners call and therefore its own transaction.
            deleteOwners(listOf(ownerId))
        }
    }

    suspend fun cachePlaylistItem(
        src: Media?,
        playlistId: Long,
        dest: PlaylistItem?

    ): Long {
        // A null src skips the lookup and the cache binding, and always inserts a new item.
        return db.withTransaction {
            val prevItem =
                if (src != null) findPlaylistItem(playlistId, src.id) else null
            cacheMedia(src);

            if (src != null)
                bindMediaCacheStatusAndStartDownloadIfNeeded(playlistId, listOf(src.id))
            if (prevItem?.item != null) {
                // An item already holding this media is returned unchanged, so dest's flags and
                // memo are ignored in that case.
                return@withTransaction prevItem.item!!.id!!;
            } else {

                // The added time comes from dest when one is given; otherwise it is now.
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


    /**
     * dest must not be null, because dest?.playlistId!! throws otherwise. An item with a remote id
     * has its old row deleted first, and its added time becomes the new media's cache time.
     */
    private suspend fun cacheUserVideo(dest: PlaylistItem?, video: UserVideo): Long {
        val timestamp = dest?.addedTimestamp
        val builder = PlaylistItemBuilderLambda(video, timestamp)
        return cachePlaylistItemFromNvSrc(
            dest?.isFluctuate ?: false, dest?.playlistId!!, video.videoId, PlaylistOwner.fromOwnerInfo(video.owner),
            builder
        );
    }

    suspend fun cachePlaylistItemFromNvSrc(
        shouldUpdateCounters: Boolean,
        playlistId: Long,
        videoId: String,
        owner: PlaylistOwner?,
        dest: (ownerId: Long?, volume: Float?) -> Media
    ): Long {
        // The stored media is read before the upsert, so its previous owner and loudness are still
        // known. The old owner is dropped only after the new media is saved, because until then
        // the media still refers to it. For example, stored owner 7 and new owner 9: owner 7 is
        // deleted once no media or playlist points to it.
        return db.withTransaction {
            if (shouldUpdateCounters)
                deleteCacheMediaItems(playlistId, videoId)
            var src = mediaDao.findMedia(videoId)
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

    /**
     * Same flow as cacheUserVideo for an owner video. A null videoOwner leaves the media without
     * an owner.
     */
    private suspend fun cacheSourceVideo(
        dest: PlaylistItem?,
        video: app.video.owner.Video
    ): Long {
        val timestamp = dest?.addedTimestamp
        return cachePlaylistItemFromNvSrc(
            dest?.isFluctuate ?: false,
            dest?.playlistId!!,
            video.id,
            video.videoOwner?.let { PlaylistOwner.fromVideoOwner(it) },
            PlaylistItemSourceLambda(video, timestamp)
        );
    }

    /**
     * Same as cacheSourceVideo, but the loudness is always the given volume, via
     * PlaylistItemVolumeLambda.
     */
    private suspend fun cacheVolume(
        dest: PlaylistItem?,
        video: app.video.owner.Video, volume: Float?
    ): Long {
        val timestamp = dest?.addedTimestamp
        return cachePlaylistItemFromNvSrc(
            dest?.isFluctuate ?: false,
            dest?.playlistId!!,
            video.id,
            video.videoOwner?.let { PlaylistOwner.fromVideoOwner(it) },
            PlaylistItemVolumeLambda(video, timestamp, volume)
        );
    }

    suspend fun cachePlaylistItemFromItemInPlaylist(
        shouldUpdateCounters: Boolean,
        playlistIds: Long,
        src: ItemInPlaylist
    ): Long {
        // src.item is passed as dest, so on insert the item keeps its added time, private flag,
        // deleted flag and memo.
        return db.withTransaction {
            if (shouldUpdateCounters)
                deleteCacheMediaItems(
                    playlistIds,
                    src.mediaWithOwner?.media?.id
                )
            upsertPlaylistItem(playlistIds, src.mediaWithOwner?.media, src.item);
        }

    }
}

/**
 * Descending by comment count. Because the arguments are swapped, null counts sort last.
 */
class ItemPositionComparator : Comparator<ItemInPlaylist> {
    override fun compare(o1: ItemInPlaylist, o2: ItemInPlaylist): Int {
        return compareValues(
            o2.mediaWithOwner?.media?.commentCount,
            o1.mediaWithOwner?.media?.commentCount
        )
    }
}

/**
 * Descending by mylist count, with null counts last.
 */
class ItemIdComparator : Comparator<ItemInPlaylist> {
    override fun compare(o1: ItemInPlaylist, o2: ItemInPlaylist): Int {
        return compareValues(
            o2.mediaWithOwner?.media?.mylistCount,
            o1.mediaWithOwner?.media?.mylistCount
        )
    }
}

/**
 * Descending by title in String natural order, with null titles last.
 */
class ItemTitleComparator : Comparator<ItemInPlaylist> {
    override fun compare(o1: ItemInPlaylist, o2: ItemInPlaylist): Int {
        return compareValues(o2.mediaWithOwner?.media?.title, o1.mediaWithOwner?.media?.title)
    }
}

/**
 * Descending by duration, with null durations last.
 */
class ItemTimeComparator : Comparator<ItemInPlaylist> {
    override fun compare(o1: ItemInPlaylist, o2: ItemInPlaylist): Int {
        return compareValues(o2.mediaWithOwner?.media?.duration, o1.mediaWithOwner?.media?.duration)
    }
}

/**
 * Descending by the item's memo, with null memos last.
 */
class ItemKeyComparator : Comparator<ItemInPlaylist> {
    override fun compare(o1: ItemInPlaylist, o2: ItemInPlaylist): Int {
        return compareValues(o2.item.memo, o1.item.memo)
    }
}
