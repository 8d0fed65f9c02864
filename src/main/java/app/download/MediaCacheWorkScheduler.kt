/*
 * Schedules a one-time MediaCacheItemWifiDownloadWorker run through WorkManager, either on any
 * connected network or only on an unmetered one. Both methods use the same unique work name with
 * REPLACE, so the most recent call cancels any pending or running request from either method and
 * leaves only its own request queued.
 */
package app.download

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import jp.solveren.melrotia.data.worker.MediaCacheItemWifiDownloadWorker

/**
 * Enqueues [MediaCacheItemWifiDownloadWorker] as unique work with a network constraint.
 */
object MediaCacheWorkScheduler {
    fun enqueueAnyNetworkDownload(context: Context) {
        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

        val workRequest = OneTimeWorkRequest.Builder(MediaCacheItemWifiDownloadWorker::class.java)
                .setConstraints(constraints)
                .build()

        WorkManager
                .getInstance(context)
                .beginUniqueWork(
                        "MEDIA_CACHE_WIFI_DOWNLOAD",
                        ExistingWorkPolicy.REPLACE,
                        workRequest)
                .enqueue()
    }

    fun enqueueUnmeteredDownload(context: Context) {
        // The work waits until an unmetered connection, such as Wi-Fi, is available, unlike the
        // CONNECTED variant above.
        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.UNMETERED)
                .build()

        val workRequest = OneTimeWorkRequest.Builder(MediaCacheItemWifiDownloadWorker::class.java)
                .setConstraints(constraints)
                .build()

        // REPLACE cancels existing work under this name before the new request is enqueued, which
        // also clears a request made by enqueueAnyNetworkDownload.
        WorkManager
                .getInstance(context)
                .beginUniqueWork(
                        "MEDIA_CACHE_WIFI_DOWNLOAD",
                        ExistingWorkPolicy.REPLACE,
                        workRequest)
                .enqueue()
    }
}
