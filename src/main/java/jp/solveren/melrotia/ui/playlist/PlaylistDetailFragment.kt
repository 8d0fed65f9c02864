/*
 * Shows one playlist's details and items by connecting a header view, a concatenated list adapter
 * and toolbar buttons to a PlaylistDetailViewModel built from the PlaylistSummary in the fragment
 * arguments. onCreate must run first because it creates the view model that every later step
 * reads. onCreateView then builds the header, the adapter delegate and the scroll listeners, and
 * onViewCreated observes the view model's LiveData and flows to fill the toolbar, list, spinners
 * and snackbars. Play, shuffle, cache toggling, copy, share, edit and item menus either call back
 * into the view model or open dialogs and other screens. A coaching balloon pointing at the
 * header's cache switch is re-evaluated when scrolling stops, on start, on item updates and on
 * player state changes, and is dismissed on scroll, on stop and when playback starts.
 */
package jp.solveren.melrotia.ui.playlist

import account.UserAccountStore

import android.app.Activity
import android.content.Context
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
import androidx.recyclerview.widget.RecyclerView

import jp.solveren.melrotia.ui.common.coaching.CoachingBalloonView.ArrowDirection
import jp.solveren.melrotia.ui.common.coaching.CoachingBalloonView.ArrowPosition

import cache.CacheSizeChecker

import coaching.CoachingHistoryRepository

import databinding.FragmentPlaylistBinding

import deletion.PlaylistDeleteErrorHandler

import dialog.DialogQueue
import dialog.NicoboxDialogBuilder

import errorhandling.ErrorDialogPresenter
import errorhandling.ErrorItemFactory

import fragmentext.alertManager
import fragmentext.collectWithLifecycle
import fragmentext.recordScreen
import fragmentext.showSnackbar

import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.OwnerPageNavigator
import jp.solveren.melrotia.ui.ScreenNavigator
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.common.coaching.CoachingBalloonView
import jp.solveren.melrotia.ui.menu.media.MediaItemMenuLauncher
import jp.solveren.melrotia.ui.menu.media.MediaListItemMenuBottomSheetDialog
import jp.solveren.melrotia.ui.player.PlayerFragment
import jp.solveren.melrotia.ui.setting.cache.CacheSettingFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.library.playlist.PlaylistInLibrary
import library.PlaylistItem

import localplaylist.LocalPlaylistIdentifier

import log.Logger

import media.DownloadStatus
import media.MediaWrapper

import menusource.MenuSource

import network.NetworkStatus
import network.NetworkStatusChecker

import pagetracking.PageViewTracker

import pageview.PageType

import playback.PlaybackRequest
import playback.PlaylistKey

import playlisttype.PlaylistType

import playsource.PlaySource

import playstart.PlayStartType

import profile.Owner

import referrer.PlaybackReferrer

import screen.ScreenName

import share.PlaylistSharer

import tracking.ScreenViewTracker

import uiutil.ScrollStateDispatcher
import uiutil.SnackbarHelper
import uiutil.ToolbarHelper
import jp.solveren.melrotia.ui.common.autoCleared

import util.DisplayUtil
import app.imageloader.ImageLoader
import util.PopupWindowFactory

import viewext.preventMultipleClicks
import viewext.setOnSafeClickListener

/**
 * onCreate only builds the view model when the arguments carry a PlaylistSummary under
 * PLAYLIST_SUMMARY_KEY, and instances built by createPlaylistFragment meet that condition.
 */
class PlaylistDetailFragment : Fragment() {

    companion object {
        private val TAG = PlaylistDetailFragment::class.java.simpleName

        /**
         * Bundle key for the serialized PlaylistSummary, written by createPlaylistFragment and
         * read back in onCreate.
         */
        private const val PLAYLIST_SUMMARY_KEY = "playlist_summary"
        private const val REQUEST_CODE_KEY = "request_code"

        /**
         * Stores the summary in the fragment arguments, which the framework restores when it
         * recreates the fragment.
         */
        fun createPlaylistFragment(
            playlistSummary: PlaylistSummary
        ): PlaylistDetailFragment = PlaylistDetailFragment().apply {
            val bundle = Bundle()
            bundle.putSerializable(PLAYLIST_SUMMARY_KEY, playlistSummary)
            arguments = bundle
        }

        /**
         * Converts the library entry with PlaylistSummary.from and then delegates to the summary
         * overload.
         */
        fun createPlaylistFragment(playlistInLibrary: PlaylistInLibrary): PlaylistDetailFragment = createPlaylistFragment(
            PlaylistSummary.from(playlistInLibrary)
        )
    }

    /**
     * These autoCleared properties are assigned in onCreateView. binding is internal so that
     * ScrollProgressListener can reach the toolbar and header transition views.
     */
    internal var binding: FragmentPlaylistBinding by autoCleared()
    private var adapterDelegate: PlaylistConcatAdapterDelegate by autoCleared()
    private var headerView: PlaylistHeaderView by autoCleared()
    private var coachingHistoryRepository: CoachingHistoryRepository by autoCleared()
    /**
     * The balloon currently attached to the cache switch, or null. showCoachingPopup and
     * dismissCoachingPopup keep this field in step with what is on screen.
     */
    private var coachingPopup: PopupWindow? = null

    private lateinit var viewModel: PlaylistDetailViewModel
    /**
     * Set once the offline cache dialog has been queued, so later playlistInfo emissions for this
     * fragment instance do not queue the dialog again.
     */
    private var showedCacheDialog: Boolean = false

    /**
     * register is called in onCreate, before showItemMenu can call show. The string is the key
     * that ties the menu's results back to this screen.
     */
    private val mediaItemMenu = MediaItemMenuLauncher(
        "media_item_menu_from_playlist_detail",
        MenuSource.PLAYLIST_DETAIL
    )
    private val playlistSelectLauncher = PlaylistSelectLauncher("playlist_select_from_playlist_detail")

    /**
     * The screen name is set in onAttach, and trackView is called in onViewCreated.
     */
    private val screenTracker = ScreenViewTracker()

    /**
     * Null until the view model has published playlist info. Callers such as onOwnerClick, the
     * share button and startPlayback return early in that case.
     */
    private val playlistSummary: PlaylistSummary?
        get() = viewModel.playlistInfo.value?.summary

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On API 33 and later the typed getSerializable overload is used. Older releases lack that
        // overload, so the untyped call is cast with as?, which yields null on a type mismatch.
        arguments?.let {
            val playlistSummary = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    it.getSerializable(PLAYLIST_SUMMARY_KEY, PlaylistSummary::class.java)
                }
                else -> it.getSerializable(PLAYLIST_SUMMARY_KEY) as? PlaylistSummary
            }

            // The view model is created only when a summary is present. ViewModelProvider returns
            // the existing instance on recreation, so the factory's summary takes effect only the
            // first time.
            if (playlistSummary != null) {
                Logger.d(TAG, "ownerPlaylistId: ${playlistSummary.ownerPlaylistId}/playlistId: ${playlistSummary.playlistId}")
                val viewModelFactory = PlaylistDetailViewModel.Factory(
                    playlistSummary,
                    MelrotiaApplication.getInstance().playlistRepository
                )
                viewModel = ViewModelProvider(this, viewModelFactory).get(PlaylistDetailViewModel::class.java)
            }
        }

        // Reads viewModel, so it depends on the view model having been created above.
        arguments?.getString(REQUEST_CODE_KEY)?.let {
            viewModel.setRequestCode(it)
        }

        // 画面表示トラッキング関連の設定
        when (viewModel.summary.type) {
            // Each playlist type attaches a PageViewTracker with its own PageType. Watch later and
            // mylists both report MyPlaylist.
            PlaylistType.WATCH_LATER -> PageViewTracker(PageType.MyPlaylist).attach(this)
            PlaylistType.MYLIST -> PageViewTracker(PageType.MyPlaylist).attach(this)
            PlaylistType.LOCALLIST -> PageViewTracker(PageType.LocalPlaylist).attach(this)
            PlaylistType.FOLLOWING_MYLIST -> PageViewTracker(PageType.FollowingMylist).attach(this)
            PlaylistType.FOLLOWING_SERIES -> TODO()
        }

        // プレイリスト編集
        setFragmentResultListener("playlist_edit_from_playlist_detail") { _, result ->
            val requestResult = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    result.getSerializable(
                        "result_data",
                        PlaylistEditBottomSheetDialogFragment.RequestResult::class.java
                    )
                }
                else -> result.getSerializable("result_data") as? PlaylistEditBottomSheetDialogFragment.RequestResult
            }
            // EditSuccess reloads only when the custom sort order changed. EditFailure shows its
            // message, as an alert when shouldShowAlert is true and as a plain snackbar otherwise,
            // and always reloads. DeleteSuccess only logs, and a null or unknown result is
            // ignored.
            when (requestResult) {
                is PlaylistEditBottomSheetDialogFragment.RequestResult.EditSuccess -> {
                    if (requestResult.shouldReloadForCustomSortOrderChanged) {
                        viewModel.reload()
                    }
                }
                is PlaylistEditBottomSheetDialogFragment.RequestResult.EditFailure -> {
                    when (requestResult.shouldShowAlert) {
                        true -> SnackbarHelper.showAlert(requireContext(), requestResult.errorMessage)
                        else -> SnackbarHelper.show(requireContext(), requestResult.errorMessage)
                    }
                    viewModel.reload()
                }
                is PlaylistEditBottomSheetDialogFragment.RequestResult.DeleteSuccess -> {
                    Logger.d(TAG, "Succeeded to delete playlist.")
                }
                else -> Unit
            }
        }

        // メディア項目メニュー
        mediaItemMenu.register(
            this,
            onShareItem = { mediaWrapper -> viewModel.shareMedia(mediaWrapper) },
            onAddItemToPlaylist = { mediaWrapper ->
                showPlaylistSelector(mediaWrapper)
            },
            onDeleteItem = { mediaId, addedAt ->
                viewModel.deleteItem(mediaId, addedAt)
            },
            onItemWatchLaterClick = { itemInPlaylist ->
                viewModel.addToWatchLater(itemInPlaylist)
            },
        )

        // プレイリスト選択
        playlistSelectLauncher.register(
            this,
            {
                // Called through playlistSelectLauncher's registration to show the add-to-playlist
                // success snackbar.
                showSnackbar(this, getString(R.string.snackbar_add_media_to_playlist_success))
            }
        )
    }

    /**
     * Builds the text passed to viewModel.copyPlaylist. createdDate is the display title: the
     * fixed watch-later title for that type, otherwise playlistTitle, or an empty string when
     * null. watchedDate is the owner name. With a title T and owner O, access_info_2 is formatted
     * with T and O; with no owner, access_info_1 is formatted with T alone. The progress bar shown
     * here is hidden by the copyResult collector in onViewCreated.
     */
    fun copyPlaylist() {
        val createdDate = when (viewModel.summary.type) {
            PlaylistType.WATCH_LATER -> getString(R.string.playlist_detail_watch_later_title)
            else -> viewModel.playlistTitle
        } ?: ""
        val watchedDate = viewModel.ownerName

        val accessibility = when {
            watchedDate == null -> getString(R.string.playlist_detail_access_info_1, createdDate)
            else -> getString(R.string.playlist_detail_access_info_2, createdDate, watchedDate) ?: getString(R.string.playlist_detail_access_info_1, createdDate)
        }
        viewModel.copyPlaylist(accessibility)
        binding.copyProgress.visibility = View.VISIBLE
    }

    /**
     * Builds every view-scoped collaborator from the local binding. The binding property is
     * assigned only near the end, and the listeners created here read it later, when events
     * arrive.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        coachingHistoryRepository = CoachingHistoryRepository(requireActivity())

        val binding = FragmentPlaylistBinding.inflate(inflater, container, false)

        val itemSpace = binding.playlistRecyclerView.context.resources.getDimension(R.dimen.grid_item_space_horizontal)
        val bannerSpace = binding.playlistRecyclerView.context.resources.getDimension(R.dimen.grid_item_space_horizontal)
        // DisplayUtil.calculateItemSpace turns the item and banner spacings into the decoration
        // handed to PlaylistConcatAdapterDelegate.
        val itemDecoration = DisplayUtil.calculateItemSpace(binding.playlistRecyclerView.context, itemSpace, bannerSpace)

        val layoutManager = ScrollEnabledSwitchableLinearLayoutManager(binding.playlistRecyclerView.context)

        binding.playlistRecyclerView.layoutManager = layoutManager
        // Removals complete without animation, and change animations are disabled, so resubmitted
        // items replace rows without a fade or cross-fade.
        binding.playlistRecyclerView.itemAnimator?.removeDuration = 0
        (binding.playlistRecyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        // Header events are handled here. The playback buttons go through startPlayback, order
        // changes go to the view model, and the cache controls open confirmation dialogs or update
        // the cache setting.
        val playlistDetailHeader = PlaylistHeaderView(requireActivity()).also {
            it.setEventListener(object : PlaylistHeaderView.EventListener {

                // ダイアログのキャンセルでスイッチを戻した際の変更通知を無視するためのフラグ
                private var isCacheSwitchLocked: Boolean = false

                override fun onSabiMedleyClick() {
                    startPlayback(playbackStartType = PlayStartType.SABI_MEDLEY)
                }

                override fun onShuffleClick() {
                    startPlayback(playbackStartType = PlayStartType.SHUFFLE)
                }

                override fun onItemsOrderChange(itemsOrder: PlaylistItemsOrder) {
                    viewModel.changeItemsOrder(itemsOrder)
                }

                override fun onOwnerClick() {
                    // Watch later uses the signed-in user as owner, with its userId parsed to a
                    // Long. Other types use summary.owner. A missing activity, summary, user or
                    // non-numeric id ends without navigating.
                    val context = this@PlaylistDetailFragment.activity ?: return
                    val summary = playlistSummary ?: return
                    val userId = when (summary.type) {
                        PlaylistType.WATCH_LATER -> {
                            UserAccountStore(context).getCurrentUser()?.userId?.toLongOrNull()?.let {
                                Owner.User(it)
                            }
                        }
                        else -> {
                            summary.owner
                        }
                    }
                    if (userId != null) {
                        OwnerPageNavigator.open(context, userId)
                    }
                }

                override fun onGlobalCacheClick() {
                    // Asks for confirmation before calling viewModel.deleteAllCache. The dialog is
                    // handed to DialogQueue rather than shown directly.
                    val alertDialog = NicoboxDialogBuilder(requireContext())
                        .p(R.string.dialog_global_cache_title)
                        .f(getString(R.string.dialog_global_cache_message))
                        .setPositiveButton(R.string.dialog_global_cache_positive_button_label) { dialog, _ ->
                            viewModel.deleteAllCache()
                            dialog.dismiss()
                        }
                        .setNegativeButton(R.string.dialog_cancel_button_label) { dialog, _ -> dialog.cancel() }
                        .create()
                    DialogQueue.getInstance().show(alertDialog)
                }

                override fun onCacheSwitchChange(isChecked: Boolean, cacheSwitchButton: SwitchCompat) {
                    // Consumes the lock set by the cancel path below. The change caused by setting
                    // the switch back on programmatically therefore returns here without opening
                    // another dialog, and the flag is reset for the next real change.
                    if (isCacheSwitchLocked) {
                        isCacheSwitchLocked = false
                        return
                    }
                    val context = this@PlaylistDetailFragment.activity ?: return

                    // Turning the cache off needs confirmation, and only the positive button
                    // disables it. The block given to j sets isCacheSwitchLocked and then sets the
                    // switch back to checked, so the change callback that follows stops at the
                    // check above.
                    if (!isChecked) {
                        val cacheAlertDialog = NicoboxDialogBuilder(context)
                            .p(R.string.playlist_detail_cache_cancel_dialog_title)
                            .e(R.string.playlist_detail_cache_cancel_dialog_message)
                            .setPositiveButton(R.string.playlist_detail_cache_cancel_dialog_button_yes) { _, _ ->
                                if (this@PlaylistDetailFragment.activity != null) {
                                    // Skips the change if the fragment has lost its activity by
                                    // the time the button is pressed.
                                    viewModel.setCacheEnabled(context, isChecked)
                                }
                            }
                            .setNegativeButton(R.string.dialog_cancel_button_label) { dialog, _ -> dialog.cancel() }
                            .j { isCacheSwitchLocked = true; cacheSwitchButton.isChecked = true }
                            .create()
                        DialogQueue.getInstance().show(cacheAlertDialog)
                    } else {
                        // Enabling takes effect at once. It marks the switch coaching as seen, so
                        // canShowCoachingPopup returns false from then on, hides any balloon, and
                        // may queue a cache notice depending on network status and cache size.
                        viewModel.setCacheEnabled(context, isChecked)
                        coachingHistoryRepository.markCacheSwitchCoachingShown()
                        dismissCoachingPopup()
                        showCacheNoticeIfNeeded()
                    }
                }
            })
        }
        this.headerView = playlistDetailHeader

        // The balloon is hidden when the dispatcher reports that scrolling started and is
        // re-evaluated when it reports that scrolling stopped.
        val scrollStateListener = ScrollStateDispatcher().also {
            it.setTargetView(headerView)
            it.setListener(object : ScrollStateDispatcher.Listener {
                override fun onScrollStarted() {
                    dismissCoachingPopup()
                }
                override fun onScrollStopped() {
                    updateCoachingPopupDisplay()
                }
            })
        }

        // Non-premium users get the promotion banner. Premium status is read once each time the
        // view is created.
        val showPromotionBanner = !isPremiumUser()
        val bannerActionName = getString(R.string.playlist_detail_promotion_banner_label)
        val itemInfoSpaceHeight = binding.playlistRecyclerView.resources.getDimension(R.dimen.grid_item_info_space)
        val playlistType = viewModel.currentSummary.type
        // Banner clicks go to EmptyScrollStateListener, so tapping the banner triggers no action
        // from this screen.
        val bannerListener = EmptyScrollStateListener()
        val playlistItemActionListener = object : PlaylistItemAdapter.ItemActionListener {
            override fun onItemClick(item: PlaylistItem) {
                // Items without a mediaId are ignored. Any other item starts playlist playback
                // with that id as playMediaId.
                val mediaId = item.media.mediaId ?: return
                startPlayback(playMediaId = mediaId)
            }

            override fun onItemMenuClick(item: PlaylistItem) {
                showItemMenu(item)
            }
        }
        val lifecycleOwner = viewLifecycleOwner
        // Passes savedInstanceState != null so the delegate knows whether the view is being
        // recreated from saved state, along with the playlist type read from currentSummary.
        PlaylistConcatAdapterDelegate(
            binding.playlistRecyclerView,
            layoutManager,
            showPromotionBanner,
            itemDecoration,
            scrollStateListener,
            bannerActionName,
            itemInfoSpaceHeight,
            bannerListener,
            playlistItemActionListener,
            lifecycleOwner,
            savedInstanceState != null,
            playlistType,
        ).also {
            adapterDelegate = it
        }

        // The listener registered here hides the balloon in any non-idle scroll state and
        // re-evaluates it once the list is idle again.
        binding.playlistRecyclerView.n(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            updateCoachingPopupDisplay()
                        }
                        else -> {
                            dismissCoachingPopup()
                        }
                    }
                }
            }
        )

        this.binding = binding

        // The toolbar is installed as the activity's action bar here, and onViewCreated later sets
        // its title and navigation icon.
        ToolbarHelper.setupToolbar(requireActivity(), binding.playlistToolbar)
        return binding.root
    }

    /**
     * The balloon is allowed only while the lifecycle is STARTED or RESUMED, the switch coaching
     * has not been marked shown, the header is visible, the list is idle, the items loaded
     * successfully, and the host is a MainContentActivity whose player state exists and is not
     * expanded. Any other case returns false, including a null player state or items still
     * loading.
     */
    private fun canShowCoachingPopup(): Boolean {
        if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED) {
            return false
        }
        if (!coachingHistoryRepository.hasShownCacheSwitchCoaching() &&
            adapterDelegate.isHeaderShown() &&
            binding.playlistRecyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE
        ) {
            val items = viewModel.playlistItems.value
            if (items != null && items.isSuccess) {
                val playerState = (activity as? MainContentActivity)?.playerState?.value
                if (playerState != null && !playerState.isExpanded) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Can be called with no balloon. It then only sets an already-null field, so callers do not
     * need to check first.
     */
    private fun dismissCoachingPopup() {
        coachingPopup?.dismiss()
        coachingPopup = null
    }

    private fun isPremiumUser(): Boolean {
        // A missing current user counts as not premium.
        return UserAccountStore(requireContext()).getCurrentUser()?.isPremium ?: false
    }

    private fun showCoachingPopup() {
        // A balloon that is already showing is kept. A non-null one that is no longer showing is
        // dismissed and replaced.
        if (coachingPopup?.isShowing == true) {
            return
        }
        if (coachingPopup != null) {
            dismissCoachingPopup()
        }
        // No balloon is shown for a detached fragment, a finishing activity, or a header whose
        // cacheSwitchView is null.
        val hostActivity: Activity = activity ?: return
        if (hostActivity.isFinishing) {
            return
        }
        val cacheSwitchView = headerView.cacheSwitchView ?: return
        val balloonView = CoachingBalloonView(hostActivity)
        balloonView.setArrowDirection(ArrowDirection.UP)
        balloonView.setArrowPosition(ArrowPosition.LEFT)
        balloonView.setText(getString(R.string.playlist_detail_coaching_cache_switch_message))
        // Tapping the balloon marks the coaching as seen, so it never comes back after this, and
        // closes it.
        balloonView.setOnSafeClickListener {
            coachingHistoryRepository.markCacheSwitchCoachingShown()
            dismissCoachingPopup()
        }
        val popup = PopupWindowFactory.create(hostActivity, balloonView)
        // Anchored below the cache switch with Gravity.START and a negative 4 dp horizontal
        // offset, to match the balloon's up-pointing, left-placed arrow.
        popup.showAsDropDown(cacheSwitchView, -DisplayUtil.dpToPx(hostActivity, 4f), 0, Gravity.START)
        coachingPopup = popup
    }

    private fun showPlaylistSelector(mediaWrapper: MediaWrapper) {
        // The request carries the media and the current playlist's ownerPlaylistId, with
        // OPTION_MENU as the source.
        playlistSelectLauncher.show(
            activity?.supportFragmentManager,
            PlaylistSelectBottomSheetDialogFragment.Request.AddMedia(
                mediaWrapper,
                viewModel.summary.ownerPlaylistId,
                PlaylistSelectBottomSheetDialogFragment.Source.OPTION_MENU
            )
        )
    }

    private fun updateCoachingPopupDisplay() {
        // Launching on Dispatchers.Main posts the check instead of running it inline, so it sees
        // the state after the current callback has finished. lifecycleScope cancels the check if
        // the fragment is destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            if (canShowCoachingPopup()) {
                showCoachingPopup()
            } else {
                dismissCoachingPopup()
            }
        }
    }

    /**
     * Pushes the cache settings screen. Nothing happens when the fragment has no activity.
     */
    fun moveToCacheSetting() {
        activity?.let {
            ScreenNavigator.push(it, CacheSettingFragment())
        }
    }

    /**
     * Queues a dialog with the given message. Its positive button opens cache settings through
     * moveToCacheSetting, and its negative button cancels.
     */
    fun showCacheNoticeDialog(message: String) {
        activity?.let {
            val alertDialog = NicoboxDialogBuilder(it)
                .f(message)
                .setPositiveButton(R.string.dialog_offline_cache_delete_button_label) { dialog, _ ->
                    moveToCacheSetting()
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.dialog_close_button_label) { dialog, _ -> dialog.cancel() }
                .create()
            DialogQueue.getInstance().show(alertDialog)
        }
    }

    override fun onStart() {
        super.onStart()
        // Darkens the navigation icon, reloads the data and re-evaluates the balloon each time
        // this runs. onStop undoes the tint and hides the balloon.
        binding.playlistToolbar.navigationIcon?.setTint(ContextCompat.getColor(requireContext(), R.color.ColorToolbarIconDark))
        viewModel.refresh()
        updateCoachingPopupDisplay()
    }

    override fun onStop() {
        super.onStop()
        // A null tint list removes the dark tint set in onStart.
        binding.playlistToolbar.navigationIcon?.setTintList(null)
        dismissCoachingPopup()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Records the screen and starts view tracking. screenTracker already has its name, because
        // onAttach runs before this.
        recordScreen(this@PlaylistDetailFragment, "PlaylistDetailFragment")

        screenTracker.trackView(view)

        // Clears the action bar title, because the playlist title is written to
        // playlistToolbarTitle by the playlistInfo observer.
        ToolbarHelper.setTitle(requireActivity(), "")
        ToolbarHelper.getActionBar(requireActivity())?.let {
            it.r(true)
            it.u(R.drawable.ic_close)
        }

        binding.let {
            // Local lists, watch later and followed series share nothing. A private mylist first
            // asks whether to edit it and opens the edit sheet on confirm. All other cases,
            // including followed mylists, share by title and mylistId.
            it.playlistToolbarMenuShare.setOnClickListener { clickedView ->
                clickedView.preventMultipleClicks()
                val summary = playlistSummary ?: return@setOnClickListener
                when (summary.type) {
                    PlaylistType.LOCALLIST,
                    PlaylistType.WATCH_LATER,
                    PlaylistType.FOLLOWING_SERIES -> Unit
                    else -> {
                        if (summary.type == PlaylistType.MYLIST && summary.isPrivate) {
                            val alertDialog = NicoboxDialogBuilder(requireActivity()).create().apply {
                                setTitle(R.string.playlist_detail_share_private_mylist_dialog_title)
                                l(getString(R.string.playlist_detail_share_private_mylist_dialog_message))
                                k(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_cancel_button_label)) { dialog, _ ->
                                    dialog.dismiss()
                                }
                                k(DialogInterface.BUTTON_POSITIVE, getString(R.string.playlist_detail_share_private_mylist_dialog_positive_button_label)) { dialog, _ ->
                                    dialog.dismiss()
                                    showPlaylistEditDialog(summary)
                                }
                            }
                            DialogQueue.getInstance().show(alertDialog)
                        } else {
                            PlaylistSharer.share(summary.title, summary.mylistId, requireActivity())
                        }
                    }
                }
            }
            // Copy always goes through a confirmation dialog before copyPlaylist runs.
            it.playlistToolbarMenuCopy.setOnClickListener { clickedView ->
                clickedView.preventMultipleClicks()
                val alertDialog = NicoboxDialogBuilder(requireActivity()).create().apply {
                    setTitle(R.string.playlist_detail_copy_dialog_title)
                    l(getString(R.string.playlist_detail_copy_dialog_message))
                    k(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_cancel_button_label)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    k(DialogInterface.BUTTON_POSITIVE, getString(R.string.dialog_copy_button_label)) { dialog, _ ->
                        dialog.dismiss()
                        copyPlaylist()
                    }
                }
                DialogQueue.getInstance().show(alertDialog)
            }
            it.playlistToolbarMenuEdit.setOnClickListener { clickedView ->
                clickedView.preventMultipleClicks()
                // Does nothing until playlist info has loaded.
                playlistSummary?.let { summary -> showPlaylistEditDialog(summary) }
            }
            // ScrollProgressListener updates the toolbar and header transitions and the toolbar
            // buttons' clickability from the list's scroll position.
            it.playlistRecyclerView.n(ScrollProgressListener(it.playlistRecyclerView, fragment = this))
            // Pull-to-refresh reloads. The spinner is then driven by the operationState collector
            // below.
            it.swipeRefreshLayout.setOnRefreshListener { viewModel.reload() }
        }

        val lifecycleOwner = viewLifecycleOwner

        // Each new playlist info updates the thumbnail, the toolbar title and buttons, and the
        // header.
        viewModel.playlistInfo.observe(lifecycleOwner) { mediaListInfo ->
            when (mediaListInfo) {
                // プレイリスト情報が無い場合は前の画面に戻る
                null -> {
                    ScreenNavigator.back(activity)
                    return@observe
                }
                else -> Unit
            }
            // When cache is enabled but the info came back offline, this queues a dialog once per
            // fragment instance. Its only button leaves the screen.
            if (mediaListInfo.summary.isCacheEnabled && mediaListInfo.isOffline && !showedCacheDialog) {
                activity?.let {
                    val cacheAlertDialog = NicoboxDialogBuilder(it)
                        .setTitle(getString(R.string.playlist_detail_global_cache_consent_dialog_title))
                        .e(R.string.playlist_detail_global_cache_consent_dialog_message)
                        .setPositiveButton(R.string.dialog_close_button_label) { _, _ ->
                            ScreenNavigator.back(it)
                        }
                        .b(false)
                        .create()
                    DialogQueue.getInstance().show(cacheAlertDialog)
                    showedCacheDialog = true
                }
            }

            val binding = this@PlaylistDetailFragment.binding
            // A thumbnail URL is loaded with a blur transformation and the default drawable as
            // placeholder. Without a URL, the default drawable is loaded with no transformation.
            mediaListInfo.summary.thumbnailUrl?.let {
                ImageLoader.load(
                    requireContext(),
                    it,
                    binding.playlistThumbnail,
                    listOf(ImageLoader.Transformation.BLUR_TRANSFORMATION),
                    R.drawable.ic_default_thumbnail,
                )
            } ?: ImageLoader.loadResource(
                requireContext(),
                R.drawable.ic_default_thumbnail,
                binding.playlistThumbnail,
                emptyList()
            )

            binding.playlistToolbarTitle.text = when (mediaListInfo.summary.type) {
                PlaylistType.WATCH_LATER -> getString(R.string.playlist_detail_watch_later_title)
                else -> mediaListInfo.summary.title
            }

            // Share is visible for mylists and for followed mylists that are not private. Copy is
            // visible for watch later, mylists and followed mylists. Edit is visible whenever the
            // type reports isEditable.
            binding.playlistToolbarMenuShare.visibility = when (mediaListInfo.summary.type) {
                PlaylistType.WATCH_LATER -> View.GONE
                PlaylistType.MYLIST -> View.VISIBLE
                PlaylistType.LOCALLIST -> View.GONE
                PlaylistType.FOLLOWING_MYLIST -> if (mediaListInfo.summary.isPrivate) View.GONE else View.VISIBLE
                PlaylistType.FOLLOWING_SERIES -> View.GONE
            }

            binding.playlistToolbarMenuCopy.visibility = when (mediaListInfo.summary.type) {
                PlaylistType.WATCH_LATER -> View.VISIBLE
                PlaylistType.MYLIST -> View.VISIBLE
                PlaylistType.LOCALLIST -> View.GONE
                PlaylistType.FOLLOWING_MYLIST -> View.VISIBLE
                PlaylistType.FOLLOWING_SERIES -> View.GONE
            }

            binding.playlistToolbarMenuEdit.visibility = when (mediaListInfo.summary.type.isEditable) {
                true -> View.VISIBLE
                else -> View.GONE
            }

            // Rebinds the header to the new summary, which includes the cache switch state.
            headerView.bind(mediaListInfo.summary)
        }

        // A failure shows an error row built by ErrorItemFactory, and a failed result without an
        // exception changes nothing. Success submits the items with the view model's display mode.
        // The balloon is re-evaluated in both cases, since it requires successfully loaded items.
        viewModel.playlistItems.observe(lifecycleOwner) { mediaListItems ->
            val items = mediaListItems.getOrNull()
            when (items) {
                null -> mediaListItems.exceptionOrNull()?.let {
                    adapterDelegate.showError(ErrorItemFactory().create(context, it))
                }
                else -> adapterDelegate.submitItems(items, viewModel.itemDisplayMode)
            }
            updateCoachingPopupDisplay()

            Logger.d(TAG, "update playlist items. result: ${mediaListItems.isSuccess}")
        }

        // WAITING clears the spinner and EXECUTING shows it, and both then disable the cache
        // switch and set the list to loading. Only COMPLETED stops the spinner, re-enables the
        // switch and clears loading. Any other state returns without changes.
        collectWithLifecycle(viewModel.operationState, lifecycleOwner) {
            when (it) {
                PlaylistDetailViewModel.OperationState.WAITING -> {
                    binding.swipeRefreshLayout.isRefreshing = false
                }
                PlaylistDetailViewModel.OperationState.EXECUTING -> {
                    binding.swipeRefreshLayout.isRefreshing = true
                }
                PlaylistDetailViewModel.OperationState.COMPLETED -> {
                    binding.swipeRefreshLayout.isRefreshing = false
                    headerView.setCacheSwitchEnabled(true)
                    adapterDelegate.setLoading(false)
                    return@collectWithLifecycle
                }
                else -> return@collectWithLifecycle
            }
            headerView.setCacheSwitchEnabled(false)
            adapterDelegate.setLoading(true)
        }

        // Errors are shown in a dialog only while a context is available.
        collectWithLifecycle(viewModel.errorEvents, lifecycleOwner) { throwable ->
            context?.let { ErrorDialogPresenter().show(it, throwable, alertManager(this@PlaylistDetailFragment)) }
        }

        // Adding media ends in a success snackbar, or the failure is passed to
        // PlaylistErrorHandler together with the current premium status.
        collectWithLifecycle(viewModel.mediaAddition.results, lifecycleOwner) { result ->
            result.onSuccess {
                showSnackbar(this@PlaylistDetailFragment, getString(R.string.snackbar_add_media_to_playlist_success))
            }.onFailure {
                PlaylistErrorHandler().handleAddError(
                    requireActivity(),
                    it,
                    isPremiumUser(),
                    alertManager(this@PlaylistDetailFragment)
                )
            }
        }

        // On success the snackbar names the playlist, using the fixed watch-later title for that
        // type. Nothing is shown if the summary has become null.
        collectWithLifecycle(viewModel.updateResult, lifecycleOwner) { result ->
            result.onSuccess {
                val summary = playlistSummary ?: return@collectWithLifecycle
                val playlistTitle = when (summary.type) {
                    PlaylistType.WATCH_LATER -> getString(R.string.playlist_detail_watch_later_title)
                    else -> summary.title
                }
                val message = getString(R.string.snackbar_share_playlist_success, playlistTitle)
                showSnackbar(this@PlaylistDetailFragment, message)
            }.onFailure {
                PlaylistErrorHandler().handleUpdateError(
                    requireActivity(),
                    it,
                    alertManager(this@PlaylistDetailFragment)
                )
            }
        }

        // Either result hides the progress bar that copyPlaylist showed.
        collectWithLifecycle(viewModel.copyResult, lifecycleOwner) { result ->
            result.onSuccess {
                showSnackbar(this@PlaylistDetailFragment, getString(R.string.snackbar_share_playlist_readding_youtube_playlist_success))
            }.onFailure {
                showSnackbar(this@PlaylistDetailFragment, getString(R.string.snackbar_share_playlist_readding_youtube_playlist_failure))
            }
            binding.copyProgress.visibility = View.GONE
        }

        // A successful delete leaves the screen, and a failure is handled by
        // PlaylistDeleteErrorHandler.
        collectWithLifecycle(viewModel.deleteResult, lifecycleOwner) { result ->
            result.onSuccess {
                ScreenNavigator.back(activity)
            }.onFailure { throwable ->
                PlaylistDeleteErrorHandler().handle(
                    requireActivity(),
                    throwable,
                    alertManager(this@PlaylistDetailFragment)
                )
            }
        }

        (activity as? MainContentActivity)?.playerState?.observe(lifecycleOwner) {
            // Null player states are skipped. Any other change re-evaluates the balloon, which
            // stays hidden while the player is expanded.
            if (it == null) {
                return@observe
            }
            updateCoachingPopupDisplay()
        }

        // Registered against the view lifecycle and active only while RESUMED. Home is routed to
        // the activity's onBackPressedDispatcher and reported as consumed; other items return
        // false.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    android.R.id.home -> {
                        activity?.onBackPressedDispatcher?.k()
                        return true
                    }
                }
                return false
            }
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}
        }, lifecycleOwner, Lifecycle.State.RESUMED)
    }

    // 通信状態とキャッシュ容量に応じてキャッシュ設定への案内を表示する
    private fun showCacheNoticeIfNeeded() {
        // Offline always shows a notice, with the size-limit text when the cache is over its limit
        // and the default offline text otherwise. Mobile shows the size-limit text only when over
        // the limit. Any other status returns without a dialog. For example, MOBILE with the cache
        // under its limit returns at the inner branch.
        val context = activity ?: return
        val isCacheOverSizeLimited: Boolean = CacheSizeChecker(context).isOverLimit()
        val messageId = when (NetworkStatusChecker.getStatus(context)) {
            NetworkStatus.OFFLINE -> {
                when (isCacheOverSizeLimited) {
                    true -> R.string.dialog_playlist_cache_delete_size_limit_message
                    false -> R.string.dialog_playlist_cache_delete_default_offline_message
                }
            }
            NetworkStatus.MOBILE -> {
                when (isCacheOverSizeLimited) {
                    true -> R.string.dialog_playlist_cache_delete_size_limit_message
                    false -> return
                }
            }
            else -> {
                return
            }
        }
        showCacheNoticeDialog(getString(messageId))
    }

    // プレイリストアイテムのメニュー表示
    private fun showItemMenu(item: PlaylistItem) {
        // Items whose download status is SUCCEEDED, FAILED, WAITING or STOPPED get the
        // list-deletion option. Items with no cache info, no download info or any other status do
        // not.
        val downloadStatus = item.cacheInfo?.downloadInfo?.let { DownloadStatus.fromValue(it.statusCode) }
        val appearsInListDeletionMenu = when (downloadStatus) {
            DownloadStatus.SUCCEEDED,
            DownloadStatus.FAILED,
            DownloadStatus.WAITING,
            DownloadStatus.STOPPED -> true
            else -> false
        }
        mediaItemMenu.show(
            activity?.supportFragmentManager,
            MediaListItemMenuBottomSheetDialog.Request.PlaylistItem(item, viewModel.summary.type, appearsInListDeletionMenu)
        )
    }

    // プレイリストの再生を行う
    fun startPlayback(playMediaId: String? = null, playbackStartType: PlayStartType = PlayStartType.NORMAL) {

        // Playback needs loaded info and at least one item that is playable and has a mediaId. For
        // example, three items of which only one is playable give a one-element list, while zero
        // give an empty list and return here.
        val playlistInfo = playlistSummary ?: return
        val playlistTitle = when (playlistInfo.type) {
            PlaylistType.WATCH_LATER -> getString(R.string.playlist_detail_watch_later_title)
            else -> playlistInfo.title
        }
        val mediaIds = viewModel.playlistItems.value?.getOrNull()?.mapNotNull { item ->
            when (item.isPlayable) {
                true -> item.media.mediaId
                else -> null
            }
        } ?: emptyList()
        if (mediaIds.isEmpty()) {
            return
        }
        dismissCoachingPopup()
        // Casts context to Activity, so this is only reached while the fragment is attached to an
        // activity.
        val hostActivity = context as Activity
        // SHUFFLE sets shuffled, SABI_MEDLEY sets playsMedley, and NORMAL sets neither. The player
        // opens expanded, and the referrer records ownerPlaylistId as a string.
        ScreenNavigator.showPlayer(
            hostActivity,
            PlayerFragment.newInstance(
                PlaybackRequest(
                    PlaybackRequest.Source.Playlist(
                        PlaylistKey.from(playlistInfo),
                        playlistTitle,
                        playlistInfo.itemsOrder,
                        playMediaId
                    ),
                    PlaybackRequest.Options(
                        shuffled = playbackStartType == PlayStartType.SHUFFLE,
                        playsMedley = playbackStartType == PlayStartType.SABI_MEDLEY
                    ),
                    when (playlistInfo.type) {
                        // Local lists are identified by the LocalPlaylistIdentifier string built
                        // from playlistId. Watch later and mylists both map to Mylist, and
                        // followed mylists carry their mylistId.
                        PlaylistType.LOCALLIST -> {
                            val playlistId = playlistInfo.playlistId
                            PlaySource.LocalPlaylist(
                                LocalPlaylistIdentifier(playlistId).asString()
                            )
                        }
                        PlaylistType.WATCH_LATER -> PlaySource.Mylist
                        PlaylistType.MYLIST -> PlaySource.Mylist
                        PlaylistType.FOLLOWING_MYLIST -> PlaySource.FollowingMylist(playlistInfo.mylistId)
                        PlaylistType.FOLLOWING_SERIES -> TODO()
                    },
                    PlaybackReferrer.Playlist(
                        playlistInfo.ownerPlaylistId.toString()
                    )
                ),
                expandsPlayer = true
            )
        )
    }

    // 編集
    fun showPlaylistEditDialog(playlistSummary: PlaylistSummary) {
        // Uses the same request key that onCreate listens on, so the edit sheet's RequestResult
        // reaches that listener.
        PlaylistEditBottomSheetDialogFragment
            .newInstance(
                "playlist_edit_from_playlist_detail",
                playlistSummary
            )
            .r2(requireActivity().supportFragmentManager, "")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set here so the name is in place before onViewCreated calls trackView.
        screenTracker.setScreenName(ScreenName.PlaylistDetail)
    }
}
