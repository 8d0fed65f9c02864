/*
 * Stops media cache downloads whenever any broadcast arrives; runBlocking holds onReceive, which
 * runs on the main thread, until the suspend call returns.
 */
package jp.solveren.melrotia.broadcast_receiver.media.cache

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.download.MediaCacheItemService
import kotlinx.coroutines.runBlocking

class DownloadStopBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        runBlocking {
            MediaCacheItemService().forceStopAllDownloads()
        }
    }
}
