package jp.solveren.melrotia.ui.velvevia

import account.UserRepository
import analytics.ScreenName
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
import callback.Callback
import coaching.CoachingHistoryRepository
import coachingui.ArrowButtonParams
import jp.solveren.melrotia.ui.common.coaching.CoachingBalloonView.ArrowDirection
import coachingui.ArrowSide
import app.dialog.DialogManager
import dialog.ThemedAlertDialogBuilder
import download.VideoDownloader
import errordialog.ErrorDialogHelper
import fragmentext.collectWithLifecycle
import fragmentext.errorLogger
import fragmentext.logScreen
import app.styles.showMessage
import haptics.VibrationHelper
import injection.ModuleInjector
import java.io.Serializable
import jp.solveren.melrotia.ui.FragmentNavigator
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.ScreenNavigator
import jp.solveren.melrotia.ui.menu.media.MediaItemMenu
import jp.solveren.melrotia.ui.menu.media.MediaListItemMenuBottomSheetDialog
import jp.solveren.melrotia.ui.player.PlayerFragment
import jp.solveren.melrotia.ui.playlist.PlaylistSelectBottomSheetDialogFragment
import jp.solveren.melrotia.ui.playlist.PlaylistSelectMenu
import playlist.PlaylistSummary
import premium.ui.EvvoTraLeadDialog
import jp.solveren.melrotia.ui.evvotra.EvvoTraNavigator
import jp.solveren.melrotia.ui.velvevia.SearchResultViewModel.LoadingState
import media.MediaWrapper
import mediamenu.MediaMenuSource
import mediasource.MediaSource
import mylistcontent.ErrorNotifier
import mylistcontent.VelveViaContent
import mylistscreen.VelveViaScreen
import mylistscreen.rememberMediaListContent
import navigation.OwnerPageDestination
import playback.PlayStartType
import playerrequest.PlayerRequest
import screens.Screens
import sortmenu.SortMenuState
import tracking.ScreenTracker
import transition.MylistIds
import uicomponent.AppTheme
import uicomponent.PagedItems
import video.MediaItem

class VelveViaFragment : Fragment() {

    companion object {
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

    data class FragmentParams(
        val id: Long,
        val title: String? = null,
        val ownerName: String? = null,
        val thumbnailUrl: String? = null
    ) : Serializable

    private lateinit var viewModel: SearchResultViewModel

    /**
     * Only an Unauthorized reason leads to the premium lead dialog. Every other reason is ignored.
     */
    private val reasonCallback: Callback<ErrorDialogHelper.Reason> =
        object : Callback<ErrorDialogHelper.Reason>() {
            override fun onResult(reason: ErrorDialogHelper.Reason) {
                if (reason is ErrorDialogHelper.Reason.Unauthorized) {
                    showEvvoTraLead()
                }
            }
        }

    /**
     * The request key ties this menu's results to the listener registered in onCreate.
     */
    private val mediaItemMenu = MediaItemMenu(
        resultRequestKey = "media_item_menu_from_public_mylist",
        from = MediaMenuSource.PUBLIC_MYLIST
    )

    private val playlistSelector =
        PlaylistSelectMenu(
            resultRequestKey = "playlist_select_from_public_mylist"
        )

    private val screenTracker = ScreenTracker()

    /**
     * Reads the stored user on every access. It is false when no user is stored.
     */
    private val isPremiumUser: Boolean
        get() = UserRepository(requireContext()).loadUser()?.isPremium == true

    /**
     * Does nothing until the mylist has loaded. Shuffle and sabi medley both come from the one
     * startType, so at most one is set, and NORMAL sets neither. A missing title is sent as an
     * empty string.
     */
    private fun startPlayback(playMediaId: String? = null, startType: PlayStartType = PlayStartType.NORMAL) {
        val data = viewModel.mylist.value ?: return
        FragmentNavigator.push(
            context as Activity,
            PlayerFragment.newInstance(
                PlayerRequest(
                    PlayerRequest.MylistSource.Entry(
                        data.id,
                        data.title ?: "",
                        data.sortOrder,
                        playMediaId
                    ),
                    PlayerRequest.PlaybackOption(
                        shuffle = startType == PlayStartType.SHUFFLE,
                        isSabiMedley = startType == PlayStartType.SABI_MEDLEY
                    ),
                    MylistIds.VelveVia(data.id),
                    MediaSource.Mylist.fromState(data)
                )
            )
        )
    }

    /**
     * The screen name is set on attach, before the view is bound to the tracker in onViewCreated.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        screenTracker.setScreen(ScreenName.VelveVia)
    }

    /**
     * Records the follow coaching as shown, so later visits skip it, and hides it on this screen.
     * This is a no-op when detached.
     */
    fun signInCallback() {
        val context = context
        if (context != null) {
            CoachingHistoryRepository(context).markFollowCoachingShown()
            viewModel.setFollowCoachingVisible(false)
        }
    }

    /**
     * Order matters: the coaching is marked shown and hidden before the follow request starts.
     * Nothing runs while the fragment is detached.
     */
    fun reAuthCallback() {
        if (context != null) {
            signInCallback()
            VibrationHelper.vibrate(context)
            viewModel.follow()
        }
    }

    fun downloadVideo() {
        // Returns quietly when the detail hasn't loaded or the mylist is not downloadable.
        val velveVia = viewModel.mylist.value?.detail ?: return

        if (!velveVia.isDownloadable) {
            return
        }
        VideoDownloader.download(
            velveVia.name,
            velveVia.id,
            requireActivity()
        )
    }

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
                // The dialog is dismissed first, and the copy is skipped if the mylist has been
                // cleared meanwhile.
                val data = viewModel.mylist.value ?: return@setButton
                val data2 = data.id
                val data3 = data.title
                // The new name uses the owner-name format when ownerName is non-null, and falls
                // back to the title-only format otherwise.
                viewModel.copyMylist(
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
        DialogManager.getInstance().show(confirmDialog)
    }

    fun showMediaMenu(video: MediaItem) {
        mediaItemMenu.show(
            activity?.supportFragmentManager,
            MediaListItemMenuBottomSheetDialog.MenuTarget.VelveViaMenu(video)
        )
    }

    private fun showPlaylistSelector(mediaWrapper: MediaWrapper) {
        playlistSelector.show(
            activity?.supportFragmentManager,
            PlaylistSelectBottomSheetDialogFragment.Params.Single(
                mediaWrapper,
                null,
                PlaylistSelectBottomSheetDialogFragment.Source.OPTION_MENU
            )
        )
    }

    private fun showEvvoTraLead() {
        EvvoTraLeadDialog.newInstance(
            "premium_merit_lead_from_public_mylist",
            EvvoTraLeadDialog.Mode.MYLIST_FOLLOW_COUNT
        ).show(
            requireActivity().supportFragmentManager,
            EvvoTraLeadDialog::class.simpleName
        )
    }

    fun openOwnerPage() {
        val activity = activity ?: return
        val owner = viewModel.mylist.value?.detail?.owner ?: return
        // Navigation is skipped when the owner can't be mapped to a destination.
        val destination = OwnerPageDestination.from(owner) ?: return
        ScreenNavigator.navigate(activity, destination)
    }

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
        DialogManager.getInstance().show(alertDialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModuleInjector(Screens.VelveVia).inject(this)

        val bundle = arguments
        if (bundle != null) {
            // The class-checked lookup exists only from API 33 on
            val params = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getSerializable("fragment_params", FragmentParams::class.java)
            } else {
                // Below API 33 the lookup is unchecked, so the safe cast gives null, rather than
                // throwing, for a value of another type.
                bundle.getSerializable("fragment_params") as? FragmentParams
            }
            // This is the only place viewModel is assigned, so every later use needs
            // "fragment_params" to have been put in the arguments by createById or newInstance.
            if (params != null) {
                val playListInfo = VelveViaState.create(
                    params.id,
                    params.title,
                    params.ownerName,
                    params.thumbnailUrl
                )
                val app = MelrotiaApplication.getInstance()
                val viewModelFactory = SearchResultViewModel.SearchState(playListInfo, app.appContainer())
                viewModel = ViewModelProvider(this, viewModelFactory).get(
                    SearchResultViewModel::class.java
                )
            }
        }

        // Menu and selector listeners are registered once per fragment in onCreate, so they follow
        // the fragment's lifecycle rather than the view's.
        mediaItemMenu.register(
            lifecycleOwner = this,
            onDetermineListener = { mediaWrapper -> viewModel.handleMediaMenuResult(mediaWrapper) },
            onAddToPlaylistListener = { mediaWrapper -> showPlaylistSelector(mediaWrapper) }
        )

        playlistSelector.register(
            lifecycleOwner = this,
            onAddingMediaComplete = {
                showMessage(getString(2131951662))
            }
        )

        // This key must match the request key passed to EvvoTraLeadDialog.newInstance in
        // showEvvoTraLead, or the result is never delivered here.
        setFragmentResultListener("premium_merit_lead_from_public_mylist") { _, result ->
            val leadResult = if (Build.VERSION.SDK_INT >= 33) {
                result.getParcelable("result_data", EvvoTraLeadDialog.Result::class.java)
            } else {
                result.getParcelable<Parcelable>("result_data") as? EvvoTraLeadDialog.Result
            }
            // The purchase screen opens only when the dialog asked for it. A null source is passed
            // on as a null code.
            if (leadResult != null && leadResult.shouldOpenPurchase) {
                activity?.let { activity ->
                    EvvoTraNavigator.open(activity, leadResult.source?.code)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.update()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                androidx.compose.ui.platform.ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                Screen()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logScreen("VelveViaFragment")

        screenTracker.bind(view)

        val lifecycleOwner = viewLifecycleOwner

        // The collectors are scoped to the view lifecycle, so each view instance gets its own
        // collectors and they stop when that view is destroyed.
        collectWithLifecycle(viewModel.loadErrors, lifecycleOwner) { throwable ->
            context?.let {
                ErrorNotifier().show(it, throwable, errorLogger())
            }
        }

        collectWithLifecycle(viewModel.playlistAdder.results, lifecycleOwner) { result ->
            result.onSuccess {
                showMessage(getString(2131951662))
            }.onFailure { error ->
                PlaylistSummary().handleError(
                    requireActivity(),
                    error,
                    isPremiumUser,
                    errorLogger()
                )
            }
        }

        collectWithLifecycle(viewModel.copyResult, lifecycleOwner) { result ->
            result.onSuccess {
                showMessage(getString(2131952697))
            }.onFailure {
                showMessage(getString(2131951892))
            }
        }

        collectWithLifecycle(viewModel.followResult, lifecycleOwner) { result ->
            result.onSuccess {
                showMessage(getString(2131951661))
            }.onFailure { error ->
                ErrorDialogHelper().handleFollowError(
                    requireActivity(),
                    error,
                    isPremiumUser,
                    errorLogger(),
                    reasonCallback
                )
            }
        }

        collectWithLifecycle(viewModel.errors, lifecycleOwner) { error ->
            ErrorDialogHelper().handleError(requireActivity(), error, errorLogger())
        }
    }

    @Composable
    fun Screen() {
        val context = LocalContext.current
        val uiState by viewModel.uiState.observeAsState()
        val mediaItems by viewModel.mediaItems.observeAsState()
        val mylist by viewModel.mylist.observeAsState()
        val copyState by viewModel.copyState.observeAsState()

        // These are remembered without keys, so each lambda is built once per composition. They
        // call back into the fragment and read viewModel when invoked, so they never hold stale
        // state.
        val onMediaItemClick = remember { { video: MediaItem -> startPlayback(video.mediaId) } }
        val onMediaMenuClick = remember { { video: MediaItem -> showMediaMenu(video) } }
        // load(false) loads the next page, while the refresh below passes true to reload.
        val onLoadClick = remember { { viewModel.load(false) } }
        val onRefreshClick = remember { { viewModel.load(true) } }
        val onRetryButtonClick = remember { { viewModel.retry() } }
        val onBackButtonClick = remember<() -> Unit> {
            { activity?.onBackPressedDispatcher?.onBackPressed() }
        }
        val onSabiMedleyPlayback = remember { { startPlayback(null, PlayStartType.SABI_MEDLEY) } }
        val onShufflePlayback = remember { { startPlayback(null, PlayStartType.SHUFFLE) } }
        val onDownloadButtonClick = remember { { downloadVideo() } }
        val onCopyButtonClick = remember { { showConfirmDialog() } }
        // The flag is the current follow state. When already following, the prompt's positive
        // button unfollows. Otherwise this hides the coaching, vibrates and follows.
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

        // With no sort order the sort menu is left out entirely.
        val sortMenuState = viewModel.sortOrder?.let { sortOrder ->
            val labels = context.resources.getStringArray(2130903041).toList()
            val onSelectSortOrder = remember {
                { index: Int -> viewModel.changeSortOrder(SortOrder.fromIndex(index)) }
            }
            // The selection is the enum ordinal, so the label array must list the orders in the
            // same sequence that SortOrder.fromIndex maps back from.
            SortMenuState(sortOrder.ordinal, labels, onSelectSortOrder)
        }

        val title = mylist?.title

        val followCoaching = ArrowButtonParams(
            viewModel.isFollowCoachingVisible,
            2131952729,
            ArrowDirection.UP,
            ArrowSide.CENTER,
            remember { { signInCallback() } }
        )

        // The count is null until the items load. The playable flag is false both before loading
        // and when no item is playable.
        val headerContent = VelveViaContent(
            mylist,
            mediaItems?.getOrNull()?.size,
            followCoaching,
            mediaItems?.getOrNull()?.any { it.isPlayable } == true,
            sortMenuState,
            onSabiMedleyPlayback,
            onShufflePlayback,
            onFollowClick,
            onOwnerNameClick
        )

        val content = rememberMediaListContent(
            mediaItems?.let { PagedItems(it) },
            headerContent,
            uiState,
            onMediaItemClick,
            onMediaMenuClick,
            onLoadClick,
            onRetryButtonClick
        )

        AppTheme {
            VelveViaScreen(
                content,
                mylist?.thumbnailUrl,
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
