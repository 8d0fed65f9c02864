/*
 * Shows one public mylist as a Compose screen and turns its buttons into view-model calls, dialogs
 * and navigation. The factories store a FragmentParams in the arguments, and onCreate reads it to
 * build the view model. onStart reloads the data, and onViewCreated collects the view model's
 * result streams to show messages or error handlers. Screen observes the view model's LiveData and
 * passes remembered click lambdas into the header and list content. Playback, copy, share, follow
 * and owner navigation all read summaryData, so each does nothing until the summary has loaded.
 */
package jp.solveren.melrotia.ui.velvevia

import app.premiumuser.LoginUserPreferences as UserRepository
import app.analytics.Screen as ScreenName
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import callback.ReasonCallback
import coaching.history.CoachingHistoryPrefs as CoachingHistoryRepository
import coachingui.ArrowButtonParams
import jp.solveren.melrotia.ui.common.coaching.CoachingBalloonView.ArrowDirection
import jp.solveren.melrotia.ui.common.coaching.CoachingBalloonView.ArrowPosition as ArrowSide
import app.dialog.DialogManager
import app.dialog.MelrotiaAlertDialogBuilder as ThemedAlertDialogBuilder
import app.share.ShareLauncher
import mylist.errors.MylistErrorHandler
import app.styles.collectIn
import app.styles.createLogger as errorLogger
import app.styles.attachCrashlyticsObserver as logScreen
import app.styles.showMessage
import util.VibrationHelper
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import java.io.Serializable
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.OwnerRouter
import app.campaign.CampaignDialogHelper
import app.campaign.MediaListItemMenuBottomSheet
import jp.solveren.melrotia.ui.player.PlayerFragment
import playlist.PlaylistPickerDialogFragment
import playlist.PlaylistPickerResult
import playlist.PlaylistErrorHandler
import premium.ui.EvvoTraLeadDialog
import premium.ui.LorviTixNavigator
import velvevia.VelveViaViewModel.LoadState as LoadingState
import app.download.MediaSource as MediaWrapper
import app.launcher.CampaignViewParam
import app.playhistory.PlaySource as PlayOrigin
import velvevia.VelveViaErrorPresenter
import mylistcontent.VelveViaContent
import mylistscreen.VelveViaScreen
import mylistscreen.rememberMediaListContent
import player.PlaybackOwner
import app.mediadetail.PlaybackMode as PlayStartType
import app.highlight2.PlaySource
import app.dorveto.ViewingSource
import sortmenu.SortMenuState
import tracking.ScreenTracker
import velvevia.ItemsOrder
import uicomponent.AppTheme
import uicomponent.PagedItems
import velvevia.ItemInVelveVia as MediaItem
import velvevia.MylistEntry as VelveViaState
import velvevia.VelveViaViewModel as SearchResultViewModel

class VelveViaFragment : Fragment() {

    /**
     * Both factories write their params under the same "fragment_params" key that onCreate reads;
     * a fragment built without them never gets its view model.
     */
    companion object {
        /**
         * Only the id is known here, so title, owner name and thumbnail stay null until the
         * summary loads.
         */
        fun createById(id: Long): VelveViaFragment {
            return VelveViaFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("fragment_params", FragmentParams(id = id))
                }
            }
        }

        fun newInstance(
            id: Long,
            title: String,
            ownerName: String? = null,
            thumbnailUrl: String?
        ): VelveViaFragment {
            return VelveViaFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        "fragment_params",
                        FragmentParams(
                            id = id,
                            title = title,
                            ownerName = ownerName,
                            thumbnailUrl = thumbnailUrl
                        )
                    )
                }
            }
        }
    }

    /**
     * Serializable so it can be stored in the arguments Bundle and restored with the fragment.
     */
    data class FragmentParams(
        val id: Long,
        val title: String? = null,
        val ownerName: String? = null,
        val thumbnailUrl: String? = null
    ) : Serializable

    /**
     * Assigned only in onCreate when the arguments hold a FragmentParams; every later lifecycle
     * method and Screen reads it without a check.
     */
    private lateinit var viewModel: SearchResultViewModel

    /**
     * The thumbnail the caller passed, shown blurred behind the header. Null shows the placeholder.
     */
    private var thumbnailUrl: String? = null

    /**
     * Only LimitExceededAction leads to the premium lead dialog; every other error action is
     * ignored here.
     */
    private val reasonCallback: ReasonCallback<MylistErrorHandler.ErrorAction> =
        object : ReasonCallback<MylistErrorHandler.ErrorAction> {
            override fun notify(reason: MylistErrorHandler.ErrorAction) {
                if (reason is MylistErrorHandler.ErrorAction.LimitExceededAction) {
                    showEvvoTraLead()
                }
            }
        }

    /**
     * Its request code keeps this menu's results apart from the same menu opened by other screens.
     */
    private val mediaItemMenu = CampaignDialogHelper(
        requestCode = "media_item_menu_from_public_mylist",
        campaignViewParam = CampaignViewParam.PUBLIC_MYLIST
    )

    private val playlistSelector =
        PlaylistPickerResult(
            requestCode = "playlist_select_from_public_mylist"
        )

    private val screenTracker = ScreenTracker()

    /**
     * Read again on each access, so it reflects the current login; missing user info counts as not
     * premium.
     */
    private val isPremiumUser: Boolean
        get() = UserRepository(requireContext()).userInfo?.isPremium() == true

    /**
     * Starts the mylist in the player, keeping its current item order; a null playMediaId is
     * passed through unchanged.
     */
    private fun startPlayback(playMediaId: String? = null, startType: PlayStartType = PlayStartType.NORMAL) {
        // Playback is impossible before the summary has loaded, so the call quietly returns.
        val data = viewModel.summaryData.value ?: return
        // For example SHUFFLE sets only isShuffleOnStartEnabled, SABI_MEDLEY sets only
        // isSabiMedleyStartEnabled, and NORMAL leaves both false.
        TabNavigator.replacePlayer(
            context as Activity,
            PlayerFragment.newInstance(
                PlaySource(
                    PlaySource.SetListSource.Mylist(
                        data.id,
                        data.title ?: "",
                        data.itemsOrder,
                        playMediaId
                    ),
                    PlaySource.Option(
                        isShuffleOnStartEnabled = startType == PlayStartType.SHUFFLE,
                        isSabiMedleyStartEnabled = startType == PlayStartType.SABI_MEDLEY
                    ),
                    ViewingSource.Openlist(data.id),
                    PlayOrigin.VelveVia.fromSummary(data)
                )
            )
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set on attach so the name is in place before screenTracker.bind runs in onViewCreated.
        screenTracker.setScreen(ScreenName.OpenlistScreen.name)
    }

    /**
     * Records the follow coaching as done and hides its balloon; Screen also uses it as the
     * balloon's dismiss action.
     */
    fun signInCallback() {
        val context = context
        if (context != null) {
            CoachingHistoryRepository(context).setVelveViaFollowCoachingDone()
            viewModel.setFollowCoachingVisible(false)
        }
    }

    /**
     * Runs when the user follows: it clears the coaching, gives a 30 ms vibration, then asks the
     * view model to follow.
     */
    fun reAuthCallback() {
        if (context != null) {
            signInCallback()
            VibrationHelper.vibrate(context, 30L)
            viewModel.follow()
        }
    }

    /**
     * Shares the mylist's name and id through ShareLauncher rather than downloading anything.
     */
    fun downloadVideo() {
        val velveVia = viewModel.summaryData.value?.mylist ?: return

        // Private mylists are never shared.
        if (!velveVia.isPublic) {
            return
        }
        ShareLauncher.shareMylist(
            velveVia.name,
            velveVia.id,
            requireActivity()
        )
    }

    /**
     * Asks for confirmation before copying the mylist into the user's own list; cancelling only
     * closes the dialog.
     */
    fun showConfirmDialog() {
        val confirmDialog = ThemedAlertDialogBuilder(requireActivity()).create().apply {
            setTitle(2131952696)
            setMessage(getString(2131952695))
            setButton(
                DialogInterface.BUTTON_NEGATIVE,
                getString(2131951719)
            ) { dialog, _ ->
                dialog.dismiss()
            }
            setButton(
                DialogInterface.BUTTON_POSITIVE,
                getString(2131951756)
            ) { dialog, _ ->
                dialog.dismiss()
                // If the summary is missing, the dialog still closes but nothing is copied.
                val data = viewModel.summaryData.value ?: return@setButton
                val data2 = data.id
                val data3 = data.title
                // The new list's name uses a two-argument format with title and owner when the
                // owner is known, and a title-only format otherwise.
                viewModel.copyToLocalList(
                    data2,
                    data.ownerName?.let { ownerName ->
                        this@VelveViaFragment.getString(
                            2131952694,
                            data3,
                            ownerName
                        )
                    } ?: this@VelveViaFragment.getString(
                        2131952693,
                        data3
                    )
                )
            }
        }
        DialogManager.getInstance().show2(confirmDialog)
    }

    fun showMediaMenu(video: MediaItem) {
        // The `?: return` runs while arguments are built, so an item without a video opens no
        // sheet at all.
        mediaItemMenu.showSheet(
            activity?.supportFragmentManager,
            MediaListItemMenuBottomSheet.MediaMenuItem.VelveViaItemMenu(video.item.video ?: return)
        )
    }

    private fun showPlaylistSelector(mediaWrapper: MediaWrapper) {
        playlistSelector.showPicker(
            activity?.supportFragmentManager,
            PlaylistPickerDialogFragment.PlaylistTarget.Media(
                mediaWrapper,
                null,
                PlaylistPickerDialogFragment.TargetKind.OPTION_MENU
            )
        )
    }

    /**
     * The request key here is the one the result listener in onCreate waits for.
     */
    private fun showEvvoTraLead() {
        EvvoTraLeadDialog.newInstance(
            "premium_merit_lead_from_public_mylist",
            EvvoTraLeadDialog.EvvoTraType.MYLIST_FOLLOW_COUNT
        ).show(
            requireActivity().supportFragmentManager,
            EvvoTraLeadDialog::class.simpleName
        )
    }

    /**
     * Each missing link (no activity, no owner, or no PlaybackOwner mapping) ends the call without
     * feedback.
     */
    fun openOwnerPage() {
        val activity = activity ?: return
        val owner = viewModel.summaryData.value?.mylist?.owner ?: return
        val destination = PlaybackOwner.fromNvOwner(owner) ?: return
        OwnerRouter.navigateToOwner(activity, destination)
    }

    /**
     * Despite its name it confirms an unfollow: the positive button calls unfollow and the
     * negative button cancels.
     */
    fun showSignInPrompt() {
        val context = context ?: return
        val alertDialog = ThemedAlertDialogBuilder(context)
            .setTitle(2131952778)
            .setMessage(getString(2131952776))
            .setPositiveButton(2131952777) { dialog, _ ->
                viewModel.unfollow()
                dialog.dismiss()
            }
            .setNegativeButton(2131951719) { dialog, _ -> dialog.cancel() }
            .create()
        DialogManager.getInstance().show2(alertDialog)
    }

    /**
     * Sets up the view model and registers all result listeners; these must be in place before the
     * dialogs and sheets deliver results.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenViewLogger(ScreenName.OpenlistScreen).bind(this)

        val bundle = arguments
        if (bundle != null) {
            // The class-checked lookup exists only from API 33 on
            val params = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getSerializable("fragment_params", FragmentParams::class.java)
            } else {
                bundle.getSerializable("fragment_params") as? FragmentParams
            }
            // The caller's title and owner name seed the view model, so the header can show them
            // before the first load finishes.
            if (params != null) {
                val playListInfo = VelveViaState(
                    params.id,
                    params.title,
                    params.ownerName,
                )
                thumbnailUrl = params.thumbnailUrl
                val app = MelrotiaApplication.getInstance()
                // The factory passes the params and the library repository into the view model,
                // and ViewModelProvider keeps the same instance across configuration changes.
                val viewModelFactory = SearchResultViewModel.Factory(playListInfo, app.playlistInLibraryRepository)
                viewModel = ViewModelProvider(this, viewModelFactory).get(
                    SearchResultViewModel::class.java
                )
            }
        }

        // Connects the item menu's actions: watch-later adds the media through enqueueMedia, and
        // add-to-playlist opens the playlist picker.
        mediaItemMenu.showDialog(
            fragment = this,
            onAddWatchLater = { mediaWrapper -> viewModel.enqueueMedia(mediaWrapper) },
            onAddPlaylist = { mediaWrapper -> showPlaylistSelector(mediaWrapper) }
        )

        // A successful playlist add shows the same message as a successful enqueue.
        playlistSelector.registerResultListener(
            fragment = this,
            onAdded = {
                showMessage(getString(2131951662))
            }
        )

        // This key must match the request key passed to EvvoTraLeadDialog.newInstance in
        // showEvvoTraLead, or the result is never delivered here.
        setFragmentResultListener("premium_merit_lead_from_public_mylist") { _, result ->
            val leadResult = if (Build.VERSION.SDK_INT >= 33) {
                result.getSerializable("result_data", EvvoTraLeadDialog.RequestResult::class.java)
            } else {
                result.getSerializable("result_data") as? EvvoTraLeadDialog.RequestResult
            }
            // Registration is opened only when the user tapped the lead dialog's detail button; a
            // missing result or plain close does nothing.
            if (leadResult != null && leadResult.isMoreDetailButtonTapped) {
                activity?.let { activity ->
                    LorviTixNavigator.openRegistration(activity)
                }
            }
        }
    }

    /**
     * Reloads each time the fragment starts, so returning from the player or another screen
     * refreshes the list and follow state.
     */
    override fun onStart() {
        super.onStart()
        viewModel.reload()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Ties the composition to the view tree's lifecycle, so it is torn down with the
            // fragment's view rather than kept in memory.
            setViewCompositionStrategy(
                androidx.compose.ui.platform.ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                Screen()
            }
        }
    }

    /**
     * All collectors use viewLifecycleOwner, so they stop with the view and are added again when
     * the view is rebuilt.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logScreen("VelveViaFragment")

        screenTracker.bind(view)

        val lifecycleOwner = viewLifecycleOwner

        // Load errors are shown only while a context is available.
        viewModel.loadErrors.collectIn(lifecycleOwner) { throwable ->
            context?.let {
                VelveViaErrorPresenter().showError(it, throwable, errorLogger())
            }
        }

        // Enqueue results: success shows a message, and failure goes to the playlist error
        // handler, which is also told whether the user is premium.
        viewModel.playbackQueue.events.collectIn(lifecycleOwner) { result ->
            result.onSuccess {
                showMessage(getString(2131951662))
            }.onFailure { error ->
                PlaylistErrorHandler().showAddErrorDefault(
                    requireActivity(),
                    error,
                    isPremiumUser,
                    errorLogger()
                )
            }
        }

        // Unfollow results give a short message either way and never open an error dialog.
        viewModel.unfollowResults.collectIn(lifecycleOwner) { result ->
            result.onSuccess {
                showMessage(getString(2131952697))
            }.onFailure {
                showMessage(getString(2131951892))
            }
        }

        // Follow failures go to MylistErrorHandler with reasonCallback, so a limit-exceeded
        // failure ends in the premium lead dialog.
        viewModel.followResults.collectIn(lifecycleOwner) { result ->
            result.onSuccess {
                showMessage(getString(2131951661))
            }.onFailure { error ->
                MylistErrorHandler().showFollowError(
                    requireActivity(),
                    error,
                    isPremiumUser,
                    errorLogger(),
                    reasonCallback
                )
            }
        }

        // Errors from copyToLocalList are passed to MylistErrorHandler.showUnfollowError.
        viewModel.copyErrors.collectIn(lifecycleOwner) { error ->
            MylistErrorHandler().showUnfollowError(requireActivity(), error, errorLogger())
        }
    }

    /**
     * Builds the header and list from the observed view-model state and passes them into
     * VelveViaScreen inside AppTheme.
     */
    @Composable
    fun Screen() {
        val context = LocalContext.current
        // observeAsState gives null until each LiveData first emits, so everything below checks
        // for null.
        val uiState by viewModel.loadState.observeAsState()
        val mediaItems by viewModel.items.observeAsState()
        val mylist by viewModel.summaryData.observeAsState()
        val copyState by viewModel.actionState.observeAsState()

        // remember keeps each click lambda the same across recompositions, and a media item click
        // starts playback at that item's watchId.
        val onMediaItemClick = remember { { video: MediaItem -> startPlayback(video.item.watchId) } }
        val onMediaMenuClick = remember { { video: MediaItem -> showMediaMenu(video) } }
        val onLoadClick = remember { { viewModel.loadNextPage() } }
        val onRefreshClick = remember { { viewModel.reload() } }
        val onRetryButtonClick = remember { { viewModel.reload() } }
        // The explicit type is needed because the lambda's safe call would otherwise make its type
        // nullable-returning.
        val onBackButtonClick = remember<() -> Unit> {
            { activity?.onBackPressedDispatcher?.onBackPressed() }
        }
        val onSabiMedleyPlayback = remember { { startPlayback(null, PlayStartType.SABI_MEDLEY) } }
        val onShufflePlayback = remember { { startPlayback(null, PlayStartType.SHUFFLE) } }
        val onDownloadButtonClick = remember { { downloadVideo() } }
        val onCopyButtonClick = remember { { showConfirmDialog() } }
        // A followed mylist asks to confirm the unfollow first, while an unfollowed one follows at
        // once through reAuthCallback.
        val onFollowClick = remember {
            { isFollowing: Boolean ->
                if (isFollowing) {
                    showSignInPrompt()
                } else {
                    reAuthCallback()
                }
            }
        }
        val onOwnerNameClick = remember { { openOwnerPage() } }

        // The sort menu exists only once the summary provides an order, and the string array's
        // entry order must match ItemsOrder's ordinal order.
        val sortMenuState = mylist?.itemsOrder?.let { sortOrder ->
            val labels = context.resources.getStringArray(2130903041).toList()
            val onSelectSortOrder = remember {
                { index: Int -> viewModel.changeItemsOrder(ItemsOrder.fromOrdinal(index)) }
            }
            // The current order's ordinal selects the label, and choosing index 2 maps back
            // through ItemsOrder.fromOrdinal(2).
            SortMenuState(sortOrder.ordinal, labels, onSelectSortOrder)
        }

        val title = mylist?.title

        // The balloon appears while isFollowCoachingVisible is set, and dismissing it runs
        // signInCallback.
        val followCoaching = ArrowButtonParams(
            viewModel.isFollowCoachingVisible,
            2131952729,
            ArrowDirection.UP,
            ArrowSide.CENTER,
            remember { { signInCallback() } }
        )

        // A failed or missing item result gives a null count, and the playable flag is true only
        // if at least one loaded item's video is marked isVocacollePlayable.
        val headerContent = VelveViaContent(
            mylist,
            mediaItems?.getOrNull()?.size,
            followCoaching,
            mediaItems?.getOrNull()?.any { it.item.video?.isVocacollePlayable == true } == true,
            sortMenuState,
            onSabiMedleyPlayback,
            onShufflePlayback,
            onFollowClick,
            onOwnerNameClick
        )

        // A null items result passes null instead of wrapping it in PagedItems.
        val content = rememberMediaListContent(
            mediaItems?.let { PagedItems(it) },
            headerContent,
            uiState,
            onMediaItemClick,
            onMediaMenuClick,
            onLoadClick,
            onRetryButtonClick
        )

        // The busy flag given to VelveViaScreen is true only while actionState is IN_PROGRESS.
        AppTheme {
            VelveViaScreen(
                content,
                thumbnailUrl,
                title,
                uiState,
                copyState == LoadingState.IN_PROGRESS,
                onBackButtonClick,
                onRefreshClick,
                onDownloadButtonClick,
                onCopyButtonClick
            )
        }
    }

}
