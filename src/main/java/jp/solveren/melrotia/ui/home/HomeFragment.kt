/*
 * Runs the home tab: a vertical list of sections from HomeViewModel, with pull-to-refresh,
 * first-load and offline screens, a gradient background that tracks scrolling, and several bottom
 * sheets. onStart calls refreshHome only while the view model reports that sections have not
 * started. refreshHome resets the view model and requests content. When eventsFlow emits, the
 * fragment hands viewModel.sections to the adapter, starts them on the fragment's coroutine
 * context and observes each section's state LiveData again. Section observers are always removed
 * before sections are reset or replaced, and added back afterwards. Result receivers are
 * registered in onCreate, and item menus open through itemEventDelegate.
 */
package jp.solveren.melrotia.ui.home

import androidx.core.content.ContextCompat
import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import app.premiumuser.LoginUserPreferences
import app.analytics.Screen
import app.launcher.CampaignViewParam
import deeplink.DeepLinkTarget
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import app.styles.createLogger
import app.styles.showMessage
import firstlaunch.FirstLaunchWalkThroughBottomSheet
import app.adapter.ActivityActionBarHelper
import app.adapter.Notifier
import app.home.HomeLoadStage
import app.imageloader.ImageLoader
import app.download.MediaSource
import app.campaign.CampaignDialogHelper
import app.campaign.MediaListItemMenuBottomSheet
import eu.MylistItemMenuDialog
import eu.MylistItemMenuLauncher
import app.support.NetworkMonitor
import playlist.PlaylistErrorHandler
import playlist.PlaylistPickerResult
import playlist.PlaylistPickerDialogFragment
import premium.ui.EvvoTraLeadInfoBottomSheet
import analytics.ReproScreen
import request.id.CoroutineScopeFactory
import home.ScrollStateHolder
import app.setting.SettingFragment
import app.share.ShareLauncher
import startupinfo.UpdateInfoBottomSheetDialog
import app.home.settings.HomeColorSettings
import bravano.track.BravanoTrackInfo
import bravano.track.BravanoTrackService
import app.usermedia.UserMediaListFragment
import usermenu.UserListItemMenuDialog
import usermenu.UserListItemMenuLauncher
import cyverio.CyveRioListFragment
import jp.solveren.melrotia.ui.user.UserTopFragment
import app.ui.util.Releasable
import app.ui.util.dismissSafely
import app.ui.util.setSafeClickListener
import jp.solveren.melrotia.R
import app.binding.FragmentHomeBinding
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.PendingTransitionRequestHandler
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ReproScreenViewLogger
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Fragment for the home tab. Its release() implementation lets a caller bring the screen back to
 * the top.
 */
class HomeFragment : Fragment(), Releasable {

    /**
     * Scoped to the fragment rather than its view, so sections, savedStates and colorSettings
     * outlive a view rebuild.
     */
    private val viewModel: HomeViewModel by viewModels()

    // ViewBinding
    private var binding: FragmentHomeBinding by autoCleared()
    /**
     * Read from the RecyclerView each time and null until onViewCreated installs a HomeAdapter,
     * which is why callers use safe calls.
     */
    private val homeAdapter: HomeAdapter?
        get() = binding.homeRecyclerView.adapter as? HomeAdapter

    /**
     * Created once in onCreateView and kept when the view is rebuilt. While it is null,
     * refreshHome returns early and the load-complete handler skips startSections.
     */
    private var coroutineScope: CoroutineScope? = null

    // ダイアログ
    private var firstLaunchFragment: FirstLaunchWalkThroughBottomSheet? = null
    /**
     * These sheet references are held only so onDestroyView can dismiss the sheets and drop them.
     */
    private var updateInfoBottomSheetDialogFragment: UpdateInfoBottomSheetDialog? = null
    private var evvoTraLeadInfoBottomSheetFragment: EvvoTraLeadInfoBottomSheet? = null

    // ダイアログからの戻り値受け取り
    private val mediaMenuBottomSheetResultReceiver: CampaignDialogHelper =
        CampaignDialogHelper("media_item_menu_from_home", CampaignViewParam.HOME)
    /**
     * Each receiver is tied to its own request key, and all are registered with callbacks in
     * onCreate.
     */
    private val menuBottomSheetResultReceiver = MylistItemMenuLauncher("mylist_item_menu_from_home")
    private val userListItemMenuDialogResultReceiver = UserListItemMenuLauncher("user_item_menu_from_home")
    private val playlistSelectBottomSheetResultReceiver = PlaylistPickerResult("playlist_select_from_user_home")

    /**
     * The lambdas read activity when an item event fires, not when the property is initialized,
     * because no activity is attached while the fragment is being constructed.
     */
    private val itemEventDelegate = HomeAdapterItemEventDelegate(
        getActivity = { this.activity as? MainContentActivity },
        showMediaListItemMenuByIdAndTitle = { mediaId, mediaTitle ->
            mediaMenuBottomSheetResultReceiver.showSheet(
                this@HomeFragment.activity?.supportFragmentManager,
                MediaListItemMenuBottomSheet.MediaMenuItem.HomeItemMenuByIdAndTitle(
                    videoId = mediaId,
                    videoTitle = mediaTitle,
                )
            )
        },
        showMediaListItemMenuByNvVideo = {
            mediaMenuBottomSheetResultReceiver.showSheet(
                this@HomeFragment.activity?.supportFragmentManager,
                MediaListItemMenuBottomSheet.MediaMenuItem.HomeItemMenuByNvVideo(it)
            )
        },
        showMylistListItemMenu = { mylistId, title, userId ->
            menuBottomSheetResultReceiver.show(
                this@HomeFragment.activity?.supportFragmentManager,
                MylistItemMenuDialog.Request(
                    mylistId = mylistId,
                    title = title,
                    userId = userId,
                )
            )
        },
        showUserListItemMenu = { userId, userName ->
            userListItemMenuDialogResultReceiver.showDialog(
                this@HomeFragment.activity?.supportFragmentManager,
                UserListItemMenuDialog.Request(
                    userId = userId,
                    userName = userName,
                )
            )
        },
    )

    companion object {
        fun create(): HomeFragment {
            return HomeFragment()
        }
    }

    //region コマンド
    private fun refreshHome() {
        // Context
        val context: Context = context ?: return
        // With a network, the scope's context is required. Without it the method returns before
        // the refresh spinner is stopped.
        if (NetworkMonitor.hasValidNetwork(context)) {
            // ネットワークOK
            val coroutine = coroutineScope?.coroutineContext ?: return
            // The old observers are cleared before the new load so stale sections stop updating
            // the adapter.
            clearSession()
            viewModel.loadContentType(context)
            // Frames are requested on the fragment's coroutine context, so they are tied to the
            // scope created in onCreateView.
            BravanoContentLoader.getInstance().getFrames(coroutine)
        } else {
            // ネットワークNG
            when (viewModel.loadingStateData.value) {
                // Without a network, content that is already shown is kept and only a message is
                // shown. Any other stage switches to the offline screen.
                HomeLoadStage.CONTENTS -> {
                    Notifier.showInContext(
                        context,
                        getString(R.string.error_home_fetch_frames_all_frames_fetch_failed)
                    )
                }

                else -> {
                    viewModel.showOffline()
                }
            }
        }
        // SwipeRefreshがくるくるしているのを止める
        binding.homeSwipeRefreshView.isRefreshing = false
    }

    /**
     * Observers are removed before reset, so the removal walks the same sections list that
     * observeSectionStates registered on.
     */
    private fun clearSession() {
        removeSectionStateObservers()
        // ViewModelリセット
        viewModel.reset()
    }

    /**
     * Only rows between the first and last visible adapter positions are saved. For example, with
     * rows 2 to 5 visible, positions 2, 3, 4 and 5 are checked. An empty list yields NO_POSITION
     * (-1), and findViewHolderForAdapterPosition(-1) gives null, so the else branch handles it.
     */
    private fun saveScrollPositions() {
        // 表示中のアイテムの範囲を取ってくる
        val layoutManager: LinearLayoutManager = binding.homeRecyclerView.layoutManager as? LinearLayoutManager
            ?: return
        // 状態セーブ
        (layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()).forEach { index ->
            when (val viewHolder = binding.homeRecyclerView.findViewHolderForAdapterPosition(index)) {
                is ScrollStateHolder -> {
                    // States are keyed by adapter position. The adapter's StateListener reads and
                    // writes the same map.
                    viewModel.savedStates[index] = viewHolder.saveState()
                }

                else -> Unit
            }
        }
    }
    //endregion

    //region Observe
    private fun updateScreenState(state: HomeLoadStage) {
        // In each handled state exactly one of the first-load view, the error view and the
        // swipe-refresh list is visible. Any other stage leaves the views as they are.
        when (state) {
            HomeLoadStage.FIRST_LOADING -> {
                binding.activityToolbar.visibility = View.GONE
                binding.homeSwipeRefreshView.visibility = View.GONE
                binding.homeFirstLoading.visibility = View.VISIBLE
                binding.homeError.visibility = View.GONE
            }

            HomeLoadStage.OFFLINE -> {
                binding.activityToolbar.visibility = View.VISIBLE
                // The toolbar is pinned while the error screen is up.
                binding.activityToolbar.setToolbarScrollFlags(false)
                binding.homeSwipeRefreshView.visibility = View.GONE
                binding.homeFirstLoading.visibility = View.GONE
                binding.homeError.visibility = View.VISIBLE
                binding.homeBlankOrErrorState.blankOrErrorText.text =
                    getString(R.string.error_home_fetch_frames_all_frames_fetch_failed)
                // The retry handler is set again each time the offline state is shown, and it goes
                // through the same network check as pull-to-refresh.
                binding.homeBlankOrErrorState.blankOrErrorRetryButton.setSafeClickListener {
                    refreshHome()
                }
            }

            HomeLoadStage.CONTENTS -> {
                binding.activityToolbar.visibility = View.VISIBLE
                // Toolbar scrolling is turned on only when content is shown.
                binding.activityToolbar.setToolbarScrollFlags(true)
                binding.homeSwipeRefreshView.visibility = View.VISIBLE
                binding.homeFirstLoading.visibility = View.GONE
                binding.homeError.visibility = View.GONE
            }

            else -> {}
        }
    }

    //endregion

    //region public
    override fun release() {
        // AppBarを元に戻す
        binding.activityToolbarLayout.setExpanded(true)
        // RecyclerViewのスクロール位置をトップに戻す
        binding.homeRecyclerView.scrollToPosition(0)
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both screen loggers are bound to this fragment's lifecycle.
        super.onCreate(savedInstanceState)
        ScreenViewLogger(Screen.HomeScreen).bind(this)
        ReproScreenViewLogger(ReproScreen.HomeScreen).bind(this)
        // This key must match the one passed to FirstLaunchWalkThroughBottomSheet.newInstance in
        // the popupFlow collector, or the walk-through result never arrives.
        val requestKey = "first_launch_walk_through_from_home"
        setFragmentResultListener(requestKey) { _, bundle ->
            val responseData =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // On API 33 and above the typed overload is used. Older versions use the
                    // untyped call with a safe cast, so a value of another type becomes null and
                    // is ignored.
                    bundle.getSerializable(
                        "result_data",
                        FirstLaunchWalkThroughBottomSheet.RequestResult::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getSerializable("result_data") as? FirstLaunchWalkThroughBottomSheet.RequestResult
                }
            responseData?.let { responseInfo ->
                if (!responseInfo.isTransitionButtonClicked) {
                    // Nothing happens unless the walk-through's transition button was pressed.
                    return@let
                }
                activity?.let { fragmentActivity ->
                    responseInfo.firstLaunchWalkThroughInfo?.let { walkThroughInfo ->
                        // 最後の画面の遷移先がホーム以外のときのみ遷移する。
                        if (walkThroughInfo.lastPageTransitionRequest != DeepLinkTarget.Home) {
                            handleTransitionRequest(walkThroughInfo.lastPageTransitionRequest, fragmentActivity)
                        }
                        playAction(walkThroughInfo.bravanoTrackInfo)
                    }
                }
            }
        }
        // Two callbacks are registered for the media item menu. The first loads the media into the
        // view model, and the second opens the playlist picker through showOptionMenu.
        mediaMenuBottomSheetResultReceiver.showDialog(
            this,
            { mediaWrapper ->
                viewModel.loadMedia(mediaWrapper)
            },
            { mediaWrapper ->
                showOptionMenu(mediaWrapper)
            }
        )
        //マイリストのメニュー選択時のイベント設定
        menuBottomSheetResultReceiver.listen(this,
            { mylistId ->
                activity?.let {
                    // The first callback opens UserTopFragment with the mylist id. The second
                    // shares the mylist by title and id. Both do nothing if the fragment is
                    // detached.
                    TabNavigator.pushFragment(
                        it, UserTopFragment.newInstance(mylistId)
                    )
                }
            },
            { id, title ->
                activity?.let {
                    ShareLauncher.shareMylist(title, id, it)
                }
            })
        // User menu results push either the user's media list or the CyveRio list, each built from
        // the user id and name.
        userListItemMenuDialogResultReceiver.registerResultListener(
            fragment = this,
            onShowUserMediaList = { userId, userName ->
                activity?.let { TabNavigator.pushFragment(it, UserMediaListFragment.newInstance(userId, userName)) }
            },
            onShowCyveRioList = { userId, userName ->
                activity?.let { TabNavigator.pushFragment(it, CyveRioListFragment.newInstance(userId, userName)) }
            },
        )

        // プレイリストの結果受け取り
        playlistSelectBottomSheetResultReceiver.registerResultListener(
            fragment = this,
            onAdded = {
                showMessage(getString(R.string.add_to_playlist))
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A new binding is inflated on every view creation, and autoCleared handles the previous
        // one.
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        // ActionBar
        ActivityActionBarHelper.setActionBar(requireActivity(), binding.activityToolbar)
        // コルーチンScope
        coroutineScope = coroutineScope ?: CoroutineScopeFactory.createScope(Dispatchers.Main)
        // The delegate is attached again for each new view.
        itemEventDelegate.attachToFragment(this)
        return binding.root
    }

    /**
     * Open sheets are dismissed and forgotten so that a rebuilt view does not hold stale dialogs.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        firstLaunchFragment?.dismissSafely()
        firstLaunchFragment = null
        updateInfoBottomSheetDialogFragment?.dismissSafely()
        updateInfoBottomSheetDialogFragment = null
        evvoTraLeadInfoBottomSheetFragment?.dismissSafely()
        evvoTraLeadInfoBottomSheetFragment = null
    }

    override fun onStart() {
        super.onStart()
        // Returning to the tab with sections already running does not reload anything, and the
        // existing data and observers are reused.
        if (!viewModel.sectionsStarted) {
            refreshHome()
        }
    }

    override fun onStop() {
        super.onStop()
        // Scroll states are captured while the view and its view holders still exist.
        saveScrollPositions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("HomeFragment")
        val context = requireContext()
        // アダプターの設定
        val userInfo = LoginUserPreferences(context).userInfo
        // With no stored user info the user counts as non-premium, so ads are enabled. The same
        // flag is later passed to the playlist error handler.
        val isPremium = userInfo?.isPremium ?: false

        val adapter = HomeAdapter(
            context = view.context,
            lifecycleOwner = viewLifecycleOwner,
            adEnabled = !isPremium
        ).apply {
            // The view model's current sections are loaded right away, so a rebuilt view shows
            // existing data without a refresh.
            setContents(viewModel.sections, true)
            stateListener = (object : HomeAdapter.StateListener {
                override fun saveState(layoutPosition: Int): Parcelable? {
                    return viewModel.savedStates[layoutPosition]
                }

                override fun restoreState(layoutPosition: Int, state: Parcelable?) {
                    viewModel.savedStates[layoutPosition] = state
                }

                override fun onItemClick(position: Int, colorSettings: HomeColorSettings.ColorSettings?) {
                    // Context
                    val context: Context = this@HomeFragment.context ?: return
                    // 背景色を変えるための処理
                    val marginTop = if (position > 0) {
                        // For any row after the first, the toolbar height in pixels is added to
                        // the position. For example, position 3 with a 56.0 px dimension gives 59,
                        // while position 0 gives 0. The result becomes the background height in
                        // the selectedIndexData observer.
                        context.resources.getDimension(R.dimen.home_toolbar_height)
                    } else {
                        0f
                    }
                    viewModel.setSelectedIndex(position + marginTop.toInt())
                    viewModel.colorSettings = colorSettings

                }
            })
        }
        // The item event lambdas are connected to this adapter instance.
        itemEventDelegate.bindListeners(adapter)

        binding.homeRecyclerView.adapter = adapter
        // saveScrollPositions relies on this being a LinearLayoutManager.
        binding.homeRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        //引っ張って更新
        binding.homeSwipeRefreshView.setOnRefreshListener {
            refreshHome()
            homeAdapter?.onDestroy()
        }
        // スクロールが行われたら背景をスクロールに合わせて動かす
        binding.homeRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // ツールバーの高さを基準点とする
                val positionY = recyclerView.computeVerticalScrollOffset()
                // The background moves up with the content, offset by one toolbar height. For
                // example, a scroll offset of 100 with a 56 px toolbar gives a translationY of
                // -156.
                binding.homeBackgroundLayout.translationY =
                    -(positionY + binding.homeRecyclerView.context.resources.getDimension(R.dimen.home_toolbar_height))
            }
        })

        // This observes the sections present now. The eventsFlow collector re-observes after new
        // sections arrive.
        observeSectionStates()
        ActivityActionBarHelper.setActivityTitle(requireActivity(), "")
        //アイコン画像に設定
        val thumnailView = binding.homeHeaderProfileIcon
        //アイコン画像のURLがあれば読み込む
        LoginUserPreferences(thumnailView.context).userInfo?.let {
            // The icon is loaded only when user info exists. Otherwise the view keeps its layout
            // default.
            ImageLoader.loadUrlWithPlaceholder(
                thumnailView.context,
                it.icons.largeIconUrl,
                thumnailView,
                placeholderDrawable = ContextCompat.getDrawable(thumnailView.context, R.drawable.thumbnail_empty_playlist),
            )
        }
        thumnailView.setSafeClickListener {
            activity?.let { TabNavigator.pushFragment(it, SettingFragment()) }
        }

        // スクリーン切り替え
        viewModel.loadingStateData.observe(viewLifecycleOwner) {
            // Null stages are ignored.
            it?.let {
                updateScreenState(it)
            }
        }
        // 背景色の変更
        viewModel.selectedIndexData.observe(viewLifecycleOwner) { selectedIndex ->
            // Context
            val context: Context = this@HomeFragment.context ?: return@observe

            // The gradient runs from the section's light-mode colour, or the default background
            // colour, at the top to the colour int 0 at the bottom. Its height is selectedIndex in
            // pixels.
            val lightBackgroundColor: Int = viewModel.colorSettings?.lightModeColor
                ?: ContextCompat.getColor(context, R.color.background)
            val gradientBackground = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    lightBackgroundColor,
                    @Suppress("ResourceAsColor")
                    0
                )
            )
            binding.homeBackgroundLayout.layoutParams.height = selectedIndex
            binding.homeBackground.background = gradientBackground
        }
        //ロード完了
        viewModel.eventsFlow.collectIn(viewLifecycleOwner) {
            // The order matters: drop the old observers, swap the adapter contents, start the
            // sections if the scope exists, then observe the new sections.
            removeSectionStateObservers()
            homeAdapter?.setContents(viewModel.sections, false)
            coroutineScope?.coroutineContext?.let {
                viewModel.startSections(it, viewLifecycleOwner)
            }
            observeSectionStates()
        }
        viewModel.contentPreloader.popupFlow.collectIn(viewLifecycleOwner) {
            // プリロード後の表示
            val activity = activity ?: return@collectIn
            val supportFragmentManager = activity.supportFragmentManager ?: return@collectIn

            // The sheet reports back under the key registered in onCreate. It is stored so
            // onDestroyView can dismiss it.
            val dialog = FirstLaunchWalkThroughBottomSheet.newInstance("first_launch_walk_through_from_home", it)
            dialog.show(supportFragmentManager, dialog.tag)
            firstLaunchFragment = dialog
        }

        viewModel.contentPreloader.updateInfoFlow.collectIn(viewLifecycleOwner) {
            // アップデート情報
            val activity = activity ?: return@collectIn
            val supportFragmentManager = activity.supportFragmentManager ?: return@collectIn

            // Update info is shown in its own sheet, skipped while detached, and kept for
            // dismissal.
            val dialog = UpdateInfoBottomSheetDialog.newInstance(updateInfo = it)
            dialog.show(supportFragmentManager, dialog.tag)
            updateInfoBottomSheetDialogFragment = dialog
        }

        viewModel.contentPreloader.evvoTraFlow.collectIn(viewLifecycleOwner) {
            // プレミアムメリット訴求情報
            val activity = activity ?: return@collectIn
            val supportFragmentManager = activity.supportFragmentManager ?: return@collectIn

            // The premium lead sheet follows the same pattern: skipped without an activity, stored
            // for dismissal.
            val dialog = EvvoTraLeadInfoBottomSheet.newInstance(it)
            dialog.show(supportFragmentManager, dialog.tag)
            evvoTraLeadInfoBottomSheetFragment = dialog
        }

        // メディア登録ステータスを観察する
        viewModel.mediaRegistrar.events.collectIn(viewLifecycleOwner) {
            // Each Result produces either a success message or a call to the error handler, never
            // both.
            it.onSuccess {
                showMessage(getString(R.string.add_to_playlist))
            }

            val exceptionOrNull = it.exceptionOrNull()
            exceptionOrNull?.let { exception ->
                PlaylistErrorHandler().showAddErrorDefault(
                    requireActivity(),
                    exception,
                    isPremium,
                    this@HomeFragment.createLogger(),
                )
            }
        }
    }
    //endregion

    //region private
    private fun showOptionMenu(mediaWrapper: MediaSource) {
        // This opens the picker for a single media item with no excluded playlist. Its result
        // comes back through the listener registered in onCreate.
        playlistSelectBottomSheetResultReceiver.showPicker(
            activity?.supportFragmentManager,
            PlaylistPickerDialogFragment.PlaylistTarget.Media(
                mediaSource = mediaWrapper,
                excludedId = null,
                kind = PlaylistPickerDialogFragment.TargetKind.OPTION_MENU,
            )
        )
    }

    private fun observeSectionStates() {
        // One observer is added per section, tied to the view lifecycle. Each state change
        // refreshes that section in the adapter and tells the view model.
        viewModel.sections.forEach { section ->
            section.state.observe(viewLifecycleOwner) { state ->
                // アイテムコントローラー状態の更新
                homeAdapter?.onContentLoaded(section)
                // 状態の張り替え
                viewModel.onSectionStateChanged(state)

                // 表示できないPickUpLargeの場合は背景の位置を先頭に戻す
                if (section.contentType == HomeViewType.PICK_UP_LARGE && !section.isDisplayable()) {
                    // An undisplayable PICK_UP_LARGE section resets the background height to 0.
                    viewModel.setSelectedIndex(0)
                }
            }
        }
    }

    private fun removeSectionStateObservers() {
        viewModel.sections.forEach {
            // This removes every observer registered by the view lifecycle owner on each section's
            // state.
            it.state.removeObservers(viewLifecycleOwner)
        }
    }
    //endregion

    private fun playAction(trackInfo: BravanoTrackInfo) {
        // The service is built from the application's client context, and the walk-through's
        // tracker items are sent through it.
        val trackService =
            BravanoTrackService(MelrotiaApplication.getInstance().clientContext)
        trackService.sendItems(trackInfo.bravanoActionTracker, trackInfo.bravanoTrackingItemList)
    }

    private fun Toolbar.setToolbarScrollFlags(isEnabled: Boolean) {
        // Nothing happens when the toolbar is not a child of an AppBarLayout. Flags of 0 keep the
        // toolbar fixed.
        val appBarLayoutParams = this.layoutParams as? AppBarLayout.LayoutParams ?: return

        // 有効時のみツールバーをスクロールに連動させる
        val scrollFlags = if (isEnabled) 9 else 0
        appBarLayoutParams.scrollFlags = scrollFlags
    }

    private fun handleTransitionRequest(
        transitionRequest: DeepLinkTarget,
        activity: Activity,
    ) {
        // The target is stored on the application object before the handler call that performs the
        // transition.
        MelrotiaApplication.getInstance().downloadCache = transitionRequest
        // ディープリンクで指定されたページ遷移を実際に実行する。
        PendingTransitionRequestHandler.handlePendingTransitionRequest(activity)
    }
}
