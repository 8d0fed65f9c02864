/*
 * Shows a video list in a Compose screen hosted by this fragment, with per-item menus and
 * playback. The view model supplies the UI state, the now-playing entry, the video list, a
 * menu-enabled flow and an error flow. Screen reads these and passes the resulting actions to
 * VideoListContent. Tapping a video loads the whole current list into the shared playback queue
 * and opens a player, while the item menu can open a playlist picker. Each onStart asks the view
 * model to refresh, and back presses set its hide-menu flag.
 */
package jp.solveren.melrotia.ui.appusingblock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import bu.MediaWrapper
import fy.BackPressHandler
import gy.ErrorHandler
import gy.TempVideoListViewModel
import hu.PlaybackQueue
import hu.PlayerRequest
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.menu.media.MediaItemMenu
import jp.solveren.melrotia.ui.menu.media.MediaListItemMenuBottomSheetDialog
import jp.solveren.melrotia.ui.player.PlayerFragment
import jp.solveren.melrotia.ui.playlist.PlaylistSelectBottomSheetDialogFragment
import jp.solveren.melrotia.ui.playlist.PlaylistSelectDialog
import jw.MenuLocation
import ju.LogSource
import kotlinx.coroutines.launch
import ot.FlowUtils
import ot.FragmentUtils
import app.uservideos.NvVideo
import ry.NowPlaying
import ry.VideoListContent
import ry.rememberVideoListActions
import sy.AppTheme
import sy.LoadedList
import tw.ActionSink
import zt.MenuFeatureChecker

class TempVideoListFragment : Fragment(), BackPressHandler {
    val viewModel: TempVideoListViewModel by viewModels()
    private val mediaItemMenu = MediaItemMenu(REQUEST_KEY, MenuLocation.HOME)
    private val playlistSelectDialog = PlaylistSelectDialog(PLAY_LIST_REQUEST_KEY)

    /**
     * Set in onCreate by MenuFeatureChecker; Screen reads it to decide whether list items get a
     * menu callback at all.
     */
    var isMenuEnabled: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the view's lifecycle rather than the fragment's, so
            // it is rebuilt whenever the view is recreated.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Screen()
            }
        }
    }

    @Composable
    private fun Screen() {
        val uiState by viewModel.uiState().observeAsState()
        val nowPlaying by viewModel.nowPlaying().observeAsState()
        val videoList by viewModel.videoList().observeAsState()

        val coroutineScope = rememberCoroutineScope()
        // This local shadows the field of the same name; it holds the view model's menu flow,
        // which drives the scroll effect below, not the per-item menu.
        val isMenuEnabled = viewModel.menuEnabled().collectAsState()

        val scrollState = rememberLazyListState()

        // When the field is false, onMenu is null and no item menu is offered; navigating from an
        // item closes the sheet through setSheetOpen(false).
        val videoListActions = rememberVideoListActions(
            nowPlaying = nowPlaying?.let { NowPlaying(it.title(), it.videoId()) },
            videos = videoList?.let { LoadedList(it) },
            onClickVideo = ::openPlayer,
            onMenu = if (this@TempVideoListFragment.isMenuEnabled) {
                { video ->
                    mediaItemMenu.show(
                        activity?.supportFragmentManager,
                        MediaListItemMenuBottomSheetDialog.Target.NvVideo(video)
                    )
                }
            } else null,
            onNavigateItem = { viewModel.setSheetOpen(false) }
        )

        // The effect restarts each time the flow value changes; on true it scrolls to the top and
        // only then clears the hide-menu flag. The work runs in the remembered scope, so a later
        // key change does not cancel it.
        LaunchedEffect(isMenuEnabled.value) {
            if (isMenuEnabled.value) {
                coroutineScope.launch {
                    scrollState.animateScrollToItem(0)
                    viewModel.setShouldHideMenu(false)
                }
            }
        }

        AppTheme {
            VideoListContent(videoListActions, uiState, scrollState, viewModel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onCreate runs before onCreateView, so this value is ready before Screen first reads it.
        isMenuEnabled = MenuFeatureChecker(requireContext()).isEnabled()

        // Menu callbacks are registered here, before any menu can be shown; choosing
        // add-to-playlist forwards the chosen media to the playlist picker.
        mediaItemMenu.register(
            this@TempVideoListFragment,
            onAddToQueue = {},
            onAddToPlaylist = { showPlaylistSelectDialog(it) },
        )

        // When the playlist dialog reports a result, a toast shows the add_to_playlist string.
        playlistSelectDialog.register(this@TempVideoListFragment) {
            FragmentUtils.showToast(this@TempVideoListFragment,
                getString(R.string.add_to_playlist)
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Refreshing in onStart reloads the list each time the screen becomes visible again.
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection is tied to the view lifecycle; if the context is already gone, the error is
        // dropped.
        FlowUtils.collectIn(viewModel.errors(), viewLifecycleOwner) {
            ErrorHandler().show(
                context = context ?: return@collectIn,
                t = it,
                fragmentManager = FragmentUtils.fragmentManagerOf(this@TempVideoListFragment),
            )
        }
    }

    private fun openPlayer(video: NvVideo) {
        val context = activity ?: return
        // Nothing opens unless the list has loaded successfully. For example, with three loaded
        // videos and the second tapped, the queue receives all three while the request targets the
        // second one's id.
        val videoList = viewModel.videoList().value?.getOrNull() ?: return

        // 動画リストを再生キューとしてセット
        PlaybackQueue.shared().setItems(videoList)

        val title = context.getString(R.string.temp_video_list_playlist_title)
        val request = PlayerRequest(
            source = PlayerRequest.Source.Video(video.id(), title),
            options = PlayerRequest.Options(),
            actionSink = ActionSink.NoOpSink,
            logSource = LogSource.Video(video.id()),
        )
        val fragment = PlayerFragment.newInstance(request)
        AppUsingBlockNavigator.show(context, fragment)
    }

    private fun showPlaylistSelectDialog(mediaWrapper: MediaWrapper) {
        // The second Media argument is null, and the origin marks the request as coming from the
        // option menu.
        playlistSelectDialog.show(
            fragmentManager = activity?.supportFragmentManager,
            args = PlaylistSelectBottomSheetDialogFragment.Args.Media(
                mediaWrapper,
                null,
                PlaylistSelectBottomSheetDialogFragment.Origin.OPTION_MENU
            )
        )
    }

    override fun onBackPressed() {
        // A back press only raises the hide-menu flag in the view model; nothing is popped here.
        viewModel.setShouldHideMenu(true)
    }

    companion object {
        fun create() = TempVideoListFragment()

        /**
         * The two keys keep results from this screen's item menu and playlist dialog apart.
         */
        private const val REQUEST_KEY = "media_item_menu_from_temp_video_list"
        private const val PLAY_LIST_REQUEST_KEY = "playlist_select_from_temp_video_list"
    }
}
