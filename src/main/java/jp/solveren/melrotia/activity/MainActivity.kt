/*
 * Runs the app's startup screen: a user with a stored session sees a splash and is moved on to the
 * main content screen, and a user without one sees login, guest-start and terms-of-service
 * controls. onCreate builds the view and routes the launch intent through handleIntent, and
 * onStart either runs the session path through StartupTaskDelegate or prepares the login buttons.
 * Web login, guest login and the splash path all end in prepareMainScreenStartingWithLoginStatus,
 * which reloads and syncs playlists and sets analytics profile data before launching the main
 * content screen and finishing. One coroutine scope, created in onCreate and cancelled in
 * onDestroy, carries this work, and the binding and login delegate are also cleared in onDestroy,
 * so later callbacks read them through null checks.
 */
package jp.solveren.melrotia.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.premiumuser.LoginUserPreferences
import app.premiumuser.LoginUserService
import app.analytics.AnalyticsTracker
import app.analytics.Screen
import app.browser.UrlOpener
import callback.TextListener
import commonutil.Logger
import commonutil.TimePointUtils
import app.support2.CrashReporter
import app.binding.StartupBinding
import deeplink.DeepLinkParser
import deeplink.DeepLinkTarget
import app.adapter.Notifier
import app.imageloader.ImageLoader
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ralvezo.AppActionHistoryStore
import links.LinkResolver
import app.jaltavo.ListeningTimeTracker
import app.login.LoginDelegate
import app.login.LoginErrorDisplayType
import app.login.LoginErrorResult
import app.support.PermissionHelper
import app.playhistory.PlayHistoryService
import app.preferences2.SharedPreferencesCache
import analytics.ReproEvent
import analytics.ReproEventTracker
import analytics.ReproManager
import request.id.CoroutineScopeFactory
import sort.SortKey
import sort.SortOrder
import splash.SplashScreenInstaller
import app.startup.SplashDelegate
import app.startup.StartupTaskDelegate
import app.tracking.ActionEvent
import app.tracking.ActionEventTrackerProvider
import user.UserProfile
import app.login2.NicoUserInfoUpdater
import es.UserVideoService
import app.ui.util.setSafeClickListener
import app.watch.history.WatchCountStore

class MainActivity : AppCompatActivity() {
    /**
     * Nullable so onDestroy can drop it. It drives both login flows and is also what
     * isLoginRedirectUri asks, so while it is null no URI counts as a login redirect.
     */
    private var loginManager: LoginDelegate? = null
    private var binding: StartupBinding? = null

    /**
     * Assigned in onCreate before handleIntent and onStart can use it; cancelling it in onDestroy
     * stops pending login, splash and playlist-sync work started on it.
     */
    private lateinit var coroutineScope: CoroutineScope

    /**
     * The first kind of message goes to an alert dialog and the second to a snackbar on the root
     * view; the snackbar is skipped once the binding has been cleared.
     */
    private val messageListener = object : TextListener {
        override fun onFirst(message: String) {
            showAlert(message)
        }

        override fun onSecond(message: String) {
            showSnackBar(message)
        }
    }
    /**
     * Records LOGIN or GUEST_LOGIN when the matching login flow succeeds.
     */
    private val loginState = ActionEventTrackerProvider()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called ahead of super.onCreate and every other setup step in this method.
        SplashScreenInstaller.install(this)
        super.onCreate(savedInstanceState)

        // The session is checked on every resume rather than once, so the login screen view is
        // logged each time the activity returns to the foreground without a session, including
        // after a login attempt that did not finish.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                if (LoginUserPreferences(this@MainActivity).hasSession()) return
                AnalyticsTracker.logScreen(screen = Screen.LoginScreen)
            }
        })
        // Runs on every creation, so a recreated activity records a new launch time.
        AppActionHistoryStore(context = this).setLaunchTime(timePoint = TimePointUtils.now())
        binding = StartupBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        loginManager = LoginDelegate(context = this)
        coroutineScope = CoroutineScopeFactory.createScope()

        // With a session, only the splash container is shown and its animated content stays hidden
        // here; onStart later hands that content to SplashDelegate. Without one, analytics starts
        // with no user profile and the login controls are wired.
        if (LoginUserPreferences(this).hasSession()) {
            // セッションあり
            binding?.startupSplashContainer?.visibility = View.VISIBLE
            binding?.startupSplashContent?.visibility = View.GONE
        } else {
            // ログインなど
            AnalyticsTracker.initialize(context = this, userProfile = null)
            binding?.startupLoginButton?.setSafeClickListener {
                ReproEventTracker.trackActionEvent(ReproEvent.LoginTap)
                loginManager?.clearWebSession(context = this)
            }
            binding?.startupGuestStartBorderedButton?.setSafeClickListener {
                ReproEventTracker.trackActionEvent(ReproEvent.LoginGuestTap)
                startGuestLogin()
            }
            // LinkMovementMethod is needed for taps on the text to reach the ClickableSpan built
            // by buildTermsOfServiceText.
            binding?.startupTermOfServiceDescription?.let { textView ->
                textView.text = buildTermsOfServiceText()
                textView.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // The background image is loaded in both the session and the no-session case.
        binding?.startupBackground?.let { backgroundImageView ->
            ImageLoader.loadResourceWithTransition(
                context = this,
                resourceId = R.drawable.start_login_bg,
                imageView = backgroundImageView,
                options = listOf(ImageLoader.ImageTransform.CENTER_CROP)
            )
        }

        // Handled after loginManager exists, because isLoginRedirectUri asks it to recognise the
        // callback URI and would read false before that.
        handleIntent(intent) // [MainActivity] Deep linkからの起動
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope first stops coroutines that would otherwise touch the binding and
        // delegate cleared on the next lines.
        coroutineScope.cancel()
        binding = null
        loginManager = null
        SharedPreferencesCache.clear()
    }

    /**
     * Intents delivered to an already running instance go through the same redirect and deep-link
     * handling as the launch intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent) // [MainActivity] Deep linkからの起動
    }

    override fun onStart() {
        super.onStart()
        val loginUserPreferences = LoginUserPreferences(this)
        // The session is read on every start, so returning to this screen re-runs either the
        // startup tasks or the login button setup.
        if (loginUserPreferences.hasSession()) {
            // セッションあり
            val startupTasks = StartupTaskDelegate()
            // Only the unregistered outcome acts: it calls unregisterUser with the library
            // playlist repository. Success and failure do nothing, and startup carries on.
            startupTasks.addTask {
                launch(Dispatchers.Main) {
                    NicoUserInfoUpdater.updateNicoUserInfo(
                        context = this@MainActivity,
                        eventListener = object : NicoUserInfoUpdater.UpdateEventListener {
                            override suspend fun onSucceeded() {
                            }

                            override suspend fun onUnregistered() {
                                // アカウント停止対応
                                val loginUserService = LoginUserService(loginUserPreferences)
                                loginUserService.unregisterUser(
                                    playlistInLibraryRepositoryInterface = MelrotiaApplication.instance.playlistInLibraryRepository
                                )
                            }

                            override suspend fun onFailed() {
                            }
                        }
                    )
                }
            }
            // The session is read again inside the completion block instead of reusing the check
            // above; if it no longer exists here, start() relaunches MainActivity with a cleared
            // task, which replaces this instance.
            startupTasks.doTask(coroutineScope = this.coroutineScope) {
                if (loginUserPreferences.hasSession()) {
                    // When the main content screen is already visible, the splash and preparation
                    // are skipped and it is launched directly. If the binding is already cleared,
                    // splashContent is null and nothing is launched.
                    if (MelrotiaApplication.instance.mainContentVisible) {
                        // ユーザトップ画面起動済み
                        MainContentActivity.launch(activity = this, fromInit = false)
                        finish()
                    } else {
                        val splashContent = binding?.startupSplashContent
                        if (splashContent != null) {
                            // After the splash animation completes, playlists and the analytics
                            // profile are prepared, and only then is the main screen launched and
                            // this activity finished.
                            SplashDelegate().startSplashAnimation(
                                animationView = splashContent,
                                coroutineScope = this.coroutineScope
                            ) {
                                prepareMainScreenStartingWithLoginStatus {
                                    MainContentActivity.launch(
                                        activity = this,
                                        fromInit = false
                                    )
                                    finish()
                                }
                            }
                        }
                    }
                } else {
                    start(activity = this)
                }
            }
        } else {
            // ログインなど
            setLoginButtonsHidden(true)
            setStartupButtonsEnabled(enabled = false)
            coroutineScope.launch {
                loginManager?.let {
                    withContext(Dispatchers.Main) {
                        setLoginButtonsHidden(false)
                        setStartupButtonsEnabled(false)
                    }
                }
            }
        }
    }

    /**
     * Each statistic is fetched on its own, and the fetches that are wrapped turn any exception
     * into null, so one failing source leaves that field empty instead of aborting the profile.
     */
    private suspend fun prepareReproUserProfile(userInfo: UserProfile) {
        val permissionStatus =
            PermissionHelper.getPermissionStatus(this, PermissionHelper.PermissionType.POST_NOTIFICATION)
        val hasUploadedVideo = try {
            // A user id that is not numeric gives null. One page of size 1 is enough because only
            // whether totalCount exceeds zero is used.
            userInfo.userId.toLongOrNull()?.let { userId ->
                UserVideoService(clientContext = MelrotiaApplication.instance.clientContext).getNvUserVideos(
                    userId = userId,
                    sortKey = SortKey.REGISTERED_AT,
                    sortOrder = SortOrder.ASC,
                    page = 1,
                    pageSize = 1
                ).totalCount > 0
            }
        } catch (e: Exception) {
            null
        }
        // One playlist is subtracted and the result is floored at zero: a count of 3 gives 2, and
        // a count of 0 gives 0 rather than -1.
        val watchLaterCount = try {
            (MelrotiaApplication.instance.playlistInLibraryRepository.playlistCount - 1).coerceAtLeast(0)
        } catch (e: Exception) {
            null
        }
        val latestPlayingApp = try {
            // Takes the first of up to 10 recent entries that is not flagged isEvnotecAd; if the
            // list is empty or every entry is flagged, the result is null.
            PlayHistoryService().getLatestPlayHistory(limit = 10).firstOrNull { !it.isEvnotecAd }?.mediaId
        } catch (e: Exception) {
            null
        }
        val watchCount = WatchCountStore(context = this).getWatchCount()
        val savedSec =
            ListeningTimeTracker.getInstance().getSavedSec().toInt()
        val reproManager = ReproManager
        val userProfile = reproManager.createUserProfile(
            userInfo = userInfo,
            notificationPermissionCheckResult = permissionStatus,
            isCreator = hasUploadedVideo,
            playlistsCount = watchLaterCount,
            playCount = watchCount,
            playTimeSec = savedSec,
            lastContentsId = latestPlayingApp
        )
        reproManager.applyUserProfile(customUserProfile = userProfile)
    }

    private fun buildTermsOfServiceText(): SpannableStringBuilder {
        val text = getString(R.string.startup_terms_of_service_description)
        val linkText = getString(R.string.startup_terms_of_service_link_text)
        // The span covers only the first occurrence of the link text. For example, with the link
        // text of length 10 found at index 25, the span runs from 25 to 35.
        val start = text.indexOf(linkText)
        val end = start + linkText.length
        return SpannableStringBuilder(text).apply {
            setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The URL is read when the link is tapped, not when the span is built.
                        val url = getString(R.string.terms_url)
                        UrlOpener.openUri(context = this@MainActivity, uri = Uri.parse(url))
                    }
                },
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Every non-null intent is first given to LinkResolver. A login redirect URI then goes to
     * redirectedWebLogin and skips deep-link parsing and the cache update.
     */
    private fun handleIntent(intent: Intent?) {
        // [MainActivity] Deep linkからの起動
        intent?.let {
            LinkResolver.getInstance().resolve(it)
        }
        if (intent?.data?.isLoginRedirectUri == true) {
            redirectedWebLogin(redirectUri = intent?.data)
            return
        }
        // A parse failure is logged and becomes null. Null still overwrites downloadCache, so an
        // earlier target is not kept for a later launch.
        val transitionRequest: DeepLinkTarget? = if (intent != null && intent.data != null) {
            val parsedTransition = runCatching { DeepLinkParser().parse(uri = intent.data!!) }
            if (parsedTransition.isFailure) {
                Logger.logWarn(TAG, "Failed to parse TransitionRequest from intent.")
            }
            parsedTransition.getOrNull()
        } else {
            null
        }
        // MainActivityでTransitionRequestを解析して、キャッシュを保持する。
        MelrotiaApplication.instance.downloadCache = transitionRequest
        // Clears the activity's stored intent once it has been consumed.
        setIntent(null)
    }

    private fun redirectedWebLogin(redirectUri: Uri?) {
        redirectUri ?: return
        setIntent(null)
        // Button state is set with true while authorization runs and with false on failure or
        // cancel.
        setStartupButtonsEnabled(enabled = true)
        loginManager?.authorizeWithUrl(
            context = this,
            authorizationCodeUrl = redirectUri,
            coroutineScope = coroutineScope,
            loginMessageListener = object : LoginDelegate.LoginMessageListener {
                // UI work is posted to the main dispatcher through the activity scope, so it is
                // dropped once the scope has been cancelled in onDestroy.
                override fun onFailure(message: String) {
                    coroutineScope.launch(Dispatchers.Main) {
                        setStartupButtonsEnabled(enabled = false)
                        binding?.let {
                            Notifier.showSnackbar(it.root, message)
                        }

                    }
                }

                override fun onCancel() {
                    coroutineScope.launch(Dispatchers.Main) {
                        setStartupButtonsEnabled(enabled = false)
                    }
                }

                // Tracking happens first; prepareMainScreenStartingWithLoginStatus itself switches
                // to the main dispatcher before launching the next screen.
                override fun onSuccess() {
                    loginState.track(event = ActionEvent.LOGIN)
                    ReproEventTracker.trackActionEvent(ReproEvent.LoginComp)
                    prepareMainScreenStartingWithLoginStatus {
                        MainContentActivity.launch(activity = this@MainActivity, fromInit = false)
                        finish()
                    }
                }
            }
        )
    }

    /**
     * Follows the same shape as redirectedWebLogin, but logs in through loginNative instead of an
     * authorization URL.
     */
    private fun startGuestLogin() {
        setStartupButtonsEnabled(enabled = true)
        loginManager?.loginNative(
            context = this,
            coroutineScope = coroutineScope,
            loginResultListener = object : LoginDelegate.LoginResultListener {
                override fun onError(loginErrorResult: LoginErrorResult) {
                    coroutineScope.launch(Dispatchers.Main) {
                        setStartupButtonsEnabled(enabled = false)
                        // Only SNACK_BAR and ALERT show anything; any other display type only
                        // resets the buttons.
                        when (loginErrorResult.displayType) {
                            LoginErrorDisplayType.SNACK_BAR -> {
                                binding?.let { binding ->
                                    Notifier.showSnackbar(
                                        binding.root,
                                        loginErrorResult.message
                                    )
                                }
                            }

                            LoginErrorDisplayType.ALERT -> {
                                Notifier.showAlert(
                                    context = this@MainActivity,
                                    loginErrorResult.message
                                )
                            }

                            else -> {}
                        }
                    }
                }

                override fun onSuccess() {
                    val userProfile = LoginUserPreferences(context = this@MainActivity).userInfo
                    loginState.track(event = ActionEvent.GUEST_LOGIN)
                    ReproEventTracker.trackActionEvent(ReproEvent.LoginComp)
                    prepareMainScreenStartingWithLoginStatus {
                        MainContentActivity.launch(activity = this@MainActivity, fromInit = false)
                        finish()
                    }
                }
            }
        )
    }

    /**
     * One coroutine runs the steps in order: crash-report user, playlist repository reload, sync
     * with one retry, analytics profile, then onReady on the main thread. Cancelling the scope
     * part-way means onReady never runs.
     */
    private fun prepareMainScreenStartingWithLoginStatus(
        onReady: () -> Unit
    ) {
        coroutineScope.launch {
            val userInfo = LoginUserPreferences(context = this@MainActivity).userInfo
            userInfo?.let {
                CrashReporter.setUser(nicoUserInfo = userInfo)
            }
            withContext(Dispatchers.IO) {
                // 再生リスト情報を再ロード
                MelrotiaApplication.instance.reloadPlaylistRepository()
                // A failed sync is retried once after a refresh; a failure of the retry is
                // recorded and does not stop startup.
                try {
                    // バックグランドで同期
                    MelrotiaApplication.instance.syncPlaylistInLibrary()
                } catch (e: Exception) {
                    // The first failure is recorded before the retry, so a sync that fails twice
                    // is recorded twice.
                    CrashReporter.recordException(throwable = e)
                    try {
                        // 読み込み失敗時にエラーになった場合、再度取得
                        MelrotiaApplication.instance.refreshPlaylistInLibrary()
                        // 再度同期
                        MelrotiaApplication.instance.syncPlaylistInLibrary()
                    } catch (retryError: Exception) {
                        CrashReporter.recordException(throwable = retryError)
                    }
                }
            }
            withContext(Dispatchers.IO) {
                // Without stored user info the profile step is skipped, but onReady still runs.
                userInfo?.let {
                    prepareReproUserProfile(userInfo = it)
                }
            }
            withContext(Dispatchers.Main) {
                onReady()
            }
        }
    }

    /**
     * Does nothing once the binding has been cleared.
     */
    private fun setLoginButtonsHidden(isHidden: Boolean) {
        val loginContainer = binding?.startupLoginButtonsContainer ?: return
        loginContainer.visibility = if (isHidden) View.GONE else View.VISIBLE
    }

    /**
     * Every call first makes both buttons visible, then sets both buttons' enabled flags from the
     * argument; it returns without changes once the binding is null.
     */
    private fun setStartupButtonsEnabled(enabled: Boolean) {
        val binding = binding ?: return
        binding.startupLoginButton.visibility = View.VISIBLE
        binding.startupGuestStartBorderedButton.visibility = View.VISIBLE
        binding.startupLoginButton.apply {
            isEnabled = !enabled
        }
        binding.startupGuestStartBorderedButton.apply {
            isEnabled = !enabled
        }
    }

    private fun showAlert(message: String) {
        Notifier.showAlert(context = this, message)
    }

    private fun showSnackBar(message: String) {
        val parentView = binding?.root ?: return
        Notifier.showSnackbar(parentView, message)
    }

    /**
     * Reads false while loginManager is null, so a URI arriving after onDestroy is never treated
     * as a login redirect.
     */
    private val Uri.isLoginRedirectUri: Boolean
        get() = loginManager?.isAuthorizationCallback(uri = this) ?: false

    companion object {
        private val TAG = MainActivity::class.java.simpleName

        /**
         * NEW_TASK together with CLEAR_TASK discards the current task's activities, leaving the
         * new MainActivity as the only one in the task.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            activity.startActivity(intent)
        }
    }
}
