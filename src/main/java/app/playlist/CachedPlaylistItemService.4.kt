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

class CachedPlaylistItemService (
    private val libraryOwnerId: Long,
    private val db: MelrotiaDatabase,
    private val cachedSamplePlaylistItemService: SamplePlaylistItemRepository,
    private val cachedPlaylistItemCustomSortOrderService: CachedPlaylistItemCustomSortOrderService,
) {

    companion object {
        /**
         * Maximum number of items a playlist may hold when adds are checked.
         */
        private const val playlistItemLimit = 2000
    }

    private val ownerDao = db.searchHistoryDao
    private val mediaDao = db.historyDao
    private val playlistDao = db.liveDao
    private val cacheStatusDao = db.settingDao
    private val playlistItemDao = db.playlistItemDao

    /**
     * newItemId is null when the item was rejected for being over the limit or a duplicate.
     */
    data class CopyResult(val sourceItem: ItemInPlaylist, val newItemId: Long?) {
    }

    /**
     * @throws LocallistException
     */
    private suspend fun checkCountAndDuplicate(playlistId: Long, mediaId: String?) {
        if (isLocallistMaxCountReached(playlistId, 1)) {
            throw LocallistException(LocallistException.Reason.LOCALLIST_MAX_COUNT_REACHED)
        }
        // A null media id skips the duplicate check, so such items can be added repeatedly as long
        // as the limit allows.
        if (mediaId != null && playlistItemDao.findPlaylistItemRowId(playlistId, mediaId) != null) {
            throw LocallistException(LocallistException.Reason.LOCALLIST_ITEM_ALREADY_EXISTS)
        }
    }

    private suspend fun isLocallistMaxCountReached(playlistId: Long, addCount: Int): Boolean {
        return db.withTransaction {
            val existsCount = count(playlistId)
            // The limit is inclusive. With 1999 items, adding 1 gives 2000 and is allowed. With
            // 2000 items, adding 1 gives 2001 and is rejected, so a checked playlist never holds
            // more than 2000 items.
            existsCount + addCount > playlistItemLimit
        }
    }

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
        db.withTransaction {
            ownerIds.distinct()
                .filter { playlistDao.getPlaylistByOwner(it) == null && mediaDao.findByOwner(it) == null }
                .forEach { ownerDao.deleteOwner(it) }
        }
    }

    /**
     * Rows keyed by the item ids are removed before the items themselves.
     */
    suspend fun deletePlaylistItems(items: List<ItemInPlaylist>): List<Long> {
        return db.withTransaction {
            // Items without a media are skipped.
            val mediaIds = items.mapNotNull { it.item.mediaId }
            items.firstOrNull()?.let {
                MediaCacheItemService().addMediaCacheItemQueueAndStartRemoving(mediaIds, it.item.playlistId)
            }
            val playlistItemIds = items.map { it.item.id }
            cachedPlaylistItemCustomSortOrderService.deletePlaylistItemCustomSortOrderByPlaylistItemIds(playlistItemIds)
            cachedSamplePlaylistItemService.deleteByPlaylistItemIds(playlistItemIds)
            playlistItemDao.deleteByPlaylistItemIds(playlistItemIds)
            // Must run after the items are deleted. Otherwise every media would still look referenced.
            deleteMediasAndOwners(mediaIds, items.mapNotNull { it.mediaWithOwner?.media?.ownerId })
            playlistItemIds
        }
    }

    suspend fun updateCacheExpired(mediaIds: List<String>) {
        db.withTransaction {
            // Updated in chunks of 500 ids.
            mediaIds.chunked(500).forEach { mediaDao.clearCacheTimestamps(it) }
        }
    }

    suspend fun updateCacheEnabledTimestamp(mediaId: String, cacheEnabledTimestamp: Timestamp) {
        withContext(Dispatchers.IO) {
            mediaDao.updateCacheTimestamp(mediaId, cacheEnabledTimestamp)
        }
    }

    suspend fun count(playlistId: Long): Int {
        // Loads every item of the playlist just to count them.
        return playlistItemDao.findPlaylistItems(playlistId).size
    }

    suspend fun copyPlaylistItems(
        ownerPlaylistId: Long,
        playlistId: Long,
        items: List<ItemInPlaylist>,
        isLocallistAddItem: Boolean
    ): List<CopyResult> {
        return withContext(Dispatchers.IO) {
            val results = items.map {
                // Only LocallistException is caught. A full or duplicate item gets a null id, and
                // the remaining items are still copied; other exceptions abort the whole copy.
                val newItemId = try {
                    addPlaylistItemFromSource(playlistId, it, isLocallistAddItem)
                } catch (e: LocallistException) {
                    null
                }
                CopyResult(it, newItemId)
            }
            // The custom order is extended only if the playlist already has one. Rejected items
            // (null ids) are left out of it.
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
        return db.withTransaction {
            mediaDao.findMedia(mediaId)
        }
    }

    private suspend fun findPlaylistItem(playlistId: Long, mediaId: String): ItemInPlaylist? {
        return db.withTransaction {
            playlistItemDao.findPlaylistItem(playlistId, mediaId)
        }
    }

    suspend fun findPlaylistItemsByMediaId(mediaId: String): List<ItemInPlaylist> {
        return playlistItemDao.findPlaylistItemsByMediaId(mediaId)
    }

    suspend fun calculateItemsTotalDuration(playlistId: Long): Long {
        return db.withTransaction {
            // Items without media or duration add 0 to the total.
            playlistItemDao.findPlaylistItems(playlistId).sumOf { it.mediaWithOwner?.media?.duration ?: 0L }
        }
    }

    suspend fun findPlaylistItems(
        ownerPlaylistId: Long,
        playlistId: Long,
        itemsOrder: PlaylistItemSortOrder,
    ): List<ItemInPlaylist> {
        val items = playlistItemDao.findPlaylistItems(playlistId)
        // items with the same sort key are ordered by their id
        val ascending: (Comparator<ItemInPlaylist>) -> Comparator<ItemInPlaylist> =
            { it.thenBy { item -> item.item.id } }
        val descending: (Comparator<ItemInPlaylist>) -> Comparator<ItemInPlaylist> =
            { it.thenByDescending { item -> item.item.id } }
        return when (itemsOrder) {
            // Items are first sorted newest-added first, which decides the order among items with
            // equal custom order.
            PlaylistItemSortOrder.CUSTOM -> getCustomOrderAppliedItemList(
                items.sortedWith(descending(compareByDescending { it.item.addedTimestamp })),
                ownerPlaylistId
            )
            PlaylistItemSortOrder.ADDED_AT_DESC ->
                items.sortedWith(descending(compareByDescending { it.item.addedTimestamp }))
            PlaylistItemSortOrder.ADDED_AT_ASC ->
                items.sortedWith(ascending(compareBy { it.item.addedTimestamp }))
            // Null values sort last in descending order and first in ascending order, because
            // compareBy treats null as the smallest value.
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
            playlistItemDao.listOwnerPlaylistItemIds(config, limit)
        }
    }

    suspend fun addPlaylistItemFromSource(
        playlistId: Long,
        sourceItemInPlaylist: ItemInPlaylist,
        isLocallistAddItem: Boolean
    ): Long {
        return db.withTransaction {
            if (isLocallistAddItem) {
                // Only local-list adds are checked; any other add bypasses both the limit and the
                // duplicate check.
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
        withContext(Dispatchers.IO) {
            mediaDao.updateLoudness(mediaId, loudness)
        }
    }

    private suspend fun getCustomOrderAppliedItemList(
        items: List<ItemInPlaylist>,
        ownerPlaylistId: Long,
    ): List<ItemInPlaylist> {
        val customOrder = cachedPlaylistItemCustomSortOrderService.getPlaylistItemCustomSortOrders(ownerPlaylistId)
        val customOrderList = customOrder.sortedBy { it.customSortOrder }
        return items.map {
            val order = customOrderList.firstOrNull { o -> o.playlistItemId == it.item.id }
            // Items without a custom order entry get order 0. sortedBy is stable, so items with
            // equal order keep the newest-added-first order they came in with.
            if (order != null) Pair(it, order.customSortOrder) else Pair(it, 0)
        }.sortedBy { it.second }
            .map { it.first }
    }

    suspend fun cacheMedia(media: Media?) {
        if (media == null) {
            return
        }
        mediaDao.saveMedia(media)
        // Media without a thumbnail is still stored; only the image preload is skipped.
        val thumbnailUrl = media.thumbnailUrl ?: return
        val appContext: Context = MelrotiaApplication.getInstance().baseContext
        ImageLoader.preload(appContext, thumbnailUrl)
    }

    suspend fun cacheOwner(owner: PlaylistOwner?): Long? {
        if (owner == null) {
            return null
        }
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
        return db.withTransaction {
            // The limit and duplicate check runs before the owner or media is written, so a
            // rejected add throws before anything is inserted.
            if (isLocallistAddItem) {
                checkCountAndDuplicate(playlistId, mediaId)
            }
            val ownerId = cacheOwner(owner)
            // The loudness already stored for this media id is passed on, so re-caching a known
            // media keeps its measured loudness instead of resetting it.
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
        val cacheStatus = cacheStatusDao
            .getByOwnerAndPlaylistId(libraryOwnerId, playlistId)
        // A missing cache status counts as disabled, and each media is then enabled one by one
        // instead of being queued for download.
        if (cacheStatus?.isMediaCacheEnabled == true) {
            val mediaCacheManager = MediaCacheItemService()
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
            // Everything below runs in one transaction: the items, their custom order entries and
            // the download binding are written together.
            val itemIds = addPlaylistItems(playlistId, items, cacheEnabledTimestamp)
            if (cachedPlaylistItemCustomSortOrderService.hasPlaylistItemCustomSortOrder(ownerPlaylistId)) {
                cachedPlaylistItemCustomSortOrderService.insertOrIgnore(ownerPlaylistId, itemIds)
            }
            val playlist = cacheStatusDao.getByOwnerPlaylistId(ownerPlaylistId)
            // A missing playlist row passes null sort key and order to PlaylistItemSortOrder.from.
            val itemsOrder = PlaylistItemSortOrder.from(playlist?.itemsSortKey, playlist?.itemsSortOrder)
            // The media ids are handed on in the playlist's current display order. Items without a
            // media id are dropped.
            val sortedItems = findPlaylistItems(ownerPlaylistId, playlistId, itemsOrder)
            bindMediaCacheStatusAndStartDownloadIfNeeded(playlistId, sortedItems.mapNotNull { it.item.mediaId })
        }
    }

    suspend fun addMediaToPlaylist(
        playlistId: Long,
        media: Media,
        isLocallistAddItem: Boolean,
    ): Long {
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
