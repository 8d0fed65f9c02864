/*
 * Builds the like-history list screen in Compose and connects it to a view model's LiveData and to
 * a set of UI callbacks. onCreate injects dependencies, creates the premium presenter and
 * registers the two menus, whose callbacks go to the view model or open the playlist picker.
 * onCreateView hosts Screen in a ComposeView, and onViewCreated watches playlist-addition and
 * delete results to show a snackbar or an error. onResume refreshes the data on every resume.
 * Screen reads the premium flag, UI state and items, and passes remembered action lambdas into the
 * screen state and content.
 */
package jp.solveren.melrotia.ui.like

import Ce.MediaWrapper
import Fg.ActionBarHelper
import Fg.SnackbarHelper
import Fg.SnackbarProvider
import Hf.MenuSource
import Ie.PlayerRequest
import Ke.MediaSource
import Kf.AnalyticsScreen
import Kg.ModuleInjector
import Me.PremiumFeatureSource
import Me.EvvoTraPresenter
import Pg.LorriTroScreenContent
import Pg.ResultState
import Rf.PlayerTarget
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.FragmentNavigator
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.menu.media.MediaItemMenu
import jp.solveren.melrotia.ui.menu.media.MediaListItemMenuBottomSheetDialog
import jp.solveren.melrotia.ui.player.PlayerFragment
import playlist.PlaylistErrorHandler
import jp.solveren.melrotia.ui.playlist.PlaylistSelectBottomSheetDialogFragment
import jp.solveren.melrotia.ui.playlist.PlaylistSelectMenu
import jp.solveren.melrotia.ui.evvotra.EvvoTraNavigator
import ne.logScreen
import ne.observe
import ne.screenOf
import app.analytics.Screen.LorriTroScreen
import ph.rememberLorriTroScreenState
import video.VideoItem
import xi.ErrorPresenter
import xi.LorriTroActions
import lorritro.LorriTroViewModel

/**
 * Holds no list data itself; the view model owns it, and the fragment only turns results into
 * snackbars, dialogs and navigation.
 */
class LorriTroFragment : Fragment() {

    /**
     * Stays null until onCreate, and callers use safe calls, so any click or impression before
     * then is not logged.
     */
    private var evvoTraPresenter: EvvoTraPresenter? = null
    private val viewModel: LorriTroViewModel by viewModels()
    /**
     * Both menus are created as fields, so the same instances are registered in onCreate and later
     * shown from Screen; the tags keep this screen's menus separate.
     */
    private val mediaItemMenu = MediaItemMenu(
        MENU_TAG_FROM_LIKE_HISTORY,
        MenuSource.LIKE_HISTORY
    )
    private val playlistSelectMenu = PlaylistSelectMenu(
        MENU_TAG_PLAYLIST_SELECT_FROM_LIKE_HISTORY
    )

    // The premium merit impression is logged only once per fragment instance
    private var evvoTraShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs first in onCreate, before the presenter and menus are set up.
        ModuleInjector(AnalyticsScreen.LorriTro).inject(this)
        evvoTraPresenter = EvvoTraPresenter(
            repository = MelrotiaApplication.instance.evvoTraRepository()
        )

        // The add-to-playlist entry does not add anything directly; it opens the playlist picker
        // for the chosen media.
        mediaItemMenu.register(
            owner = this,
            onPlay = { mediaWrapper -> viewModel.onPlay(mediaWrapper) },
            onAddPlaylist = { mediaWrapper -> showPlaylistSelectFromMenu(mediaWrapper) },
            onRemoved = { mediaId -> viewModel.onDelete(mediaId) }
        )

        // The trailing lambda runs when the picker reports success and shows the same "added"
        // snackbar as the view model path.
        playlistSelectMenu.register(
            this,
            {
                SnackbarHelper.show(context, getString(R.string.toast_playlist_added))
            }
        )
    }

    /**
     * The fragment manager is nullable when the fragment is detached, so it is passed through as
     * is; the second target argument is left null.
     */
    private fun showPlaylistSelectFromMenu(mediaWrapper: MediaWrapper) {
        playlistSelectMenu.show(
            activity?.supportFragmentManager,
            PlaylistSelectBottomSheetDialogFragment.MenuTarget.Media(
                mediaWrapper,
                null,
                PlaylistSelectBottomSheetDialogFragment.Option.OPTION_MENU
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // DisposeOnViewTreeLifecycleDestroyed ties the composition to the view lifecycle, so it is
        // released when the view is destroyed even though the fragment may live on.
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                Screen()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list and state are refreshed each time the screen becomes
        // visible again, not only on first creation.
        viewModel.reload()
        viewModel.update(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logScreen(this, LOG_TITLE)

        ActionBarHelper.find(requireActivity())?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.icon_arrow_back)
        }

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not stack duplicate observers.
        viewModel.playlistAddition().results().observe(viewLifecycleOwner) { result ->
            result.onSuccess {
                SnackbarHelper.show(context, getString(R.string.toast_playlist_added))
            }
            result.onFailure { throwable ->
                PlaylistErrorHandler().show(
                    requireActivity(),
                    throwable,
                    viewModel.isPremium().value ?: false,
                    screenOf(this)
                )
            }
        }

        viewModel.deleteResults().observe(viewLifecycleOwner) { result ->
            result.onSuccess {
                // If the fragment is no longer attached, activity is null and the snackbar is
                // skipped.
                activity?.let {
                    SnackbarHelper.show(it, it.getString(R.string.like_history_deleted))
                }
            }
            result.onFailure { throwable ->
                context?.let { context ->
                    ErrorPresenter.create(
                        context,
                        throwable
                    ).show(context, activity as? SnackbarProvider)
                }
            }
        }
    }

    companion object {

        fun newInstance() = LorriTroFragment()

        private const val LOG_TITLE = "LorriTroFragment"
        private const val MENU_TAG_FROM_LIKE_HISTORY = "media_item_menu_from_like_history"
        private const val MENU_TAG_PLAYLIST_SELECT_FROM_LIKE_HISTORY =
            "playlist_select_from_like_history"
    }

    @Composable
    fun Screen() {
        // Each observeAsState value is null until its LiveData first emits, which is why later
        // reads fall back to defaults.
        val isPremium = viewModel.isPremium().observeAsState()
        val uiState = viewModel.uiState().observeAsState()
        val items = viewModel.lorriTro().observeAsState()

        // remember keeps one lambda instance across recompositions, and the activity is read when
        // the lambda is invoked, not when it is created.
        val onPlayAction: (VideoItem) -> Unit = remember {
            { video ->
                activity?.let { activity ->
                    val request = PlayerRequest(
                        PlayerRequest.Source.Video(
                            video.mediaId,
                            video.title
                        ),
                        PlayerRequest.PlaybackOption(),
                        PlayerTarget.Default,
                        MediaSource.Video(video.mediaId)
                    )
                    FragmentNavigator.navigate(
                        activity,
                        PlayerFragment.newInstance(request)
                    )
                }
            }
        }

        val onMenuAction: (VideoItem) -> Unit = remember {
            { video ->
                mediaItemMenu.show(
                    activity?.supportFragmentManager,
                    MediaListItemMenuBottomSheetDialog.MenuType.Video(video)
                )
            }
        }

        val onPremiumAction: () -> Unit = remember {
            {
                activity?.let { activity ->
                    EvvoTraNavigator.open(
                        activity,
                        PremiumFeatureSource.LIKE_HISTORY.key()
                    )
                    evvoTraPresenter?.logClick(PremiumFeatureSource.LIKE_HISTORY)
                }
            }
        }

        val onPremiumShownAction: () -> Unit = remember {
            {
                // Guards on the fragment field, so for example three recompositions that each call
                // this lambda log only one impression.
                if (!evvoTraShown) {
                    evvoTraPresenter?.logImpression(PremiumFeatureSource.LIKE_HISTORY)
                    evvoTraShown = true
                }
            }
        }

        val onHideDeleteConfirmationAction: () -> Unit =
            remember { { viewModel.setDeleteConfirmationVisible(false) } }

        val onShowDeleteConfirmationAction: () -> Unit =
            remember { { viewModel.setDeleteConfirmationVisible(true) } }

        val onDeleteAction: () -> Unit = remember { { viewModel.deleteAll() } }

        val onBackAction: () -> Unit = remember {
            {
                activity?.let {
                    val dispatcher = it.onBackPressedDispatcher
                    // Sends back through the dispatcher so any registered back callbacks get to
                    // handle it before the default pop.
                    dispatcher.onBackPressed()
                }
            }
        }

        // While items has not emitted, null is passed instead of a ResultState, so the screen has
        // no result to show yet.
        val screenState = rememberLorriTroScreenState(
            items.value?.let { ResultState(it) },
            LorriTroActions(
                isPremium.value ?: false,
                onPremiumAction,
                onPremiumShownAction
            ),
            uiState.value,
            onPlayAction,
            onMenuAction,
            onHideDeleteConfirmationAction,
            onDeleteAction
        )

        LorriTroScreenContent {
            LorriTroScreen(
                screenState,
                uiState.value,
                onBackAction,
                onShowDeleteConfirmationAction
            )
        }
    }
}
