package jp.solveren.melrotia.ui.user

import media.MediaWrapper
import usertop.UserTopScreenContent
import snackbar.SnackbarHelper
import source.MenuSource
import dialog.ConfirmDialogBuilder
import app.dialog.DialogManager
import screen.ScreenType
import analytics.AnalyticsScreen
import injection.ModuleInjector
import errordialog.ErrorDialog
import errorhandler.AddErrorHandler
import errorhandler.RemoveErrorHandler
import content.ContentHost
import content.Optional
import tracking.ScreenTracker
import premium.PremiumStatusLoader
import listadd.AddToListAction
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
import jp.solveren.melrotia.ui.menu.media.MediaItemMenu
import jp.solveren.melrotia.ui.menu.media.MediaListItemMenuBottomSheetDialog
import playlist.PlaylistErrorHandler
import jp.solveren.melrotia.ui.playlist.PlaylistSelectBottomSheetDialogFragment
import jp.solveren.melrotia.ui.playlist.PlaylistSelectMenu
import model.MediaItem
import browser.ExternalLinkOpener
import extension.FlowObserver
import extension.ScreenLogger

/**
 * viewModel is only assigned in onCreate when the arguments carry FragmentParams. Create the
 * fragment through newInstance, or any later use of viewModel throws
 * UninitializedPropertyAccessException.
 */
class UserTopFragment : Fragment() {
    lateinit var viewModel: UserTopViewModel
    /**
     * The request key links results from this menu back to this screen, so it must stay distinct
     * from the keys used by the other menus on this screen.
     */
    val mediaMenuController: MediaItemMenu =
        MediaItemMenu(
            requestKey = "media_item_menu_from_user_top",
            menuSource = MenuSource.USER_TOP,
        )
    val playlistSelectHandler: PlaylistSelectMenu =
        PlaylistSelectMenu(
            requestKey = "playlist_select_from_user_top",
        )

    val analyticsTracker: ScreenTracker = ScreenTracker()

    data class FragmentParams(
        val userId: Long,
    ) : Serializable

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The screen type is set on attach, before onCreate injects dependencies and before the
        // view is attached to the tracker.
        analyticsTracker.setScreen(ScreenType.UserTop)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModuleInjector(AnalyticsScreen.USER_TOP).inject(this)
        // With no arguments, or no FragmentParams under "fragment_params", viewModel stays unset.
        // The menu callbacks bound below would then fail when invoked.
        arguments?.let { bundle ->
            val fragmentParams =
                if (Build.VERSION.SDK_INT >= 33) {
                    // On API 33 and above, the typed overload is used. It returns null when the
                    // stored value is not a FragmentParams.
                    bundle.getSerializable("fragment_params", FragmentParams::class.java)
                } else {
                    // On older APIs, the untyped getter and a safe cast give the same
                    // null-on-mismatch result.
                    @Suppress("DEPRECATION")
                    bundle.getSerializable("fragment_params") as? FragmentParams
                }
            fragmentParams?.let { params ->
                viewModel =
                    ViewModelProvider(
                        this,
                        UserTopViewModel.Factory(userId = params.userId),
                    )[UserTopViewModel::class.java]
            }
        }
        mediaMenuController.bind(this, onPlay = { mediaWrapper ->
            viewModel.selectMediaWrapper(mediaWrapper)
        }, onAddToPlaylist = { mediaWrapper ->
            showPlaylistSelect(mediaWrapper)
        })
        playlistSelectHandler.bind(this, {
            ScreenLogger.showMessage(this, getString(R.string.user_top_message_added_to_playlist))
        })
        // This key must match the one the user menu dialog publishes under. A missing or
        // unrecognised result falls through to the no-op branch.
        setFragmentResultListener("user_menu_from_user_top") { _, result ->
            val menuResult: UserMenuBottomSheetDialog.Result? =
                if (Build.VERSION.SDK_INT >= 33) {
                    result.getParcelable("result_data", UserMenuBottomSheetDialog.Result::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    result.getParcelable<Parcelable>("result_data") as? UserMenuBottomSheetDialog.Result
                }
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
            // The composition is disposed with the fragment's view lifecycle rather than the
            // fragment itself, so it is rebuilt each time the view is recreated.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Screen()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // データが読み込まれていない場合はロード
        if (!viewModel.isLoaded()) {
            viewModel.setFilter(UserTopViewModel.FilterType.ALL)
            viewModel.refresh(initializeFilterState = true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenLogger.setScreen(this, "UserTopFragment")
        analyticsTracker.attach(view)
        val viewLifecycleOwner = viewLifecycleOwner
        // Every observer is bound to the view lifecycle, so it stops when the view is destroyed
        // and is registered again in the next onViewCreated.
        FlowObserver.observe(viewModel.errors().flow(), viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                // A success value on this stream shows the following message, and a failure shows
                // the error dialog.
                SnackbarHelper.show(activity, getString(R.string.user_top_message_following))
            }
            result.exceptionOrNull()?.let { throwable ->
                ErrorDialog().show(requireActivity(), throwable, ScreenLogger.loggerOf(this))
            }
        }
        FlowObserver.observe(viewModel.errors().secondaryFlow(), viewLifecycleOwner) { result ->
            result.exceptionOrNull()?.let { throwable ->
                ErrorDialog().showSecondary(requireActivity(), throwable, ScreenLogger.loggerOf(this))
            }
        }
        // プレイリストへ追加結果の処理
        FlowObserver.observe(viewModel.playlistAddition().results(), viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                ScreenLogger.showMessage(this, getString(R.string.user_top_message_added_to_playlist))
            }
            result.exceptionOrNull()?.let { throwable ->
                PlaylistErrorHandler().show(
                    activity = requireActivity(),
                    throwable = throwable,
                    isPremiumUser = isPremiumUser(),
                    logger = ScreenLogger.loggerOf(this),
                )
            }
        }
        FlowObserver.observe(viewModel.addResults(), viewLifecycleOwner) { result ->
            context?.let { ctx ->
                if (result.isSuccess) {
                    // A successful result that is neither SUCCESS nor ALREADY_EXISTS shows
                    // nothing.
                    when (result.getOrNull()) {
                        AddToListAction.AddResult.SUCCESS -> {
                            ScreenLogger.showMessage(this, getString(R.string.user_top_add_to_mylist_success))
                        }
                        AddToListAction.AddResult.ALREADY_EXISTS -> {
                            ScreenLogger.showMessage(this, ctx.getString(R.string.user_top_add_to_mylist_already_exists))
                        }
                        else -> Unit
                    }
                }
                result.exceptionOrNull()?.let { throwable ->
                    AddErrorHandler().handle(ctx, throwable, ScreenLogger.loggerOf(this))
                }
            }
        }
        FlowObserver.observe(viewModel.removeResults(), viewLifecycleOwner) { result ->
            context?.let { ctx ->
                if (result.isSuccess) {
                    ScreenLogger.showMessage(this, getString(R.string.user_top_remove_from_mylist_success))
                }
                result.exceptionOrNull()?.let { throwable ->
                    RemoveErrorHandler().handle(ctx, throwable, ScreenLogger.loggerOf(this))
                }
            }
        }
    }

    @Composable
    fun Screen() {
        val filterState by viewModel.filterState.observeAsState()
        val userResult by viewModel.userResult.observeAsState()
        val summaryResult by viewModel.summaryResult.observeAsState()
        val followResult by viewModel.followResult.observeAsState()
        val mediaListResult by viewModel.mediaListResult.observeAsState()
        val isLoading by viewModel.isLoading.observeAsState()
        val mediaWrapper by viewModel.mediaWrapper.observeAsState()

        // remember keeps the same lambda instance across recompositions. Both callbacks open the
        // same item menu.
        val onMediaMenuClicked = remember { { item: MediaItem ->
            mediaMenuController.show(
                activity?.supportFragmentManager,
                MediaListItemMenuBottomSheetDialog.MenuTarget.UserTopMenu(item),
            )
        }}
        val onMenuClicked = remember { { item: MediaItem ->
            mediaMenuController.show(
                activity?.supportFragmentManager,
                MediaListItemMenuBottomSheetDialog.MenuTarget.UserTopMenu(item),
            )
        }}
        val onLog = remember { { message: String -> ScreenLogger.log(this, message) }}
        val onError = remember { { message: String -> ScreenLogger.showMessage(this, message) }}
        // Values not yet emitted stay null instead of being wrapped, so the content can tell "no
        // data yet" apart from a received value.
        val filterOptState = filterState?.let { Optional(it) }
        val userOptState = userResult?.let { Optional(it) }
        val summaryOptState = summaryResult?.let { Optional(it) }
        val followOptState = followResult?.let { Optional(it) }
        // Before isLoading first emits, the screen is treated as loading.
        val isLoadingOptState = isLoading ?: true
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

    private fun isPremiumUser(): Boolean {
        val ctx = requireContext()
        val loader = PremiumStatusLoader(context = ctx)
        // If no premium status can be loaded, the user counts as non-premium.
        return loader.load()?.isPremium() ?: false
    }

    fun openUserPage() {
        // Without a context, nothing is opened.
        context?.let { ctx ->
            val uri = viewModel.userUri(ctx)
            ExternalLinkOpener.open(ctx, uri)
        }
    }

    private fun showConfirmDialog() {
        context?.let { ctx ->
            val dialog = ConfirmDialogBuilder().build(ctx) {
                viewModel.confirmDelete()
            }
            DialogManager.instance().show(dialog)
        }
    }

    private fun showPlaylistSelect(mediaWrapper: MediaWrapper) {
        playlistSelectHandler.show(
            fragmentManager = activity?.supportFragmentManager,
            args = PlaylistSelectBottomSheetDialogFragment.Args.FromMedia(
                mediaWrapper = mediaWrapper,
                entryIds = null,
                mode = PlaylistSelectBottomSheetDialogFragment.Mode.OPTION_MENU,
            ),
        )
    }

    companion object {
        fun newInstance(userId: Long): UserTopFragment =
            UserTopFragment().apply {
                arguments =
                    Bundle().apply {
                        // The key must match the one read in onCreate, and FragmentParams must
                        // stay Serializable so it can be stored in the Bundle.
                        putSerializable("fragment_params", FragmentParams(userId = userId))
                    }
            }
    }
}
