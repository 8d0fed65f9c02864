/*
 * Drives the offline cache with a signed-in app. MediaCacheItemService queues media ids, the app
 * asks for the download service, and each item's DownloadState is polled until it reaches a final
 * state. Robolectric only records started services, so await both polls a condition and runs each
 * requested service itself. It keeps one ServiceController per service class in services, which
 * @After destroys. Other tests cover the settings screen's used size and delete-all, and
 * Wi-Fi-only unique work that waits for an unmetered network.
 */
package app.download

import android.app.Service
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.exoplayer.offline.DownloadService
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.mediacache.MediaCacheItem
import app.preferences.CacheSettings
import app.setting.cache.CacheSettingFragment
import app.support.CacheStorage
import jp.solveren.melrotia.R
import jp.solveren.melrotia.broadcast_receiver.media.cache.DownloadStopBroadcastReceiver
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import jp.solveren.melrotia.initializeWorkManager
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import testsupport.SignedInApp
import java.io.File
import java.time.Duration

/** Offline cache: a cached video is fetched by the download service from the server into the app's cache; cache settings; Wi-Fi only. */
@RunWith(RobolectricTestRunner::class)
class MediaCacheDownloadJobTest {
    @get:Rule val signedIn = SignedInApp()
    private val app get() = MelrotiaApplication.instance
    /**
     * One controller per service class: a later start intent of the same class is delivered to the
     * existing instance, like a start sent to a running service.
     */
    private val services = mutableMapOf<Class<*>, ServiceController<out Service>>()

    @Before
    fun startWorkManagerOnAValidatedNetwork() {
        initializeWorkManager()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /**
     * Destroys every service that await created and did not already remove, so no service instance
     * outlives its test.
     */
    @After
    fun stopServices() = services.values.forEach { it.destroy() }

    @Test
    fun theStopButtonStopsADownloadWhoseAddIsSentAndAVideoIsThenDownloadedIntoTheCache() {
        val service = MediaCacheItemService()
        // The stop button, pressed once the item's add command is on its way: to the download service (the first download
        // of a process) or to its download manager.
        runBlocking { service.addMediaCacheItemQueueAndStartDownload(listOf("sm1002"), 1L) }
        // The stop must follow the add being in flight: either the add-download intent has been
        // started, or the download index already holds sm1002.
        await {
            shadowOf(app).allStartedServices.any { it.action == DownloadService.ACTION_ADD_DOWNLOAD } ||
                MediaCacheItemDownloadInfo.getOrCreate().download?.downloadIndex?.getDownload("sm1002") != null
        }
        // The receiver is called directly with an empty intent. The stopped item is then expected
        // to end FAILED, not SUCCEEDED.
        DownloadStopBroadcastReceiver().onReceive(app, Intent())
        // Waiting for either final state first means a wrong outcome fails on the assertion below
        // instead of timing out.
        await { state(service, "sm1002") in listOf(DownloadState.FAILED, DownloadState.SUCCEEDED) }
        assertEquals(DownloadState.FAILED, state(service, "sm1002"))

        runBlocking { service.addMediaCacheItemQueueAndStartDownload(listOf("sm1001"), 1L) }
        await { state(service, "sm1001") == DownloadState.SUCCEEDED }
        // single() also checks that sm1001 is the only SUCCEEDED item, since sm1002 ended FAILED.
        assertTrue(runBlocking { service.getMediaCacheItemsByState(DownloadState.SUCCEEDED) }.single().bytes > 0)
    }

    @Test
    fun aStartResumesTheDownloadsLeftUnderWay() {
        val service = MediaCacheItemService()
        // A process ended during the download (on its next start the download manager may be built or not yet).
        for (id in listOf("sm1004", "sm1005")) {
            // Each item is written as PROCESSING with 0 in its second field, like an item left
            // mid-download. The process start event sent next must carry it to SUCCEEDED.
            runBlocking { MelrotiaDatabase.getInstance().videoDao.insert(MediaCacheItem(id, 0, DownloadState.PROCESSING.state, false)) }
            app.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START)
            await { state(service, id) == DownloadState.SUCCEEDED }
        }
    }

    @Test
    fun cacheSettingsShowTheUsedSizeAndDeleteAllEmptiesTheCache() {
        // Writes 2 × 1024 × 1024 = 2,097,152 bytes straight into the cache data directory, which
        // the screen must report as "Used: 2.0 MB".
        File(CacheStorage.getDataDir(app), "sm1003").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(2 * 1024 * 1024))
        val activity = signedIn.main
        signedIn.push(CacheSettingFragment())
        val used = { activity.findViewById<TextView>(R.id.media_cache_usage_volume)?.text?.toString() }
        await { used() == "Used: 2.0 MB" }

        activity.findViewById<View>(R.id.setting_cache_all_delete_button)!!.performClick()
        // Delete-all asks for confirmation in an AlertDialog; its positive button confirms, after
        // which usage must fall to "Used: 0 KB".
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { used() == "Used: 0 KB" }
    }

    @Test
    fun wifiOnlyCachingWaitsForAnUnmeteredNetworkAndTheWorkerRunsOnIt() {
        // Both the stored preference and the service are switched to Wi-Fi only before the work is
        // looked up.
        CacheSettings(app).isCacheWifiOnly = true
        MediaCacheItemService().updateWifiOnly(app, true)
        val workManager = WorkManager.getInstance(app)
        var work: WorkInfo? = null
        // singleOrNull keeps the loop polling while the unique work has no entry or more than one.
        await { workManager.getWorkInfosForUniqueWork("MEDIA_CACHE_WIFI_DOWNLOAD").get().singleOrNull().also { work = it } != null }
        assertEquals(NetworkType.UNMETERED, work!!.constraints.requiredNetworkType)
        assertEquals(WorkInfo.State.ENQUEUED, work!!.state)

        // The test driver marks the constraints of this work as met, which must let the enqueued
        // worker run through to SUCCEEDED.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work!!.id)
        await { workManager.getWorkInfoById(work!!.id).get()!!.state == WorkInfo.State.SUCCEEDED }
    }

    /**
     * Returns the first DownloadState in enum order whose items include mediaId, or null when the
     * item is in no state.
     */
    private fun state(service: MediaCacheItemService, mediaId: String) =
        runBlocking { DownloadState.values().firstOrNull { s -> service.getMediaCacheItemsByState(s).any { it.mediaId == mediaId } } }

    /** Until [done], starts the services the app asked for, as the system would, and runs the main looper. */
    private fun await(done: () -> Boolean) {
        // 1500 rounds, each with a 10 ms real sleep, give at least 15 seconds of waiting before
        // the test fails with "not done".
        repeat(1500) {
            if (done()) return
            while (true) {
                // Drains every pending start intent in order; the class named in its component
                // selects the controller, which is created on first use.
                val intent = shadowOf(app).nextStartedService ?: break
                val type = Class.forName(intent.component!!.className).asSubclass(Service::class.java)
                // Each delivery calls startCommand with flags 0 and start id 1.
                services.getOrPut(type) { Robolectric.buildService(type, intent).create() }.withIntent(intent).startCommand(0, 1)
            }
            // Services that stopped themselves are destroyed and dropped, so the next intent of
            // that class builds a fresh instance.
            services.entries.removeIf { (_, service) -> shadowOf(service.get()).isStoppedBySelf.also { if (it) service.destroy() } }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // The real sleep gives work on other threads time to progress, which idling the main
            // looper alone does not do.
            Thread.sleep(10)
        }
        throw AssertionError("not done")
    }
}
