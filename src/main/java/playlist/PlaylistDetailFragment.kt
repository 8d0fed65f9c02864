/*
 * Shows one playlist's detail screen: a collapsing toolbar, a header with playback, follow and
 * cache controls, and the item list, all driven by PlaylistDetailViewModel. onCreate reads the
 * PlaylistSummary that newInstance stored, builds the view model and registers result listeners
 * for the edit sheet, the item menu and the playlist picker. onCreateView builds the header and
 * list adapter, and onViewCreated observes the view model's summary, items, sync status and
 * one-shot event streams to update views and show messages. A coaching balloon anchored to the
 * header's cache switch is shown or removed by updateCoachingPopupDisplay whenever the lifecycle,
 * scrolling, list content or overlay state changes.
 */
package playlist

import android.app.Activity
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ActivityActionBarHelper
import app.adapter.HeaderAdapter
import app.adapter.Notifier
import app.analytics.Screen
import app.binding.PlaylistBinding
import app.campaign.CampaignDialogHelper
import app.campaign.MediaListItemMenuBottomSheet
import app.dialog.DialogManager
import app.dialog.MelrotiaAlertDialogBuilder
import app.download.DownloadState
import app.download.MediaSource
import app.highlight2.PlaySource
import app.highlight2.PlaylistId
import app.imageloader.ImageLoader
import helper.PopupWindowHelper
import app.imageloader.ScreenMetrics
import app.launcher.CampaignViewParam
import app.library.playlist.ItemInPlaylist
import app.library.playlist.PlaylistInLibrary
import app.mediadetail.PlaybackMode
import app.playhistory.PlaySource as PlayHistoryPlaySource
import app.playlist.PlaylistKind
import app.preferences.CacheSettings
import app.premiumuser.LoginUserPreferences
import app.setting.cache.CacheSettingFragment
import app.share.ShareLauncher
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import app.styles.createLogger
import app.styles.showMessage
import app.support.NetworkMonitor
import app.support.NetworkType
import app.ui.util.notPressTwice
import app.ui.util.setSafeClickListener
import app.dorveto.ViewingSource
import coaching.history.CoachingHistoryPrefs
import commonutil.Logger
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.OwnerRouter
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.coaching.CoachingBalloonView
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import jp.solveren.melrotia.ui.player.PlayerFragment
import mylist.errors.MylistErrorHandler
import player.PlaybackOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * プレイリスト詳細画面
 */
class PlaylistDetailFragment : Fragment() {
    /**
     * Holds the log tag and the factory; the argument key written here must match the key onCreate
     * reads.
     */
    companion object {
        private val TAG = PlaylistDetailFragment::class.java.simpleName

        /**
         * Converts the library item into a PlaylistSummary and stores it as a Serializable under
         * "playlist_summary", the only argument onCreate needs to build the view model.
         */
        fun newInstance(playlistInLibrary: PlaylistInLibrary): PlaylistDetailFragment {
            return PlaylistDetailFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("playlist_summary", PlaylistSummary.FACTORY.fromLibraryItem(playlistInLibrary))
                }
            }
        }
    }

    /**
     * binding, adapterDelegate, headerView and coachingHistoryRepository are assigned in
     * onCreateView and read by the listeners and observers set up afterwards, so they must not be
     * read before onCreateView runs.
     */
    private var binding by autoCleared<PlaylistBinding>()
    private var adapterDelegate by autoCleared<PlaylistListAdapter>()
    private var headerView by autoCleared<WatchItemView>()
    private var coachingHistoryRepository by autoCleared<CoachingHistoryPrefs>()
    /**
     * Holds the coaching balloon while it is shown; dismissCoachingPopup sets it back to null, so
     * a non-null value means a balloon may still be on screen.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Assigned in onCreate only when a PlaylistSummary can be read from the arguments; every later
     * lifecycle method reads it.
     */
    private lateinit var viewModel: PlaylistDetailViewModel

    /**
     * Shared by onCreate, which registers the item menu callbacks, and showItemMenu, which opens
     * the sheet, so both go through the same request code.
     */
    private val mediaItemMenuLauncher = CampaignDialogHelper(
        requestCode = "media_item_menu_from_playlist_detail",
        campaignViewParam = CampaignViewParam.PLAYLIST_DETAIL,
    )

    /**
     * Reads the latest summary from the view model's LiveData, so it is null until the first
     * summary arrives or after loading fails.
     */
    private val playlistSummary: PlaylistSummary?
        get() = viewModel.summary.value?.playlistSummary

    /**
     * Read fresh from preferences on each access; a missing user info counts as not premium.
     */
    private val isPremiumUser: Boolean
        get() = LoginUserPreferences(requireContext()).userInfo?.isPremium ?: false

    /**
     * Used both to register the picker result listener in onCreate and to open the picker in
     * showOptionMenu, so the request code ties the two together.
     */
    private val playlistSelectLauncher = PlaylistPickerResult(
        requestCode = "playlist_select_from_playlist_detail",
    )

    /**
     * Builds the view model, picks the analytics screen and registers every fragment result
     * listener; these registrations happen here rather than in onCreateView so they exist once per
     * fragment instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // From API 33 the typed getSerializable overload is used; on older versions the untyped
        // call is cast, which yields null for a value of another type.
        if (arguments != null) {
            var playlistSummary : PlaylistSummary?
            if (Build.VERSION.SDK_INT >= 33) {
                playlistSummary = requireArguments()
                    .getSerializable("playlist_summary", PlaylistSummary::class.java)
            } else {
                playlistSummary = requireArguments()
                    .getSerializable("playlist_summary") as? PlaylistSummary
            }
            if (playlistSummary != null) {
                Logger.logDebug(TAG, "ownerPlaylistId: ${playlistSummary.ownerPlaylistId}/playlistId: ${playlistSummary.playlistId}")
                // The factory receives the summary and the library repository, and
                // ViewModelProvider returns the same view model for this fragment across
                // configuration changes.
                viewModel = ViewModelProvider(
                    this,
                    PlaylistDetailViewModel.Factory(playlistSummary, MelrotiaApplication.getInstance().playlistInLibraryRepository)
                ).get(PlaylistDetailViewModel::class.java)
            }
        }
        // newInstance never puts "request_code", so pendingTitle is only set when the fragment is
        // created with that extra key.
        arguments?.getString("request_code")?.let {
            viewModel.pendingTitle = it
        }
        // Maps the playlist kind to the screen reported by ScreenViewLogger; WATCH_LATER and
        // MYLIST share one screen.
        val screenName = when (viewModel.summarySnapshot.type) {
            PlaylistKind.LOCALLIST -> Screen.LocalListsDetailsScreen
            PlaylistKind.WATCH_LATER, PlaylistKind.MYLIST -> Screen.MyListDetailsScreen
            PlaylistKind.FOLLOWING_MYLIST -> Screen.FollowingOpenlistScreen
            PlaylistKind.FOLLOWING_SERIES -> throw NotImplementedError()
        }
        ScreenViewLogger(screenName).bind(this)

        // The request key matches the one passed in openPlaylistEdit, so results of the edit sheet
        // opened from this screen land here.
        setFragmentResultListener("playlist_edit_from_playlist_detail") { _, bundle ->
            val result = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getSerializable("result_data", PlaylistEditBottomSheetDialogFragment.EditResult::class.java)
            } else {
                bundle.getSerializable("result_data") as? PlaylistEditBottomSheetDialogFragment.EditResult
            }
            when (result) {
                is PlaylistEditBottomSheetDialogFragment.EditResult.EditSuccess -> {
                    // A successful edit reloads only when the custom sort order changed; other
                    // successful edits leave the list as it is.
                    if (result.shouldReloadForCustomSortOrderChanged) {
                        viewModel.reload()
                    }
                }
                is PlaylistEditBottomSheetDialogFragment.EditResult.EditFailure -> {
                    // Failures are shown either as an alert or as an in-context message depending
                    // on the result, and in both cases the list is reloaded so it reflects the
                    // server state.
                    if (result.shouldShowAlert) {
                        Notifier.showAlert(requireContext(), result.errorMessage)
                    } else {
                        Notifier.showInContext(requireContext(), result.errorMessage)
                    }
                    viewModel.reload()
                }
                is PlaylistEditBottomSheetDialogFragment.EditResult.EditDismissed -> {
                    Logger.logDebug(TAG, "Succeeded to delete playlist.")
                }
                else -> {}
            }
        }

        // Registers what each action of the item menu sheet does: watch-later, restart-cache and
        // delete forward to the view model, while add-to-playlist opens the playlist picker
        // through showOptionMenu.
        mediaItemMenuLauncher.showDialog(
            fragment = this,
            onAddWatchLater = { mediaSource ->
                viewModel.enqueueMedia(mediaSource)
            },
            onAddPlaylist = { mediaSource ->
                showOptionMenu(mediaSource)
            },
            onRestartCache = { mediaId, duration ->
                viewModel.recordPlayback(mediaId, duration)
            },
            onDeleteFromPlaylist = { item ->
                viewModel.deleteItem(item)
            },
        )

        // When the picker reports a result, a confirmation message for adding to a playlist is
        // shown.
        playlistSelectLauncher.registerResultListener(this, {
            showMessage(getString(R.string.add_to_playlist))
        })
    }

    /**
     * Builds the list, header and adapter; the binding is stored only at the end, so the listeners
     * created here use the local binding or read the property later.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Created before the header listeners and popup logic that read the coaching flag.
        coachingHistoryRepository = CoachingHistoryPrefs(requireActivity())
        val binding = PlaylistBinding.inflate(inflater, container, false)
        val playlistRecyclerView = binding.playlistList
        // The row count is derived from the list item height and passed to the adapter as
        // skeletonCount, the number of placeholder rows shown while loading.
        val rowHeight = playlistRecyclerView.context.resources.getDimension(R.dimen.common_list_item_height)
        val dividerHeight = playlistRecyclerView.context.resources.getDimension(R.dimen.common_list_item_height)
        val columnCount = ScreenMetrics.getRowCount(
            playlistRecyclerView.context, rowHeight, dividerHeight
        ).toInt()
        val layoutManager = ScrollEnabledSwitchableLinearLayoutManager(playlistRecyclerView.context)
        playlistRecyclerView.layoutManager = layoutManager
        // Removed rows disappear without a fade, and change animations are turned off below so
        // rebinding a row does not flash.
        playlistRecyclerView.itemAnimator?.removeDuration = 0L
        (playlistRecyclerView.itemAnimator as? DefaultItemAnimator)?.run {
            // 変更アニメーションを無効にする
            supportsChangeAnimations = false
        }
        headerView = WatchItemView(requireActivity()).apply {
            eventListener = object : WatchItemView.EventListener {
                // One-shot flag: set just before the switch is forced back on, and consumed by the
                // next onCacheSwitchToggled call so that call does nothing.
                private var suppressCacheToggle = false
                // Starts playback of the whole list with no start item in SABI_MEDLEY mode;
                // shuffle below does the same with SHUFFLE.
                override fun onSabiMedleyClick() {
                    startPlayback(startMediaId = null, playbackMode = PlaybackMode.SABI_MEDLEY)
                }

                override fun onShuffleClick() {
                    startPlayback(startMediaId = null, playbackMode = PlaybackMode.SHUFFLE)
                }

                // Navigates to the playlist's owner. For WATCH_LATER the owner is the logged-in
                // user, built from a numeric user id; a missing or non-numeric id yields null and
                // nothing happens. Other kinds use the owner stored in the summary.
                override fun onSecondaryAction() {
                    this@PlaylistDetailFragment.activity?.let { activity ->
                        playlistSummary?.let { summary ->
                            val owner: PlaybackOwner? = when (summary.type) {
                                PlaylistKind.WATCH_LATER -> {
                                    val userId = LoginUserPreferences(activity).userInfo?.userId
                                    userId?.toLongOrNull()
                                        ?.let { PlaybackOwner.User(it) }
                                }

                                else -> summary.playlistOwnerIdentifier
                            }
                            owner?.let {
                                OwnerRouter.navigateToOwner(activity, it)
                            }
                        }
                    }
                }

                // Asks for confirmation before unfollowing; the result comes back through
                // unfollowEvents, which leaves the screen on success.
                override fun onPrimaryAction() {
                    val context = requireContext()
                    val dialog = MelrotiaAlertDialogBuilder(context)
                        .setTitle(R.string.playlist_unfollow_dialog_title)
                        .setMessage(getString(R.string.playlist_unfollow_dialog_message))
                        .setPositiveButton(R.string.playlist_unfollow_dialog_positive_button) { d, _ ->
                            viewModel.unfollow()
                            d.dismiss()
                        }
                        .setNegativeButton(R.string.cancel) { d, _ ->
                            d.cancel()
                        }.create()
                    DialogManager.getInstance().show2(dialog)
                }

                // The chosen sort order is handed to the view model, which is expected to publish
                // reordered items through the items LiveData.
                override fun onSpinnerItemSelected(itemsOrder: PlaylistItemSortOrder) {
                    viewModel.applyItemsOrder(itemsOrder)
                }

                // Turning the switch on starts caching at once; turning it off only asks for
                // confirmation and leaves caching on until the user confirms deletion.
                override fun onCacheSwitchToggled(
                    checked: Boolean,
                    cacheSwitchButton: SwitchCompat,
                ) {
                    if (suppressCacheToggle) {
                        suppressCacheToggle = false
                        return
                    }
                    // The view model needs an activity to switch caching, so a detached fragment
                    // ignores the toggle.
                    val activity = this@PlaylistDetailFragment.activity ?: return
                    if (checked) {
                        // Enabling the cache also marks the coaching as done and removes the
                        // balloon, since the balloon points at this switch, and then warns if the
                        // current network will delay caching.
                        viewModel.switchCache(activity, checked)
                        coachingHistoryRepository.setPlaylistCacheOnWatchCoachingDone()
                        dismissCoachingPopup()
                        showCacheStartTimingDialog()
                    } else {
                        // Local to this one dialog; only the positive button sets it, so cancel
                        // and back both restore the switch.
                        var isDeleteConfirmed = false
                        val dialog = MelrotiaAlertDialogBuilder(activity)
                            .setTitle(R.string.playlist_cache_delete_confirm)
                            .setMessage(R.string.playlist_cache_delete_confirm_message)
                            .setPositiveButton(R.string.playlist_cache_delete_confirm_dialog_yes) { _, _ ->
                                isDeleteConfirmed = true
                                this@PlaylistDetailFragment.activity?.let {
                                    // Passes checked, which is false here, so the view model turns
                                    // caching off.
                                    viewModel.switchCache(activity, checked)
                                }
                            }
                            .setNegativeButton(R.string.cancel) { d, _ ->
                                d.cancel()
                            }
                            .setOnDismissListener {
                                // The dismiss listener runs after either button and after back.
                                // Unless deletion was confirmed, the switch is forced back to
                                // checked. The flag is set
                                // first so the resulting callback returns early instead of
                                // reopening this dialog.
                                if (!isDeleteConfirmed) {
                                    suppressCacheToggle = true
                                    cacheSwitchButton.isChecked = true
                                }
                            }
                            .create()

                        DialogManager.getInstance().show2(dialog)
                    }
                }
            }
        }
        // Wires the list adapter to the header, the blank and error states and item events; ads
        // are enabled only for non-premium users.
        adapterDelegate = PlaylistListAdapter(
            recyclerView = playlistRecyclerView,
            linearLayoutManager = layoutManager,
            adEnabled = !isPremiumUser,
            skeletonCount = columnCount,
            headerAdapter = HeaderAdapter().apply {
                setHeaderView(this@PlaylistDetailFragment.headerView)
                // The balloon is anchored inside the header, so it is removed when the header
                // scrolls out and re-evaluated when it comes back.
                setListener(object : HeaderAdapter.AttachListener {
                    override fun onDetached() {
                        dismissCoachingPopup()
                    }
                    override fun onAttached() {
                        updateCoachingPopupDisplay()
                    }
                })
            },
            blankMessage = getString(R.string.playlist_blank_message),
            blankOrErrorStateMarginVertical = binding.playlistList.resources.getDimension(R.dimen.playlist_detail_blank_or_error_margin_vertical),
            listener = object : BlankOrErrorAdapter.RetryListener {
                override fun onRetry() {
                }
            },
            eventListener = object : PlaylistItemViewHolder2.ItemEventListener {
                // Items without a mediaId are ignored; otherwise playback starts from that item in
                // normal mode.
                override fun onItemClick(item: ItemInPlaylist) {
                    val mediaId = item.item.mediaId ?: return
                    startPlayback(startMediaId = mediaId)
                }
                override fun onItemSecondaryClick(item: ItemInPlaylist) {
                    showItemMenu(item)
                }
            },
            lifecycleOwner = viewLifecycleOwner,
            isRestored = savedInstanceState != null,
            playlistType = viewModel.summarySnapshot.type
        )
        // The balloon is hidden during any scroll and re-evaluated once the list is idle, matching
        // the idle check in isCoachingAllowed.
        playlistRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // スクロールの状態が変化した際に、吹き出しの表示/非表示を制御する
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateCoachingPopupDisplay()
                } else {
                    dismissCoachingPopup()
                }
            }
        })
        // Assigned only after all views are set up, so code that runs later through the property
        // sees a complete binding.
        this.binding = binding
        ActivityActionBarHelper.setActionBar(requireActivity(), binding.toolbar)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Tints the back icon while visible; onStop clears the tint list so the same drawable is
        // not left tinted for other screens.
        binding.toolbar.navigationIcon?.setTint(ContextCompat.getColor(requireContext(), R.color.playlist_navigation_icon))
        // Runs on each start, so returning to the screen can mark the cached playlist as expired.
        viewModel.updatePlaylistCacheExpiredIfNeeded()
        updateCoachingPopupDisplay()
    }

    override fun onStop() {
        super.onStop()
        binding.toolbar.navigationIcon?.setTintList(null)
        dismissCoachingPopup()
    }

    /**
     * Sets up the toolbar and menus and subscribes to all view model streams with
     * viewLifecycleOwner, so observers stop with the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("PlaylistDetailFragment")

        // ツールバーのセットアップ
        ActivityActionBarHelper.setActivityTitle(requireActivity(), "")

        // The home button shows a back arrow; its press is handled by the MenuProvider at the end
        // of this method.
        ActivityActionBarHelper.getActionBar(requireActivity())?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_android_arrow_back)
        }

        binding.let { binding ->
            // プレイリスト詳細ツールバーのメニュー定義と設定
            binding.toolbarMenuShare.setOnClickListener(::onMenuShareClick)
            binding.toolbarMenuCopy.setOnClickListener(::onCopyClick)
            binding.toolbarMenuEdit.setOnClickListener(::onEditClick)

            // Drives both motion layouts from scroll position: progress is offset divided by the
            // header height, capped at 1 once the first row is out of view or the offset passes
            // the height. With a 200 px height, an offset of 50 gives 0.25 and the menus stay
            // clickable; 120 gives 0.6 and they stop responding.
            binding.playlistList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val toolbarHeight = recyclerView.context.resources.getDimension(R.dimen.playlist_header_height)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    val offset = recyclerView.computeVerticalScrollOffset()
                    val progress = if (firstVisibleItemPosition > 0 || offset.toFloat() > toolbarHeight) {
                        1.0f
                    } else {
                        offset / toolbarHeight
                    }
                    binding.toolbarMotionLayout.progress = progress
                    binding.thumbnailMotionLayout.progress = progress

                    // ツールバーの切り替えが半分を超えたらメニューを押せないようにする
                    listOf(
                        binding.toolbarMenuShare,
                        binding.toolbarMenuCopy,
                        binding.toolbarMenuEdit,
                    ).forEach {
                        it.isClickable = progress < 0.5f
                    }
                }
            })

            // Pull to refresh reloads through the view model; the spinner is turned off by the
            // sync status collector.
            binding.refreshView.setOnRefreshListener(::onRefreshRequested)
        }

        // A null summary means loading failed, and the screen is popped.
        viewModel.summary.observe(viewLifecycleOwner) { result ->
            if (result == null) {
                // プレイリスト取得失敗時
                TabNavigator.popBackStack(activity)
                return@observe
            }
            val playlistSummary = result.playlistSummary
            // A read-only playlist shows the expired-cache dialog once sync has completed;
            // isCacheErrorShown keeps later summary updates from showing it again, and the dialog
            // cannot be cancelled, so the only way out is closing the screen.
            if (playlistSummary.isReadOnly && result.isSyncCompleted && !isCacheErrorShown) {
                activity?.let { activity ->
                    val dialog = MelrotiaAlertDialogBuilder(activity)
                        .setTitle(getString(R.string.playlist_cache_expired_dialog_title))
                        .setMessage(R.string.playlist_cache_expired_dialog_message)
                        .setPositiveButton(R.string.close) { _, _ ->
                            TabNavigator.popBackStack(activity)
                        }
                        .setCancelable(false)
                        .create()
                    DialogManager.getInstance().show2(dialog)
                    isCacheErrorShown = true
                }
            }

            binding.let { binding ->
                // サムネイル更新
                val url = playlistSummary.thumbnailUrl
                // A thumbnail URL is loaded blurred with a placeholder; without one the
                // placeholder itself is shown.
                if (url != null) {
                    ImageLoader.loadUrlWithPlaceholderId(
                        requireContext(), url, binding.thumbnail,
                        listOf(
                            ImageLoader.ImageTransform.BLUR_TRANSFORMATION
                        ),
                        R.drawable.playlist_detail_placeholder,
                    )
                } else {
                    ImageLoader.loadResource(
                        requireContext(), R.drawable.playlist_detail_placeholder, binding.thumbnail, emptyList()
                    )
                }

                // プレイリストのタイトルを表示
                binding.toolbarTitle.text = when (playlistSummary.type) {
                    PlaylistKind.WATCH_LATER -> getString(R.string.watch_later)
                    else -> playlistSummary.title
                }

                // フォロー中の非公開マイリストの場合、共有メニューを表示しない
                binding.toolbarMenuShare.visibility = when (playlistSummary.type) {
                    PlaylistKind.LOCALLIST, PlaylistKind.WATCH_LATER -> View.GONE
                    PlaylistKind.MYLIST -> View.VISIBLE
                    PlaylistKind.FOLLOWING_MYLIST -> if (playlistSummary.isPrivate) View.GONE else View.VISIBLE
                    PlaylistKind.FOLLOWING_SERIES -> View.GONE
                }
                binding.toolbarMenuCopy.visibility = when (playlistSummary.type) {
                    PlaylistKind.LOCALLIST -> View.GONE
                    PlaylistKind.WATCH_LATER, PlaylistKind.MYLIST, PlaylistKind.FOLLOWING_MYLIST -> View.VISIBLE
                    PlaylistKind.FOLLOWING_SERIES -> View.GONE
                }
                // Edit is shown only for kinds that support a custom sort order.
                binding.toolbarMenuEdit.visibility = when (playlistSummary.type.supportsCustomSort()) {
                    false -> View.GONE
                    true -> View.VISIBLE
                }

                // ヘッダーにプレイリスト情報を反映する
                headerView.bindItem(playlistSummary)
            }
        }

        // A success hands the items to the adapter together with whether a reload is in progress;
        // a failure is turned into a message for the adapter's error state. Both cases re-check
        // the balloon, since it needs loaded, non-empty content.
        viewModel.items.observe(viewLifecycleOwner) { result ->
            val data = result.getOrNull()
            if (data != null) {
                adapterDelegate.setContent(data, viewModel.isReloading)
            } else {
                result.exceptionOrNull()?.let {
                    val errorMessage = PlaylistDetailErrorMessageResolver().resolve(context, it)
                    adapterDelegate.showError(errorMessage)
                }
            }
            updateCoachingPopupDisplay()
            Logger.logDebug(TAG, "update playlist items. result: ${result.isSuccess}")
        }

        // The cache switch can be used only after sync has COMPLETED; WAITING and EXECUTING
        // disable it and keep the blank state from being shown, and only EXECUTING shows the
        // refresh spinner.
        viewModel.syncStatusFlow.collectIn(viewLifecycleOwner) { status ->
            when (status) {
                PlaylistDetailViewModel.SyncStatus.WAITING -> {
                    binding.refreshView.isRefreshing = false
                    headerView.setCacheSwitchEnabled(false)
                    adapterDelegate.refreshBlankState(true)
                }

                PlaylistDetailViewModel.SyncStatus.EXECUTING -> {
                    binding.refreshView.isRefreshing = true
                    headerView.setCacheSwitchEnabled(false)
                    adapterDelegate.refreshBlankState(true)
                }

                PlaylistDetailViewModel.SyncStatus.COMPLETED -> {
                    binding.refreshView.isRefreshing = false
                    headerView.setCacheSwitchEnabled(true)
                    adapterDelegate.refreshBlankState(false)
                }

                else -> {}
            }
        }

        // Errors are shown only while the fragment has a context.
        viewModel.errorEvents.collectIn(viewLifecycleOwner) { error ->
            context?.let { context ->
                PlaylistDetailErrorHandler().showError(context, error, createLogger())
            }
        }

        // Results of enqueueMedia, triggered from the item menu's watch-later action: success
        // shows a message and failure goes to the add-error handler, which takes the premium state
        // into account.
        viewModel.mediaQueue.events.collectIn(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                showMessage(getString(R.string.add_to_playlist))
            }
            result.exceptionOrNull()?.let { error ->
                PlaylistErrorHandler().showAddErrorDefault(requireActivity(), error, isPremiumUser, createLogger())
            }
        }

        // On success the message names the playlist, using the watch-later label for that kind; if
        // the summary is missing no message is shown.
        viewModel.deleteEvents.collectIn(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                val playlistSummary = playlistSummary ?: return@collectIn
                val playlistName = when (playlistSummary.type) {
                    PlaylistKind.WATCH_LATER -> getString(R.string.watch_later)
                    else -> playlistSummary.title
                }
                val message = getString(R.string.delete_from_playlist, playlistName)
                showMessage(message)
            }
            result.exceptionOrNull()?.let { error ->
                PlaylistErrorHandler().showDeleteError(requireActivity(), error, createLogger())
            }
        }

        // The progress indicator that createLocalListCopy shows is hidden on every result, success
        // or failure.
        viewModel.copyEvents.collectIn(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                showMessage(getString(R.string.playlist_copy_result_message_success))
            }
            if (result.exceptionOrNull() != null) {
                showMessage(getString(R.string.error_playlist_detail_create_locallist_general))
            }
            binding.playlistProgress.visibility = View.GONE
        }

        // A successful unfollow leaves the screen, since the playlist is no longer followed.
        viewModel.unfollowEvents.collectIn(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                TabNavigator.popBackStack(activity)
            }
            result.exceptionOrNull()?.let { error ->
                MylistErrorHandler().showUnfollowError(requireActivity(), error, createLogger())
            }
        }

        (activity as? MainContentActivity).let { activity ->
            activity?.overlayStatusLiveData?.observe(viewLifecycleOwner) { overlayStatus ->
                overlayStatus ?: return@observe
                // Overlay changes re-check the balloon, which is hidden while any overlay is
                // shown; null states are skipped.
                updateCoachingPopupDisplay()
            }
        }

        // Tied to viewLifecycleOwner and RESUMED, so the provider only handles items while the
        // view is resumed and goes away with the view.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    android.R.id.home -> {
                        // The home arrow acts as a system back press through the activity's
                        // dispatcher.
                        activity?.onBackPressedDispatcher?.onBackPressed()
                        true
                    }
                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Which kinds can share matches the share button's visibility: private mylists lead to a
     * dialog that can open the edit sheet, public and followed mylists open the share sheet with
     * the title and specificId.
     */
    private fun onMenuShareClick(view: View) {
        view.notPressTwice()
        playlistSummary?.let { playlistSummary ->
            when (playlistSummary.type) {
                PlaylistKind.LOCALLIST, PlaylistKind.WATCH_LATER, PlaylistKind.FOLLOWING_SERIES -> {
                    // 共有機能なし
                }

                PlaylistKind.MYLIST -> {
                    if (playlistSummary.isPrivate) {
                        // 非公開マイリストの場合、編集画面を開くか確認するダイアログを表示します
                        val activity = requireActivity()
                        val dialog = MelrotiaAlertDialogBuilder(activity)
                            .create()
                            .apply {
                                setTitle(R.string.playlist_share_private_mylist_notice_dialog_title)
                                setMessage(getString(R.string.playlist_share_private_mylist_notice_dialog_message))
                                setButton(
                                    DialogInterface.BUTTON_NEGATIVE,
                                    getString(R.string.cancel)
                                ) { dialog, _ ->
                                    dialog.dismiss()
                                }
                                setButton(
                                    DialogInterface.BUTTON_POSITIVE,
                                    getString(R.string.playlist_share_private_mylist_notice_dialog_open_button)
                                ) { dialog, _ ->
                                    dialog.dismiss()
                                    openPlaylistEdit(playlistSummary)
                                }
                            }
                        DialogManager.getInstance().show2(dialog)
                    } else {
                        ShareLauncher.shareMylist(
                            playlistSummary.title,
                            playlistSummary.specificId,
                            requireActivity()
                        )
                    }
                }

                PlaylistKind.FOLLOWING_MYLIST -> {
                    ShareLauncher.shareMylist(
                        playlistSummary.title,
                        playlistSummary.specificId,
                        requireActivity()
                    )
                }
            }
        }
    }

    /**
     * The copy runs only after the user confirms; the progress indicator is shown by
     * createLocalListCopy and hidden by the copyEvents collector.
     */
    private fun onCopyClick(view: View) {
        view.notPressTwice()
        val activity = requireActivity()
        val dialog = MelrotiaAlertDialogBuilder(activity)
            .create()
            .apply {
                setTitle(R.string.playlist_copy_mylist_dialog_title)
                setMessage(getString(R.string.playlist_copy_mylist_dialog_message))
                setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.cancel)
                ) { dialog, _ ->
                    dialog.dismiss()
                }
                setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.copy)
                ) { dialog, _ ->
                    dialog.dismiss()
                    createLocalListCopy()
                }
            }
        DialogManager.getInstance().show2(dialog)
    }

    private fun onEditClick(view: View) {
        view.notPressTwice()
        // Nothing happens until a summary has loaded.
        playlistSummary?.let(::openPlaylistEdit)
    }

    private fun onRefreshRequested() {
        viewModel.reload()
    }

    /**
     * The request code must stay equal to the key registered in onCreate, or the edit result will
     * not reach this fragment.
     */
    private fun openPlaylistEdit(playlistSummary: PlaylistSummary) {
        PlaylistEditBottomSheetDialogFragment.newInstance(
            requestCode = "playlist_edit_from_playlist_detail",
            playlistSummary = playlistSummary
        ).show(requireActivity().supportFragmentManager, "")
    }

    /**
     * Builds the new local list title from the playlist name and, when the view model has a
     * description, the with-owner format. For a watch-later list with description "A", the title
     * is the with-owner format filled with the watch-later label and "A"; a null title becomes an
     * empty name.
     */
    private fun createLocalListCopy() {
        val nameFormat = when (viewModel.summarySnapshot.type) {
            PlaylistKind.WATCH_LATER -> getString(R.string.watch_later)
            else -> viewModel.title ?: ""
        }
        val newLocalListTitle = viewModel.description?.let { userName ->
            getString(R.string.playlist_copy_create_locallist_title_with_owner_name_format, nameFormat, userName)
        } ?: getString(R.string.playlist_copy_create_locallist_title_format, nameFormat)

        viewModel.copyMylistToLocallist(newLocalListTitle)
        // Shown after starting the copy and hidden again when copyEvents emits.
        binding.playlistProgress.visibility = View.VISIBLE
    }

    /**
     * Plain field set by the summary observer; it is not saved to the arguments or saved state.
     */
    private var isCacheErrorShown : Boolean = false

    /**
     * Offers a shortcut to the cache settings screen, where the Wi-Fi-only setting read by
     * showCacheStartTimingDialog is changed.
     */
    private fun showCacheErrorDialog(errorMessage: String) {
        val activity = this.activity ?: return
        val dialog = MelrotiaAlertDialogBuilder(activity)
            .setMessage(errorMessage)
            .setPositiveButton(R.string.setting) { d, _ ->
                openSettings()
                d.dismiss()
            }
            .setNegativeButton(R.string.close) { d, _ ->
                d.cancel()
            }.create()
        DialogManager.getInstance().show2(dialog)
    }

    private fun openSettings() {
        val activity = this.activity ?: return
        TabNavigator.pushFragment(activity, CacheSettingFragment())
    }

    /**
     * Warns that caching will wait for a connection. Offline shows the Wi-Fi message when caching
     * is Wi-Fi only, otherwise the online message; mobile data shows the Wi-Fi message only when
     * caching is Wi-Fi only; any other network type shows nothing.
     */
    private fun showCacheStartTimingDialog() {
        val context = this.activity ?: return
        // ダイアログ表示処理
        // wifiの場合にはwifiを未接続時にダイアログを表示する
        val cacheOnlyWifi = CacheSettings(context).isCacheWifiOnly
        when (NetworkMonitor.getNetworkType(context)) {
            NetworkType.OFFLINE -> {
                val errorMessage = when {
                    cacheOnlyWifi -> getString(R.string.playlist_cache_start_timing_dialog_message_start_when_wifi_connect)
                    else -> getString(R.string.playlist_cache_start_timing_dialog_message_start_when_online)
                }
                showCacheErrorDialog(errorMessage)
            }
            NetworkType.MOBILE -> {
                when {
                    cacheOnlyWifi -> {
                        val errorMessage = getString(R.string.playlist_cache_start_timing_dialog_message_start_when_wifi_connect)
                        showCacheErrorDialog(errorMessage)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * キャッシュスイッチの吹き出しの表示状態を更新します
     */
    private fun updateCoachingPopupDisplay() {
        // Dispatchers.Main posts the check instead of running it inline, so it runs after the
        // current callback, and lifecycleScope drops it if the fragment is destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            if (isCoachingAllowed()) {
                showCoachingBalloon()
            } else {
                dismissCoachingPopup()
            }
        }
    }

    /*
     * 吹き出しを表示してよいか(以下のすべてを満たしている)
     * - 画面が STARTED または RESUMED であること
     * - コーチマークが未表示であること
     * - プレイリストの項目があること
     * - スクロール中でないこと
     * - プレイリストの読み込みに成功していること
     * - オーバーレイが表示されていないこと
     */
    private fun isCoachingAllowed(): Boolean {
        // Any lifecycle state other than STARTED or RESUMED stops the check before the view-backed
        // properties below are read.
        val isFragmentActive = lifecycle.currentState == Lifecycle.State.STARTED ||
                lifecycle.currentState == Lifecycle.State.RESUMED

        if (!isFragmentActive) {
            return false
        }

        // 1. プレイリストデータが存在するかチェック
        val hasContent = adapterDelegate.hasCurrentItems()
        // 2. RecyclerViewがスクロールされていないかチェック
        val isScrollIdle = binding.playlistList.scrollState == RecyclerView.SCROLL_STATE_IDLE
        // 3. オーバーレイの表示状態の取得
        val activity = activity as? MainContentActivity
        // Compared with false, so a missing MainContentActivity or an overlay status that has no
        // value yet counts as not hidden and blocks the balloon.
        val isOverlayHidden = activity?.overlayStatusLiveData?.value?.isAnyShown == false
        // 4. すでにコーチマークが表示済みか
        val isCoachingShown = coachingHistoryRepository.isPlaylistCacheOnWatchCoachingDone
        // 5. プレイリストの読み込みに成功しているか
        val listSuccess = viewModel.items.value?.isSuccess ?: false
        // 条件
        return !isCoachingShown && hasContent && isScrollIdle && listSuccess && isOverlayHidden
    }

    /**
     * プレイリストを自動キャッシュする際の確認コーチマークの表示をします
     */
    private fun showCoachingBalloon() {
        // すでに表示中の場合は何もしない
        if (popupWindow?.isShowing == true) return

        // A popup that exists but is no longer showing is released before a new one is created.
        if (popupWindow != null) {
            dismissCoachingPopup()
        }
        val activity = this.activity ?: return
        if (activity.isFinishing) return
        // Without the header's cache switch there is nothing to anchor to, so no balloon is shown.
        val anchorView = headerView.getCacheSwitchView() ?: return

        // --- 表示の作成とPopupWindowFactoryを使った表示 ---
        val balloonView = CoachingBalloonView(activity)
        balloonView.setArrowDirection(CoachingBalloonView.ArrowDirection.UP)
        balloonView.setPosition(CoachingBalloonView.ArrowPosition.LEFT)
        balloonView.setText(getString(R.string.playlist_coaching_message))
        // Tapping the balloon marks the coaching as done, so isCoachingAllowed rejects it from
        // then on.
        balloonView.setSafeClickListener {
            // クリック時にコーチマークを表示済みに変更
            coachingHistoryRepository.setPlaylistCacheOnWatchCoachingDone()
            dismissCoachingPopup()
        }

        // PopupWindowの作成
        popupWindow = PopupWindowHelper.create(activity, balloonView)
        // 表示位置を修正
        popupWindow?.showAsDropDown(anchorView, -ScreenMetrics.dpToPx(activity, 4.0f).toInt(), 0, Gravity.START)
    }

    /**
     * プレイリストを自動キャッシュする際の確認コーチマークを非表示にします
     */
    private fun dismissCoachingPopup() {
        // Safe to call repeatedly; with no popup it only resets the field.
        popupWindow?.dismiss()
        popupWindow = null
    }

    /**
     * Opens the item menu sheet; the item is flagged when its cache download state is FAILED, and
     * items without a cache entry count as not failed.
     */
    private fun showItemMenu(item: ItemInPlaylist) {
        val downloadState = item.mediaCacheItemWithPlaylist?.mediaCacheItem?.let { DownloadState.fromState(it.state) }
        val isCacheFailed = downloadState == DownloadState.FAILED
        val manager = activity?.supportFragmentManager
        mediaItemMenuLauncher.showSheet(
            manager,
            MediaListItemMenuBottomSheet.MediaMenuItem.PlaylistItemMenu(item, viewModel.summarySnapshot.type, isCacheFailed)
        )
    }

    /**
     * Starts the player for this playlist. Media ids are gathered from a successful item list,
     * keeping removable items that have a mediaId, and are used only to decide whether playback
     * may start: with three items where one is not removable and one lacks a mediaId, one id
     * remains and playback starts; with none the call returns.
     */
    private fun startPlayback(startMediaId: String? = null, playbackMode: PlaybackMode = PlaybackMode.NORMAL) {
        val playlistSummary = playlistSummary ?: return
        val playlistName = when (playlistSummary.type) {
            PlaylistKind.WATCH_LATER -> getString(R.string.watch_later)
            else -> playlistSummary.title
        }
        val mediaIds = viewModel.items.value?.takeIf { it.isSuccess }?.getOrNull().orEmpty().mapNotNull { itemInPlaylist ->
            itemInPlaylist.takeIf { it.isRemovable }?.item?.mediaId
        }
        if (mediaIds.isEmpty()) {
            return
        }
        dismissCoachingPopup()
        // The context is cast to Activity for TabNavigator.replacePlayer.
        val activity = context as Activity
        val playlistInOption = PlaySource.SetListSource.Playlist(
            playlistId = PlaylistId.fromSummary(playlistSummary),
            playlistTitle = playlistName,
            sort = playlistSummary.itemsOrder,
            startMediaId = startMediaId
        )
        // Each mode sets at most one start option; NORMAL leaves both false.
        val collectShuffleInPlaySourceOption = playbackMode == PlaybackMode.SHUFFLE
        val sabiMedleyInPlaySourceOption = playbackMode == PlaybackMode.SABI_MEDLEY
        val option = PlaySource.Option(
            isShuffleOnStartEnabled = collectShuffleInPlaySourceOption,
            isSabiMedleyStartEnabled = sabiMedleyInPlaySourceOption,
        )
        // The viewing source follows the kind: watch-later is reported as a mylist, and followed
        // mylists carry their specificId.
        val viewingSource = when(playlistSummary.type) {
            PlaylistKind.LOCALLIST -> ViewingSource.LocalList
            PlaylistKind.WATCH_LATER -> ViewingSource.MyList
            PlaylistKind.MYLIST -> ViewingSource.MyList
            PlaylistKind.FOLLOWING_MYLIST -> ViewingSource.FollowingOpenlist(playlistSummary.specificId)
            PlaylistKind.FOLLOWING_SERIES -> throw NotImplementedError()
        }
        // Play history records the playlist by its ownerPlaylistId as a string.
        val playlistSource = PlayHistoryPlaySource.Playlist(playlistSummary.ownerPlaylistId.toString())
        val playerFragment = PlayerFragment.newInstance(
            PlaySource(
                setListSource = playlistInOption, option = option, viewingSource = viewingSource, playHistoryParams = playlistSource
            )
        )
        TabNavigator.replacePlayer(activity, playerFragment)
    }

    /**
     * Opens the playlist picker for one media item, excluding this screen's own playlist by its
     * ownerPlaylistId; the picker's result returns to the listener registered in onCreate.
     */
    private fun showOptionMenu(mediaSource: MediaSource) {

        val address = activity?.supportFragmentManager
        val watchLaterPlaylistId = viewModel.summarySnapshot.ownerPlaylistId

        playlistSelectLauncher.showPicker(
            manager = address,
            requestData = PlaylistPickerDialogFragment.PlaylistTarget.Media(
                mediaSource = mediaSource,
                excludedId = watchLaterPlaylistId,
                kind = PlaylistPickerDialogFragment.TargetKind.OPTION_MENU,
            ),
        )
    }
}
