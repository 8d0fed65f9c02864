/*
 * Shows the library tab: a RecyclerView of playlists below a header of followed users, with an ad
 * footer, swipe-to-pin, pull-to-refresh and a one-time coaching balloon anchored in the header.
 * LibraryViewModel supplies playlists, followed users, sync state and errors, which onViewCreated
 * observes and renders through LibraryListAdapter and FollowingUsersView. onCreateView must run
 * before those observers, because it builds the header, coaching prefs, touch helper and adapter
 * that they read. Playlist creation and playlist menu choices return as fragment results under the
 * two companion keys. The coaching balloon is re-evaluated on start, after playlists load, when
 * scrolling stops and when overlay status changes, and it is dismissed on stop, on scroll and on
 * swipe.
 */
package app.library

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
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.analytics.Screen
import coaching.history.CoachingHistoryPrefs
import commonutil.Logger
import app.binding.FragmentLibraryBinding
import app.dialog.DialogManager
import app.dialog.MelrotiaAlertDialogBuilder
import app.playlist.PlaylistKind
import mylist.errors.MylistErrorHandler
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import app.styles.showMessage
import app.styles.createLogger
import app.follow.FollowingUserListFragment
import helper.PopupWindowHelper
import app.imageloader.ScreenMetrics
import util.VibrationHelper
import ui.hiddenplaylistlist.HiddenPlaylistListFragment
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.coaching.CoachingBalloonView
import jp.solveren.melrotia.ui.common.screenevent.ReproScreenViewLogger
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lorritro.LorriTroFragment
import app.library.playlist.PlaylistInLibrary
import playlist.PlaylistCreateBottomSheet
import playlist.PlaylistDetailFragment
import premium.ui.LorviTixNavigator
import app.premiumuser.LoginUserPreferences
import analytics.ReproScreen
import jp.solveren.melrotia.ui.user.UserTopFragment
import app.ui.util.Releasable
import app.ui.util.setSafeClickListener
import app.adapter.ActivityActionBarHelper
import app.adapter.HeaderAdapter
import app.adapter.Notifier
import kotlin.math.min

class LibraryFragment : Fragment(), Releasable {

    /**
     * Assigned in onCreateView, like the other autoCleared fields here, so every callback that
     * reads it has to run after the view is created.
     */
    private var adapterDelegate by autoCleared<LibraryListAdapter>()

    private var binding by autoCleared<FragmentLibraryBinding>()

    private var headerView by autoCleared<FollowingUsersView>()

    private var itemTouchHelper by autoCleared<ItemTouchHelper>()

    private var coachingHistoryRepository by autoCleared<CoachingHistoryPrefs>()

    /**
     * Null whenever no balloon is held; showCoachingPopup sets it and dismissCoachingPopup
     * dismisses it and clears it, so at most one popup is tracked at a time.
     */
    private var coachingPopup: PopupWindow? = null

    /**
     * Fragment-scoped view model built by a factory that is handed the application-wide
     * playlist-in-library repository.
     */
    private val viewModel: LibraryViewModel by viewModels {
        PlaylistViewModelFactory(MelrotiaApplication.getInstance().playlistInLibraryRepository)
    }

    /**
     * Kept as a field so that one Observer instance is registered on localPlaylists in
     * onViewCreated.
     */
    private val playlistsObserver = Observer<Result<List<PlaylistInLibrary>>> { playlists ->
        onPlaylistsResult(playlists)
    }

    /**
     * A success submits the list and re-checks coaching, because eligibility depends on how many
     * playlists are unpinned; the elvis branch runs only for a failure and shows the generic fetch
     * error in the list.
     */
    private fun onPlaylistsResult(result: Result<List<PlaylistInLibrary>>) {
        result.getOrNull()?.let { playlists ->
            adapterDelegate.submitContent(playlists)
            updateCoachingPopupDisplay()
        } ?: result.exceptionOrNull()?.let {
            val message = resources.getString(R.string.error_library_top_fetch_playlist_general)
            adapterDelegate.showError(message)
        }
        // The footer is refreshed after either outcome whenever the view model's mForceSync flag
        // is set.
        if (viewModel.mForceSync) {
            adapterDelegate.refreshFooter()
        }
        Logger.logDebug(TAG, "update playlists. result: ${result.isSuccess}")
    }

    /**
     * Pull-to-refresh forces a reload of both the header's followed users and the playlist sync.
     */
    private fun onRefreshRequested() {
        viewModel.loadFollowingUsers(force = true)
        viewModel.synchronizePlaylist(force = true)
    }

    private fun onHidePlaylistConfirmed(
        playlistId: UniquePlaylistId,
        dialog: DialogInterface,
        which: Int
    ) {
        // Hides by the owner playlist id, then shows a message whose action opens the
        // hidden-playlist list so the user can find the playlist again.
        viewModel.hidePlaylist(playlistId.ownerPlaylistId)
        val activity = activity
        Notifier.showInContext(
            activity,
            getString(R.string.library_playlist_hidden_success_message),
            getString(R.string.library_playlist_hidden_success_snackbar_action)
        ) { view -> onHiddenSnackbarAction(view) }
    }

    private fun onHiddenSnackbarAction(view: View) =
        TabNavigator.pushFragment(activity, HiddenPlaylistListFragment())

    private fun onUnfollowConfirmed(mylistId: Long, dialog: DialogInterface, which: Int) {
        // Asks the view model to unfollow, then closes the dialog; failures arrive later through
        // unfollowErrors.
        viewModel.unfollow(mylistId)
        dialog.dismiss()
    }

    private fun onUnfollowCancelled(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    private fun showCoachingPopup() {
        // An already visible balloon is left alone; a held popup that is no longer showing is
        // dismissed and dropped before a new one is built.
        if (coachingPopup?.isShowing == true) return
        if (coachingPopup != null) dismissCoachingPopup()
        // Gives up when the fragment is detached or its activity is finishing, since the popup
        // needs the activity as context and as a window to show in.
        val activity = this@LibraryFragment.activity ?: return
        if (activity.isFinishing) return

        val libraryPinCoachingAnchorView = headerView.libraryPinCoachingAnchorView

        val layout = FrameLayout(activity).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // A 16dp left inset on the wrapper shifts the balloon to the right of the anchor's
            // left edge.
            setPadding(ScreenMetrics.dpToPx(activity, 16f), 0, 0, 0)
        }

        val balloon = CoachingBalloonView(activity).apply {
            setArrowDirection(CoachingBalloonView.ArrowDirection.DOWN)
            setPosition(CoachingBalloonView.ArrowPosition.LEFT)
            setText(getString(R.string.library_pin_coaching_message))
            // Tapping the balloon records the coaching as done, so canShowCoaching never offers it
            // again, and closes it.
            setSafeClickListener {
                coachingHistoryRepository.setLibraryTopPinCoachingDone()
                dismissCoachingPopup()
            }
        }
        layout.addView(balloon)

        val popup = PopupWindowHelper.create(activity, layout).apply {
            // Dropped below the header's pin anchor view; the stored reference is what later
            // isShowing checks and dismissals use.
            showAsDropDown(libraryPinCoachingAnchorView)
        }

        coachingPopup = popup
    }

    /**
     * A confirmation step before hiding; confirming goes to onHidePlaylistConfirmed, and
     * cancelling only dismisses. The built dialog is shown through DialogManager and also
     * returned.
     */
    private fun showHidePlaylistDialog(playlistId: UniquePlaylistId) =
        requireContext().let { context ->
            MelrotiaAlertDialogBuilder(context)
                .setMessage(R.string.library_playlist_hidden_message)
                .setPositiveButton(R.string.library_playlist_hidden) { dialog, which ->
                    onHidePlaylistConfirmed(playlistId, dialog, which)
                }
                .setNegativeButton(R.string.cancel) { dialog, which -> dialog.dismiss() }
                .create()
        }.also { dialog ->
            DialogManager.getInstance().show2(dialog)
        }

    private fun showCreatePlaylistDialog() {
        // The sheet reports back under RESULT_REQUEST_KEY, which the listener registered in
        // onCreate handles.
        val fragment = PlaylistCreateBottomSheet.newInstance(RESULT_REQUEST_KEY)
        fragment.show(requireActivity().supportFragmentManager, "")
    }

    /**
     * Used for followed mylists that are deleted or private; the caller picks the title, and
     * confirming unfollows by the given mylist id.
     */
    private fun showUnfollowDialog(title: String, mylistId: Long) =
        requireContext().let { context ->
            MelrotiaAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(getString(R.string.library_unfollow_dialog_message_ask_unfollow))
                .setPositiveButton(R.string.library_unfollow_dialog_button_unfollow) { dialog, which ->
                    onUnfollowConfirmed(mylistId, dialog, which)
                }
                .setNegativeButton(R.string.cancel) { dialog, which ->
                    onUnfollowCancelled(dialog, which)
                }
                .create()
        }.also { dialog ->
            DialogManager.getInstance().show2(dialog)
        }

    private fun updateCoachingPopupDisplay() {
        // Runs as a coroutine on Main in lifecycleScope, so the check happens in a later
        // main-thread step rather than inside the calling callback, and it is cancelled along with
        // the fragment's lifecycle.
        lifecycleScope.launch(Dispatchers.Main) {
            if (canShowCoaching()) showCoachingPopup() else dismissCoachingPopup()
        }
    }

    override fun release() {
        // Expands the collapsing toolbar and smooth-scrolls the list back to its first item.
        binding.toolbarLayout.setExpanded(true)
        binding.libraryList.smoothScrollToPosition(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Screen-view loggers are bound once per fragment instance in onCreate rather than once
        // per view.
        ScreenViewLogger(Screen.LibraryScreen).bind(this)
        ReproScreenViewLogger(ReproScreen.LibraryScreen).bind(this)

        setFragmentResultListener(RESULT_REQUEST_KEY) { key, result ->
            val creation = if (Build.VERSION.SDK_INT >= 33) {
                result.getSerializable("result_data", PlaylistCreateBottomSheet.RequestResult::class.java)
            } else {
                result.getSerializable("result_data") as? PlaylistCreateBottomSheet.RequestResult
            }
            creation?.let {
                Logger.logDebug(TAG, "playlist created. id=${it.ownerPlaylistId}")
            }
        }
        // Menu results: Pin and UnPin change the pin state by owner playlist id at once, while
        // Hidden goes through the confirmation dialog first.
        setFragmentResultListener(RESULT_REQUEST_KEY_2) { key, result ->
            val menuResult = if (Build.VERSION.SDK_INT >= 33) {
                result.getParcelable("result_data", PlaylistActionSheet.Result::class.java)
            } else {
                result.getParcelable<Parcelable>("result_data") as? PlaylistActionSheet.Result
            }
            if (menuResult != null) when (menuResult) {
                is PlaylistActionSheet.Result.Pin -> {
                    viewModel.setPlaylistPinned(pinned = true, playlistId = menuResult.uniquePlaylistId.ownerPlaylistId)
                }
                is PlaylistActionSheet.Result.UnPin -> {
                    viewModel.setPlaylistPinned(pinned = false, playlistId = menuResult.uniquePlaylistId.ownerPlaylistId)
                }
                is PlaylistActionSheet.Result.Hidden -> {
                    showHidePlaylistDialog(menuResult.uniquePlaylistId)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The header and the coaching prefs are created first because the touch-helper callbacks
        // and the header adapter below refer to them.
        headerView = FollowingUsersView(requireActivity())
        coachingHistoryRepository = CoachingHistoryPrefs(requireActivity())

        // Swipe-right only, with no drag directions, so a row can be swiped but not reordered.
        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            0, ItemTouchHelper.RIGHT
        ) {
            // Per-gesture flags: whether the swipe completed, and whether the haptic tick has
            // already fired.
            var swipedOut = false
            var hapticFired = false

            // swipeThresholdPx is the row width times the swipe threshold, set at swipe start;
            // lastDx stays 0 while the finger is down and records dX at release.
            var swipeThresholdPx = 0f
            var lastDx = 0f

            override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // Resets the per-gesture state whenever a new swipe starts, e.g. a 1080px-wide row
                // gives a threshold of 1080 × 0.35 = 378px.
                if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    swipedOut = false
                    hapticFired = false
                    swipeThresholdPx = viewHolder.itemView.width * getSwipeThreshold(viewHolder)
                    lastDx = 0f
                }
            }

            override fun onSwiped(viewHolder: ViewHolder, i: Int) {
                // Only toggles the row in the adapter here; the pin change is sent to the view
                // model later in clearView, once the interaction ends.
                swipedOut = true
                adapterDelegate.onSwipeToggle(viewHolder.bindingAdapterPosition)
                coachingHistoryRepository.setLibraryTopPinCoachingDone()
                dismissCoachingPopup()
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
                super.clearView(recyclerView, viewHolder)

                // clearView also runs for swipes that were cancelled, so the swipedOut flag makes
                // sure only completed swipes change the pin; the new value is the opposite of the
                // adapter's current pinned flag for that position.
                if (!swipedOut) return
                viewModel.setPlaylistPinned(
                    adapterDelegate.itemIdAt(viewHolder.bindingAdapterPosition),
                    !adapterDelegate.isItemPinned(viewHolder.bindingAdapterPosition),
                )
            }

            // Only playlist rows can be swiped; the header, footer and blank or error rows get
            // zero movement flags.
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder) =
                if (viewHolder is PlaylistViewHolder) {
                    super.getMovementFlags(recyclerView, viewHolder)
                } else {
                    ItemTouchHelper.Callback.makeMovementFlags(0, 0)
                }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: ViewHolder,
                target: ViewHolder
            ) = false

            override fun isItemViewSwipeEnabled() = true

            // Multiplies the fling speed needed by 7, so a swipe is triggered mostly by distance
            // rather than by a quick flick.
            override fun getSwipeEscapeVelocity(defaultValue: Float) =
                super.getSwipeEscapeVelocity(defaultValue) * 7

            // Fraction of the row width the item must travel to count as swiped.
            override fun getSwipeThreshold(viewHolder: ViewHolder) =
                0.35f

            override fun onChildDraw(
                c: Canvas, recyclerView: RecyclerView, viewHolder: ViewHolder,
                dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
            ) {
                // Once released, the item never moves further than where it was let go; drawn at half the distance
                if (!isCurrentlyActive && lastDx == 0f) lastDx = dX
                // While the finger is held, lastDx is 0 and the live dX is used; after release,
                // each frame takes min(dX, lastDx). For example, released at 300 with the recovery
                // animation reporting 320, the row stays at 300.
                val _dX = if (lastDx == 0f) dX else min(dX, lastDx)
                // Both the row and the revealed strip are drawn at half the finger distance: a dX
                // of 400 shifts the row 200px.
                val d = _dX / 2

                super.onChildDraw(c, recyclerView, viewHolder, d, dY, actionState, isCurrentlyActive)

                // Gray strip from the row's left edge to the shifted position, painted behind the
                // row.
                val background = ColorDrawable(ContextCompat.getColor(recyclerView.context, R.color.gray3))
                // A pinned row shows a white pin-off icon and an unpinned row shows a green pin-on
                // icon; if the drawable cannot be loaded, drawing stops after the row itself.
                val pinIsSet = adapterDelegate.isItemPinned(viewHolder.bindingAdapterPosition)
                val icon = AppCompatResources.getDrawable(
                    recyclerView.context,
                    if (pinIsSet) R.drawable.pin_off_20px else R.drawable.pin_on_20px
                )?.apply {
                    setTint(ContextCompat.getColor(recyclerView.context, if (pinIsSet) R.color.white else R.color.green))
                } ?: return
                with(viewHolder.itemView) {
                    // The strip's right edge is the row's left edge plus the halved offset; the
                    // icon sits right-aligned inside it, inset by the list-item margin.
                    val backgroundRight = left + d.toInt()
                    background.setBounds(left, top, backgroundRight, bottom)
                    background.draw(c)
                    val margin = this@LibraryFragment.resources.getDimension(R.dimen.common_list_item_left_side_margin).toInt()
                    // Centres the icon vertically: a row at top 100 with height 72 and a 48px icon
                    // gives iconTop 112 and iconBottom 160.
                    val iconTop = this.top + (this.height - icon.intrinsicHeight) / 2
                    val iconBottom = iconTop + icon.intrinsicHeight
                    val iconRight = backgroundRight - margin
                    val iconLeft = iconRight - icon.intrinsicWidth
                    icon.setBounds(iconLeft, iconTop, iconRight, iconBottom)
                    icon.draw(c)
                    // The haptic tick compares the raw dX, not the halved one, so with a 378px
                    // threshold it fires when the row is drawn at 189px, and only once per
                    // gesture.
                    if (!hapticFired && dX >= swipeThresholdPx) {
                        VibrationHelper.vibrate(recyclerView.context, 30L)
                        hapticFired = true
                    }
                }
            }
        })

        // Premium status is read once when the view is created; the ad footer is enabled only when
        // the user is not premium at that moment.
        val initialPremiumStatus =
            LoginUserPreferences(requireContext()).userInfo?.isPremium ?: false
        binding = FragmentLibraryBinding.inflate(inflater, container, false).also { new ->
            new.libraryList.let { recycler ->
                val listItemHeightDp =
                    recycler.context.resources.getDimension(R.dimen.common_list_item_height)
                val columnCount =
                    ScreenMetrics.getColumnCount(recycler.context, listItemHeightDp)
                val lm = ScrollEnabledSwitchableLinearLayoutManager(recycler.context)
                val headerAdapter = HeaderAdapter().apply {
                    setHeaderView(this@LibraryFragment.headerView)
                }
                // Header callbacks: the primary action opens the view model's selectedPlaylist, or
                // shows a failure message if there is none; retry opens the create-playlist sheet;
                // sort choices go to the view model along with the initialSelection flag.
                headerView.listener = object : FollowingUsersView.FollowingUsersListener {
                    override fun onPrimaryAction() {
                        val item = viewModel.selectedPlaylist?.let {
                            PlaylistDetailFragment.newInstance(it)
                        }
                        if (item != null) {
                            TabNavigator.pushFragment(activity, item)
                        } else {
                            val message = getString(R.string.library_watch_later_transition_failure_message)
                            this@LibraryFragment.showMessage(message)
                        }
                    }

                    override fun onSecondaryAction() =
                        TabNavigator.pushFragment(activity, LorriTroFragment.create())

                    override fun onUserSelected(userId: Long) =
                        TabNavigator.pushFragment(activity, UserTopFragment.newInstance(userId))

                    override fun onRetryRequested() {
                        showCreatePlaylistDialog()
                    }

                    override fun onHeaderClick() =
                        TabNavigator.pushFragment(activity, FollowingUserListFragment.create())

                    override fun onSortSelected(selectedItem: PlaylistOrder, initialSelection: Boolean) =
                        viewModel.applyPlaylistsOrder(selectedItem, initialSelection)
                }

                recycler.layoutManager = lm
                // Removals happen instantly instead of fading out.
                recycler.itemAnimator?.removeDuration = 0L
                val emptyMessage = getString(R.string.library_playlist_blank_message)
                adapterDelegate = LibraryListAdapter(
                    recycler,
                    lm,
                    columnCount,
                    emptyMessage,
                    headerAdapter,
                    DisplayAdFooterAdapter(
                        recycler.context,
                        viewLifecycleOwner,
                        !initialPremiumStatus,
                        object : AdFooterViewHolder.AdFooterListener {
                            // Does nothing if the fragment is detached; otherwise opens
                            // registration and tells the view model to select the library tab.
                            override fun onAdClick() {
                                activity?.let { activity ->
                                    LorviTixNavigator.openRegistration(activity)
                                    viewModel.selectLibraryTab()
                                }
                            }

                            // A detached ad footer shows the library badge.
                            override fun onAdDetached() {
                                viewModel.showLibraryBadge()
                            }
                        },
                    ),
                    recycler.resources.getDimension(R.dimen.library_blank_or_error_height),
                    object : BlankOrErrorAdapter.RetryListener {
                        // The list's error-row retry forces a playlist sync, but not a reload of
                        // followed users.
                        override fun onRetry() {
                            viewModel.synchronizePlaylist(force = true)
                        }
                    },
                    object : LibraryPlaylistAdapter.EventListener {
                        override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, item: PlaylistInLibrary) {
                            // Followed mylists that are deleted or private open the unfollow
                            // dialog instead of the detail screen; deleted is checked first, so a
                            // mylist that is both gets the deleted title.
                            if (item.playlistWithOwner.playlist.type == PlaylistKind.FOLLOWING_MYLIST) {
                                if (item.playlistWithOwner.playlist.isDeleted) {
                                    val message = getString(R.string.library_unfollow_dialog_title_deleted_mylist)
                                    showUnfollowDialog(message, item.playlistWithOwner.playlist.specificId)
                                    return
                                } else if (item.playlistWithOwner.playlist.isPrivate) {
                                    val message = getString(R.string.library_unfollow_dialog_title_private_mylist)
                                    showUnfollowDialog(message, item.playlistWithOwner.playlist.specificId)
                                    return
                                }
                            }
                            TabNavigator.pushFragment(activity, PlaylistDetailFragment.newInstance(item))
                        }

                        override fun onMenuClicked(item: PlaylistInLibrary) {
                            // Does nothing when the fragment is detached; the sheet returns its
                            // choice under RESULT_REQUEST_KEY_2.
                            activity?.supportFragmentManager?.let { manager ->
                                PlaylistActionSheet.newInstance(RESULT_REQUEST_KEY_2, item).let { dialog ->
                                    dialog.show(manager, "")
                                }
                            }
                        }
                    }
                )

                recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // Any scroll movement hides the balloon, because its anchor moves with the
                        // header; once scrolling is idle, eligibility is checked again.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            updateCoachingPopupDisplay()
                        } else {
                            dismissCoachingPopup()
                        }
                    }
                })

                // Attached last, after the adapter is set, so swipes act on the adapter built
                // above.
                itemTouchHelper.attachToRecyclerView(recycler)
            }
        }

        ActivityActionBarHelper.setActionBar(requireActivity(), binding.toolbar)

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Reloads from the view model on every start and re-checks coaching; onStop then hides the
        // balloon while the fragment is not visible.
        viewModel.refresh()
        updateCoachingPopupDisplay()
    }

    override fun onStop() {
        super.onStop()
        dismissCoachingPopup()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        attachCrashlyticsObserver(SCREEN_NAME)
        ActivityActionBarHelper.setActivityTitle(requireActivity(), getString(R.string.library))
        // Only the swipe-to-refresh gesture forces a reload here; the error row's retry forces
        // only the playlist sync.
        binding.libraryRefreshView.setOnRefreshListener { onRefreshRequested() }

        val viewLifecycleOwner = viewLifecycleOwner

        // The header's empty state follows the followed-users loading flag, and the user list
        // renders whatever the view model emits.
        viewModel.loadingFollowing.observe(viewLifecycleOwner) {
            headerView.setEmptyVisible(it)
        }
        viewModel.followingUsers.observe(viewLifecycleOwner) {
            headerView.renderFollowingUsers(it)
        }

        viewModel.localPlaylists.observe(viewLifecycleOwner, playlistsObserver)
        // Errors from this flow show the same generic message as a failed playlists Result.
        viewModel.errors.collectIn(viewLifecycleOwner) {
            Logger.logDebug(TAG, "load failed. reason: ${it.localizedMessage}")
            val message = resources.getString(R.string.error_library_top_fetch_playlist_general)
            adapterDelegate.showError(message)
        }
        viewModel.unfollowErrors.collectIn(viewLifecycleOwner) {
            MylistErrorHandler().showUnfollowError(requireActivity(), it, createLogger())
        }
        // The blank state is toggled only when pull-to-refresh isn't active, so the refresh
        // spinner isn't paired with it; the spinner is only ever switched off here, when syncing
        // ends.
        viewModel.syncing.observe(viewLifecycleOwner) {
            if (!binding.libraryRefreshView.isRefreshing)
                adapterDelegate.setBlankStateVisible(it)
            if (!it) binding.libraryRefreshView.isRefreshing = it
        }
        // The progress bar follows the sync load state; any state other than IN_PROGRESS and DONE
        // leaves it unchanged.
        viewModel.syncLoadState.observe(viewLifecycleOwner) { state ->
            when (state) {
                LibraryViewModel.LoadState.IN_PROGRESS ->
                    binding.libraryProgress.visibility = View.VISIBLE
                LibraryViewModel.LoadState.DONE ->
                    binding.libraryProgress.visibility = View.GONE
                else -> Unit
            }
        }

        (activity as? MainContentActivity)?.overlayStatusLiveData?.observe(viewLifecycleOwner) { status ->
            if (status == null) return@observe
            // Each non-null overlay status re-checks coaching, since any overlay being shown
            // blocks the balloon.
            updateCoachingPopupDisplay()
        }
    }

    private fun canShowCoaching(): Boolean {
        // Checks run in order and stop at the first that fails: the lifecycle must be STARTED or
        // RESUMED, and then the following must all hold.
        if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED) {
            return false
        }
        // Not already done, a header exists, the list is idle, and the last playlists result
        // succeeded. The overlay status must be known with nothing shown; a
        // non-MainContentActivity or a null status gives false.
        return !coachingHistoryRepository.isLibraryTopPinCoachingDone
            && adapterDelegate.hasHeader()
            && binding.libraryList.scrollState == RecyclerView.SCROLL_STATE_IDLE
            && viewModel.localPlaylists.value?.isSuccess == true
            && (activity as? MainContentActivity)?.overlayStatusLiveData?.value?.let { status ->
                !status.isAnyShown
            } == true
            && headerView.libraryPinCoachingAnchorView.let {
                // The anchor's on-screen y must be greater than 5px, so the balloon isn't shown
                // once the anchor is scrolled to the top or above it.
                val location = IntArray(2)
                it.getLocationOnScreen(location)
                location[1] > 5
            }
            && (viewModel.localPlaylists.value?.getOrNull()?.count { !it.ownerPlaylist.isPinned } ?: 0) >= 5
    }

    private fun dismissCoachingPopup() {
        // Clears the reference after dismissing, so showCoachingPopup builds a fresh popup next
        // time; it does nothing when none is held.
        coachingPopup?.let {
            it.dismiss()
            coachingPopup = null
        }
    }

    companion object {
        /**
         * Request keys that tie this fragment's result listeners to the create sheet and the
         * playlist menu sheet respectively.
         */
        private const val RESULT_REQUEST_KEY = "playlist_create_from_library"
        private const val RESULT_REQUEST_KEY_2 = "library_playlist_menu"
        private const val SCREEN_NAME = "LibraryFragment"
        private val TAG = LibraryFragment::class.java.simpleName

        fun newInstance() = LibraryFragment()
    }
}
