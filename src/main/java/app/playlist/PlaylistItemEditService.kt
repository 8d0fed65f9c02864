/*
 * Edits the items of cached playlists and keeps the mylist service and the local cache in step for
 * adds, deletes, copies and moves. Each public entry point first resolves a playlist through
 * cachedPlaylistService.findPlaylist and then branches on its PlaylistKind. Watch-later and mylist
 * changes go to mylistService first and are then mirrored into the cache, while locallist changes
 * touch only cachedPlaylistItemService. Copies and moves choose a route with CopyMoveType.resolve,
 * read the source items oldest-added first and write the accepted ones into the destination
 * through processItems; a move then deletes only those items from the source. After every cache
 * write the playlist stats are refreshed, after every insert the sample items too, and service
 * failures are rethrown as the nested exception types, each carrying a reason enum.
 */
package app.playlist

import app.download.MediaSource
import app.library.playlist.ItemInPlaylist
import app.library.playlist.PlaylistInLibrary
import app.video.owner.Video
import commonutil.TimePointUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mylist.MylistService
import mylist2.AddMylistResult
import playlist.PlaylistItemSortOrder
import playlist.PlaylistSyncService

/**
 * mylistService receives remote item ids and list ids, while the two cached services hold and
 * query the local rows; no mutable state is kept between calls.
 */
class PlaylistItemEditService(
    private val mylistService: MylistService,
    private val playlistSyncService: PlaylistSyncService,
    private val cachedPlaylistService: CachedPlaylistService,
    private val cachedPlaylistItemService: CachedPlaylistItemService,
) {

    /**
     * Removes the given items from the playlist found by this owner id, using a removal path that
     * depends on the playlist kind. It reports no result, and kinds other than the three handled
     * here change nothing.
     */
    suspend fun deletePlaylistItems(
        ownerPlaylistId: Long,
        items: List<ItemInPlaylist>
    ) {
        // An unknown owner id returns quietly and nothing is deleted.
        val playlistInLibrary = cachedPlaylistService.findPlaylist(ownerPlaylistId) ?: return
        val playlist = playlistInLibrary.playlistWithOwner.playlist
        when (playlist.type) {
            PlaylistKind.WATCH_LATER -> {
                deleteItemsInBackground(playlist.id, items)
            }
            PlaylistKind.MYLIST -> {
                // specificId is the mylist id given to deleteOwnMylistItem; playlist.id keys the
                // cache deletion and the stats refresh.
                deleteItemsFromMylist(playlist.id, playlist.specificId, items)
            }
            PlaylistKind.LOCALLIST -> {
                deleteCachedItems(playlist.id, items)
            }
            // Following mylists and series are not edited here.
            else -> {}
        }
    }

    /**
     * Deletes from the remote watch-later list first and only then from the cache, so if the
     * remote call throws, the cache is left as it was. Items with no remoteItemId are left out of
     * the remote request but are still removed from the cache.
     */
    suspend fun deleteItemsInBackground(playlistId: Long, items: List<ItemInPlaylist>) {
        withContext(Dispatchers.IO) {
            mylistService.deleteWatchLaterItem(items.mapNotNull { it.item.remoteItemId })
            deleteCachedItems(playlistId, items)
        }
    }

    /**
     * Moves the selected items into a locallist by copying them first and then deleting from the
     * source only those the copy accepted, and returns that count. Example: three ids are selected
     * and the copy rejects one (newItemId null), so two items are deleted from the source and 2 is
     * returned.
     */
    suspend fun moveItemsToLocallist(
        fromPlaylistInLibrary: PlaylistInLibrary,
        toPlaylistInLibrary: PlaylistInLibrary,
        playlistItemIds: List<Long>
    ): Int {
        // ADDED_AT_ASC order is kept by filter, so copies are written oldest-added first; ids in
        // playlistItemIds that match no source item are dropped without error.
        val itemsInPlaylist = cachedPlaylistItemService.findPlaylistItems(
            ownerPlaylistId = fromPlaylistInLibrary.ownerPlaylist.id,
            playlistId = fromPlaylistInLibrary.playlistWithOwner.playlist.id,
            itemsOrder = PlaylistItemSortOrder.ADDED_AT_ASC
        )
        val processedItems = itemsInPlaylist.filter { playlistItemIds.contains(it.item.id) }
        val processItemsResult = processItems(
            toPlaylistInLibrary,
            processedItems,
            isLocallistAddItem = true
        )
        // Results with no new item id were rejected and are not counted. Only the rest make up
        // the returned number and the source deletion.
        val processedItemIds = processItemsResult.filterNot { result ->
            result.newItemId == null
        }.map { result ->
            result.sourceItem
        }

        val ownerPlaylistId = fromPlaylistInLibrary.ownerPlaylist.playlistId

        // The deletion path follows the source kind: watch-later and mylist sources are also
        // deleted remotely, and any other kind has only its cached rows removed.
        when (fromPlaylistInLibrary.playlistWithOwner.playlist.type) {
            PlaylistKind.WATCH_LATER -> {
                deleteItemsInBackground(ownerPlaylistId, processedItemIds)
            }
            PlaylistKind.MYLIST -> {
                deleteItemsFromMylist(ownerPlaylistId, fromPlaylistInLibrary.playlistWithOwner.playlist.specificId, processedItemIds)
            }
            else -> {
                deleteCachedItems(ownerPlaylistId, processedItemIds)
            }
        }

        return processedItemIds.size
    }

    /**
     * Moves locallist items into a mylist by adding each item's media there with one remote call
     * per item, mirroring the added ones into the destination cache and then deleting them from
     * the locallist. Only AddMylistResult.ADDED counts as moved; any other result, or an
     * AddMylistItemException (caught per item and turned into null), leaves that item in the
     * source. Items without mediaWithOwner media are never sent.
     */
    suspend fun moveLocallistItemsToMylist(
        fromPlaylistInLibrary: PlaylistInLibrary,
        toPlaylistInLibrary: PlaylistInLibrary,
        playlistItemIds: List<Long>
    ): Int {
        val itemsInPlaylist = cachedPlaylistItemService.findPlaylistItems(
            ownerPlaylistId = fromPlaylistInLibrary.ownerPlaylist.id,
            playlistId = fromPlaylistInLibrary.playlistWithOwner.playlist.id,
            itemsOrder = PlaylistItemSortOrder.ADDED_AT_ASC
        )
        val processedItems = itemsInPlaylist.filter { playlistItemIds.contains(it.item.id) }
        // Example: selected media A, B and C; A returns ADDED, B throws and becomes null, and C
        // returns another result, so only A's id survives, one item moves and 1 is returned.
        val addMylistItemResults = processedItems.mapNotNull { it.mediaWithOwner?.media }.map {
            Pair(
                it,
                try {
                    mylistService.addMylistItem(it.id, toPlaylistInLibrary.playlistWithOwner.playlist.specificId)
                } catch (e: MylistService.AddMylistItemException) {
                    null
                }
            )
        }
        val addedMediaIds = addMylistItemResults.filter {
            it.second == AddMylistResult.ADDED
        }.map {
            it.first.id
        }
        // The match back is by mediaId over every item of the source list, not just the selection,
        // so each source item whose mediaId was added is moved.
        val addedItems = itemsInPlaylist.filter {
            addedMediaIds.contains(it.item.mediaId)
        }
        // The per-item results of processItems are not read here; the count returned is the number
        // of items added remotely.
        processItems(toPlaylistInLibrary, addedItems, isLocallistAddItem = false)
        // Source rows are removed only after the destination cache has been written.
        deleteCachedItems(fromPlaylistInLibrary.ownerPlaylist.playlistId, addedItems)

        return addedItems.size
    }

    /**
     * Moves items between mylists (watch-later may be the source) with a single remote move call,
     * then mirrors the outcome: items whose ids the service reports as processed are copied into
     * the destination cache and removed from the source cache, and their count is returned.
     */
    suspend fun moveMylistItemsToMylist(
        fromPlaylistInLibrary: PlaylistInLibrary,
        toPlaylistInLibrary: PlaylistInLibrary,
        playlistItemIds: List<Long>
    ): Int {
        val itemsInPlaylist = cachedPlaylistItemService.findPlaylistItems(
            ownerPlaylistId = fromPlaylistInLibrary.ownerPlaylist.id,
            playlistId = fromPlaylistInLibrary.playlistWithOwner.playlist.id,
            itemsOrder = PlaylistItemSortOrder.ADDED_AT_ASC
        )
        val processedItems = itemsInPlaylist.filter { playlistItemIds.contains(it.item.id) }
        // A watch-later source needs the dedicated list id, and any other kind is addressed by its
        // specificId; resolve sends only WATCH_LATER or MYLIST sources here.
        val fromListId = when (fromPlaylistInLibrary.playlistWithOwner.playlist.type) {
            PlaylistKind.WATCH_LATER -> {
                MylistService.ListId.WatchLater
            }
            else -> {
                MylistService.ListId.Mylist(fromPlaylistInLibrary.playlistWithOwner.playlist.specificId)
            }
        }
        val toMylistId = toPlaylistInLibrary.playlistWithOwner.playlist.specificId
        // Selected items without a remoteItemId are not sent, so they cannot be moved.
        val mylistItems = processedItems.mapNotNull {
            it.item.remoteItemId
        }
        // A MoveMylistItemException thrown here is not caught in this method; movePlaylistItems
        // maps it to a reason.
        val moveItemsResult = mylistService.moveMylistItem(fromListId, toMylistId, mylistItems)
        // processedIds holds strings, so each cached remoteItemId is compared through toString(),
        // and the match runs over every item of the source list.
        val movedItems = itemsInPlaylist.filter {
            moveItemsResult.processedIds.contains(it.item.remoteItemId.toString())
        }
        processItems(toPlaylistInLibrary, movedItems, isLocallistAddItem = false)
        deleteCachedItems(fromPlaylistInLibrary.ownerPlaylist.playlistId, movedItems)

        return movedItems.size
    }

    /**
     * Entry point for moves, run on Dispatchers.IO. It returns 0 when either playlist id is
     * unknown or the pair of kinds is NOT_SUPPORTED, and otherwise the count from the chosen
     * route.
     */
    suspend fun movePlaylistItems(
        fromPlaylistId: Long,
        toPlaylistId: Long,
        playlistItemIds: List<Long>
    ): Int {
        return withContext(Dispatchers.IO) {
            try {
                val fromPlaylistInLibrary = cachedPlaylistService.findPlaylist(fromPlaylistId)
                    ?: return@withContext 0
                val toPlaylistInLibrary = cachedPlaylistService.findPlaylist(toPlaylistId)
                    ?: return@withContext 0

                // Example routes: LOCALLIST to MYLIST goes to moveLocallistItemsToMylist,
                // WATCH_LATER to LOCALLIST goes to moveItemsToLocallist, and MYLIST to WATCH_LATER
                // resolves to NOT_SUPPORTED and returns 0.
                when (
                    CopyMoveType.resolve(
                        fromPlaylistInLibrary.playlistWithOwner.playlist.type,
                        toPlaylistInLibrary.playlistWithOwner.playlist.type,
                    )
                ) {
                    CopyMoveType.FROM_MYLIST_TO_MYLIST -> {
                        moveMylistItemsToMylist(fromPlaylistInLibrary, toPlaylistInLibrary, playlistItemIds)
                    }

                    CopyMoveType.FROM_LOCALLIST_TO_MYLIST -> {
                        moveLocallistItemsToMylist(fromPlaylistInLibrary, toPlaylistInLibrary, playlistItemIds)
                    }

                    CopyMoveType.FROM_ANY_TO_LOCALLIST -> {
                        moveItemsToLocallist(fromPlaylistInLibrary, toPlaylistInLibrary, playlistItemIds)
                    }

                    CopyMoveType.NOT_SUPPORTED -> {
                        0
                    }
                }
            } catch (e: CopyPlaylistItemsException) {
                // Only LOCALLIST_MAX_COUNT_REACHED keeps its meaning; every other copy reason
                // collapses into GENERAL. Exceptions of types not caught here pass through
                // unchanged.
                throw MovePlaylistItemsException(
                    when (e.reason) {
                        CopyPlaylistItemsException.CopyPlaylistItemsErrorReason.LOCALLIST_MAX_COUNT_REACHED -> {
                            MovePlaylistItemsException.MovePlaylistItemsErrorReason.LOCALLIST_MAX_COUNT_REACHED
                        }
                        else -> {
                            MovePlaylistItemsException.MovePlaylistItemsErrorReason.GENERAL
                        }
                    }
                )
            } catch (e: MylistService.MoveMylistItemException) {
                // Each move reason maps onto the MYLIST_SERVICE_ reason of the same name, with
                // GENERAL becoming MYLIST_SERVICE_GENERAL; this when has no else, so every new
                // Reason constant needs its own branch for the code to compile.
                throw MovePlaylistItemsException(
                    when (e.reason) {
                        MylistService.MoveMylistItemException.Reason.CREATE_LIMIT_EXCEEDED -> {
                            MovePlaylistItemsException.MovePlaylistItemsErrorReason.MYLIST_SERVICE_CREATE_LIMIT_EXCEEDED
                        }
                        MylistService.MoveMylistItemException.Reason.INTERNAL_SERVER_ERROR -> {
                            MovePlaylistItemsException.MovePlaylistItemsErrorReason.MYLIST_SERVICE_INTERNAL_SERVER_ERROR
                        }
                        MylistService.MoveMylistItemException.Reason.MAINTENANCE -> {
                            MovePlaylistItemsException.MovePlaylistItemsErrorReason.MYLIST_SERVICE_MAINTENANCE
                        }
                        MylistService.MoveMylistItemException.Reason.FORBIDDEN -> {
                            MovePlaylistItemsException.MovePlaylistItemsErrorReason.MYLIST_SERVICE_FORBIDDEN
                        }
                        MylistService.MoveMylistItemException.Reason.INVALID_PARAMETER -> {
                            MovePlaylistItemsException.MovePlaylistItemsErrorReason.MYLIST_SERVICE_INVALID_PARAMETER
                        }
                        MylistService.MoveMylistItemException.Reason.NOT_FOUND -> {
                            MovePlaylistItemsException.MovePlaylistItemsErrorReason.MYLIST_SERVICE_NOT_FOUND
                        }
                        MylistService.MoveMylistItemException.Reason.UNAUTHORIZED -> {
                            MovePlaylistItemsException.MovePlaylistItemsErrorReason.MYLIST_SERVICE_UNAUTHORIZED
                        }
                        MylistService.MoveMylistItemException.Reason.GENERAL -> {
                            MovePlaylistItemsException.MovePlaylistItemsErrorReason.MYLIST_SERVICE_GENERAL
                        }
                    }
                )
            }
        }
    }

    /**
     * Adds one source to the playlist found by the given id. That id is then passed on as the
     * owner playlist id, while playlist.id serves as the cached playlist id. Watch-later and
     * mylist playlists are first updated remotely and then fall through to the cache step below; a
     * locallist only writes the cache and returns; other kinds return with no change.
     */
    suspend fun addPlaylistItem(
        source: MediaSource,
        playlistId: Long
    ) {
        withContext(Dispatchers.IO) {
            try {
                val playlistInLibrary = cachedPlaylistService.findPlaylist(playlistId) ?: return@withContext
                val playlist = playlistInLibrary.playlistWithOwner.playlist
                when (playlist.type) {
                    PlaylistKind.WATCH_LATER -> {
                        // The remote add runs before any cache write, so if it throws, the cache
                        // stays unchanged.
                        mylistService.addWatchLaterItem(source.id)
                    }
                    PlaylistKind.MYLIST -> {
                        // The returned AddMylistResult is not checked here; only a thrown
                        // AddMylistItemException is reported.
                        mylistService.addMylistItem(
                            source.id,
                            playlist.specificId
                        )
                    }
                    PlaylistKind.LOCALLIST -> {
                        when(source) {
                            is MediaSource.MediaFileSource -> {
                                addPlaylistItemFromMedia(
                                    source.media,
                                    playlistId,
                                    playlist.id,
                                    isLocallist = true
                                )
                            }
                            is MediaSource.VideoSource -> {
                                addPlaylistItemFromVideo(
                                    source.video,
                                    playlistId,
                                    playlist.id,
                                    isLocallist = true
                                )
                            }
                            is MediaSource.VideoSourceWithLoudness -> {
                                addPlaylistItemFromVideoWithLoudness(
                                    source.video,
                                    playlistId,
                                    playlist.id,
                                    isLocallist = true,
                                    loudness = source.loudness
                                )
                            }
                            is MediaSource.VideoIdSource -> {
                                // A bare id can be used only if its media is already cached;
                                // otherwise the add fails with LOCALLIST_FETCH_VIDEO_INFO_FAILED,
                                // which none of the catches below remaps.
                                val media = cachedPlaylistItemService.findMedia(source.id)
                                if (media != null) {
                                    addPlaylistItemFromMedia(
                                        media,
                                        playlistId,
                                        playlist.id,
                                        isLocallist = true
                                    )
                                } else {
                                    throw AddPlaylistItemException(AddPlaylistItemException.AddPlaylistItemErrorReason.LOCALLIST_FETCH_VIDEO_INFO_FAILED)
                                }
                            }
                        }

                        // Returning here keeps the mylist cache step below from running for a
                        // locallist.
                        return@withContext
                    }
                    // Items cannot be added to following mylists and series.
                    else -> return@withContext
                }
                // Reached only for WATCH_LATER and MYLIST after the remote add succeeded; it
                // mirrors the new item into the cache with isLocallist = false.
                when (source) {
                    is MediaSource.MediaFileSource -> {
                        addPlaylistItemFromMedia(
                            source.media,
                            playlistId,
                            playlist.id,
                            isLocallist = false
                        )
                    }
                    is MediaSource.VideoSource -> {
                        addPlaylistItemFromVideo(
                            source.video,
                            playlistId,
                            playlist.id,
                            isLocallist = false
                        )
                    }
                    is MediaSource.VideoSourceWithLoudness -> {
                        addPlaylistItemFromVideoWithLoudness(
                            source.video,
                            playlistId,
                            playlist.id,
                            isLocallist = false,
                            loudness = source.loudness
                        )
                    }
                    is MediaSource.VideoIdSource -> {
                        // A bare id carries no item data, so the whole playlist is synced instead
                        // of caching one row.
                        playlistSyncService.syncPlaylist(playlistId)
                    }
                }
            } catch (e: CachedPlaylistItemService.LocallistException) {
                // Locallist rejections from the cache map one to one; this when has no else, so it
                // must cover every Reason constant.
                throw AddPlaylistItemException(
                    when (e.reason) {
                        CachedPlaylistItemService.LocallistException.Reason.LOCALLIST_MAX_COUNT_REACHED -> {
                            AddPlaylistItemException.AddPlaylistItemErrorReason.LOCALLIST_MAX_COUNT_REACHED
                        }
                        CachedPlaylistItemService.LocallistException.Reason.LOCALLIST_ITEM_ALREADY_EXISTS -> {
                            AddPlaylistItemException.AddPlaylistItemErrorReason.LOCALLIST_ITEM_ALREADY_EXISTS
                        }
                    }
                )
            } catch (e: MylistService.AddMylistItemException) {
                // Remote add reasons map by name, including DUPLICATED, which has no counterpart
                // in the move or copy reasons.
                throw AddPlaylistItemException(
                    when (e.reason) {
                        MylistService.AddMylistItemException.Reason.CREATE_LIMIT_EXCEEDED -> {
                            AddPlaylistItemException.AddPlaylistItemErrorReason.MYLIST_SERVICE_CREATE_LIMIT_EXCEEDED
                        }
                        MylistService.AddMylistItemException.Reason.INTERNAL_SERVER_ERROR -> {
                            AddPlaylistItemException.AddPlaylistItemErrorReason.MYLIST_SERVICE_INTERNAL_SERVER_ERROR
                        }
                        MylistService.AddMylistItemException.Reason.MAINTENANCE -> {
                            AddPlaylistItemException.AddPlaylistItemErrorReason.MYLIST_SERVICE_MAINTENANCE
                        }
                        MylistService.AddMylistItemException.Reason.FORBIDDEN -> {
                            AddPlaylistItemException.AddPlaylistItemErrorReason.MYLIST_SERVICE_FORBIDDEN
                        }
                        MylistService.AddMylistItemException.Reason.INVALID_PARAMETER -> {
                            AddPlaylistItemException.AddPlaylistItemErrorReason.MYLIST_SERVICE_INVALID_PARAMETER
                        }
                        MylistService.AddMylistItemException.Reason.NOT_FOUND -> {
                            AddPlaylistItemException.AddPlaylistItemErrorReason.MYLIST_SERVICE_NOT_FOUND
                        }
                        MylistService.AddMylistItemException.Reason.UNAUTHORIZED -> {
                            AddPlaylistItemException.AddPlaylistItemErrorReason.MYLIST_SERVICE_UNAUTHORIZED
                        }
                        MylistService.AddMylistItemException.Reason.DUPLICATED -> {
                            AddPlaylistItemException.AddPlaylistItemErrorReason.MYLIST_SERVICE_DUPLICATED
                        }
                        MylistService.AddMylistItemException.Reason.GENERAL -> {
                            AddPlaylistItemException.AddPlaylistItemErrorReason.MYLIST_SERVICE_GENERAL
                        }
                    }
                )
            }
        }
    }

    /**
     * Caches a media item and then refreshes the sample items for the owner/playlist pair and the
     * playlist stats. The two video helpers below follow the same three steps in the same order
     * and differ only in the cache call.
     */
    private suspend fun addPlaylistItemFromMedia(
        media: Media,
        ownerPlaylistId: Long,
        playlistId: Long,
        isLocallist: Boolean
    ) {
        cachedPlaylistItemService.addMediaToPlaylist(
            playlistId,
            media,
            isLocallist
        )
        cachedPlaylistService.updatePlaylistSampleItems(
            ownerPlaylistId,
            playlistId
        )
        cachedPlaylistService.updatePlaylistStats(playlistId)
    }

    private suspend fun addPlaylistItemFromVideo(
        video: Video,
        ownerPlaylistId: Long,
        playlistId: Long,
        isLocallist: Boolean
    ) {
        // The item is stored with the time TimePointUtils.now() returns at the moment of this
        // call.
        cachedPlaylistItemService.cachePlaylistItemFromVideo(
            playlistId,
            video,
            TimePointUtils.now(),
            isLocallist
        )
        cachedPlaylistService.updatePlaylistSampleItems(
            ownerPlaylistId,
            playlistId
        )
        cachedPlaylistService.updatePlaylistStats(playlistId)
    }

    /**
     * Same steps as addPlaylistItemFromVideo, but loudness, which may be null, is also handed to
     * the cache.
     */
    private suspend fun addPlaylistItemFromVideoWithLoudness(
        video: Video,
        ownerPlaylistId: Long,
        playlistId: Long,
        isLocallist: Boolean,
        loudness: Float?
    ) {
        cachedPlaylistItemService.cachePlaylistItemFromVideoWithLoudness(
            playlistId,
            video,
            TimePointUtils.now(),
            isLocallist,
            loudness
        )
        cachedPlaylistService.updatePlaylistSampleItems(
            ownerPlaylistId,
            playlistId
        )
        cachedPlaylistService.updatePlaylistStats(playlistId)
    }

    /**
     * Adds to the cached watch-later playlist by calling addPlaylistItem with its owner id. When
     * no watch-later playlist is cached it does nothing, and exceptions from addPlaylistItem
     * propagate.
     */
    suspend fun addWatchLaterItem(source: MediaSource) {
        withContext(Dispatchers.IO) {
            cachedPlaylistService.findWatchLaterPlaylist()?.let {
                addPlaylistItem(source, it.ownerPlaylist.id)
            }
        }
    }

    /**
     * Copies the selected items into a locallist through the cache alone and leaves the source
     * untouched. It returns the number of items the cache accepted: for example, 4 selected with 1
     * rejected gives 3.
     */
    suspend fun copyItemsToLocallist(
        fromPlaylistInLibrary: PlaylistInLibrary,
        toPlaylistInLibrary: PlaylistInLibrary,
        playlistItemIds: List<Long>
    ): Int {
        val itemsInPlaylist = cachedPlaylistItemService.findPlaylistItems(
            ownerPlaylistId = fromPlaylistInLibrary.ownerPlaylist.id,
            playlistId = fromPlaylistInLibrary.playlistWithOwner.playlist.id,
            itemsOrder = PlaylistItemSortOrder.ADDED_AT_ASC
        )
        val processedItems = itemsInPlaylist.filter { playlistItemIds.contains(it.item.id) }
        val processItemsResult = processItems(
            toPlaylistInLibrary,
            processedItems,
            isLocallistAddItem = true
        )
        // Results with no new item id were rejected and are not counted in the returned number.
        val processedItemIds = processItemsResult.filterNot { result ->
            result.newItemId == null
        }.map { result ->
            result.sourceItem
        }

        return processedItemIds.size
    }

    /**
     * Copy counterpart of moveLocallistItemsToMylist, with the same per-item remote adds and the
     * same ADDED filter but no deletion from the locallist. Per-item add failures are swallowed
     * and only lower the count returned.
     */
    suspend fun copyLocallistItemsToMylist(
        fromPlaylistInLibrary: PlaylistInLibrary,
        toPlaylistInLibrary: PlaylistInLibrary,
        playlistItemIds: List<Long>
    ): Int {
        val itemsInPlaylist = cachedPlaylistItemService.findPlaylistItems(
            ownerPlaylistId = fromPlaylistInLibrary.ownerPlaylist.id,
            playlistId = fromPlaylistInLibrary.playlistWithOwner.playlist.id,
            itemsOrder = PlaylistItemSortOrder.ADDED_AT_ASC
        )
        val processedItems = itemsInPlaylist.filter { playlistItemIds.contains(it.item.id) }
        val addMylistItemResults = processedItems.mapNotNull { it.mediaWithOwner?.media }.map {
            Pair(
                it,
                try {
                    mylistService.addMylistItem(it.id, toPlaylistInLibrary.playlistWithOwner.playlist.specificId)
                } catch (e: MylistService.AddMylistItemException) {
                    null
                }
            )
        }
        val addedMediaIds = addMylistItemResults.filter {
            it.second == AddMylistResult.ADDED
        }.map {
            it.first.id
        }
        // The match is by mediaId over every source item, as in the move variant.
        val addedItems = itemsInPlaylist.filter {
            addedMediaIds.contains(it.item.mediaId)
        }
        processItems(toPlaylistInLibrary, addedItems, isLocallistAddItem = false)

        return addedItems.size
    }

    /**
     * Copy counterpart of moveMylistItemsToMylist: one remote copy call, after which the items
     * whose ids were reported are mirrored into the destination cache; the source stays as it is.
     */
    suspend fun copyMylistItemsToMylist(
        fromPlaylistInLibrary: PlaylistInLibrary,
        toPlaylistInLibrary: PlaylistInLibrary,
        playlistItemIds: List<Long>
    ): Int {
        val itemsInPlaylist = cachedPlaylistItemService.findPlaylistItems(
            ownerPlaylistId = fromPlaylistInLibrary.ownerPlaylist.id,
            playlistId = fromPlaylistInLibrary.playlistWithOwner.playlist.id,
            itemsOrder = PlaylistItemSortOrder.ADDED_AT_ASC
        )
        val processedItems = itemsInPlaylist.filter { playlistItemIds.contains(it.item.id) }
        val fromListId = when (fromPlaylistInLibrary.playlistWithOwner.playlist.type) {
            PlaylistKind.WATCH_LATER -> {
                MylistService.ListId.WatchLater
            }
            else -> {
                MylistService.ListId.Mylist(fromPlaylistInLibrary.playlistWithOwner.playlist.specificId)
            }
        }
        val toMylistId = toPlaylistInLibrary.playlistWithOwner.playlist.specificId
        val mylistItems = processedItems.mapNotNull {
            it.item.remoteItemId
        }
        // A CopyMylistItemException thrown here is left for copyPlaylistItems to map.
        val copyItemsResult = mylistService.copyMylistItem(fromListId, toMylistId, mylistItems)
        val copiedItems = itemsInPlaylist.filter {
            copyItemsResult.processedIds.contains(it.item.remoteItemId.toString())
        }
        processItems(toPlaylistInLibrary, copiedItems, isLocallistAddItem = false)

        return copiedItems.size
    }

    /**
     * Entry point for copies, run on Dispatchers.IO. It returns 0 for an unknown playlist id or a
     * NOT_SUPPORTED pair; only CopyMylistItemException is translated, and any other exception type
     * propagates unchanged.
     */
    suspend fun copyPlaylistItems(
        fromPlaylistId: Long,
        toPlaylistId: Long,
        playlistItemIds: List<Long>
    ): Int {
        return withContext(Dispatchers.IO) {
            try {
                val fromPlaylistInLibrary = cachedPlaylistService.findPlaylist(fromPlaylistId)
                    ?: return@withContext 0
                val toPlaylistInLibrary = cachedPlaylistService.findPlaylist(toPlaylistId)
                    ?: return@withContext 0

                when (
                    CopyMoveType.resolve(
                        fromPlaylistInLibrary.playlistWithOwner.playlist.type,
                        toPlaylistInLibrary.playlistWithOwner.playlist.type,
                    )
                ) {
                    CopyMoveType.FROM_MYLIST_TO_MYLIST -> {
                        copyMylistItemsToMylist(fromPlaylistInLibrary, toPlaylistInLibrary, playlistItemIds)
                    }

                    CopyMoveType.FROM_LOCALLIST_TO_MYLIST -> {
                        copyLocallistItemsToMylist(fromPlaylistInLibrary, toPlaylistInLibrary, playlistItemIds)
                    }

                    CopyMoveType.FROM_ANY_TO_LOCALLIST -> {
                        copyItemsToLocallist(fromPlaylistInLibrary, toPlaylistInLibrary, playlistItemIds)
                    }

                    CopyMoveType.NOT_SUPPORTED -> {
                        0
                    }
                }
            } catch (e: MylistService.CopyMylistItemException) {
                // Reasons map by name onto the MYLIST_SERVICE_ reasons;
                // CopyPlaylistItemsErrorReason.LOCALLIST_MAX_COUNT_REACHED is never produced in
                // this catch.
                throw CopyPlaylistItemsException(
                    when (e.reason) {
                        MylistService.CopyMylistItemException.Reason.CREATE_LIMIT_EXCEEDED -> {
                            CopyPlaylistItemsException.CopyPlaylistItemsErrorReason.MYLIST_SERVICE_CREATE_LIMIT_EXCEEDED
                        }
                        MylistService.CopyMylistItemException.Reason.INTERNAL_SERVER_ERROR -> {
                            CopyPlaylistItemsException.CopyPlaylistItemsErrorReason.MYLIST_SERVICE_INTERNAL_SERVER_ERROR
                        }
                        MylistService.CopyMylistItemException.Reason.MAINTENANCE -> {
                            CopyPlaylistItemsException.CopyPlaylistItemsErrorReason.MYLIST_SERVICE_MAINTENANCE
                        }
                        MylistService.CopyMylistItemException.Reason.FORBIDDEN -> {
                            CopyPlaylistItemsException.CopyPlaylistItemsErrorReason.MYLIST_SERVICE_FORBIDDEN
                        }
                        MylistService.CopyMylistItemException.Reason.INVALID_PARAMETER -> {
                            CopyPlaylistItemsException.CopyPlaylistItemsErrorReason.MYLIST_SERVICE_INVALID_PARAMETER
                        }
                        MylistService.CopyMylistItemException.Reason.NOT_FOUND -> {
                            CopyPlaylistItemsException.CopyPlaylistItemsErrorReason.MYLIST_SERVICE_NOT_FOUND
                        }
                        MylistService.CopyMylistItemException.Reason.UNAUTHORIZED -> {
                            CopyPlaylistItemsException.CopyPlaylistItemsErrorReason.MYLIST_SERVICE_UNAUTHORIZED
                        }
                        MylistService.CopyMylistItemException.Reason.GENERAL -> {
                            CopyPlaylistItemsException.CopyPlaylistItemsErrorReason.MYLIST_SERVICE_GENERAL
                        }
                    }
                )
            }
        }
    }

    /**
     * Writes the items into the destination through cachedPlaylistItemService.copyPlaylistItems
     * and returns its per-item results, which callers read for sourceItem and a newItemId that is
     * null for rejected items. It then refreshes the destination's sample items and stats itself,
     * so callers need not do so.
     */
    private suspend fun processItems(
        toPlaylistInLibrary: PlaylistInLibrary,
        processedItems: List<ItemInPlaylist>,
        isLocallistAddItem: Boolean
    ) = withContext(Dispatchers.IO) {
        val toOwnerPlaylistId = toPlaylistInLibrary.ownerPlaylist.id
        val toPlaylistId = toPlaylistInLibrary.ownerPlaylist.playlistId
        val results = cachedPlaylistItemService.copyPlaylistItems(
            toOwnerPlaylistId,
            toPlaylistId,
            processedItems,
            isLocallistAddItem
        )
        // The refresh runs after the write so that samples and stats include the new rows; it runs
        // even when no item was accepted.
        cachedPlaylistService.updatePlaylistSampleItems(toOwnerPlaylistId, toPlaylistId)
        cachedPlaylistService.updatePlaylistStats(toPlaylistId)
        return@withContext results
    }

    /**
     * Removes the rows from the cache and then refreshes the stats for the given id, but not the
     * sample items. Each delete path in this class ends here.
     */
    private suspend fun deleteCachedItems(
        ownerPlaylistId: Long,
        items: List<ItemInPlaylist>
    ) {
        withContext(Dispatchers.IO) {
            cachedPlaylistItemService.deletePlaylistItems(items)
            cachedPlaylistService.updatePlaylistStats(ownerPlaylistId)
        }
    }

    /**
     * Deletes from the own mylist remotely by remoteItemId and only then from the cache; a remote
     * failure leaves the cache as it was, and items without a remoteItemId are removed only
     * locally.
     */
    private suspend fun deleteItemsFromMylist(
        playlistId: Long,
        mylistId: Long,
        items: List<ItemInPlaylist>
    ) {
        withContext(Dispatchers.IO) {
            mylistService.deleteOwnMylistItem(mylistId, items.mapNotNull { it.item.remoteItemId })
            deleteCachedItems(playlistId, items)
        }
    }

    /**
     * Thrown by addPlaylistItem; the reason tells whether the remote service, the locallist cache
     * or the media lookup failed. throwable is an optional cause that no throw in this class
     * supplies.
     */
    class AddPlaylistItemException(
        val reason: AddPlaylistItemErrorReason,
        throwable: Throwable? = null
    ) : Exception(throwable) {
        enum class AddPlaylistItemErrorReason {
            MYLIST_SERVICE_CREATE_LIMIT_EXCEEDED,
            MYLIST_SERVICE_INTERNAL_SERVER_ERROR,
            MYLIST_SERVICE_MAINTENANCE,
            MYLIST_SERVICE_FORBIDDEN,
            MYLIST_SERVICE_INVALID_PARAMETER,
            MYLIST_SERVICE_NOT_FOUND,
            MYLIST_SERVICE_UNAUTHORIZED,
            MYLIST_SERVICE_DUPLICATED,
            MYLIST_SERVICE_GENERAL,
            LOCALLIST_MAX_COUNT_REACHED,
            LOCALLIST_ITEM_ALREADY_EXISTS,
            LOCALLIST_FETCH_VIDEO_INFO_FAILED
        }
    }

    /**
     * Thrown by movePlaylistItems; GENERAL covers every copy reason other than the locallist
     * limit.
     */
    class MovePlaylistItemsException(
        val reason: MovePlaylistItemsErrorReason,
        throwable: Throwable? = null
    ) : Exception(throwable) {
        enum class MovePlaylistItemsErrorReason {
            MYLIST_SERVICE_CREATE_LIMIT_EXCEEDED,
            MYLIST_SERVICE_INTERNAL_SERVER_ERROR,
            MYLIST_SERVICE_MAINTENANCE,
            MYLIST_SERVICE_FORBIDDEN,
            MYLIST_SERVICE_INVALID_PARAMETER,
            MYLIST_SERVICE_NOT_FOUND,
            MYLIST_SERVICE_UNAUTHORIZED,
            MYLIST_SERVICE_GENERAL,
            LOCALLIST_MAX_COUNT_REACHED,
            GENERAL
        }
    }

    /**
     * Thrown by copyPlaylistItems, with reasons mapped by name from the mylist copy failure.
     */
    class CopyPlaylistItemsException(
        val reason: CopyPlaylistItemsErrorReason,
        throwable: Throwable? = null
    ) : Exception(throwable) {
        enum class CopyPlaylistItemsErrorReason {
            MYLIST_SERVICE_CREATE_LIMIT_EXCEEDED,
            MYLIST_SERVICE_INTERNAL_SERVER_ERROR,
            MYLIST_SERVICE_MAINTENANCE,
            MYLIST_SERVICE_FORBIDDEN,
            MYLIST_SERVICE_INVALID_PARAMETER,
            MYLIST_SERVICE_NOT_FOUND,
            MYLIST_SERVICE_UNAUTHORIZED,
            MYLIST_SERVICE_GENERAL,
            LOCALLIST_MAX_COUNT_REACHED
        }
    }

    /**
     * The route for a copy or a move, chosen from the kinds of the source and destination
     * playlists.
     */
    enum class CopyMoveType {
        FROM_MYLIST_TO_MYLIST,
        FROM_ANY_TO_LOCALLIST,
        FROM_LOCALLIST_TO_MYLIST,
        NOT_SUPPORTED;

        companion object {
            /**
             * The branches do not overlap, so each pair of kinds has exactly one route. Examples:
             * MYLIST to LOCALLIST gives FROM_ANY_TO_LOCALLIST, WATCH_LATER to MYLIST gives
             * FROM_MYLIST_TO_MYLIST, a locallist into itself gives FROM_ANY_TO_LOCALLIST, and any
             * pair into WATCH_LATER, or any other kind into MYLIST, gives NOT_SUPPORTED.
             */
            fun resolve(fromType: PlaylistKind, toType: PlaylistKind): CopyMoveType {
                return when {
                    fromType == PlaylistKind.LOCALLIST && toType == PlaylistKind.MYLIST -> {
                        FROM_LOCALLIST_TO_MYLIST
                    }

                    (fromType == PlaylistKind.WATCH_LATER || fromType == PlaylistKind.MYLIST) && toType == PlaylistKind.MYLIST -> {
                        FROM_MYLIST_TO_MYLIST
                    }

                    toType == PlaylistKind.LOCALLIST -> {
                        FROM_ANY_TO_LOCALLIST
                    }
                    else -> NOT_SUPPORTED
                }
            }
        }
    }
}
