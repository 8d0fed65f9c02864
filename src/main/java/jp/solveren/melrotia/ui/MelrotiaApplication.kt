/*
 * Sets up process-wide state once in onCreate and keeps it reachable through a static instance:
 * environment and client info, the database, legacy data migration, the playback queue,
 * notification channels, analytics, the library playlist repository, billing and the ad SDKs. It
 * also observes the process lifecycle. Each time the app comes to the foreground, it records
 * first-launch data if absent, tracks a daily foreground event and resumes pending downloads.
 * Activity callbacks track whether a MainContentActivity exists. The playlist repository is
 * rebuilt when the stored owner id changes, and the suspend refresh and sync calls go through
 * whichever repository is current.
 */
package jp.solveren.melrotia.ui

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import app.ads.sdk.AmazonAdsInitializer
import app.ads.sdk.PangleInitializer
import app.analytics2.Analytics
import api.ClientContext
import billing2.BillingGateway
import billingcontext.BillingClientContext
import app.config.ClientInfo
import commonutil.Logger
import commonutil.TimePointUtils
import jp.solveren.melrotia.BuildConfig
import request.id.CoroutineScopeFactory
import deeplink.DeepLinkTarget
import app.download.DownloadState
import app.download.MediaCacheItemDownloadInfo
import app.download.MediaCacheItemService
import environment.AppEnvironment
import environment.FrontendInfo
import app.ralvezo.AppActionHistoryStore
import app.init.Bootstrap
import lineads.FullscreenAdConfig
import lineads.FullscreenAdManager
import app.log2.LogcatLogger
import migration.UserRepositoryMigrator
import app.notification.NotificationChannels
import app.highlight2.PlaybackQueue
import app.playlist.PlaylistInLibraryRepository
import app.playlist.PlaylistRepository2
import app.login2.ProductTypeHolder
import analytics.ReproManager
import app.tracking.ActionEventTracker
import app.premiumuser.LoginUserPreferences

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

import jp.solveren.melrotia.R
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MelrotiaApplication : Application(), LifecycleEventObserver {
    companion object {
        /**
         * Set in onCreate and never cleared, so it is null only before onCreate; getApplication
         * turns that null into an exception.
         */
        private var current: MelrotiaApplication? = null

        /**
         * Renamed on the JVM because the property's default getter name, getInstance, would clash
         * with the getInstance function below in the same companion class; Kotlin callers still
         * write instance.
         */
        @get:JvmName("requireInstance")
        val instance: MelrotiaApplication
            get() = getApplication()

        @JvmStatic
        fun getInstance(): MelrotiaApplication = getApplication()

        /**
         * Returns the instance set in onCreate. If called before onCreate has run, an
         * IllegalStateException is thrown.
         */
        fun getApplication(): MelrotiaApplication {
            return current
                ?: throw IllegalStateException("MelrotiaApplication is not created yet")
        }
    }

    lateinit var clientContext: ClientContext
        private set
    lateinit var melrotiaDatabase: MelrotiaDatabase
        private set
    lateinit var playInfoStore: PlaybackQueue
        private set
    lateinit var playlistInLibraryRepository: PlaylistRepository2
        private set

    var downloadCache: DeepLinkTarget? = null
    /**
     * True from the creation of a MainContentActivity until one is destroyed, set by the callbacks
     * registered in onCreate; if two instances exist, the first destroy already makes it false.
     */
    var mainContentVisible: Boolean = false
        private set
    private var inForeground: Boolean = false

    override fun onCreate() {
        super.onCreate()

        // onStateChanged acts only on ON_START, sent when the first activity of the process
        // starts, and ON_STOP, sent after the last one stops; other events such as ON_CREATE are
        // ignored.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // Published before the rest of setup, so code run by the steps below can already reach the
        // instance through getApplication, although lateinit fields assigned later in this method
        // are not yet set.
        current = this

        Logger.setLogger(LogcatLogger())

        // SiteIdを読み込み
        val clientInfo = ClientInfo(this)
        val siteId = clientInfo.siteId

        // 環境情報を設定
        AppEnvironment.apply {
            // The values are read once here and captured, so the frontend info keeps reporting
            // what ClientInfo returned at startup.
            setFrontendInfo(object : FrontendInfo {
                private val packageName = this@MelrotiaApplication.packageName
                private val versionName = clientInfo.versionName
                private val versionCode = clientInfo.versionCode
                private val currentSiteId = siteId

                override fun getVersionName(): String = versionName
                override fun getVersionCode(): Int = versionCode
                override fun getSiteId(): String = currentSiteId
            })
            setProductType(ProductTypeHolder().productType)
            setDebugMode(false)
        }

        // クライアントコンテキスト
        clientContext = clientInfo

        Bootstrap.init(this)

        // データベース
        melrotiaDatabase = MelrotiaDatabase.createDatabase()

        // 旧データのマイグレーション処理
        val userRepositoryMigrator = UserRepositoryMigrator(this)
        // Runs synchronously during startup, after the database has been created.
        userRepositoryMigrator.migrate()

        // プレイリスト保持
        playInfoStore = PlaybackQueue.getInstance()

        // 通知チャンネルを作成
        NotificationChannels.createChannels(this)

        // Update analytics config.
        Analytics.initialize(this)

        // Update library
        updatePlaylistRepository(true)

        // 課金ライブラリを初期化
        initBilling()

        // MainContentActivityの生成・破棄を検知するリスナー
        val listener = object: Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is MainContentActivity) {
                    mainContentVisible = true
                }
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activity is MainContentActivity) {
                    mainContentVisible = false
                }
            }
        }
        registerActivityLifecycleCallbacks(listener)

        // Ad SDK Initialize
        AmazonAdsInitializer.initialize(this)
        PangleInitializer.init(this)
        val lineAdConfig = FullscreenAdConfig(getString(R.string.config_line_app_id))
        lineAdConfig.testMode = resources.getBoolean(R.bool.config_line_test_mode_enabled)
        FullscreenAdManager.initialize(applicationContext, lineAdConfig)
        ReproManager.setup(this)

        // The test device list is set before MobileAds.initialize is called, so it applies to the
        // requests made afterwards.
        if (resources.getBoolean(R.bool.config_admob_test_mode_enabled)) {
            val configuration = RequestConfiguration.Builder()
                .setTestDeviceIds(listOf(getString(R.string.config_admob_test_device)))
                .build()
            MobileAds.setRequestConfiguration(configuration)
        }
        // The completion listener is empty, so the result of initialization is not used.
        MobileAds.initialize(this) { }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            AppActionHistoryStore(this).also {
                // The first-launch time and version code are written only when absent, so later
                // foreground starts keep the values stored on the first one.
                if (it.getFirstLaunchTime() == null) {
                    it.setFirstLaunchTime(TimePointUtils.now())
                }
                if (it.getFirstLaunchVersionCode() == null) {
                    it.setFirstLaunchVersionCode(94)
                }
            }
            ActionEventTracker.create(this).trackDailyForeground()
            restartDownloadCacheIfNeeded()
            inForeground = true
        } else if (event == Lifecycle.Event.ON_STOP) {
            inForeground = false
        }
    }

    /**
     * ダウンロード再開処理.
     */
    fun restartDownloadCacheIfNeeded() {
        // Runs on the IO dispatcher in a new scope on each call; the scope is not stored, so no
        // component cancels this work.
        CoroutineScopeFactory.createScope(Dispatchers.IO).launch {
            val service = MediaCacheItemService()
            val processingCacheItems = service.getMediaCacheItemsByState(DownloadState.PROCESSING)
            // Returns early when no item is PROCESSING or when a download is already running, so a
            // foreground start does not restart downloads that are active.
            if (processingCacheItems.isEmpty()) {
                return@launch
            }

            val downloadInfo = MediaCacheItemDownloadInfo.getOrCreate()
            if (downloadInfo.isDownloading()) {
                return@launch
            }

            val mediaIds = service.getMediaCacheItemsByState(DownloadState.PROCESSING)
                .map { it.mediaId }
            if (mediaIds.isNotEmpty()) {
                service.startDownloadingItems(mediaIds)
            }
        }
    }

    /**
     * オーナーIDが変わった場合にプレイリスト保持Repositoryを作り直す。
     */
    fun reloadPlaylistRepository() {
        // Uses force = false, so nothing is rebuilt when the stored owner id still equals
        // currentOwnerPlaylistId.
        updatePlaylistRepository(false)
    }

    /**
     * プレイリスト保持Repositoryを更新する。
     *
     * @param force trueの場合は比較せずに再作成
     */
    fun updatePlaylistRepository(force: Boolean) {
        val preferences = LoginUserPreferences(this)
        val userId = preferences.ownerIdInDb
        // Example: with force false and the same owner id, the repository and the fetch timestamp
        // are kept; with a different owner id, a repository is created for that id and the
        // timestamp is set to null.
        if (force || userId != playlistInLibraryRepository.currentOwnerPlaylistId) {
            playlistInLibraryRepository = PlaylistInLibraryRepository.create(userId)

            // フォルダ・マイリスト一括取得実行の記録をクリア
            preferences.setFetchPlaylistsTimestamp(null)
        }
    }

    /**
     * 課金ライブラリ初期化.
     */
    fun initBilling() {
        // The client context is configured first, then the environment type is set from the build
        // configuration.
        BillingGateway.BillingConfig.configure(BillingClientContext(this))
        val billingEnvironment = BuildConfig.BILLING_GATES_ENVIRONMENT_TYPE
        BillingGateway.BillingConfig.type = billingEnvironment
    }

    /**
     * Both suspend calls delegate to the current repository, so after reloadPlaylistRepository
     * they act on the new owner's playlists.
     */
    suspend fun refreshPlaylistInLibrary() {
        playlistInLibraryRepository.refreshPlaylists()
    }

    suspend fun syncPlaylistInLibrary() {
        playlistInLibraryRepository.syncPlaylists()
    }
}
