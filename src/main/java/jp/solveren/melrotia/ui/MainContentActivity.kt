/*
 * Hosts the main screen: four bottom-navigation tabs, a player container, and two overlay views
 * for forced update and maintenance. onCreate starts background jobs, inflates the layout, wires
 * up navigation and back handling, then shows the first tab. Every tab change pairs a TabNavigator
 * call with bottomNavigationController.selectItem, which keeps the highlighted item in step with
 * the shown fragment. overlayStatus merges the player's expansion state with the visibility of the
 * overlay views; getView uses it to choose where snackbars attach. The lifecycle callbacks track
 * the paused state, handle pending transitions, refresh the user info, and refresh the library
 * playlists after time in the background.
 */
package jp.solveren.melrotia.ui

import app.login2.NicoUserInfoUpdater
import app.analytics.AnalyticsTracker
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import blur.DefaultBlurAlgorithm
import app.browser.UrlOpener
import app.preferences2.SharedPreferencesCache
import app.binding.ActivityMainBinding
import app.download.MediaCacheItemService
import app.jaltavo.CoolingTimeUpdater
import jp.solveren.melrotia.R
import jp.solveren.melrotia.activity.MainActivity
import jp.solveren.melrotia.ui.home.HomeFragment
import jp.solveren.melrotia.ui.player.PlayerMode
import jp.solveren.melrotia.ui.player.PlayerViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.launcher.PlayStoreLauncher
import app.library.LibraryFragment
import commonutil.Logger
import app.premiumuser.LoginUserPreferences
import app.premiumuser.LoginUserService
import app.mediadetail.PlayerViewTypeStore
import app.video.providerinfo.VideoProviderInfoDisplay
import ranking2.RankingFragment
import screen.ScreenConfigurator
import jp.solveren.melrotia.ui.search.SearchTopFragment
import startup.StartupInitializer
import request.id.CoroutineScopeFactory
import style.ScreenStyle
import app.download.NetworkChecker
import app.support.PermissionHelper
import app.support.PermissionHelper.PermissionStatus
import app.support.PermissionHelper.PermissionType
import app.adapter.MainTab
import app.adapter.RankingOption
import app.adapter.ViewProvider
import util.BackgroundTimer
import app.ui.util.BottomNavController
import util.Refreshable
import app.ui.util.setSafeClickListener
import kotlin.properties.Delegates

/**
 * メイン画面 : ホーム、ライブラリ、ランキング、検索の4つのタブ (Fragment) を持つ
 */
class MainContentActivity : AppCompatActivity(), ViewProvider, HelloViewSwitcher.ViewProvider {
    /**
     * 最前面画面 : プレイヤー、強制アップデート/メンテナンス画面の表示状態
     */
    private val overlayStatus = MutableLiveData(OverlayViewStatus(isPlayerShown = false, isForceUpdateOrMaintenanceViewShown = false))
    /**
     * Read-only view of overlayStatus for observers; writes go only through
     * notifyPlayerViewTypeChanged and the HelloViewSwitcher listener.
     */
    val overlayStatusLiveData: LiveData<OverlayViewStatus> = overlayStatus

    /**
     * タブ遷移の管理
     */
    var navigator: TabNavigator? = null
        /**
         * Created in onCreate and set back to null in onDestroy, so callers must expect null
         * outside that window.
         */
        private set

    /**
     * データバインディング
     */
    private lateinit var binding: ActivityMainBinding

    /**
     * ボトムナビ
     */
    lateinit var bottomNavigationController: BottomNavController
        private set

    /**
     * バージョンアップ/メンテナンス用Hello画面
     */
    lateinit var helloDelegate: HelloViewSwitcher
        /**
         * Assigned in initializeBindings; reading it before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        private set

    /**
     * 通知許可リクエストランチャ
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        PermissionHelper.registerPermissionLauncher(
            this,
            { Logger.logDebug(TAG, "requestPermissionLauncher: onGranted") },
            { Logger.logDebug(TAG, "requestPermissionLauncher: onDenied") },
        )

    /**
     * このActivityが一時停止中かどうかのフラグ
     */
    var isPaused: Boolean = false
        /**
         * Starts as false and becomes true only between onPause and the next onResume.
         */
        private set

    /**
     * 起動モード
     */
    enum class LaunchMode {
        /**
         * 通常起動(ホーム)
         */
        DEFAULT,
    }

    /**
     * プレイヤー等の状態保持イベント
     * @property isPlayerShown プレイヤーが表示されているか否か
     * @property isForceUpdateOrMaintenanceViewShown forceUpdateまたはメンテナンス画面が表示されているか否か
     * @property isAnyShown いずれかが表示されているか否か
     */
    data class OverlayViewStatus(
        val isPlayerShown: Boolean,
        val isForceUpdateOrMaintenanceViewShown: Boolean,
    ) {
        /**
         * True if at least one overlay is up; for example, a mini player with maintenance shown
         * gives false || true = true.
         */
        val isAnyShown: Boolean get() = isPlayerShown || isForceUpdateOrMaintenanceViewShown
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenConfigurator(this).configure(ScreenStyle.NONE)

        // The jobs run in lifecycleScope, so they are cancelled when this activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            MediaCacheItemService().startStoppedItemDownloads()
        }
        lifecycleScope.launch(Dispatchers.IO) {
            // Like the job above, this runs alongside the rest of onCreate, so no later step waits
            // for it to finish.
            CoolingTimeUpdater.getInstance().updateCoolingTime(this@MainContentActivity)
        }
        lifecycleScope.launch(Dispatchers.Default) {
            // Runs on Dispatchers.Default rather than IO, so it shares the CPU-bound pool and
            // never blocks the main thread.
            StartupInitializer.getInstance().initialize(this@MainContentActivity)
        }

        // userInfo is null when nobody is logged in; the analytics user is then left unset.
        LoginUserPreferences(this).userInfo?.let {
            AnalyticsTracker.initialize(this, it)
        }
        // Resets the stored player view type on every activity creation, so no state carries over
        // from an earlier instance.
        PlayerViewTypeStore.setViewType(PlayerMode.NONE)

        // Must be created before ensureInitialTab, which switches tabs through TabNavigator with
        // this activity.
        navigator = TabNavigator(this)

        // Must run before ensureInitialTab because containerId is set here; the notNull delegate
        // throws if it is read first.
        initializeBindings()

        // Does nothing when the fragment container already holds a fragment, for example after a
        // configuration change restores state.
        ensureInitialTab(LaunchMode.DEFAULT)
        // 接続できない場合はライブラリタブを表示する
        if (!NetworkChecker.isNetworkAvailable(this)) {
            // Home was already added above, so offline launches switch to Library without removing
            // Home.
            showTab(MainTab.LIBRARY)
        }

        requestNotificationPermission()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling the navigator, clearing the preference cache and resetting the handled flag lets
        // a later instance start fresh and process pending transitions again.
        navigator = null
        SharedPreferencesCache.clear()
        PendingTransitionRequestHandler.handled = false
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Pending transitions are checked both here and in onStart, so an intent delivered to an
        // existing instance is handled too.
        PendingTransitionRequestHandler.handlePendingTransitionRequest(this)
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        lifecycleScope.launch {
            // Runs on every resume; the success and failure callbacks are empty, so only an
            // unregistered result has any effect.
            NicoUserInfoUpdater.updateNicoUserInfo(
                this@MainContentActivity,
                object : NicoUserInfoUpdater.UpdateEventListener {
                    override suspend fun onSucceeded() {
                    }

                    override suspend fun onUnregistered() {
                        // The user is unregistered first, then MainActivity is started from this
                        // activity.
                        LoginUserService(LoginUserPreferences(this@MainContentActivity)).unregisterUser(MelrotiaApplication.getInstance().playlistInLibraryRepository)
                        MainActivity.start(this@MainContentActivity)
                    }

                    override suspend fun onFailed() {
                    }
                },
            )
        }
        // Checks the time recorded by markBackground in onStop to decide whether the library
        // playlists need reloading.
        if (backgroundTimer.shouldRefresh()) {
            lifecycleScope.launch {
                MelrotiaApplication.getInstance().refreshPlaylistInLibrary()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        PendingTransitionRequestHandler.handlePendingTransitionRequest(this)
    }

    override fun onStop() {
        super.onStop()
        // Stores the current wall-clock time in milliseconds when the activity leaves the
        // foreground.
        VideoProviderInfoDisplay.create().setPlaybackPosition(System.currentTimeMillis())
        backgroundTimer.markBackground()
    }

    override fun getView(): View {
        // A null status counts as "player not shown", so snackbars fall back to snackbarContainer.
        return if (overlayStatus.value?.isPlayerShown == true) {
            binding.root
        } else {
            binding.snackbarContainer
        }
    }

    /**
     * The first of the two views HelloViewSwitcher toggles: the force-update screen.
     */
    override val firstView: View
        get() = binding.forceUpdate

    override val secondView: View
        get() = binding.maintenance

    /**
     * Inverse of tabToMenuId; an unknown menu id gives null, and the caller then ignores the
     * selection.
     */
    fun tabForMenuId(itemId: Int): MainTab? {
        return when (itemId) {
            R.id.bottom_navigation_home -> MainTab.HOME
            R.id.bottom_navigation_library -> MainTab.LIBRARY
            R.id.bottom_navigation_ranking -> MainTab.RANKING
            R.id.bottom_navigation_search -> MainTab.SEARCH
            else -> null
        }
    }

    fun notifyPlayerViewTypeChanged(viewType: PlayerViewModel.ViewType) {
        // Posts to the main thread so callers on any thread can use this; copy keeps the
        // force-update/maintenance flag unchanged.
        lifecycleScope.launch(Dispatchers.Main) {
            val currentStatus = overlayStatus.value ?: OverlayViewStatus(false, false)
            val newStatus =
                when (viewType) {
                    PlayerViewModel.ViewType.DEFAULT -> currentStatus.copy(isPlayerShown = true)
                    // Collapsing to the mini player counts as "not shown", so getView goes back to
                    // snackbarContainer.
                    PlayerViewModel.ViewType.MINI_PLAYER -> currentStatus.copy(isPlayerShown = false)
                }
            overlayStatus.value = newStatus
        }
    }

    /**
     * Unlike showTab, this always pushes a newly created fragment, and it is the only path that
     * passes rankingOption.
     */
    fun selectTab(tab: MainTab, rankingOption: RankingOption? = null) {
        tabToMenuId(tab)?.let { menuId ->
            bottomNavigationController.selectItem(menuId)
            TabNavigator.switchTabAndPush(this, tab) { this.createFragment(tab, rankingOption) }
        }
    }

    fun showTab(tab: MainTab, dismissCurrent: Boolean = false) {
        tabToMenuId(tab)?.let { menuId ->
            bottomNavigationController.selectItem(menuId)

            // Reuses the tab's existing fragment if one exists; createFragment runs only when the
            // tab has none.
            TabNavigator.switchTabIfAbsent(this, tab) { this.createFragment(tab) }

            // With dismissCurrent, one back-stack entry is popped after the switch, leaving the
            // screen below it in view.
            if (dismissCurrent) {
                TabNavigator.popBackStack(this)
            }
        }
    }

    fun ensureInitialTab(mode: LaunchMode) {
        if (supportFragmentManager.findFragmentById(containerId) != null) return

        val initialTab = MainTab.HOME
        when (mode) {
            // Only DEFAULT exists, so every launch starts on the Home tab.
            LaunchMode.DEFAULT -> TabNavigator.switchTabIfAbsent(this, initialTab) { this.createFragment(initialTab) }
        }
    }

    fun createFragment(tab: MainTab, rankingOption: RankingOption? = null): Fragment = when (tab) {
        MainTab.HOME -> HomeFragment.create()
        MainTab.LIBRARY -> LibraryFragment.newInstance()
        MainTab.RANKING -> {
            // At most one cast succeeds; with no option, or another option subtype, both are null
            // and the ranking opens with defaults.
            val id = rankingOption as? RankingOption.RankingOptionId
            val etc = rankingOption as? RankingOption.RankingOptionGenreAndTerm
            when {
                // createWithId can return null, for example for an id it does not recognise; the
                // plain ranking screen is then shown instead.
                id != null -> RankingFragment.createWithId(id.rankingId) ?: RankingFragment.create()
                etc != null -> RankingFragment.createWithGenre(etc.term, etc.genre, etc.tag)
                else -> RankingFragment.create()
            }
        }
        MainTab.SEARCH -> SearchTopFragment.create()
    }

    /**
     * Both ids come from the inflated binding and stay unset until initializeBindings runs.
     */
    var containerId: Int by Delegates.notNull()
        private set

    var playerContainerId: Int by Delegates.notNull()
        private set

    /**
     * バックグラウンドからの復帰時にライブラリを更新するかの判定
     */
    private val backgroundTimer = BackgroundTimer()

    /**
     * The else branch maps any MainTab value not listed here to null, so callers skip the tab
     * change.
     */
    private fun tabToMenuId(tab: MainTab): Int? = when (tab) {
        MainTab.HOME -> R.id.bottom_navigation_home
        MainTab.LIBRARY -> R.id.bottom_navigation_library
        MainTab.RANKING -> R.id.bottom_navigation_ranking
        MainTab.SEARCH -> R.id.bottom_navigation_search
        else -> null
    }

    fun requestNotificationPermission() {
        val permissionType = PermissionType.POST_NOTIFICATION
        val permissionStatus =
            PermissionHelper.getPermissionStatus(
                this,
                permissionType,
            )

        // Requests only when the helper reports that a request is needed; other statuses do
        // nothing, and the result is only logged.
        when (permissionStatus) {
            PermissionStatus.SHOULD_REQUEST, PermissionStatus.SHOULD_SHOW_RATIONALE_AND_REQUEST -> {
                PermissionHelper.requestPermission(permissionLauncher, permissionType)
            }

            else -> {}
        }
    }

    private fun initializeBindings() {
        binding = ActivityMainBinding.inflate(layoutInflater)
        // The content view must be set before any binding view is used below.
        setContentView(binding.root)

        helloDelegate = HelloViewSwitcher(this).also {
            it.listener = object : HelloViewSwitcher.VisibilityListener {
                // Overlay visibility changes are posted to the main thread and merged into
                // overlayStatus, leaving the player flag as it is.
                override fun onVisibilityChanged(isDisplayed: Boolean) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        val currentStatus = overlayStatus.value ?: OverlayViewStatus(false, false)
                        overlayStatus.value = currentStatus.copy(isForceUpdateOrMaintenanceViewShown = isDisplayed)
                    }
                }
            }
        }

        containerId = binding.fragmentContainer.id
        playerContainerId = binding.playerContainer.id

        bottomNavigationController = BottomNavController(binding.bottomNavigation)
        // Selecting a bottom-navigation item goes through onNavigationItemSelected.
        bottomNavigationController.setOnItemSelectedListener(::onNavigationItemSelected)

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // While a force-update or maintenance overlay is showing, back leaves to the
                    // launcher instead of changing tabs.
                    if (helloDelegate.isAnyVisible()) {
                        goToHomeScreen()
                    } else {
                        val currentTab = TabNavigator.getCurrentTabOf(this@MainContentActivity)
                        // ホーム以外のタブのルート画面ではホームタブに戻る
                        if (currentTab != MainTab.HOME && TabNavigator.isAtRoot(this@MainContentActivity) == true) {
                            bottomNavigationController.selectItem(R.id.bottom_navigation_home)
                            TabNavigator.switchTabIfAbsent(this@MainContentActivity, MainTab.HOME) { this@MainContentActivity.createFragment(MainTab.HOME) }
                        } else {
                            // Otherwise the current tab's stack is popped; when nothing is left,
                            // the lambda sends the user to the launcher.
                            TabNavigator.backOrFinish(this@MainContentActivity) { this@MainContentActivity.goToHomeScreen() }
                        }
                    }
                }
            },
        )

        binding.forceUpdateButton.setSafeClickListener {
            PlayStoreLauncher.openPlayStoreForMelrotia(
                this,
            )
        }
        binding.maintenanceInfoButton.setSafeClickListener {
            UrlOpener.openUri(
                this,
                Uri.parse(this.baseContext.getString(R.string.evnotec_info_transition_url)),
            )
        }
        binding.maintenanceReloadText.setSafeClickListener {
            // Reload subscribes the overlay switcher again with a new coroutine scope, so it can
            // re-check whether to show either overlay.
            helloDelegate.subscribe(this, CoroutineScopeFactory.createScope())
        }

        // The bottom blur samples binding.root with radius 6 and redraws automatically whenever
        // the content changes.
        binding.bottomBlur.setupWith(binding.root)
            .setFrameClearDrawable(window.decorView.background)
            .setBlurAlgorithm(DefaultBlurAlgorithm(this))
            .setBlurRadius(6f)
            .setBlurAutoUpdate(true)
    }

    fun goToHomeScreen() {
        // Brings the home launcher to the front rather than finishing, so this task stays in the
        // background.
        Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME)
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.also(::startActivity)
    }

    /**
     * Always returns true, so the item is shown as selected even when no tab matches.
     */
    private fun onNavigationItemSelected(item: MenuItem): Boolean {
        tabForMenuId(item.itemId)?.let { tab ->
            if (TabNavigator.getCurrentTabOf(this) === tab) {
                // 同じタブが再選択された場合は、スタックを戻すか画面をリフレッシュする
                if (TabNavigator.hasNestedScreens(this) == true) {
                    // Reselecting a tab that has nested screens pops one level instead of
                    // refreshing.
                    TabNavigator.popBackStack(this)
                    return true
                }
                val fragment = supportFragmentManager.findFragmentById(containerId)
                // At the root, reselecting refreshes the fragment only if it implements
                // Refreshable; otherwise it falls through to the switch below.
                if (fragment is Refreshable) {
                    fragment.refresh()
                    return true
                }
            }
            TabNavigator.switchTabIfAbsent(this, tab) { this.createFragment(tab) }
        }
        return true
    }

    companion object {
        private val TAG = MainContentActivity::class.java.simpleName

        /**
         * @param fromInit trueの場合は、タスクをクリアして起動する
         */
        fun launch(activity: Activity, fromInit: Boolean) {
            // NEW_TASK lets any Activity context start this screen; with fromInit, CLEAR_TASK also
            // clears the existing task first.
            Intent(
                activity, MainContentActivity::class.java,
            ).apply {
                if (fromInit) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                } else {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }.also(activity::startActivity)
        }
    }
}
