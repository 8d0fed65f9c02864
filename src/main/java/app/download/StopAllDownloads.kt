/*
 * Stops the download executor, can clear the queue, then stops the cache foreground service.
 */
package app.download

import androidx.room.withTransaction
import jp.solveren.melrotia.service.media.CacheForegroundService
import jp.solveren.melrotia.ui.MelrotiaApplication

/**
 * 全てのダウンロードを停止します。
 */
suspend fun MediaCacheItemService.stopAllDownloads(
    clean: Boolean,
) {
    MediaCacheItemQueueExecutor.stop(MediaCacheItemDownloadInfo.getOrCreate().download)
    // Runs inside a Room transaction so the queue is cleared atomically.
    if (clean) database.withTransaction {
            queueDao.clear()
    }
    CacheForegroundService.stop(MelrotiaApplication.getInstance())
}
