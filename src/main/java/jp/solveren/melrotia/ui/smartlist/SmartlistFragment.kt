/*
 * Shows one smartlist as a Compose screen driven by SearchResultViewModel. Parameters travel as
 * JSON in the fragment arguments: newInstance encodes them and onCreate decodes them and passes
 * them to the view model. onCreate also registers the media item and playlist menus, and
 * onViewCreated observes view model errors and action results to show toasts or error handlers.
 * Screen turns view model state into header, top menu, banner and list state for SmartlistScreen.
 * Its play actions call startPlayer, which builds a PlayerRequest from the params, the current
 * search config and the loaded item ids, then pushes PlayerFragment.
 */
package jp.solveren.melrotia.ui.smartlist

import account.AccountStore
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import banner.BannerState
import com.google.common.collect.ImmutableList
import common.AppTheme
import common.ResultHolder
import app.dialog.DialogManager
import dialogs.ThemedAlertDialogBuilder
import extensions.logScreen
import extensions.observeIn
import extensions.screenTag
import app.styles.showToast
import injector.Injector
import jp.solveren.melrotia.R
import jp.solveren.melrotia.service.player.PlaybackContext
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.ScreenNavigator
import jp.solveren.melrotia.ui.menu.media.MediaItemMenu
import jp.solveren.melrotia.ui.menu.media.MediaListItemMenuBottomSheetDialog
import jp.solveren.melrotia.ui.player.PlayerDisplayMode
import jp.solveren.melrotia.ui.player.PlayerFragment
import playlist.PlaylistErrorHandler
import jp.solveren.melrotia.ui.playlist.PlaylistSelectBottomSheetDialogFragment
import jp.solveren.melrotia.ui.playlist.PlaylistSelectMenu
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.BannerLog
import mediaitem.MediaItem
import mediawrapper.MediaWrapper
import origin.PlayOrigin
import playback.PlayStartType
import playback.PlayerModeHolder
import queue.QueueSource
import request.PlayerRequest
import scope.InjectionScope
import smartlistmodel.HeaderState
import search.result.ui.SearchResultViewModel
import smartlistmodel.SmartlistErrorHandler
import smartlistmodel.SortOrders
import smartlistmodel.TopMenuState
import smartlistscreen.SmartlistScreen
import smartlistscreen.rememberMediaListState
import sort.SortSelectorState
import source.MenuSource

class SmartlistFragment : Fragment() {
    /**
     * Scoped to the fragment, so it outlives each view that onCreateView builds; onDestroyView
     * calls release on it whenever the view is torn down.
     */
    private val viewModel: SearchResultViewModel by viewModels()
    private val mediaItemMenu = MediaItemMenu("media_item_menu_from_smart_list", MenuSource.SMARTLIST_DETAILS)
    private val playlistSelector = PlaylistSelectMenu("playlist_select_from_smart_list")

    companion object {
        fun newInstance(smartListParams: SmartlistParams): SmartlistFragment {
            return SmartlistFragment().apply {
                arguments = Bundle().apply {
                    // The key must match the one read in onCreate; if they differ, setParams is
                    // never called and startPlayer returns early because params stays null.
                    putString("param_key", Json.encodeToString(smartListParams))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs first, before params reach the view model and before the menus are
        // registered.
        Injector(InjectionScope.Smartlist).inject(this)

        // If the arguments or the key are missing, nothing is decoded and the view model keeps its
        // own default params.
        arguments?.let { args ->
            val searchParam = args.getString("param_key")?.let { param ->
                Json.decodeFromString<SmartlistParams?>(param)
            }
            searchParam?.let {
                viewModel.setParams(it)
            }
        }

        // The first callback forwards the chosen menu action to the view model; the second opens
        // the playlist picker for the same media.
        mediaItemMenu.register(this, { media ->
            viewModel.onMediaMenuAction(media)
        }, { media ->
            showPlaylistSelectFor(media)
        })
        // Completion shows the same toast as a successful playlistAddition result in
        // onViewCreated.
        playlistSelector.register(this, {
            showToast(getString(R.string.playlist_select_menu_complete))
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the view's lifecycle, so Screen's observeAsState
            // subscriptions end when the view is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Screen()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logScreen("SmartlistFragment")
        val owner = viewLifecycleOwner
        // Observers are bound to viewLifecycleOwner, so they stop with the view and a recreated
        // view registers fresh ones.
        viewModel.errors.observeIn(owner) { th ->
            context?.also {
                // Skipped when the fragment has no context, for example after it is detached.
                SmartlistErrorHandler().handle(it, th, screenTag)
            }
        }
        viewModel.mediaActionResult.observeIn(owner) { result ->
            result.onSuccess {
                showToast(getString(R.string.item_add_to_bookmark))
            }
            result.onFailure {
                showToast(getString(R.string.item_delete_from_bookmark))
            }
        }

        viewModel.playlistAddition.result.observeIn(owner) { result ->
            result.onSuccess {
                showToast(getString(R.string.playlist_select_menu_complete))
            }
            result.onFailure { error ->
                val hasPremiumOrHigher = AccountStore(requireContext()).currentAccount?.isPremium ?: false
                PlaylistErrorHandler().handle(requireActivity(), error, hasPremiumOrHigher, screenTag)
            }
        }
    }

    @Composable
    fun Screen() {
        // Each state is null until its LiveData first emits, and every change recomposes Screen.
        val modesState by viewModel.layoutMode.observeAsState()
        val statusState by viewModel.mediaListResult.observeAsState()
        val searchConfig by viewModel.searchConfig.observeAsState()
        val miniPlayerMode by PlayerModeHolder.mode.observeAsState()
        // remember without keys keeps the first lambda across recompositions; the lambdas still
        // read the view model when invoked, so they act on current state.
        val openPlayer = remember { { mediaItem: MediaItem -> startPlayer(mediaItem.id) } }
        val openMediaMenu = remember { { media: MediaItem -> showMediaMenuFor(media) } }
        val onClickFavorite = remember { { viewModel.addAll(false) } }
        val onClickPlaylist = remember { { viewModel.addAll(true) } }
        val onClickPlayMenu = remember { { viewModel.showPlayerMenu() } }
        val onClickClose: () -> Unit = remember { { activity?.onBackPressedDispatcher?.onBackPressed() } }
        // Play all uses the SABI_MEDLEY start type and passes no media id.
        val onClickPlayAll = remember { { startPlayer(startType = PlayStartType.SABI_MEDLEY) } }
        val onClickShuffleAll = remember { { startPlayer(startType = PlayStartType.SHUFFLE) } }
        val onClickInitializeMessage = remember { { showConfirmDialog() } }

        val sortOptions = SortOrders.list
        // indexOf gives -1 when the config's order is not in the list, and the next line clamps
        // that to 0; a null config also gives 0.
        val sortIndex = searchConfig?.sortOrder?.let { sortOptions.indexOf(it) } ?: 0
        val initialSortIndex = Math.max(0, sortIndex)
        val sortOptionNames = ImmutableList.copyOf(SortOrders.labels(LocalContext.current))
        // The selector index is applied directly to SortOrders.list, so the labels must keep the
        // same order as that list.
        val onChangeSort = remember { { index: Int -> viewModel.setSortOrder(sortOptions[index]) } }
        val sortSpecification = SortSelectorState(initialSortIndex, sortOptionNames, onChangeSort)

        // Read directly rather than observed, so a params change alone does not recompose.
        val displayStatus = viewModel.params
        val buttonLabel = displayStatus?.smartlist?.name
        val filterSettings = displayStatus?.type as? SmartlistParams.Type.Custom

        // The banner is only offered for custom smartlists whose list has loaded successfully
        val buttonState = filterSettings?.let { filter ->
            if (statusState?.isSuccess == true && filter.showBanner) {
                // A missing title or text becomes an empty string.
                val labelClearFilterSettings = filter.bannerTitle ?: ""
                val labelSettings = filter.bannerText ?: ""
                val onClickClearFilterSettings: () -> Unit = remember {
                    {
                        // TAP is logged before the URL opens; without a URL, only the log happens.
                        viewModel.logBanner(BannerLog.Action.TAP)
                        filter.bannerUrl?.let {
                            // runCatching swallows a failing startActivity, such as when no app
                            // handles the URL.
                            runCatching {
                                activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                            }
                        }
                    }
                }
                val onClickSettings = remember {
                    {
                        // This action only logs VIEW.
                        viewModel.logBanner(BannerLog.Action.VIEW)
                    }
                }
                BannerState(labelClearFilterSettings, labelSettings, onClickClearFilterSettings, onClickSettings)
            } else {
                null
            }
        }

        // totalCount comes from the result and can differ from the loaded item count used for
        // hasItems; both are empty while loading or after a failure.
        val itemCount = statusState?.getOrNull()?.totalCount
        val hasItems = statusState?.getOrNull()?.items?.isNotEmpty() ?: false
        val mediaListModel = HeaderState(
            buttonLabel,
            itemCount,
            hasItems,
            sortSpecification,
            onClickPlayAll,
            onClickShuffleAll
        )
        val isMiniPlayerMode = miniPlayerMode == PlayerDisplayMode.MINI_PLAYER
        // The top menu is only told whether a banner exists, not its content.
        val mediaListTopMenu = TopMenuState(buttonState != null, isMiniPlayerMode)
        // Stays null until the list result first arrives.
        val mediaList = statusState?.let { ResultHolder(it) }
        val listState = rememberMediaListState(
            mediaList,
            mediaListModel,
            mediaListTopMenu,
            modesState,
            openPlayer,
            openMediaMenu,
            onClickFavorite,
            onClickPlayMenu
        )
        // The header thumbnail comes from the first loaded item and is null for an empty list.
        val thumbnailUrl = statusState?.getOrNull()?.items?.firstOrNull()?.thumbnailUrl
        AppTheme {
            SmartlistScreen(
                listState,
                thumbnailUrl,
                buttonLabel,
                buttonState,
                modesState,
                isMiniPlayerMode,
                viewModel.uiSettings,
                onClickClose,
                onClickPlaylist,
                onClickInitializeMessage
            )
        }
    }

    /**
     * Cancel only dismisses; execute dismisses and then asks the view model to initialize with the
     * application preferences.
     */
    private fun showConfirmDialog() {
        activity?.also {
            val dialog = ThemedAlertDialogBuilder(it).create().apply {
                setTitle(R.string.smartlist_initialize_title)
                setMessage(getString(R.string.smartlist_initialize_message))
                setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.cancel)
                ) { dialog, _ ->
                    dialog.dismiss()
                }
                setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.smartlist_action_execute)
                ) { dialog, _ ->
                    dialog.dismiss()
                    viewModel.initialize(MelrotiaApplication.getInstance().preferences())
                }
            }
            // Shown through DialogManager rather than directly; nothing happens if the fragment
            // has no activity.
            DialogManager.getInstance().show(dialog)
        }
    }

    private fun showMediaMenuFor(item: MediaItem) {
        mediaItemMenu.show(activity?.supportFragmentManager, MediaListItemMenuBottomSheetDialog.Target.Item(item))
    }

    /**
     * Tapping an item passes its id with NORMAL; the header buttons pass no id with SABI_MEDLEY or
     * SHUFFLE.
     */
    private fun startPlayer(playMediaId: String? = null, startType: PlayStartType = PlayStartType.NORMAL) {
        // Returns silently until both params and search config are available.
        val params = viewModel.params ?: return
        val config = viewModel.searchConfig.value ?: return
        val listName = params.smartlist.name
        // Ids of the items loaded so far, or an empty list if the result is missing or failed.
        val mediaList = viewModel.mediaListResult.value?.getOrNull()?.items?.map {
            it.id
        } ?: emptyList()

        val videoRequest = PlaybackContext.Smartlist(listName)
        val playSource = PlayerRequest.Source.Smartlist(
            params.smartlist.id,
            config,
            videoRequest,
            playMediaId,
            mediaList
        )
        // SHUFFLE sets only shuffle, SABI_MEDLEY sets only sabiMedley, and NORMAL sets neither.
        val playSettings = PlayerRequest.Options(
            shuffle = startType == PlayStartType.SHUFFLE,
            sabiMedley = startType == PlayStartType.SABI_MEDLEY
        )

        val commentRequest = PlayOrigin.Smartlist(params.smartlist.id)

        // The queue source gets a copy of params whose smartlist carries the live config, so the
        // sort chosen on screen replaces the one stored in params.
        val playMedia = QueueSource.Smartlist.from(
            params.copy(
                smartlist = params.smartlist.copy(
                    searchConfig = config
                )
            )
        )
        val request = PlayerRequest(playSource, playSettings, commentRequest, playMedia)

        // When detached, the request is built but nothing is pushed.
        activity?.also {
            ScreenNavigator.push(it, PlayerFragment.newInstance(request))
        }
    }

    private fun showPlaylistSelectFor(mediaWrapper: MediaWrapper) {
        // Opens the picker with no second value, tagged as coming from the option menu.
        playlistSelector.show(
            activity?.supportFragmentManager,
            PlaylistSelectBottomSheetDialogFragment.Target.Media(
                mediaWrapper,
                null,
                PlaylistSelectBottomSheetDialogFragment.Origin.OPTION_MENU
            )
        )
    }
}
