/*
 * Resumes stopped media cache downloads when WorkManager runs this job. On Android 12 (S) and
 * newer it returns at once without resuming anything. Failures while resuming are swallowed, so
 * the job still reports success.
 */
package jp.solveren.melrotia.data.worker

import android.content.Context
import android.os.Build
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.download.MediaCacheItemDownloadInfo
import app.download.MediaCacheItemService
import kotlinx.coroutines.runBlocking

class MediaCacheItemWifiDownloadWorker(context: Context, workParams: WorkerParameters) :
    Worker(context, workParams) {

    override fun doWork(): Result {
        val download = MediaCacheItemDownloadInfo.getOrCreate().download

        // This check comes after getOrCreate, so the download info is still fetched on S and
        // newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            return Result.success()
        }

        // Errors while resuming stopped downloads are ignored
        runCatching {
            runBlocking {
                MediaCacheItemService().startDownloadByStoppedItem(download)
            }
        }
        return Result.success()
    }
}
