package app.download

import android.content.Context
import app.mediacache.MediaCacheItem
import app.mediacache.MediaCacheItemQueue
import app.mediacache.PlaylistMediaCache
import app.playlist.PlaylistRepository
import commonutil.Logger
import jp.solveren.melrotia.ui.MelrotiaApplication

class MediaCacheItemService(
    private val itemDao: MediaCacheItemDao,
    private val stateDao: PlaylistMediaCacheDao,
    private val queueDao: MediaCacheItemQueueDao
) {
    private val workManager: MediaCacheItemWorkManager = MelrotiaMediaCacheItemWorkManager()

    suspend fun updateWifiOnly(context: Context) {
        // Each in-progress download is cancelled before the Wi-Fi setting is passed to the work
        // manager.
        val processingItems = itemDao.findAllByState(DownloadState.PROCESSING)
        processingItems.forEach { item ->
            MediaCacheItemQueueExecutor.cancelDownload(
                item.mediaId,
                MediaCacheItemDownloadInfo.getInstance().getDownload()
            )
        }
        workManager.updateWifiOnly(context)
    }

    suspend fun addMediaCacheItemQueueAndStartDownload(
        mediaIds: List<String>,
        playlistId: Long,
        playlistRepository: PlaylistRepository
    ) {
        mediaIds.forEach { mediaId ->
            val states = stateDao.findByMediaId(mediaId)

            // No playlist link means the media is not cached anywhere yet, so it is queued and
            // linked to every playlist holding it, not only playlistId.
            if (states.isEmpty()) {
                queueDao.insert(MediaCacheItemQueue(0, mediaId, playlistId))
                Logger.logDebug(TAG, "inserted mediaCacheItemQueue media_id: $mediaId")

                itemDao.insert(
                    MediaCacheItem(
                        mediaId = mediaId,
                        downloadPercent = 0,
                        state = DownloadState.WAITING.value,
                        wifiOnly = false
                    )
                )
                Logger.logDebug(TAG, "inserted cache item")

                // Find the playlist of all items in the media
                playlistRepository.findItemsByMediaId(mediaId).forEach { playlistItem ->
                    stateDao.insert(
                        PlaylistMediaCache(
                            mediaId = mediaId,
                            playlistId = playlistItem.playlistId
                        )
                    )
                }
                // Acts as "continue": it ends this mediaId only, so the lookup below never
                // re-inserts the item that was just created.
                return@forEach
            } else if (states.none { it.playlistId == playlistId }) {
                stateDao.insert(
                    PlaylistMediaCache(
                        mediaId = mediaId,
                        playlistId = playlistId
                    )
                )
            }
            itemDao.findByMediaId(mediaId)?.apply {
                itemDao.update(this)
            } ?: run {
                itemDao.insert(
                    MediaCacheItem(
                        mediaId = mediaId,
                        downloadPercent = 0,
                        state = DownloadState.WAITING.value,
                        wifiOnly = false
                    )
                )
            }
        }
    }

    suspend fun collectRemovingQueues(
        mediaIds: List<String>
    ): List<MediaCacheItemQueue> {
        // Media with no queue row are dropped; a row is kept only if marked for removal and no
        // enabled cache is left for its media and playlist.
        return mediaIds.mapNotNull { queueDao.findByMediaId(it) }
            .filter { it.isRemove && countEnabledCache(it.mediaId, it.playlistId) == 0 }
    }

    suspend fun addMediaCacheItemQueueAndStartRemoving(
        mediaIds: List<String>,
        playlistId: Long
    ) {
        // deleteItems runs after stopDownloadWrapper returns, and a removal queue row is added for
        // each entry that call returned.
        stopDownloadWrapper(mediaIds, playlistId)
            .also { deleteItems(mediaIds, playlistId) }
            .forEach {
                queueDao.insert(MediaCacheItemQueue(0, it.mediaId, playlistId, 999, true))
            }
    }

    suspend fun addDeleteQueueBy(mediaIds: List<String>, playlistId: Long) {
        // Only SUCCEEDED items get a delete queue row; other media are skipped.
        mediaIds.forEach { mediaId ->
            itemDao.findByMediaIdAndState(mediaId, DownloadState.SUCCEEDED)
                ?.also {
                    queueDao.insert(MediaCacheItemQueue(0, it.mediaId, playlistId, 999, true))
                }
        }
    }

    suspend fun afterRemoveAll() {
        itemDao.deleteAll()
        stateDao.deleteAll()
        MelrotiaApplication.getInstance().playlistInLibraryRepository.cleanUpPlaylists()
    }

    private companion object {
        private const val TAG = "MediaCacheItemService"
    }
}
