package jp.solveren.melrotia.ui.user

import app.download.MediaSource as MediaWrapper
import usertop.UserTopScreenContent
import app.styles.showMessage
import app.launcher.CampaignViewParam as MenuSource
import app.dialog.MuteUserDialogFactory as ConfirmDialogBuilder
import app.dialog.DialogManager
import usertop.UserTopViewModel
import app.analytics.Screen
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import app.follow.FollowErrorPresenter as ErrorDialog
import app.mute2.AddMutedOwnerErrorMapper as AddErrorHandler
import app.mute2.MutedOwnerListErrorMapper as RemoveErrorHandler
import theme.AppTheme as ContentHost
import content.Optional
import commonutil.Logger
import app.premiumuser.LoginUserPreferences as PremiumStatusLoader
import app.mute.MuteService as AddToListAction
import android.content.Context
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
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import java.io.Serializable
import jp.solveren.melrotia.R
import app.campaign.CampaignDialogHelper as MediaItemMenu
import app.campaign.MediaListItemMenuBottomSheet as MediaListItemMenuBottomSheetDialog
import playlist.PlaylistErrorHandler
import playlist.PlaylistPickerDialogFragment as PlaylistSelectBottomSheetDialogFragment
import playlist.PlaylistPickerResult as PlaylistSelectMenu
import app.uservideos.Video as MediaItem
import app.browser.UrlOpener as ExternalLinkOpener
import app.styles.collectIn
import app.styles.attachCrashlyticsObserver
import app.styles.createLogger

class UserTopFragment : Fragment() {
    /**
     * Assigned only in onCreate, and only when the arguments hold a FragmentParams under
     * "fragment_params", so the fragment must be built through newInstance; otherwise the first
     * read in onResume or onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: UserTopViewModel
    /**
     * The single controller behind both media callbacks in Screen; onCreate registers its
     * watch-later and playlist handlers before any sheet can be opened.
     */
    val mediaMenuController: MediaItemMenu =
        MediaItemMenu(
            requestCode = "media_item_menu_from_user_top",
            campaignViewParam = MenuSource.USER_TOP,
        )
    /**
     * Opened by showPlaylistSelect; onCreate registers its result listener, which shows the "added
     * to playlist" message.
     */
    val playlistSelectHandler: PlaylistSelectMenu =
        PlaylistSelectMenu(
            requestCode = "playlist_select_from_user_top",
        )

    /**
     * Bound to this fragment in onAttach, before onCreate runs.
     */
    val analyticsTracker: ScreenViewLogger = ScreenViewLogger(Screen.UserTopScreen)

    /**
     * Serializable so newInstance can put it into the arguments Bundle and onCreate can read it
     * back under the same "fragment_params" key.
     */
    data class FragmentParams(
        val userId: Long,
    ) : Serializable

    override fun onAttach(context: Context) {
        super.onAttach(context)
        analyticsTracker.bind(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, nothing below assigns viewModel.
        arguments?.let { bundle ->
            val fragmentParams =
                if (Build.VERSION.SDK_INT >= 33) {
                    // On API 33 and up, the typed overload returns null when the stored value is
                    // missing or of another class.
                    bundle.getSerializable("fragment_params", FragmentParams::class.java)
                } else {
                    // Before API 33, the untyped call plus a safe cast gives null instead of a
                    // ClassCastException for a value of the wrong type.
                    @Suppress("DEPRECATION")
                    bundle.getSerializable("fragment_params") as? FragmentParams
                }
            // With this fragment as owner, ViewModelProvider returns the same instance after a
            // configuration change, and the factory's userId is used only when the instance is
            // first created.
            fragmentParams?.let { params ->
                viewModel =
                    ViewModelProvider(
                        this,
                        UserTopViewModel.Factory(userId = params.userId),
                    )[UserTopViewModel::class.java]
            }
        }
        // The watch-later choice goes straight to viewModel.addToPlaylist, while the playlist
        // choice first opens the picker through showPlaylistSelect.
        mediaMenuController.showDialog(this, onAddWatchLater = { mediaWrapper ->
            viewModel.addToPlaylist(mediaWrapper)
        }, onAddPlaylist = { mediaWrapper ->
            showPlaylistSelect(mediaWrapper)
        })
        playlistSelectHandler.registerResultListener(this, {
            showMessage(getString(R.string.user_top_message_added_to_playlist))
        })
        // The bundle is read under "result_data". Selected opens the link built by buildReportUri,
        // and Cancelled asks for confirmation before muting.
        setFragmentResultListener("user_menu_from_user_top") { _, result ->
            val menuResult: UserMenuBottomSheetDialog.Result? =
                if (Build.VERSION.SDK_INT >= 33) {
                    result.getParcelable("result_data", UserMenuBottomSheetDialog.Result::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    result.getParcelable<Parcelable>("result_data") as? UserMenuBottomSheetDialog.Result
                }
            // Covers a null result, or any other Result subtype, with no action.
            when (menuResult) {
                is UserMenuBottomSheetDialog.Result.Selected -> openUserPage()
                is UserMenuBottomSheetDialog.Result.Cancelled -> showConfirmDialog()
                else -> Unit
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view's lifecycle ends. This matches the collectors
            // in onViewCreated, which are also scoped to the view lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Screen()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // データが読み込まれていない場合はロード
        if (!viewModel.isUserLoaded) {
            viewModel.setFilter(UserTopViewModel.MediaListType.ALL)
            viewModel.load(UserTopViewModel.LoadType.ALL)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("UserTopFragment")
        // Captured once so that every collector below is tied to the same view lifecycle owner.
        val viewLifecycleOwner = viewLifecycleOwner
        // A Result is either a success or a failure, so each emission either shows the "following"
        // message or opens the follow error dialog.
        viewModel.userActionSender.followResultsFlow.collectIn(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                showMessage(getString(R.string.user_top_message_following))
            }
            result.exceptionOrNull()?.let { throwable ->
                ErrorDialog().showFollowError(requireActivity(), throwable, createLogger())
            }
        }
        // A successful unfollow shows nothing; only failures reach the error dialog.
        viewModel.userActionSender.unfollowResultsFlow.collectIn(viewLifecycleOwner) { result ->
            result.exceptionOrNull()?.let { throwable ->
                ErrorDialog().showUnfollowError(requireActivity(), throwable, createLogger())
            }
        }
        // プレイリストへ追加結果の処理
        viewModel.mediaSelector.events.collectIn(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                showMessage(getString(R.string.user_top_message_added_to_playlist))
            }
            // The premium flag is read when the error occurs, through isPremiumUser, rather than
            // cached.
            result.exceptionOrNull()?.let { throwable ->
                PlaylistErrorHandler().showAddErrorDefault(
                    context = requireActivity(),
                    throwable = throwable,
                    isPremium = isPremiumUser(),
                    errorMessageView = createLogger(),
                )
            }
        }
        // Emissions that arrive while the fragment has no context are dropped without any message.
        viewModel.muteFlow.collectIn(viewLifecycleOwner) { result ->
            context?.let { ctx ->
                if (result.isSuccess) {
                    // Only SUCCESS and ALREADY_EXISTS produce a message; any other value,
                    // including null, is ignored.
                    when (result.getOrNull()) {
                        AddToListAction.MuteResult.SUCCESS -> {
                            showMessage(getString(R.string.user_top_add_to_mylist_success))
                        }
                        AddToListAction.MuteResult.ALREADY_EXISTS -> {
                            showMessage(ctx.getString(R.string.user_top_add_to_mylist_already_exists))
                        }
                        else -> Unit
                    }
                }
                result.exceptionOrNull()?.let { throwable ->
                    AddErrorHandler().showAddMutedOwnerError(ctx, throwable, createLogger())
                }
            }
        }
        // Mirrors muteFlow for removal, except that a success carries no value to inspect.
        viewModel.unmuteFlow.collectIn(viewLifecycleOwner) { result ->
            context?.let { ctx ->
                if (result.isSuccess) {
                    showMessage(getString(R.string.user_top_remove_from_mylist_success))
                }
                result.exceptionOrNull()?.let { throwable ->
                    RemoveErrorHandler().showRemoveMutedOwnerError(ctx, throwable, createLogger())
                }
            }
        }
    }

    @Composable
    fun Screen() {
        // Each observeAsState value is null until its LiveData first emits.
        val filterState by viewModel.filterState.observeAsState()
        val userResult by viewModel.userInfoLive.observeAsState()
        val summaryResult by viewModel.allMediasLive.observeAsState()
        val followResult by viewModel.followButtonStateLive.observeAsState()
        val mediaListResult by viewModel.publicMylistsLive.observeAsState()
        val isLoading by viewModel.loadingStateLive.observeAsState()
        val mediaWrapper by viewModel.trendMediasLive.observeAsState()

        // remember with no keys keeps one lambda instance across recompositions. If the activity
        // is gone, a null manager is passed to showSheet.
        val onMediaMenuClicked = remember { { item: MediaItem ->
            mediaMenuController.showSheet(
                activity?.supportFragmentManager,
                MediaListItemMenuBottomSheetDialog.MediaMenuItem.UserTopItemMenu(item),
            )
        }}
        // Does the same as onMediaMenuClicked: it opens the same UserTopItemMenu sheet and is
        // passed as onMediaClicked.
        val onMenuClicked = remember { { item: MediaItem ->
            mediaMenuController.showSheet(
                activity?.supportFragmentManager,
                MediaListItemMenuBottomSheetDialog.MediaMenuItem.UserTopItemMenu(item),
            )
        }}
        val onLog = remember { { message: String -> Logger.logDebug("UserTopFragment", message) }}
        val onError = remember { { message: String -> showMessage(message) }}
        // Each nullable state becomes either null or an Optional wrapping the emitted value before
        // it is passed to UserTopScreenContent.
        val filterOptState = filterState?.let { Optional(it) }
        val userOptState = userResult?.let { Optional(it) }
        val summaryOptState = summaryResult?.let { Optional(it) }
        val followOptState = followResult?.let { Optional(it) }
        // Treated as loading until the first loading state arrives, so the screen starts in its
        // loading state.
        val isLoadingOptState = isLoading?.isLoading ?: true
        val mediaWrapperOptState = mediaWrapper?.let { Optional(it) }
        val pagingDataResultOptState = mediaListResult?.let { Optional(it) }

        ContentHost {
            UserTopScreenContent(
                viewModel = viewModel,
                filterState = filterOptState,
                userResult = userOptState,
                summaryResult = summaryOptState,
                followResult = followOptState,
                isLoading = isLoadingOptState,
                mediaListResult = pagingDataResultOptState,
                mediaWrapper = mediaWrapperOptState,
                onMediaMenuClicked = onMediaMenuClicked,
                onMediaClicked = onMenuClicked,
                onLog = onLog,
                onError = onError,
            )
        }
    }

    /**
     * A new PremiumStatusLoader is built on each call. A missing userInfo counts as not premium.
     * requireContext throws if the fragment is detached, but the only caller runs inside a
     * view-lifecycle collector.
     */
    private fun isPremiumUser(): Boolean {
        val ctx = requireContext()
        val loader = PremiumStatusLoader(ctx)
        return loader.userInfo?.isPremium() ?: false
    }

    /**
     * Despite its name, this opens the URI returned by viewModel.buildReportUri through
     * ExternalLinkOpener. It does nothing when the fragment is detached.
     */
    fun openUserPage() {
        context?.let { ctx ->
            val uri = viewModel.buildReportUri(ctx)
            ExternalLinkOpener.openUri(ctx, uri)
        }
    }

    /**
     * The dialog's confirm callback calls viewModel.muteUser; nothing happens when there is no
     * context.
     */
    private fun showConfirmDialog() {
        context?.let { ctx ->
            val dialog = ConfirmDialogBuilder().create(ctx) {
                viewModel.muteUser()
            }
            DialogManager.getInstance().show2(dialog)
        }
    }

    /**
     * Targets a single media item with no excluded id and marks the request as coming from the
     * option menu.
     */
    private fun showPlaylistSelect(mediaWrapper: MediaWrapper) {
        playlistSelectHandler.showPicker(
            manager = activity?.supportFragmentManager,
            requestData = PlaylistSelectBottomSheetDialogFragment.PlaylistTarget.Media(
                mediaSource = mediaWrapper,
                excludedId = null,
                kind = PlaylistSelectBottomSheetDialogFragment.TargetKind.OPTION_MENU,
            ),
        )
    }

    companion object {
        /**
         * Sole place here that sets the arguments onCreate depends on. For example,
         * newInstance(42) stores FragmentParams(userId = 42), which becomes the ViewModel
         * factory's userId.
         */
        fun newInstance(userId: Long): UserTopFragment =
            UserTopFragment().apply {
                arguments =
                    Bundle().apply {
                        putSerializable("fragment_params", FragmentParams(userId = userId))
                    }
            }
    }
}
