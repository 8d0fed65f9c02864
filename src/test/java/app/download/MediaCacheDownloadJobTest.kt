package app.download

import android.app.Service
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.preferences.CacheSettings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.setting.cache.CacheSettingFragment
import app.support.CacheStorage
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.TabNavigator
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import app.premiumuser.LoginUserPreferences
import commonutil.TimePointUtils
import jp.solveren.melrotia.broadcast_receiver.media.cache.DownloadStopBroadcastReceiver
import jp.solveren.melrotia.initializeWorkManager
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import user.UserRemoteDataSource

/** Offline cache: a cached video is fetched by the download service from the server into the app's cache; the stop button stops. */
@RunWith(RobolectricTestRunner::class)
class MediaCacheDownloadJobTest {
    private lateinit var server: StubServer
    private val app get() = MelrotiaApplication.instance
    private val services = mutableMapOf<Class<*>, ServiceController<out Service>>()

    @Before
    fun signIn() {
        while (runCatching { shadowOf(Looper.getMainLooper()).idle() }.isFailure) Unit
        initializeWorkManager()
        server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        val session = server.store.openSession(100L)
        LoginUserPreferences(app).apply {
            setUserSession(session)
            setUserInfo(UserRemoteDataSource(app.clientContext).fetchUser(session), TimePointUtils.now())
        }
    }

    @After
    fun stop() {
        services.values.forEach { it.destroy() }
        System.clearProperty("melrotia.server")
        server.stop()
    }

    @Test
    fun aCachedVideoIsDownloadedIntoTheCacheAndTheStopButtonStopsTheRest() {
        val service = MediaCacheItemService()
        runBlocking { service.addMediaCacheItemQueueAndStartDownload(listOf("sm1001"), 1L) }
        await { state(service, "sm1001") == DownloadState.SUCCEEDED }
        assertTrue(runBlocking { service.getMediaCacheItemsByState(DownloadState.SUCCEEDED) }.single().bytes > 0)

        runBlocking { service.addMediaCacheItemQueueAndStartDownload(listOf("sm1002"), 1L) }
        DownloadStopBroadcastReceiver().onReceive(app, Intent())
        var rounds = 0
        await { ++rounds > 400 }
        assertNotEquals(DownloadState.SUCCEEDED, state(service, "sm1002"))
    }

    @Test
    fun cacheSettingsShowTheUsedSizeAndDeleteAllEmptiesTheCache() {
        File(CacheStorage.getDataDir(app), "sm1003").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(2 * 1024 * 1024))
        val activity = Robolectric.buildActivity(MainContentActivity::class.java).setup().get()
        TabNavigator.pushFragment(activity, CacheSettingFragment())
        val used = { activity.findViewById<TextView>(R.id.media_cache_usage_volume)?.text?.toString() }
        await { used() == "Used: 2.0 MB" }

        activity.findViewById<View>(R.id.setting_cache_all_delete_button)!!.performClick()
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { used() == "Used: 0 KB" }
    }

    @Test
    fun wifiOnlyCachingWaitsForAnUnmeteredNetworkAndTheWorkerRunsOnIt() {
        CacheSettings(app).isCacheWifiOnly = true
        MediaCacheItemService().updateWifiOnly(app, true)
        val workManager = WorkManager.getInstance(app)
        var work: WorkInfo? = null
        await { workManager.getWorkInfosForUniqueWork("MEDIA_CACHE_WIFI_DOWNLOAD").get().singleOrNull().also { work = it } != null }
        assertEquals(NetworkType.UNMETERED, work!!.constraints.requiredNetworkType)
        assertEquals(WorkInfo.State.ENQUEUED, work!!.state)

        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work!!.id)
        await { workManager.getWorkInfoById(work!!.id).get()!!.state == WorkInfo.State.SUCCEEDED }
    }

    private fun state(service: MediaCacheItemService, mediaId: String) =
        runBlocking { DownloadState.values().firstOrNull { s -> service.getMediaCacheItemsByState(s).any { it.mediaId == mediaId } } }

    /** Starts the services the app asked for, as the system would, and runs the main looper until [done]. */
    private fun await(done: () -> Boolean) {
        repeat(1500) {
            while (true) {
                val intent = shadowOf(app).nextStartedService ?: break
                val type = Class.forName(intent.component!!.className).asSubclass(Service::class.java)
                services.getOrPut(type) { Robolectric.buildService(type, intent).create() }.withIntent(intent).startCommand(0, 1)
            }
            services.entries.removeIf { (_, service) -> shadowOf(service.get()).isStoppedBySelf.also { if (it) service.destroy() } }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("not done")
    }
}
