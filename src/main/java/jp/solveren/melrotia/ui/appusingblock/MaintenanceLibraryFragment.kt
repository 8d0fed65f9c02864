/*
 * Runs the library screen: a playlist list built by LibraryConcatAdapterDelegate, a header with
 * navigation entry points, and a right swipe on playlist rows that toggles pinning. State flows
 * from MaintenanceLibraryViewModel LiveData (playlists, loading, progress, errors, following
 * users) into the adapter delegate and header view. User actions flow back as view model calls or
 * as screens opened through MaintenanceNavigator. Results from the playlist menu and playlist
 * creation bottom sheets come back through fragment result keys registered in onCreate. A pin
 * coaching balloon is shown in a PopupWindow only while a list of conditions holds, and it is
 * hidden on scroll, on stop and after a swipe; whether it was seen is persisted in
 * CoachingHistoryRepository.
 */
package jp.solveren.melrotia.ui.appusingblock

import account.AccountRepository
import android.content.Context
import android.content.DialogInterface
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import balloon.ArrowAlignment
import jp.solveren.melrotia.ui.common.coaching.CoachingBalloonView.ArrowDirection

import coaching.CoachingHistoryRepository

import app.adapter.HeaderAdapter
import common.SnackbarHelper
import common.ToolbarHelper
import jp.solveren.melrotia.ui.common.autoCleared

import app.binding.FragmentLibraryBinding

import dialog.AppAlertDialogBuilder
import app.dialog.DialogManager

import entity.LibraryPlaylist

import errorhandling.ErrorHandler

import event.ScreenEvent

import ext.observeEvent
import ext.screenName
import ext.setScreenName
import app.styles.showToast

import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.common.RetryableErrorViewHolder
import jp.solveren.melrotia.ui.common.coaching.CoachingBalloonView
import jp.solveren.melrotia.ui.followinguser.FollowingUserListFragment
import jp.solveren.melrotia.ui.hiddenplaylistlist.HiddenPlaylistListFragment
import jp.solveren.melrotia.ui.library.LibraryConcatAdapterDelegate
import jp.solveren.melrotia.ui.library.LibraryHeaderView
import jp.solveren.melrotia.ui.library.LibraryLinearLayoutManager
import app.library.LibraryPlaylistAdapter
import jp.solveren.melrotia.ui.library.LibraryPlaylistMenuBottomSheetDialog
import jp.solveren.melrotia.ui.library.LibraryPlaylistViewHolder
import jp.solveren.melrotia.ui.library.LibraryPremiumAppealAdapter
import jp.solveren.melrotia.ui.library.LibraryPremiumAppealViewHolder
import jp.solveren.melrotia.ui.library.PlaylistsOrder
import jp.solveren.melrotia.ui.like.LorriTroFragment
import jp.solveren.melrotia.ui.playlist.PlaylistCreateBottomSheetDialogFragment
import jp.solveren.melrotia.ui.evvotra.EvvoTraNavigator
import jp.solveren.melrotia.ui.user.UserTopFragment

import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import log.Logger

import model.PlaylistType

import observer.PageEventObserver
import observer.ScreenEventObserver

import page.PageEvent

import app.library.UniquePlaylistId

import premium.PremiumMeritSource

import screen.ScreenType

import tracking.ScreenLogger

import util.DisplayUtil
import util.PopupWindowUtil
import util.VibrationUtil

import viewmodel.ViewModelFactory

import widget.ScrollableToTop
import widget.setOnCloseClickListener

/**
 * Implements ScrollableToTop so a host can ask the screen to jump back to the top of the list.
 */
class MaintenanceLibraryFragment : Fragment(), ScrollableToTop {
    /**
     * These view-scoped fields are held through autoCleared and are assigned in onCreateView, so
     * they must not be read before the view exists.
     */
    private var binding: FragmentLibraryBinding by autoCleared()
    private var adapterDelegate: LibraryConcatAdapterDelegate by autoCleared()
    private var headerView: LibraryHeaderView by autoCleared()
    private var itemTouchHelper: ItemTouchHelper by autoCleared()
    private var coachingHistoryRepository: CoachingHistoryRepository by autoCleared()
    private var linearLayoutManager: LibraryLinearLayoutManager by autoCleared()
    /**
     * The view model is scoped to this fragment and built by ViewModelFactory from the
     * application's app container.
     */
    private val viewModel by viewModels<MaintenanceLibraryViewModel> {
        ViewModelFactory(MelrotiaApplication.getInstance().appContainer)
    }
    /**
     * Non-null only while a balloon window has been created; showCoachingPopup and
     * dismissCoachingPopup keep this field in step with the window.
     */
    private var coachingPopupWindow: PopupWindow? = null

    private val screenTracker = ScreenLogger()

    /**
     * On success the list is submitted even when it is empty, and the coaching check is redone. On
     * failure an error row replaces the list. The pending scroll-to-top check runs for either
     * outcome.
     */
    private val observePlaylists = Observer<Result<List<LibraryPlaylist>>> {
        val items = it.getOrNull()
        if (items != null) {
            adapterDelegate.submitPlaylists(items)
            if (items.isNotEmpty()) {
                linearLayoutManager.l3(true)
            }
            updateCoachingPopupDisplay()
        } else if (it.exceptionOrNull() != null) {
            val message = resources.getString(R.string.error_library_top_fetch_playlist_general)
            adapterDelegate.showError(message)
        }

        if (viewModel.isScrollToTopPending()) {
            adapterDelegate.scrollToFirstItem()
        }

        Logger.d(TAG, "update playlists. result: ${it.isSuccess}")
    }

    /**
     * Sets the screen type before onViewCreated binds the tracker to the view.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        screenTracker.setScreenType(ScreenType.Library)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both observers are tied to this fragment's lifecycle rather than the view's.
        ScreenEventObserver(ScreenEvent.Library).observe(this)

        PageEventObserver(PageEvent.Library).observe(this)

        /**
         * プレイリスト作成(ライブラリトップから)
         */
        setFragmentResultListener("playlist_create_from_library") { _, bundle ->
            val params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the typed getSerializable is used; older versions cast instead. A
                // missing or mistyped result ends the listener early. The key must match the one
                // passed in showPlaylistCreateDialog.
                bundle.getSerializable("result_data", PlaylistCreateBottomSheetDialogFragment.CreatedPlaylist::class.java)
            } else {
                bundle.getSerializable("result_data") as? PlaylistCreateBottomSheetDialogFragment.CreatedPlaylist
            } ?: return@setFragmentResultListener
            // The created playlist is only logged here; nothing in this listener reloads the list.
            Logger.d(TAG, "playlist created. id=${params.playlistId}")
        }

        // プレイリストメニューの結果
        setFragmentResultListener("library_playlist_menu") { _, bundle ->
            val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Same API split as above, using the key that onMenuClick passes to the menu
                // sheet.
                bundle.getParcelable("result_data", LibraryPlaylistMenuBottomSheetDialog.MenuResult::class.java)
            } else {
                bundle.getParcelable<Parcelable>("result_data")
            } as? LibraryPlaylistMenuBottomSheetDialog.MenuResult ?: return@setFragmentResultListener

            // Pin and unpin go straight to the view model by playlist id. Hide first asks for
            // confirmation. Any other menu result is ignored.
            when (result) {
                is LibraryPlaylistMenuBottomSheetDialog.MenuResult.Pin -> viewModel.setPinned(result.uniquePlaylistId.id, true)
                is LibraryPlaylistMenuBottomSheetDialog.MenuResult.Unpin -> viewModel.setPinned(result.uniquePlaylistId.id, false)
                is LibraryPlaylistMenuBottomSheetDialog.MenuResult.Hide -> showHidePlaylistDialog(result.uniquePlaylistId)
                else -> Unit
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The superclass view is discarded; the inflated binding root is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)

        // The header and the coaching repository are recreated for each new view, so they never
        // outlive it.
        headerView = LibraryHeaderView(requireActivity())
        coachingHistoryRepository = CoachingHistoryRepository(requireActivity())

        // Swipe に関する設定
        val itemTouchHelperCallback = object : ItemTouchHelper.SimpleCallback(0, SWIPE_FLAGS) {
            // These fields hold per-gesture swipe state, which onSelectedChanged resets at the
            // start of each swipe.
            var maxDX = 0.0F
            // Set only by onSwiped, so clearView toggles the pin only for a swipe that passed the
            // threshold, not for one that snapped back.
            var hasDecidedDirection = false
            var hasVibratedDuringSwipe = false
            // The first dX seen after the finger lifts; 0 means it has not been captured yet.
            var initialDX = 0.0F

            override fun isLongPressDragEnabled() = true

            override fun onChildDraw(
                canvas: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                // After release, ItemTouchHelper animates the row on its own with
                // isCurrentlyActive false. The first such dX is remembered as the release
                // position.
                if (!isCurrentlyActive && initialDX == 0.0F) {
                    // 操作開始後、isCurrentlyActive が false となった場合に初回の dX を取得する。
                    // （ユーザの操作なしでViewが移動している場合、isCurrentlyActive は常に false を返す。）
                    initialDX = dX
                }
                // Taking min with the release position stops the row from travelling further right
                // after release. For example, if the row is released at dX 300 while the animation
                // heads toward 1080, it stays at 300. Before release, or if release happened at
                // exactly 0, the raw dX is used.
                val nonNullInitialDX = if (initialDX == 0.0F) dX else min(dX, initialDX)
                // The row moves half as far as the finger, so a 200 px drag shifts it by 100 px.
                val decayedDX = nonNullInitialDX / 2
                super.onChildDraw(
                    canvas,
                    recyclerView,
                    viewHolder,
                    decayedDX,
                    dY,
                    actionState,
                    isCurrentlyActive
                )

                // A gray rectangle fills the strip revealed between the item's left edge and its
                // shifted position.
                val background = ColorDrawable(
                    ContextCompat.getColor(
                        recyclerView.context,
                        R.color.gray3
                    )
                )

                // ピン済
                val isPlaylistPinned = adapterDelegate.isPinned(viewHolder.bindingAdapterPosition)
                // The icon shows the action that the swipe will perform: a white pin-off for a
                // pinned playlist, otherwise a green pin-on. If the drawable is missing, drawing
                // stops after the row itself is drawn.
                val showPinOff =
                    AppCompatResources.getDrawable(
                        recyclerView.context,
                        if (isPlaylistPinned)
                            R.drawable.pin_off_20px
                        else
                            R.drawable.pin_on_20px
                    ) ?: return

                showPinOff.setTint(
                    ContextCompat.getColor(
                        recyclerView.context,
                        if (isPlaylistPinned) R.color.white else R.color.green
                    )
                )

                val itemView = viewHolder.itemView
                // The right edge of the revealed strip; with left 0 and decayedDX 150 it is 150.
                val right = itemView.left + decayedDX.toInt()
                background.setBounds(itemView.left, itemView.top, right, itemView.bottom)
                background.draw(canvas)

                // Centers the icon vertically; with an item height of 180 and an icon height of
                // 60, the icon starts 60 px below the item top.
                val ipAbsVal = (itemView.height - showPinOff.intrinsicHeight) / 2
                val ipTopVal = itemView.top + ipAbsVal
                val ipBottomVal = ipTopVal + showPinOff.intrinsicHeight

                // Keeps the icon's right edge one side margin short of the strip edge, so it
                // slides along with the row. With right 150, a margin of 48 and a width of 60, the
                // icon spans 42 to 102.
                val ipLeftVal =
                    right - resources.getDimension(R.dimen.common_list_item_left_side_margin)
                        .toInt() -
                            showPinOff.intrinsicWidth
                val ipRightVal = ipLeftVal + showPinOff.intrinsicWidth
                showPinOff.setBounds(ipLeftVal, ipTopVal, ipRightVal, ipBottomVal)
                showPinOff.draw(canvas)

                // スワイプ中のバイブレーション制御
                if (!hasVibratedDuringSwipe && dX >= maxDX) {
                    VibrationUtil.vibrate(recyclerView.context, 30L)
                    hasVibratedDuringSwipe = true
                }
            }

            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Only playlist rows can be swiped; the header, appeal, blank and error rows get
                // no movement flags.
                if (viewHolder is LibraryPlaylistViewHolder) {
                    return super.getMovementFlags(recyclerView, viewHolder)
                } else {
                    return ItemTouchHelper.Callback.makeMovementFlags(0, 0)
                }
            }

            // Rows are never reordered, so no move is ever reported as having happened.
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ) = false

            /**
             * しきい値
             */
            override fun getSwipeEscapeVelocity(defaultValue: Float) = super.getSwipeEscapeVelocity(defaultValue) * 7

            // A row must be dragged 35% of its width to count as swiped. The escape velocity
            // needed for a fling is seven times the default, so quick flicks rarely pin a row.
            override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder) = 0.35f

            // Records that the swipe completed, informs the adapter delegate, and marks the
            // coaching as shown so the balloon will not come back.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                hasDecidedDirection = true

                adapterDelegate.onItemSwiped(viewHolder.bindingAdapterPosition)
                coachingHistoryRepository.setLibraryPinCoachingShown()
                dismissCoachingPopup()
            }

            // Runs when every interaction ends. Only after a completed swipe is the pin state at
            // this position read and its negation sent to the view model.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                if (!hasDecidedDirection) {
                    return
                }

                viewModel.setPinned(
                    adapterDelegate.getPlaylistId(viewHolder.bindingAdapterPosition),
                    !adapterDelegate.isPinned(viewHolder.bindingAdapterPosition)
                )
            }

            // The release callback arrives with a null holder and is ignored. Only the start of a
            // swipe resets the gesture state.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)

                if (viewHolder == null || actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
                    return
                }

                hasDecidedDirection = false
                hasVibratedDuringSwipe = false
                // For example, 1080 px width × 0.35 gives 378 px.
                maxDX = viewHolder.itemView.width * getSwipeThreshold(viewHolder)
                initialDX = 0.0F
            }
        }
        // Attached to the RecyclerView once the list has been configured below.
        itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)

        // With no stored account the user is treated as non-premium, so the premium appeal is
        // shown.
        val isPremiumUser = AccountRepository(requireContext()).getAccount()?.isPremium ?: false
        val binding = FragmentLibraryBinding.inflate(inflater, container, false)
        // The list item height, read in pixels and converted to dp, is handed to the adapter
        // delegate as its spacing value.
        val spaceDecoration = with(binding.libraryRecyclerView) {
            val spaceSize = context.resources.getDimension(R.dimen.common_list_item_height)
            DisplayUtil.pxToDp(context, spaceSize)
        }
        linearLayoutManager = LibraryLinearLayoutManager(requireActivity())
        // Wraps the header view in an adapter so the delegate can place it as the list's first
        // section.
        val headerViewEventListener = HeaderAdapter()
        headerViewEventListener.setHeaderView(headerView)

        headerView.setEventListener(object : LibraryHeaderView.EventListener {
            override fun onCreatePlaylistClick() {
                showPlaylistCreateDialog()
            }

            override fun onPlaylistsOrderChanged(
                playlistsOrder: PlaylistsOrder,
                isRestored: Boolean
            ) {
                viewModel.updatePlaylistsOrder(playlistsOrder, isRestored)
            }

            override fun onFollowingUserListClick() {
                MaintenanceNavigator.open(
                    activity,
                    FollowingUserListFragment.newInstance()
                )
            }

            override fun onUserClick(userId: Long) {
                MaintenanceNavigator.open(
                    activity,
                    UserTopFragment.newInstance(userId)
                )
            }

            override fun onLorriTroClick() {
                MaintenanceNavigator.open(
                    activity,
                    LorriTroFragment.newInstance()
                )
            }

            override fun onWatchLaterClick() {
                // The view model looks up the watch-later playlist; when none is found, a toast is
                // shown instead of navigating.
                val playlist = viewModel.findWatchLaterPlaylist()
                if (playlist != null) {
                    MaintenanceNavigator.open(
                        activity,
                        MaintenancePlaylistDetailFragment.newInstance(
                            playlist
                        )
                    )
                } else {
                    val message =
                        getString(R.string.library_watch_later_transition_failure_message)
                    this@MaintenanceLibraryFragment.showToast(message)
                }
            }
        })

        with(binding.libraryRecyclerView) {
            setLayoutManager(linearLayoutManager)
            // Removed rows disappear at once instead of fading out.
            itemAnimator?.removeDuration = 0L
            // Builds the list adapters: header, premium appeal, blank message and error row, and
            // playlists, each wired to its own listener.
            adapterDelegate = LibraryConcatAdapterDelegate(
                this,
                linearLayoutManager,
                spaceDecoration,
                getString(R.string.library_playlist_blank_message),
                headerViewEventListener,
                LibraryPremiumAppealAdapter(
                    context,
                    viewLifecycleOwner,
                    !isPremiumUser,
                    object : LibraryPremiumAppealViewHolder.Listener {
                        override fun onAppealClick() {
                            // With no attached activity, nothing happens, and the click is not
                            // reported to the view model either.
                            activity?.let {
                                EvvoTraNavigator.open(it, PremiumMeritSource.LIBRARY.code)
                                viewModel.onPremiumAppealClicked()
                            }
                        }

                        override fun onCloseClick() {
                            viewModel.onPremiumAppealClosed()
                        }
                    }
                ),
                resources.getDimension(R.dimen.library_blank_or_error_height),
                object : RetryableErrorViewHolder.Listener {
                    override fun onRetryClick() {
                        // Retry forces a fresh fetch by passing true.
                        viewModel.fetchPlaylists(true)
                    }
                },
                object : LibraryPlaylistAdapter.Listener {
                    override fun onItemClick(
                        holder: RecyclerView.ViewHolder,
                        item: LibraryPlaylist
                    ) {
                        // A followed mylist that is deleted or private cannot be opened, so an
                        // unfollow prompt is shown instead. Deleted is checked first, so a list
                        // that is both deleted and private gets the deleted title. Every other row
                        // opens the detail screen.
                        when (item.playlist.summary.type) {
                            PlaylistType.FOLLOWING_MYLIST -> {
                                when {
                                    //削除されたマイリストの場合
                                    item.playlist.summary.isDeleted -> {
                                        val title =
                                            getString(R.string.library_unfollow_dialog_title_deleted_mylist)
                                        showUnfollowDialog(title, item.playlist.summary.mylistId)
                                    }

                                    //非公開マイリストの場合
                                    item.playlist.summary.isPrivate -> {
                                        val title =
                                            getString(R.string.library_unfollow_dialog_title_private_mylist)
                                        showUnfollowDialog(title, item.playlist.summary.mylistId)
                                    }

                                    else -> {
                                        MaintenanceNavigator.open(
                                            activity,
                                            MaintenancePlaylistDetailFragment.newInstance(item)
                                        )
                                    }
                                }
                            }

                            else -> {
                                MaintenanceNavigator.open(
                                    activity,
                                    MaintenancePlaylistDetailFragment.newInstance(item)
                                )
                            }
                        }
                    }

                    // Opens the menu sheet with the request key that the result listener in
                    // onCreate is waiting for. It does nothing if there is no activity.
                    override fun onMenuClick(item: LibraryPlaylist) {
                        activity?.supportFragmentManager?.also {
                            LibraryPlaylistMenuBottomSheetDialog.newInstance("library_playlist_menu", item).B(it, "")
                        }
                    }
                }
            )

            // The balloon is hidden while the list moves and is reconsidered once scrolling stops.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        updateCoachingPopupDisplay()
                    } else {
                        dismissCoachingPopup()
                    }
                }
            })
        }
        itemTouchHelper.attachToRecyclerView(binding.libraryRecyclerView)

        // The field is assigned only after all setup is done; until then the local binding is
        // used.
        this.binding = binding
        ToolbarHelper.setup(requireActivity(), binding.libraryToolbar)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setScreenName(SCREEN_NAME)
        screenTracker.bind(view)
        ToolbarHelper.setTitle(requireActivity(), getString(R.string.library))
        // Pull to refresh marks the refresh as a pull before forcing a fetch.
        binding.librarySwipeRefreshLayout.setOnRefreshListener {
            refreshPlaylists()
        }

        viewModel.isFollowingUsersVisible.observe(viewLifecycleOwner) {
            headerView.setFollowingUsersVisible(it)
        }
        viewModel.followingUsers.observe(viewLifecycleOwner) {
            headerView.setFollowingUsers(it)
        }
        viewModel.playlists.observe(viewLifecycleOwner, observePlaylists)
        // Load failures arrive as one-shot events and replace the list with the same error row
        // that the playlists observer uses.
        viewModel.loadErrorEvent.observeEvent(viewLifecycleOwner) {
            Logger.d(TAG, "load failed. reason: ${it.localizedMessage}")
            adapterDelegate.showError(resources.getString(R.string.error_library_top_fetch_playlist_general))
        }
        // Other errors are passed to ErrorHandler together with this screen's name.
        viewModel.errorEvent.observeEvent(viewLifecycleOwner) {
            ErrorHandler().handle(requireActivity(), it, screenName())
        }
        // The adapter's loading state is only updated when l() on the refresh layout is false. The
        // pull indicator is only ever switched off here, once loading ends.
        viewModel.isLoading.observe(viewLifecycleOwner) {
            if (!binding.librarySwipeRefreshLayout.l()) {
                adapterDelegate.setLoading(it)
            }
            if (!it) {
                binding.librarySwipeRefreshLayout.setRefreshing(it)
            }
        }
        // Shows or hides the overlay loading view; any other status leaves it unchanged.
        viewModel.progressStatus.observe(viewLifecycleOwner) {
            when (it) {
                MaintenanceLibraryViewModel.ProgressStatus.IN_PROGRESS -> {
                    binding.libraryLoadingView.visibility = View.VISIBLE
                }

                MaintenanceLibraryViewModel.ProgressStatus.DONE -> {
                    binding.libraryLoadingView.visibility = View.GONE
                }

                else -> {}
            }
        }

        (activity as? MainContentActivity)?.playerPanelState?.observe(viewLifecycleOwner) {
            // The balloon must not appear over an expanded player, so every panel change re-runs
            // the check; a null state is skipped.
            if (it == null) {
                return@observe
            }
            updateCoachingPopupDisplay()
        }
    }

    /**
     * Posts the decision to the main dispatcher in lifecycleScope, so it runs after the current
     * work rather than inline.
     */
    private fun updateCoachingPopupDisplay() {
        lifecycleScope.launch(Dispatchers.Main) {
            if (shouldShowCoachingPopup()) {
                showCoachingPopup()
            } else {
                dismissCoachingPopup()
            }
        }
    }

    /**
     * ピン留めのコーチングポップアップを表示するかどうか
     */
    private fun shouldShowCoachingPopup(): Boolean {
        // アンカービューが画面上端より下にあるか
        val isBoundsScrolled = {
            val anchorView = headerView.getLibraryPinCoachingAnchorView()
            val location = intArrayOf(0, 0)
            anchorView.getLocationOnScreen(location)
            val destinationOffset = 5
            location[1] > destinationOffset
        }

        // ピン留めされていないプレイリストが5つ以上あるか
        val isPlaylistCountOverFive = {
            val list = viewModel.playlists.value?.getOrNull()
            list?.count { !it.pinState.isPinned } ?: 0 >= 5
        }

        // Every condition must hold: the fragment is started or resumed, the coaching has not been
        // seen, playlists are visible, the list is idle, the last load succeeded, the player panel
        // is known and collapsed, the anchor's screen y is above 5 px, and at least five playlists
        // are unpinned. The two lambdas come last, so they only run when the cheaper checks pass.
        // A missing list counts as zero.
        return (lifecycle.currentState == Lifecycle.State.STARTED || lifecycle.currentState == Lifecycle.State.RESUMED) &&
                !coachingHistoryRepository.isLibraryPinCoachingShown() &&
                adapterDelegate.isPlaylistVisible() &&
                binding.libraryRecyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE &&
                viewModel.playlists.value?.isSuccess == true &&
                (activity as? MainContentActivity)?.playerPanelState?.value?.isExpanded == false &&
                isBoundsScrolled() &&
                isPlaylistCountOverFive()
    }

    /**
     * A window that is already showing is left alone; a stale window that is no longer showing is
     * cleared first. No popup is created without a live, non-finishing activity.
     */
    private fun showCoachingPopup() {
        if (coachingPopupWindow?.isShowing == true) {
            return
        } else if (coachingPopupWindow != null) {
            dismissCoachingPopup()
        }

        val activity = activity ?: return
        if (activity.isFinishing) {
            return
        }
        val anchorView = headerView.getLibraryPinCoachingAnchorView()

        val container = FrameLayout(activity).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The 16 dp left padding offsets the balloon from the anchor's left edge.
            setPadding(DisplayUtil.dpToPx(activity, 16f), 0, 0, 0)
        }

        val coachingView = CoachingBalloonView(activity).apply {
            setArrowDirection(ArrowDirection.DOWN)
            setStartMarginTo(ArrowAlignment.LEFT)
            setText(getString(R.string.library_pin_coaching_message))
            // Closing the balloon persists the shown flag, so later checks never show it again.
            setOnCloseClickListener {
                coachingHistoryRepository.setLibraryPinCoachingShown()
                dismissCoachingPopup()
            }
        }
        container.addView(coachingView)

        // The window is kept in the field so that later dismiss calls can reach it.
        coachingPopupWindow = PopupWindowUtil.create(activity, container).also {
            it.showAsDropDown(anchorView)
        }
    }

    /**
     * Does nothing when no window exists, so callers can call it freely.
     */
    private fun dismissCoachingPopup() {
        coachingPopupWindow?.dismiss()
        coachingPopupWindow = null
    }

    /**
     * The dialog is shown through DialogManager rather than directly; confirming goes to
     * onHidePlaylistConfirmed.
     */
    private fun showHidePlaylistDialog(uniquePlaylistId: UniquePlaylistId) {
        val dialog = AppAlertDialogBuilder(requireContext())
            .e(R.string.library_playlist_hidden_message)
            .setPositiveButton(R.string.library_playlist_hidden) { dialogInterface, _ ->
                onHidePlaylistConfirmed(uniquePlaylistId, dialogInterface)
            }
            .setNegativeButton(R.string.cancel) { dialogInterface, _ ->
                dismissDialog(dialogInterface)
            }
            .create()
        DialogManager.getInstance().show(dialog)
    }

    private fun onHidePlaylistConfirmed(
        uniquePlaylistId: UniquePlaylistId,
        dialogInterface: DialogInterface
    ) {
        // Hides the playlist, then offers a snackbar whose action opens the hidden playlist list.
        viewModel.hidePlaylist(uniquePlaylistId.id)
        SnackbarHelper.show(
            activity,
            getString(R.string.library_playlist_hidden_success_message),
            getString(R.string.library_playlist_hidden_success_snackbar_action),
            ::openHiddenPlaylistList
        )
    }

    /**
     * Takes a View so that its function reference fits the snackbar action parameter.
     */
    private fun openHiddenPlaylistList(view: View) {
        MaintenanceNavigator.open(
            activity,
            HiddenPlaylistListFragment()
        )
    }

    /**
     * Uses dismiss, whereas the unfollow dialog's cancel path uses cancel, which also fires any
     * cancel listener.
     */
    private fun dismissDialog(dialogInterface: DialogInterface) {
        dialogInterface.dismiss()
    }

    private fun showPlaylistCreateDialog() {
        // This request key must match the result listener registered in onCreate.
        val bottomSheetDialogFragment = PlaylistCreateBottomSheetDialogFragment.newInstance("playlist_create_from_library")
        bottomSheetDialogFragment.show(requireActivity().supportFragmentManager, "")
    }

    /**
     * Confirming unfollows the mylist; the negative button cancels the dialog.
     */
    private fun showUnfollowDialog(title: String, mylistId: Long) {
        val dialog = AppAlertDialogBuilder(requireContext())
            .setTitle(title)
            .setMessage(getString(R.string.library_unfollow_dialog_message_ask_unfollow))
            .setPositiveButton(R.string.library_unfollow_dialog_button_unfollow) { dialogInterface, _ ->
                onUnfollowConfirmed(mylistId, dialogInterface)
            }
            .setNegativeButton(R.string.cancel) { dialogInterface, _ ->
                cancelDialog(dialogInterface)
            }
            .create()
        DialogManager.getInstance().show(dialog)
    }

    private fun onUnfollowConfirmed(mylistId: Long, dialogInterface: DialogInterface) {
        viewModel.unfollowMylist(mylistId)
        dialogInterface.dismiss()
    }

    private fun cancelDialog(dialogInterface: DialogInterface) {
        dialogInterface.cancel()
    }

    /**
     * Lets the view model refresh when it decides to, and rechecks the balloon now that the
     * fragment counts as started.
     */
    override fun onStart() {
        super.onStart()
        viewModel.refreshIfNeeded()
        updateCoachingPopupDisplay()
    }

    /**
     * Hides the balloon so it does not stay on screen after the fragment stops;
     * shouldShowCoachingPopup also refuses while stopped.
     */
    override fun onStop() {
        super.onStop()
        dismissCoachingPopup()
    }

    /**
     * The pull-refresh flag is set before the forced fetch starts.
     */
    private fun refreshPlaylists() {
        viewModel.setPullRefreshing(true)
        viewModel.fetchPlaylists(true)
    }

    override fun scrollToTop() {
        // Expands the app bar before moving the list, so the header becomes visible again.
        binding.libraryAppBarLayout.setExpanded(true)
        binding.libraryRecyclerView.E1(0)
    }

    companion object {
        private val TAG = MaintenanceLibraryFragment::class.java.simpleName

        private const val SCREEN_NAME = "LibraryFragment"

        /**
         * Only right swipes are allowed, which matches the drawing that reveals the strip from the
         * left edge.
         */
        private const val SWIPE_FLAGS = ItemTouchHelper.RIGHT

        /**
         * The fragment takes no arguments, so the factory only constructs it.
         */
        fun newInstance() = MaintenanceLibraryFragment()
    }
}
