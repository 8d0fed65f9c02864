/*
 * Shows the library screen: a header view with summaries and actions sits above a list of
 * playlists, where a rightward swipe toggles a playlist's pinned state and a coaching balloon
 * points at the pin feature until it is marked as seen. LibraryViewModel supplies the playlists,
 * loading, status and error streams. onViewCreated observes them and forwards them to
 * LibraryConcatAdapterDelegate and the header. Actions from the header, list items, swipes and
 * fragment results go back into the view model. The view-scoped helpers must be created in
 * onCreateView before the swipe callback, the observers or the coaching logic use them, and the
 * single coaching popup is re-checked after loads, resumes, scroll stops and tab changes.
 */
package jp.solveren.melrotia.ui.library

import analytics.AnalyticsScreen
import jp.solveren.melrotia.ui.common.coaching.CoachingBalloonView.ArrowDirection
import balloon.ArrowSide
import coaching.CoachingHistoryRepository
import common.ScrollableTab
import common.setOnClickAction
import app.binding.FragmentLibraryBinding
import app.dialog.DialogManager
import dialog.ThemedAlertDialogBuilder
import enums.PlaylistType
import errors.ErrorDialogHelper
import extension.collectWithLifecycle
import extension.logScreen
import extension.screenName
import app.styles.showMessage
import helper.DimensionHelper
import helper.PopupWindowFactory
import helper.VibrationHelper
import item.PlaylistItem
import keys.FragmentKeys
import logging.Logger
import app.library.UniquePlaylistId
import model.ViewModelFactory
import premium.PremiumFeatureSource
import route.EventRouteBinder
import route.ModuleInjector
import screen.ScreenType
import tracking.ScreenTracker
import user.UserRepository
import util.ActionBarHelper
import util.ConcatAdapterHelper
import util.SnackbarHelper
import jp.solveren.melrotia.ui.common.autoCleared
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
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
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.FragmentNavigator
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.common.ScrollState
import jp.solveren.melrotia.ui.common.coaching.CoachingBalloonView
import jp.solveren.melrotia.ui.followinguser.FollowingUserListFragment
import jp.solveren.melrotia.ui.hiddenplaylistlist.HiddenPlaylistListFragment
import jp.solveren.melrotia.ui.like.LorriTroFragment
import jp.solveren.melrotia.ui.playlist.PlaylistCreateBottomSheetDialogFragment
import jp.solveren.melrotia.ui.playlist.PlaylistDetailFragment
import jp.solveren.melrotia.ui.evvotra.EvvoTraNavigator
import jp.solveren.melrotia.ui.user.UserTopFragment
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LibraryFragment : Fragment(), ScrollableTab {

    /**
     * Handles the result from the playlist-create sheet launched with the
     * "playlist_create_from_library" key; it only logs the created id, and does nothing when the
     * bundle holds no Result.
     */
    private object PlaylistCreatedResultListener {
        fun onPlaylistCreated(requestKey: String, result: Bundle) {
            // From API 33 the typed getSerializable overload is used; older releases use the
            // deprecated untyped one. In both cases a missing or wrong-typed value becomes null
            // through as?.
            val createResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.getSerializable(
                    "result_data",
                    PlaylistCreateBottomSheetDialogFragment.Result::class.java,
                ) as? PlaylistCreateBottomSheetDialogFragment.Result
            } else {
                @Suppress("DEPRECATION")
                result.getSerializable("result_data")
                        as? PlaylistCreateBottomSheetDialogFragment.Result
            }
            if (createResult != null) {
                Logger.debug(logTag, "playlist created. id=${createResult.id}")
            }
        }
    }

    /**
     * These view-scoped references are assigned in onCreateView through the autoCleared delegate,
     * so every callback that reads them must run after that assignment.
     */
    private var binding: FragmentLibraryBinding by autoCleared()
    private var adapterDelegate: LibraryConcatAdapterDelegate by autoCleared()
    private var headerView: LibraryHeaderView by autoCleared()
    private var itemTouchHelper: ItemTouchHelper by autoCleared()
    private var coachingHistoryRepository: CoachingHistoryRepository by autoCleared()
    private var linearLayoutManager: LibraryLinearLayoutManager by autoCleared()
    /**
     * The coaching popup currently created, or null; dismissPopupWindow resets it so that
     * showCoachingPopup builds a fresh one.
     */
    private var coachingPopupWindow: PopupWindow? = null

    /**
     * Kept as a field so one observer instance is registered on the playlists LiveData, routing
     * each Result to onPlaylistsLoaded.
     */
    private val playlistsObserver: Observer<Result<List<PlaylistItem>>> =
        Observer { result -> onPlaylistsLoaded(result) }

    /**
     * Scoped to this fragment and built by a factory that is given the application's container.
     */
    private val viewModel: LibraryViewModel by viewModels {
        ViewModelFactory(MelrotiaApplication.instance().appContainer())
    }

    private val screenTracker = ScreenTracker()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ModuleInjector(AnalyticsScreen.LibraryScreenKey).inject(this)
        EventRouteBinder(FragmentKeys.PlaylistKey).bind(this)

        // Result listeners are registered in onCreate rather than with the view, so they stay in
        // place when the view is recreated; each key must match the request key given to the sheet
        // that sends the result.
        setFragmentResultListener("playlist_create_from_library") { key, result ->
            PlaylistCreatedResultListener.onPlaylistCreated(key, result)
        }
        // Same version split as for the create result, but with Parcelable. Pin and UnPin set the
        // pinned flag directly, while Hidden first asks for confirmation through
        // showDeleteConfirmDialog.
        setFragmentResultListener("library_playlist_menu") { _, result ->
            val parcelable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.getParcelable("result_data",
                    LibraryPlaylistMenuBottomSheetDialog.PlaylistMenuResult::class.java
                ) as? LibraryPlaylistMenuBottomSheetDialog.PlaylistMenuResult
            } else {
                @Suppress("DEPRECATION")
                result.getParcelable(
                    "result_data")
                        as? LibraryPlaylistMenuBottomSheetDialog.PlaylistMenuResult
            }
            parcelable?.let { menuResult ->
                when (menuResult) {
                    is LibraryPlaylistMenuBottomSheetDialog.PlaylistMenuResult.Pin ->
                        viewModel.setPinned(menuResult.playlistId.value, true)
                    is LibraryPlaylistMenuBottomSheetDialog.PlaylistMenuResult.Hidden ->
                        showDeleteConfirmDialog(menuResult.playlistId)
                    is LibraryPlaylistMenuBottomSheetDialog.PlaylistMenuResult.UnPin ->
                        viewModel.setPinned(menuResult.playlistId.value, false)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Header, coaching history and swipe helper are built before the binding because the list
        // setup and the swipe callback below use them.
        headerView = LibraryHeaderView(requireActivity())
        coachingHistoryRepository = CoachingHistoryRepository(requireActivity())
        // Swipe-only callback: drag directions are 0 and the swipe direction is rightward, so a
        // committed swipe toggles the pin instead of removing the row.
        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, swipeDirectionFlags) {
            /** スワイプが確定したかどうか */
            private var swiped = false

            // dX at the moment the finger lifts, or 0 while the finger is still down; onChildDraw
            // uses it as the upper bound for drawing.
            private var fixedDx = 0f
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder,
            ): Boolean = false

            // This records the commit so that clearView applies the pin toggle. A completed swipe also
            // counts as having seen the pin coaching, so the balloon is closed and not shown
            // again.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                swiped = true
                adapterDelegate.markSwiped(viewHolder.bindingAdapterPosition)
                coachingHistoryRepository.markCoachingShown()
                dismissPopupWindow()
            }

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // ConcatAdapterのヘッダーとフッターではスワイプを無効にする
                return if (viewHolder is SwipeableViewHolder) {
                    super.getMovementFlags(recyclerView, viewHolder)
                } else {
                    ItemTouchHelper.Callback.makeMovementFlags(0, 0)
                }
            }

            // A row counts as swiped once it travels 35% of its width; for a 1000px row that is
            // 350px of finger movement.
            override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder) =
                ITEM_SWIPE_THRESHOLD_RATIO

            // A fling must be seven times faster than the default escape velocity before it
            // commits a swipe without reaching the distance threshold.
            override fun getSwipeEscapeVelocity(defaultValue: Float) =
                super.getSwipeEscapeVelocity(defaultValue) * 7.0f

            override fun isLongPressDragEnabled(): Boolean = true

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // The callback object is shared by every row, so each new swipe gesture resets the
                // per-gesture state. The threshold distance is fixed here from the row width: for
                // example, 1000px × 0.35 = 350px.
                if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    swiped = false
                    thresholdReached = false
                    thresholdDistance = viewHolder.itemView.width * getSwipeThreshold(viewHolder)
                    fixedDx = 0f
                }
            }

            // ItemTouchHelper calls this when the interaction ends, after either the swipe-out or
            // the return animation. Only a committed swipe toggles the pin, and it inverts the
            // pinned state the adapter reports for that position.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                if (!swiped) {
                    return
                }
                viewModel.setPinned(
                    adapterDelegate.idAt(viewHolder.bindingAdapterPosition),
                    !adapterDelegate.isPinnedAt(viewHolder.bindingAdapterPosition)
                )
            }

            // Raw dX at which the vibration fires, computed in onSelectedChanged.
            private var thresholdDistance = 0f

            /** 閾値を超えた時の振動を済ませたかどうか */
            private var thresholdReached = false

            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean,
            ) {
                // 指を離した後は離した時点の位置を上限にして描画する
                if (!isCurrentlyActive && fixedDx == 0f) {
                    fixedDx = dX
                }
                // Example: if the finger lifts at dX 400 and the swipe-out animation then reports
                // 900, the row is still drawn at 400, which is scaled to 200. If dX was exactly 0
                // at release, fixedDx stays 0 and drawing keeps following dX.
                val newDX = if (fixedDx == 0f) dX else min(dX, fixedDx)
                // The row moves half as far as the finger, so the background and icon below are
                // laid out for a width of scaledDX.
                val scaledDX = newDX / SWIPE_ELEVATION_DELTA
                super.onChildDraw(
                    c, recyclerView, viewHolder, scaledDX, dY, actionState,
                    isCurrentlyActive
                )
                // The icon shows the action the swipe would perform: the unpin icon on a pinned
                // row, the pin icon otherwise, each with its own tint.
                val isPinned = adapterDelegate.isPinnedAt(viewHolder.bindingAdapterPosition)
                val context = recyclerView.context
                val colorInt = ContextCompat.getColor(context, R.color.swipe_background)
                val background = ColorDrawable(colorInt)
                val iconId = if (isPinned) R.drawable.c_library_swipe_unpin_icon else R.drawable.c_library_swipe_pin_icon
                val iconDrawable = AppCompatResources.getDrawable(context, iconId)
                if (iconDrawable != null) {
                    val iconColor = if (isPinned) R.color.black_opacity_85 else R.color.white_opacity_85
                    val iconColorInt = ContextCompat.getColor(context, iconColor)
                    iconDrawable.setTint(iconColorInt)

                    val itemView = viewHolder.itemView
                    // The colored background spans from the row's left edge to its drawn offset,
                    // filling only the strip the row has uncovered.
                    val right = itemView.left + scaledDX.toInt()
                    background.setBounds(itemView.left, itemView.top, right, itemView.bottom)
                    background.draw(c)

                    // The icon is centered vertically, and its right edge sits one v_normal margin
                    // inside the background's right edge, so it travels with the row.
                    val top = itemView.top + (itemView.height - iconDrawable.intrinsicHeight) / 2
                    val bottom = top + iconDrawable.intrinsicHeight
                    val iconRight = right - resources.getDimension(R.dimen.v_normal).toInt()
                    val iconLeft = iconRight - iconDrawable.intrinsicWidth
                    iconDrawable.setBounds(iconLeft, top, iconLeft + iconDrawable.intrinsicWidth, bottom)
                    iconDrawable.draw(c)

                    // The threshold is compared with the raw dX, not scaledDX, so the 30 ms
                    // vibration fires once per gesture when the finger passes thresholdDistance,
                    // by which point the row has moved half that far. It is skipped when the icon
                    // drawable fails to load.
                    if (!thresholdReached && dX >= thresholdDistance) {
                        VibrationHelper.vibrate(context, 30L)
                        thresholdReached = true
                    }
                }
            }
        })

        // A missing current user counts as not premium; the negated value is handed to
        // LibraryEmptyStateController.
        val premiumUser = UserRepository(requireContext())
            .currentUser()?.isPremium ?: false
        binding = FragmentLibraryBinding.inflate(inflater, container, false).apply {
            recyclerView.let {
                val dimension = it.context.resources.getDimension(R.dimen.spec_m)
                // The span count is derived by DimensionHelper from the spec_m dimension and
                // passed on to the adapter delegate.
                val spanCount = DimensionHelper.calculateSpanCount(it.context, dimension)
                linearLayoutManager =
                    LibraryLinearLayoutManager(
                            requireActivity()
                            )
                it.layoutManager = linearLayoutManager
                // アイテムアニメーションの時間を0にする
                it.itemAnimator?.let { animator -> animator.removeDuration = 0L }
                // headerConcat carries headerView and is given to LibraryConcatAdapterDelegate
                // together with the playlist content.
                val headerConcat = ConcatAdapterHelper().apply {
                    setView(headerView)
                }

                headerView.setEventListener(object : LibraryHeaderView.Listener {
                    // When the view model has no current playlist, a message is shown instead of
                    // navigating.
                    override fun onPlaylistSummaryClick() {
                        val playlistItem = viewModel.currentPlaylist()
                        if (playlistItem != null) {
                            FragmentNavigator.push(activity, PlaylistDetailFragment.newInstance(playlistItem))
                        } else {
                            val message = getString(R.string.playlist_detail_screen_name)
                            this@LibraryFragment.showMessage(message)
                        }
                    }

                    override fun onLorriTroClick() {
                        FragmentNavigator.push(activity, LorriTroFragment.newInstance())
                    }

                    override fun onUserClick(userId: Long) {
                        FragmentNavigator.push(activity, UserTopFragment.newInstance(userId))
                    }

                    override fun onPlaylistsOrderChanged(playlistsOrder: PlaylistsOrder, isRestored: Boolean) {
                        viewModel.changePlaylistsOrder(playlistsOrder, isRestored)
                    }

                    override fun onCreatePlaylistClick() {
                        showCreatePlaylistDialog()
                    }

                    override fun onFollowingClick() {
                        FragmentNavigator.push(activity, FollowingUserListFragment.newInstance())
                    }
                })
                // Created after the header listener is set and before the swipe helper is
                // attached; the swipe callback reads this delegate for ids and pinned state at
                // event time.
                adapterDelegate = LibraryConcatAdapterDelegate(
                        it,
                        linearLayoutManager,
                        spanCount,
                        getString(R.string.playlist_list_footer_text),
                        headerConcat,
                        LibraryEmptyStateController(
                                it.context,
                                viewLifecycleOwner,
                                    !premiumUser,
                            object : LibraryHeaderCallbacks.Listener {
                                // Opens the premium screen only while attached to an activity,
                                // then tells the view model that it was shown.
                                override fun onEvvoTraClick() {
                                    activity?.let { fragmentActivity ->
                                        EvvoTraNavigator.open(
                                                fragmentActivity,
                                                PremiumFeatureSource.LIBRARY.value
                                                )
                                        viewModel.markEvvoTraShown()
                                    }
                                }

                                override fun onEvvoTraDismissed() {
                                    viewModel.dismissPremiumHint()
                                }
                            }
                        ),
                        it.resources.getDimension(R.dimen.v_bottom_space),
                        object : ScrollState.ScrollStateListener {
                            // Each time scrolling comes to rest, the playlists are requested again
                            // with force = true.
                            override fun onScrollIdle() {
                                viewModel.requestPlaylists(force = true)
                            }
                        },
                        object : LibraryItemCallbacks.Listener {
                            override fun onItemClick(
                                viewHolder: RecyclerView.ViewHolder,
                                item: PlaylistItem,
                            ) {
                                // Followed mylists that are deleted or private are not opened.
                                // Instead, a dialog offers to delete them, and the deleted case is
                                // checked before the private one. Every other item opens the
                                // playlist detail.
                                if (item.playlist.detail.type
                                    == PlaylistType.FOLLOWING_MYLIST
                                ) {
                                    if (item.playlist.detail.isDeleted) {
                                        this@LibraryFragment.showDeleteMylistDialog(
                                            screenTitle = getString(R.string.setting_page_title_deleted_mylist),
                                            mylistId = item.playlist.detail.id
                                        )
                                        return
                                    }

                                    if (item.playlist.detail.isPrivate) {
                                        this@LibraryFragment.showDeleteMylistDialog(
                                            screenTitle = getString(R.string.setting_page_title_unpublished_mylist),
                                            mylistId = item.playlist.detail.id
                                        )
                                        return
                                    }
                                }

                                FragmentNavigator.push(activity, PlaylistDetailFragment.newInstance(item))
                            }

                            // The sheet is created with the "library_playlist_menu" key, the same
                            // key the listener in onCreate watches.
                            override fun onItemMenuClick(item: PlaylistItem) {
                                activity?.supportFragmentManager?.let { fm ->
                                    LibraryPlaylistMenuBottomSheetDialog.newInstance("library_playlist_menu", item).show(fm, "")
                                }
                            }
                        }
                )
                // Attached only after the delegate exists, because the swipe callback calls into
                // it.
                itemTouchHelper.attachToRecyclerView(it)

                it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // The coaching balloon is re-evaluated when scrolling stops and is hidden
                        // while the list moves, since its anchor shifts during scrolling.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            updateCoachingPopupDisplay()
                        } else {
                            dismissPopupWindow()
                        }
                    }
                })
            }
        }
        ActionBarHelper.setupToolbar(requireActivity(), binding.libraryToolbar)
        return binding.root
    }

    override fun scrollToTop() {
        // Expands the app bar so the header is fully shown again.
        binding.appBar.setExpanded(true)
        binding.recyclerView.E1(0)
    }

    override fun onResume() {
        super.onResume()
        // Coaching is re-checked on every resume, which pairs with the dismissal in onPause.
        viewModel.onScreenResumed()
        updateCoachingPopupDisplay()
    }

    override fun onPause() {
        super.onPause()
        // The popup window is removed on pause so it does not stay above other screens.
        dismissPopupWindow()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        screenTracker.attach(ScreenType.Library)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logScreen("LibraryFragment")

        screenTracker.bind(view)

        val titleText = getString(R.string.library_screen_title)
        ActionBarHelper.setTitle(requireActivity(), titleText)

        // A pull-to-refresh gesture goes through refreshPlaylists, which forces a reload.
        binding.swipeRefresh.setOnRefreshListener { refreshPlaylists() }

        viewModel.isSummaryVisible()
                .observe(viewLifecycleOwner) {
                    headerView.setSummaryVisible(it)
                }
        viewModel.playlistSummaries()
                .observe(viewLifecycleOwner) {
                    headerView.setPlaylistSummaries(it)
                }

        // Uses the stored observer so that every load result passes through onPlaylistsLoaded.
        viewModel.playlists().observe(viewLifecycleOwner, playlistsObserver)

        // Load failures put the network error into the list area, while errors from errors() open
        // a dialog through ErrorDialogHelper.
        viewModel.loadErrors().collectWithLifecycle(viewLifecycleOwner) {
            Logger.debug(logTag, "load failed. reason: ${it.localizedMessage}")
            adapterDelegate.showError(resources.getString(R.string.error_network))
        }

        viewModel.errors().collectWithLifecycle(viewLifecycleOwner) {
            val dialogHelper = ErrorDialogHelper()
            dialogHelper.show(
                    requireActivity(),
                    it,
                    screenName()
            )
        }

        viewModel.isLoading()
                .observe(viewLifecycleOwner) { isLoading ->
                    if (!binding.swipeRefresh.l()) {
                        adapterDelegate.setLoading(isLoading)
                    }
                    // Only the false case is written to the swipe layout: a load that starts
                    // elsewhere never turns the pull-to-refresh spinner on, but any finished load
                    // turns it off.
                    if (!isLoading) {
                        binding.swipeRefresh.isRefreshing = isLoading
                    }
                }

        viewModel.status()
            .observe(viewLifecycleOwner) {
                // Statuses other than IN_PROGRESS and DONE leave the progress view as it is.
                when (it) {
                    LibraryViewModel.Status.IN_PROGRESS ->
                        binding.progress.visibility = View.VISIBLE
                    LibraryViewModel.Status.DONE ->
                        binding.progress.visibility = View.GONE
                    else -> {}
                }
            }

        // タブの状態が変わったらコーチング表示を更新
        (activity as? MainContentActivity)?.tabState()?.observe(viewLifecycleOwner) { state ->
            if (state != null) {
                updateCoachingPopupDisplay()
            }
        }
    }

    /**
     * A success hands the list to the delegate and re-checks coaching, since the unpinned-count
     * condition depends on it; a failure shows the network error instead. An empty success still
     * updates the adapter but does not call setReadyToReport. The pending-update check runs after
     * either outcome.
     */
    private fun onPlaylistsLoaded(result: Result<List<PlaylistItem>>) {
        val playlists = result.getOrNull()

        if (playlists != null) {
            adapterDelegate.setPlaylists(playlists)
            if (playlists.isNotEmpty()) {
                linearLayoutManager.setReadyToReport(true)
            }
            // プレイリスト取得完了後にコーチングを表示
            updateCoachingPopupDisplay()
        } else if (result.exceptionOrNull() != null) {
            adapterDelegate.showError(resources.getString(R.string.error_network))
        }

        if (viewModel.hasPendingUpdate()) {
            adapterDelegate.showPendingUpdate()
        }

        Logger.debug(logTag, "update playlists. result: ${result.isSuccess}")
    }

    private fun refreshPlaylists() {
        // The refreshing flag is set before the forced request is made.
        viewModel.setRefreshing(true)
        viewModel.requestPlaylists(force = true)
    }

    /**
     * Pushes the hidden playlist list screen; it is reached from the snackbar action after a
     * playlist is hidden.
     */
    private fun openHiddenPlaylists(view: View) {
        FragmentNavigator.push(
            activity,
            HiddenPlaylistListFragment()
        )
    }

    /**
     * Reached from the Hidden menu result. Confirming calls deletePlaylist, then shows a snackbar
     * whose action opens the hidden playlist list; cancel only closes the dialog.
     */
    private fun showDeleteConfirmDialog(playlistId: UniquePlaylistId) {
        DialogManager.get().show(ThemedAlertDialogBuilder(requireContext())
            .setMessage(R.string.library_delete_playlist_confirm_dialog_message)
            .setPositiveButton(R.string.library_delete_playlist) { _, _ ->
                viewModel.deletePlaylist(playlistId.value)
                val message = getString(R.string.hidden_playlist_list_screen_name)
                SnackbarHelper.show(activity, message,
                    getString(R.string.show_library_playlist_list),
                    {
                        openHiddenPlaylists(it)
                    })
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .create())
    }

    /**
     * The request key matches the create-result listener registered in onCreate.
     */
    private fun showCreatePlaylistDialog() {
        PlaylistCreateBottomSheetDialogFragment.newInstance(
            "playlist_create_from_library"
        )
            .show(requireActivity().supportFragmentManager, "")
    }

    /**
     * The title passed in tells which condition blocked opening. Confirming deletes the followed
     * mylist by its id, and the negative button cancels the dialog.
     */
    private fun showDeleteMylistDialog(
        screenTitle: String,
        mylistId: Long,
    ) {
        DialogManager.get().show(ThemedAlertDialogBuilder(requireContext())
            .setTitle(screenTitle)
            .setMessage(getString(R.string.library_delete_following_mylist_confirm_dialog_message))
            .setPositiveButton(
                R.string.library_delete_following_mylist_confirm_button
            ) { dialog, _ ->
                viewModel.deleteMylist(mylistId)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }
            .create())
    }

    /**
     * コーチング表示を更新
     */
    private fun updateCoachingPopupDisplay() {
        // Runs in a main-thread coroutine tied to the fragment's lifecycle, so the check happens
        // after the triggering callback returns and is dropped if the fragment is destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            if (shouldShowPinCoaching()) {
                showCoachingPopup()
            } else {
                dismissPopupWindow()
            }
        }
    }

    /**
     * コーチングを表示するかどうかを判定
     */
    private fun shouldShowPinCoaching(): Boolean {
        // ピン留めされていないプレイリストが5個以上ないと表示しない
        val hasEnoughUnpinnedPlaylists = {
            val playlists = viewModel.playlists().value
                    ?.getOrNull()
            if (playlists != null) {
                // Example: 6 playlists with 2 pinned leave 4 unpinned, so this is false; 5
                // unpinned would pass.
                playlists.filter { !it.state.isPinned }.size >= 5
            } else {
                false
            }
        }

        // True when the top of the header's pin anchor lies more than 5 pixels below the top of
        // the screen.
        val isPinAnchorVisible = {
            val location = intArrayOf(0, 0)
            headerView.getLibraryPinCoachingAnchorView().getLocationOnScreen(location)
            location[1] > 5
        }

        // ライフサイクルの状態チェック - STARTEDかRESUMEDでない場合は表示しない
        val lifecycleValid = lifecycle.currentState
            .let {
            it == Lifecycle.State.STARTED || it == Lifecycle.State.RESUMED
        }

        // Every condition must hold: the fragment is started or resumed, coaching was never marked
        // as shown, the list is visible and idle, the last load succeeded, and the activity is a
        // MainContentActivity whose tab is not changing. The two lambdas run last, so the screen
        // lookup and the filter are evaluated only when everything before them has passed; a null
        // tab state yields false.
        return lifecycleValid &&
                !coachingHistoryRepository.hasShownCoaching() &&
                adapterDelegate.isListVisible() &&
                binding.recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE &&
                viewModel.playlists().value?.isSuccess == true &&
                (activity as? MainContentActivity)
                    ?.tabState()
                    ?.value
                    ?.let { it.isChanging == false && isPinAnchorVisible() && hasEnoughUnpinnedPlaylists() } == true
    }

    /** コーチングポップアップを表示 */
    private fun showCoachingPopup() {
        // Does nothing when a popup is already showing; one that exists but is not showing is
        // discarded and rebuilt.
        if (coachingPopupWindow?.isShowing == true) return

        // 表示されていないポップアップが残っている場合は破棄
        if (coachingPopupWindow != null) {
            dismissPopupWindow()
        }

        activity?.let { activity ->
            // ライフサイクルの状態チェック - Activityが終了中の場合は表示しない
            if (activity.isFinishing) {
                return
            }

            val pinAnchor = headerView.getLibraryPinCoachingAnchorView()

            // 親コンテナを作成
            val container = FrameLayout(activity).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // The 16dp left padding offsets the balloon inside the popup.
                val horizontalPadding = DimensionHelper.dpToPx(activity, 16.0f)
                setPadding(horizontalPadding, 0, 0, 0)
            }

            // コーチング吹き出しを作成
            val pinBalloon = CoachingBalloonView(activity).apply {
                // The arrow points down on the left side, toward the anchor. Tapping the balloon
                // marks coaching as shown, so shouldShowPinCoaching returns false from then on.
                arrowDirection = ArrowDirection.DOWN
                setArrowAlignment(ArrowSide.LEFT)
                text = getString(R.string.library_pin_coaching_text)

                setOnClickAction {
                    coachingHistoryRepository.markCoachingShown()
                    dismissPopupWindow()
                }
            }

            container.addView(pinBalloon)

            // showAsDropDown places the popup relative to the pin anchor in the header; the window
            // is stored so that later calls can dismiss it.
            coachingPopupWindow = PopupWindowFactory.create(
                activity,
                container
            ).apply {
                showAsDropDown(pinAnchor)
            }
        }
    }

    /**
     * コーチングポップアップを閉じる
     */
    private fun dismissPopupWindow() {
        // A null window is skipped; clearing the field lets showCoachingPopup create a new one
        // next time.
        coachingPopupWindow?.dismiss()
        coachingPopupWindow = null
    }

    companion object {
        private val logTag = LibraryFragment::class.java.simpleName
        /**
         * Fraction of the row width a swipe must travel to commit; it also sets the distance at
         * which the vibration fires.
         */
        private const val ITEM_SWIPE_THRESHOLD_RATIO  = 0.35f
        /**
         * Only rightward swipes are enabled.
         */
        private const val swipeDirectionFlags =
            ItemTouchHelper.RIGHT

        /** スワイプ量をこの値で割って描画する */
        private const val SWIPE_ELEVATION_DELTA = 2f

        /**
         * Creates the fragment without arguments.
         */
        fun newInstance() = LibraryFragment()
    }
}
