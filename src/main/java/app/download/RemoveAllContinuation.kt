/*
 * Deletes cached media files and stops the running download, then empties the queue and restarts
 * the download service in one database transaction.
 */
package app.download

import android.content.Context
import androidx.room.withTransaction
import kp.MediaCacheCleaner

internal class RemoveAllContinuation(
  private val context: Context,
  private val service: MediaCacheItemService,
) {
  suspend operator fun invoke() {
    MediaCacheCleaner().clear(context)
    val download = MediaCacheItemDownloadInfo.getOrCreate().download
    MediaCacheItemQueueExecutor.stop(download)
    service.database.withTransaction {
      service.queueDao.clear()
      // Called inside the transaction block, so it runs after the queue is cleared but before the
      // transaction commits.
      MediaCacheItemQueueExecutor.startDownloadService()
    }
  }
}
