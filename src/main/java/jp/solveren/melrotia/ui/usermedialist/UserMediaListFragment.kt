/*
 * Shows one user's media list as a Compose screen and lets the viewer play it, favorite items or
 * add them to playlists. onCreate reads the FragmentParams from the arguments, builds the view
 * model from them and registers the two bottom-sheet menus. onCreateView and Screen render the
 * view model's live data. onViewCreated wires error and favorite-result observers and the up
 * button to the view lifecycle. Taps go to startPlayer, which turns the current user state and
 * loaded item ids into a PlayerRequest. The view model is set only in onCreate, so each later
 * callback depends on the arguments holding FragmentParams.
 */
package jp.solveren.melrotia.ui.usermedialist

import media.MediaWrapper
import playback.PlayStartType
import origin.MenuOrigin
import listscreen.UserMediaListScreen
import listscreen.rememberMediaListUiModel
import sort.SortSelectorState
import request.PlayerRequest
import request.PlayerRequest.PlaybackOption
import mediasource.MediaSource
import analytics.AnalyticsScreen
import injection.ModuleInjector
import theme.AppTheme
import theme.StableHolder
import autoplay.AutoplayMode
import userlist.ErrorDisplay
import userlist.UserMediaListHeader
import account.AccountStore
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.FragmentNavigator
import jp.solveren.melrotia.ui.menu.media.MediaItemMenu
import jp.solveren.melrotia.ui.menu.media.MediaListItemMenuBottomSheetDialog
import jp.solveren.melrotia.ui.player.PlayerFragment
import playlist.PlaylistErrorHandler
import jp.solveren.melrotia.ui.playlist.PlaylistSelectBottomSheetDialogFragment
import jp.solveren.melrotia.ui.playlist.PlaylistSelectMenu
import item.MediaItem
import extension.observeIn
import extension.screenName
import extension.setScreenName
import app.styles.showMessage
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.google.common.collect.ImmutableList
import kotlinx.parcelize.Parcelize

class UserMediaListFragment : Fragment() {

    /**
     * Assigned only in onCreate, and only when the arguments hold FragmentParams under
     * "fragment_params", as both companion factories store them.
     */
    private lateinit var viewModel: SearchResultViewModel

    /**
     * Built when the fragment is constructed so onCreate can register it with its callbacks before
     * the fragment starts.
     */
    private val mediaItemMenu = MediaItemMenu("media_item_menu_from_user_media_list", MenuOrigin.USER_MEDIA_LIST)
    private val playlistSelectDialog = PlaylistSelectMenu("playlist_select_from_user_media_list")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModuleInjector(AnalyticsScreen.UserMediaList).inject(this)
        arguments?.let { arguments ->
            if (Build.VERSION.SDK_INT >= 33) {
                arguments.getParcelable("fragment_params", FragmentParams::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments.getParcelable<Parcelable>("fragment_params") as? FragmentParams
            }
        }?.let {
            // ViewModelProvider keeps one view model per fragment across configuration changes, so
            // this initial state is used only when the view model is first created.
            viewModel = ViewModelProvider(
                this, SearchResultViewModel.SearchState(
                    UserMediaListState.create(
                        it.userId,
                        it.userName,
                        it.userIconUrl,
                        null,
                        it.isFollowingUser
                    )
                )
            ).get(SearchResultViewModel::class.java)
        }

        // The first callback adds a favorite, whose outcome arrives through favoriteResult in
        // onViewCreated; the second opens the playlist picker for the chosen item.
        mediaItemMenu.register(
            this,
            { mediaWrapper -> viewModel.addFavorite(mediaWrapper) },
            { mediaWrapper -> showPlaylistSelect(mediaWrapper) }
        )

        // A successful playlist add shows the same saved message as a successful favorite.
        playlistSelectDialog.register(this, {
            showMessage(getString(R.string.feature_video_favorite_saved))
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // Disposes the composition when the view's lifecycle is destroyed, so it lives exactly as
        // long as the fragment's view.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            Screen()
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so the list is reloaded each time the screen becomes visible again,
        // for example after returning from the player.
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScreenName("UserMediaListFragment")
        // Shadows the view parameter with the view lifecycle owner, so these observers stop when
        // the view is destroyed rather than the fragment.
        val view = viewLifecycleOwner
        viewModel.errors().observeIn(view) { throwable ->
            context?.let {
                ErrorDisplay().show(it, throwable, screenName())
            }
        }

        viewModel.favoriteResult().flow().observeIn(view) { result ->
            result.onSuccess {
                showMessage(getString(R.string.feature_video_favorite_saved))
            }.onFailure {
                // Failures go to the shared playlist error handler together with the premium flag
                // and the screen name.
                PlaylistErrorHandler().handle(
                    requireActivity(),
                    it,
                    isPremiumAccount(),
                    screenName()
                )
            }
        }

        // Registered for the view lifecycle at RESUMED, so it answers only while resumed and is
        // removed with the view; it adds no menu items and handles only the home (up) button.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // no action
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
                when (menuItem.itemId) {
                    android.R.id.home -> {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                        true
                    }

                    else -> false
                }
        }, view, Lifecycle.State.RESUMED)
    }

    @Composable
    fun Screen() {
        val videos by viewModel.uiState().observeAsState()
        val mediaList by viewModel.userState().observeAsState()
        val menuState by viewModel.mediaItems().observeAsState()
        // remember keeps the same lambda instances across recompositions instead of creating new
        // ones each time.
        val onItemClick = remember<(MediaItem) -> Unit> { { startPlayer(it.mediaId) } }
        val onMenuClick = remember<(MediaItem) -> Unit> { { openMediaMenu(it) } }
        val onRefresh = remember<() -> Unit> { { viewModel.load(false) } }
        val onForceRefresh = remember<() -> Unit> { { viewModel.load(true) } }
        val onLoadMore = remember<() -> Unit> { { viewModel.loadMore() } }
        val onBack = remember<() -> Unit> { { activity?.onBackPressedDispatcher?.onBackPressed() } }
        // Medley and shuffle pass no start id, only a start type.
        val onSabiMedley = remember<() -> Unit> { { startPlayer(playStartType = PlayStartType.SABI_MEDLEY) } }
        val onShuffle = remember<() -> Unit> { { startPlayer(playStartType = PlayStartType.SHUFFLE) } }
        val listState = viewModel.currentSortType()
        // Labels are listed in sort-type index order, because the chosen index is turned back into
        // a type with fromIndex.
        val sortTypeItems = ImmutableList.copyOf(UserMediaSortType.labels(LocalContext.current))
        val onSortSelect = remember<(Int) -> Unit> {
            { viewModel.changeSortType(UserMediaSortType.fromIndex(it)) }
        }
        // The selected position is the ordinal of the current sort type.
        val fluaState = SortSelectorState(listState.ordinal, sortTypeItems, onSortSelect)

        // The title stays empty while the user state or its name is null.
        val title = mediaList?.userName?.let { stringResource(R.string.feature_search_user_result, it) }.orEmpty()

        val topBarState = UserMediaListHeader(
            mediaList,
            menuState?.getOrNull()?.isNotEmpty() == true,
            fluaState,
            onSabiMedley,
            onShuffle
        )

        val contentListWrapper = menuState?.let { StableHolder(it) }
        val content = rememberMediaListUiModel(
            contentListWrapper,
            topBarState,
            videos,
            onItemClick,
            onMenuClick,
            onRefresh,
            onLoadMore
        )
        AppTheme {
            UserMediaListScreen(content, mediaList?.profile, title, videos, onBack, onForceRefresh)
        }
    }

    private fun startPlayer(
        startMediaId: String? = null,
        playStartType: PlayStartType = PlayStartType.NORMAL
    ) {
        // Does nothing if the user state is null or lacks a name, icon URL or follow flag.
        viewModel.userState().value?.let { userList ->
            val userName = userList.userName ?: return
            val userIconUrl = userList.userIconUrl ?: return
            val isFollowing = userList.isFollowing ?: return
            val userId = userList.userId
            val sortType = userList.sortType
            // Ids of the loaded items in their current order; an empty list when items are absent
            // or failed to load.
            val mediaList = viewModel.mediaItems().value?.getOrNull()?.map { it.mediaId } ?: emptyList()

            // Shuffle and medley flags come from the start type, repeat-all is always off, and
            // autoplay is on only when the viewer follows this user.
            val request = PlayerRequest(
                source = PlayerRequest.Source.UserMediaList(
                    userId = userId,
                    userName = userName,
                    sortType = sortType,
                    startMediaId = startMediaId,
                    mediaItemIds = mediaList
                ),
                playbackOption = PlaybackOption(
                    isShuffle = playStartType == PlayStartType.SHUFFLE,
                    isRepeatAll = false,
                    isSabiMedley = playStartType == PlayStartType.SABI_MEDLEY,
                ),
                autoplay = if (isFollowing) AutoplayMode.On else AutoplayMode.Off,
                mediaSource = MediaSource.UserMedia.create(userId, userName, userIconUrl)
            )
            // With no activity (the fragment is detached) the request is dropped.
            activity?.let {
                FragmentNavigator.push(it, PlayerFragment.newInstance(request))
            }
        }
    }

    private fun openMediaMenu(video: MediaItem) {
        // The fragment manager is null when the fragment is detached, and it is passed on as it
        // is.
        mediaItemMenu.show(
            activity?.supportFragmentManager,
            MediaListItemMenuBottomSheetDialog.MenuType.UserMediaListMenu(video)
        )
    }

    private fun showPlaylistSelect(mediaWrapper: MediaWrapper) {
        playlistSelectDialog.show(
            activity?.supportFragmentManager,
            PlaylistSelectBottomSheetDialogFragment.FragmentParams.ForMedia(
                mediaWrapper,
                null,
                PlaylistSelectBottomSheetDialogFragment.Origin.OPTION_MENU
            )
        )
    }

    /**
     * False when there is no current account.
     */
    private fun isPremiumAccount(): Boolean = AccountStore(requireContext()).currentAccount()?.isPremium == true

    companion object {
        /**
         * Stores only the id and name; the icon URL and follow flag stay null.
         */
        fun newInstance(userId: Long, userName: String): UserMediaListFragment =
            UserMediaListFragment().also {
                it.arguments = Bundle().apply {
                    putParcelable("fragment_params", FragmentParams(userId, userName))
                }
            }

        fun newInstanceWithIcon(
            userId: Long,
            userName: String,
            userIconUrl: String,
            isFollowingUser: Boolean
        ): UserMediaListFragment =
            UserMediaListFragment().also {
                it.arguments = Bundle().apply {
                    putParcelable(
                        "fragment_params",
                        FragmentParams(userId, userName, userIconUrl, isFollowingUser)
                    )
                }
            }
    }

    /**
     * Parcelize generates the Parcelable code; both factories and onCreate use the same
     * "fragment_params" key.
     */
    @Parcelize
    private data class FragmentParams(
        val userId: Long,
        val userName: String? = null,
        val userIconUrl: String? = null,
        val isFollowingUser: Boolean? = null,
    ) : Parcelable
}
