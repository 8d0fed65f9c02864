/*
 * Shows the results of a keyword search and turns header buttons, item taps and toolbar choices
 * into player requests, dialogs or search-setting changes. The SearchQuery stored in the arguments
 * is read twice: once in onCreateView for the adapter's initial keyword, and again in
 * onViewCreated to push the keyword and config into SearchResultViewModel. Observers of the view
 * model then feed headerAdapter, adapterDelegate and the endless-scroll listener. Those
 * view-scoped fields are assigned in onCreateView, so it must run before the observers in
 * onViewCreated read them. Dialogs opened here report back through fragment-result listeners
 * registered in onCreate, each reading its payload under "result_data".
 */
package jp.solveren.melrotia.ui.searchresult

import account.PremiumChecker
import account.UserSessionBuilder
import analytics.AnalyticsScreen
import android.content.Context
import android.net.Uri
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import jp.solveren.melrotia.ui.common.coaching.CoachingBalloonView.ArrowDirection
import balloon.ArrowSide
import browser.ExternalLinkOpener
import content.MediaWrapper
import databinding.FragmentSearchResultBinding
import deeplink.UriParser
import event.EventInfoLoader
import eventinfo.EventInfoType
import eventinfo.EventInfoMapper
import ext.ScreenLogger
import ext.observeEvent
import injection.ModuleInjector
import jp.solveren.melrotia.R
import jp.solveren.melrotia.service.player.ItemProvider
import jp.solveren.melrotia.ui.ActivityNavigator
import jp.solveren.melrotia.ui.FragmentNavigator
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.common.ListStateView
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.common.dialog.EventInfoDialog
import jp.solveren.melrotia.ui.menu.media.MediaItemMenu
import jp.solveren.melrotia.ui.menu.media.MediaListItemMenuBottomSheetDialog
import jp.solveren.melrotia.ui.player.PlayerFragment
import playlist.PlaylistErrorHandler
import jp.solveren.melrotia.ui.playlist.PlaylistSelectBottomSheetDialogFragment
import jp.solveren.melrotia.ui.playlist.PlaylistSelectMenu
import premium.ui.EvvoTraLeadDialog
import jp.solveren.melrotia.ui.evvotra.EvvoTraNavigator
import jp.solveren.melrotia.ui.searchconfig.SearchConfigBottomSheetDialog
import jp.solveren.melrotia.ui.searchinput.SearchInputBottomSheetDialog
import media.MediaSource
import medialist.MediaItemAdapter
import menusource.MediaItemMenuSource
import model.MediaItem
import playback.PlayStartType
import playback.PlaybackOptions
import player.PlayerRequest
import resultlist.MediaUtils
import resultlist.SearchErrorHandler
import resultlist.SearchErrorMapper
import resultlist.SearchResultConcatAdapterDelegate
import resultlist.SearchResultItem
import screens.TrackingScreen
import search.SearchConfig
import search.SearchQuery
import source.ResultSource
import tracker.ScreenTracker
import util.DimensionHelper
import widget.ActionBarHelper
import widget.EndlessScrollListenerBase
import widget.FragmentMenuProvider
import widget.FragmentViewBindingDelegateFactory

class SearchResultFragment : Fragment() {
    /**
     * viewModels() scopes the view model to this fragment, so its search state outlives view
     * recreation while the view-bound fields below are rebuilt with each view.
     */
    private val viewModel: SearchResultViewModel by viewModels()

    /**
     * These four fields are assigned in onCreateView and read by the observers and menu set up in
     * onViewCreated, so that call order must hold.
     */
    private var binding: FragmentSearchResultBinding by FragmentViewBindingDelegateFactory.create(this)
    private var adapterDelegate: SearchResultConcatAdapterDelegate by FragmentViewBindingDelegateFactory.create(this)
    /**
     * Told loadFinished after a successful result and loadFailed after an error, so it can ask for
     * the next page again.
     */
    private var endlessScrollListener: EndlessScrollListenerBase by FragmentViewBindingDelegateFactory.create(this)
    private var headerAdapter: SearchResultHeaderContentAdapter by FragmentViewBindingDelegateFactory.create(this)

    private val screenTracker = ScreenTracker()
    /**
     * Both menus are built once per fragment instance and wired to their callbacks in onCreate,
     * before any view exists.
     */
    private val mediaItemMenu = MediaItemMenu("media_item_menu_from_search_result", MediaItemMenuSource.SEARCH_RESULT)
    private val playlistSelectMenu = PlaylistSelectMenu("playlist_select_from_search_result")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModuleInjector(AnalyticsScreen.SearchResult).inject(this)

        // Favorite goes to viewModel.select, add-all opens the playlist picker, and push starts
        // NORMAL playback from that media id, which makes startPlayback queue just that one id.
        mediaItemMenu.register(
            fragment = this,
            onFavoriteClick = { viewModel.select(it) },
            onAddAllMelrotiaPlaylistClick = this::showPlaylistSelect,
            onPushToMelrotiaPlaylistClick = { startPlayback(startMediaId = it, startType = PlayStartType.NORMAL) },
        )

        playlistSelectMenu.register(
            fragment = this,
            onPlaylistSelected = { ScreenLogger.showMessage(this, getString(R.string.playlist_item_added)) },
        )

        // The key matches the one the header's sabi-medley click passes to
        // EvvoTraLeadDialog.newInstance, so that dialog's answer arrives here; the EvvoTra screen
        // opens only when the result is non-null and shouldShow is true.
        setFragmentResultListener("premium_merit_lead_from_search_result") { _, bundle ->
            val result = if (SDK_INT >= TIRAMISU) {
                bundle.getParcelable("result_data", EvvoTraLeadDialog.LeadResult::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable("result_data") as? EvvoTraLeadDialog.LeadResult
            }
            if (result != null && result.shouldShow) {
                activity?.let {
                    EvvoTraNavigator.show(it, result.source?.meritFeature)
                }
            }
        }

        setFragmentResultListener("event_info_from_search_result") { _, bundle ->
            val requestResult = if (SDK_INT >= TIRAMISU) {
                bundle.getSerializable("result_data", EventInfoDialog.RequestResult::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("result_data") as? EventInfoDialog.RequestResult
            }
            // A missing result or null url ends the listener without doing anything.
            val url = requestResult?.url ?: return@setFragmentResultListener
            activity?.let { activity ->
                val uri = Uri.parse(url)
                // The url is first treated as an in-app link; any exception from parsing, dispatch
                // or navigation makes the onFailure branch open the same uri externally.
                runCatching {
                    val uriEntity = UriParser().parse(uri)
                    MelrotiaApplication.instance.dispatch(uriEntity)
                    ActivityNavigator.navigate(activity)
                }.onFailure {
                    ExternalLinkOpener.open(activity, uri)
                }
            }
        }

        // The search input dialog returns a new SearchQuery. A back press is dispatched first and
        // a fresh instance for that query is shown through FragmentNavigator.replace, so this
        // fragment is not reused for the new search.
        setFragmentResultListener("search_input_from_search_result") { _, bundle ->
            val searchQuery = if (SDK_INT >= TIRAMISU) {
                bundle.getParcelable("result_data", SearchQuery::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable("result_data") as? SearchQuery
            }
            if (searchQuery != null) {
                activity?.onBackPressedDispatcher?.onBackPressed()
                FragmentNavigator.replace(activity, newInstance(searchQuery))
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The screen is set on attach so it is in place before screenTracker.track(view) runs in
        // onViewCreated.
        screenTracker.setScreen(TrackingScreen.SearchResult)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Premium status is read once per view creation and decides whether adapterDelegate shows
        // ads, so a change in status only applies once the view is recreated.
        val isPremium = isPremiumUser()
        val view = FragmentSearchResultBinding.inflate(inflater, container, false)

        view.c.apply {
            // The pixel size is used both as the item width and by the endless-scroll listener, so
            // both work from the same size.
            val spanSize = context.resources.getDimension(R.dimen.media_list_card_size)
            val spanSizePx = DimensionHelper.toPixelSize(context, spanSize)
            val layoutManager = ScrollEnabledSwitchableLinearLayoutManager(context)
            setLayoutManager(layoutManager)

            // A zero change duration makes item change animations instant.
            itemAnimator?.changeDuration = 0L

            headerAdapter = SearchResultHeaderContentAdapter().apply {
                setListener(object : SearchResultHeaderContentAdapter.Listener {
                    override fun onPlayClick() {
                        startPlayback(startType = PlayStartType.NORMAL)
                    }

                    override fun onShuffleClick() {
                        startPlayback(startType = PlayStartType.SHUFFLE)
                    }

                    // When the flag is set, the lead dialog is shown under the key handled in
                    // onCreate instead of playing; otherwise a SABI_MEDLEY playback starts.
                    override fun onSabiMedleyClick(shouldDisplayEvvoTra: Boolean) {
                        if (shouldDisplayEvvoTra) {
                            activity?.let {
                                EvvoTraLeadDialog.newInstance("premium_merit_lead_from_search_result", EvvoTraLeadDialog.Source.SEARCH_RESULT_SABI_MEDLEY)
                                    .show(it.supportFragmentManager, EvvoTraLeadDialog::class.simpleName)
                            }
                        } else {
                            startPlayback(startType = PlayStartType.SABI_MEDLEY)
                        }
                    }
                })
            }

            // Ads are off for premium users. initialQuery is the argument keyword, or null when
            // there are no arguments or no query, and hasRegainedInstance is true whenever saved
            // state was passed in.
            adapterDelegate = SearchResultConcatAdapterDelegate(
                recyclerView = this,
                layoutManager = layoutManager,
                shouldShowAd = !isPremium,
                itemWidthPx = spanSizePx,
                loading = getString(R.string.live_loading),
                stateListener = object : ListStateView.ScrollStateListener {
                    override fun onRefresh() {
                        viewModel.refresh()
                    }
                },
                itemEventListener = object : MediaItemAdapter.ItemEventListener {
                    override fun onPlayClick(item: MediaItem) {
                        playItem(item)
                    }

                    override fun onMenuClick(item: MediaItem) {
                        showMediaItemMenu(item)
                    }
                },
                viewLifecycleOwner = viewLifecycleOwner,
                initialQuery = arguments?.let { bundle ->
                    val searchQuery = if (SDK_INT >= TIRAMISU) {
                        bundle.getParcelable("search_query", SearchQuery::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        bundle.getParcelable("search_query") as? SearchQuery
                    }
                    searchQuery?.keyword
                },
                hasRegainedInstance = savedInstanceState != null,
                headerContentAdapter = headerAdapter,
                searchResultEmptyText = getString(R.string.search_result_empty),
                loadNextPage = { viewModel.loadNextPage() },
            )

            // Item counts come from adapterDelegate, and next-page requests go to the same
            // viewModel.loadNextPage as the delegate's loadNextPage lambda.
            endlessScrollListener = object : EndlessScrollListenerBase(layoutManager, spanSizePx) {
                override fun getItemCount(): Int = adapterDelegate.itemCount()

                override fun loadNextPage() {
                    viewModel.loadNextPage()
                }
            }

            addOnScrollListener(endlessScrollListener)
        }

        // Starts hidden with the arrow pointing up on the right side; a click tells the view model
        // to hide the coaching.
        view.b.apply {
            text = getString(R.string.search_announce)
            arrowDirection = ArrowDirection.UP
            setArrowSide(ArrowSide.RIGHT, 8f)
            setOnClickListener {
                viewModel.setCoachingVisible(false)
            }
            isVisible = false
        }

        // Assigned only after setup, which used the local view and not binding.
        binding = view

        val toolbar: Toolbar = view.g
        ActionBarHelper.setToolbar(requireActivity(), toolbar)

        return view.getRoot()
    }

    override fun onResume() {
        super.onResume()

        // The isLoaded guard means initialize, refresh and setActive run only until the view model
        // reports it has loaded, so coming back to this screen does not reload. With no context,
        // initialize is skipped but refresh still runs.
        if (!viewModel.isLoaded) {
            context?.let(viewModel::initialize)
            viewModel.refresh()

            viewModel.setActive(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ScreenLogger.logScreen(this, "SearchResultFragment")
        screenTracker.track(view)

        val actionBar = ActionBarHelper.actionBarOf(requireActivity())
        actionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.bt_back)
        }

        // The query is pushed into the view model on every view creation, including after restore;
        // onResume runs later, so refresh sees this keyword and config.
        arguments?.let {
            val searchQuery = if (SDK_INT >= TIRAMISU) {
                it.getParcelable("search_query", SearchQuery::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable("search_query") as? SearchQuery
            }
            searchQuery?.run {
                viewModel.setKeyword(keyword)
                viewModel.setSearchConfig(searchConfig)
                binding.f.setQuery(keyword, false)
            }
        }

        // The nullable lookup lets a missing search_src_text view be skipped instead of failing.
        binding.f.findViewById<TextView?>(R.id.search_src_text)?.run {
            setPadding(0, 0, 0, 0)
        }

        // The input dialog opens only when both a fragment manager and a keyword exist, and it
        // uses the key handled in onCreate.
        binding.e.setOnClickListener {
            activity?.supportFragmentManager?.let { fragmentManager ->
                viewModel.keyword()?.let { keyword ->
                    SearchInputBottomSheetDialog.newInstance("search_input_from_search_result", keyword, viewModel.searchConfig.value)
                        .show(fragmentManager, "")
                }
            }
        }

        binding.d.setOnRefreshListener {
            viewModel.refresh()
        }

        // Called on each view creation, before the observers below attach.
        viewModel.start()

        val lifecycleOwner = viewLifecycleOwner

        // A successful result sets a single header row, or none when the list is empty, then
        // updates the list and ends the page load. A failure clears the header, shows the mapped
        // error and marks the load failed. For example, 3 items with totalCount 120 give one
        // header row carrying 120.
        viewModel.searchState
            .observe(lifecycleOwner) { state ->
                val items = state.searchResult.getOrNull()
                if (items != null) {
                    if (items.isNotEmpty()) {
                        context?.let { context ->
                            val isPremium = PremiumChecker(UserSessionBuilder(context)).check()
                            val hasAccess = MediaUtils.isPremiumRestricted(state.originalMedias)
                            headerAdapter.submitList(
                                listOf(
                                    SearchResultItem(
                                        totalCount = state.totalCount,
                                        isPremium = isPremium,
                                        canPlay = hasAccess,
                                    ),
                                ),
                            )
                        }
                    } else {
                        headerAdapter.submitList(emptyList())
                    }
                    adapterDelegate.update(items, viewModel.isPremiumFlag)

                    endlessScrollListener.loadFinished()
                } else {
                    val error = state.searchResult.exceptionOrNull()
                    if (error != null) {
                        headerAdapter.submitList(emptyList())
                        adapterDelegate.showError(SearchErrorMapper().map(context, error))

                        endlessScrollListener.loadFailed()
                    }
                }

                // Runs on every state emission with successful original medias; a dialog is shown
                // only when the mapper returns event info for them.
                activity?.let { activity ->
                    state.originalMedias.getOrNull()?.let { mediaWrappers ->
                        EventInfoMapper(EventInfoLoader(activity).load(EventInfoType.SEARCH_RESULT))
                            .map(mediaWrappers)
                            ?.let { eventInfo ->
                                EventInfoDialog.newInstance("event_info_from_search_result", eventInfo)
                                    .show(activity.supportFragmentManager, EventInfoDialog::class.simpleName)
                            }
                    }
                }
            }

        viewModel.isLoading
            .observe(lifecycleOwner) {
                binding.b.isVisible = it
            }

        // Error events are handled only while a context exists; loadFailed is called in the same
        // case.
        viewModel.onErrorEvent
            .observeEvent(lifecycleOwner) {
                context?.let { context ->
                    SearchErrorHandler().handle(context, it, ScreenLogger.screenOf(this))
                    endlessScrollListener.loadFailed()
                }
            }

        viewModel.listUpdates
            .observe(lifecycleOwner) { update ->
                adapterDelegate.applyUpdate(update)
                // Each update ends the pull-to-refresh indicator, whether or not further pages
                // remain.
                binding.d.isRefreshing = false
            }

        // Invalidating the menu makes onCreateMenu run again, so the settings icon follows the
        // current config.
        viewModel.searchConfig
            .observe(lifecycleOwner) {
                requireActivity().invalidateMenu()
            }

        // A success shows the added message, and a failure goes to PlaylistErrorHandler with the
        // current premium status.
        viewModel.playlistState.flow
            .observeEvent(lifecycleOwner) { result ->
                if (result.isSuccess) {
                    ScreenLogger.showMessage(this, getString(R.string.playlist_item_added))
                }

                result.exceptionOrNull()?.let {
                    PlaylistErrorHandler().show(requireActivity(), it, isPremiumUser(), ScreenLogger.screenOf(this))
                }
            }

        // Tied to viewLifecycleOwner at RESUMED, so the menu is present only while this view is
        // resumed and is removed with it.
        requireActivity().addMenuProvider(
            object : FragmentMenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.search_result, menu)

                    val searchSettingItem = menu.findItem(R.id.search_setting)
                    viewModel.searchConfig.value?.let { searchConfig ->
                        searchSettingItem.setIcon(
                            when (searchConfig) {
                                // The comparison uses SearchConfig equality, so any config that
                                // differs from the default gets the selected icon.
                                SearchConfig.getDefault() -> R.drawable.search_result_setting_selector
                                else -> R.drawable.search_result_setting_selected_selector
                            },
                        )
                    }
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    when (menuItem.getItemId()) {
                        android.R.id.home -> {
                            activity?.onBackPressedDispatcher?.onBackPressed()

                            return true
                        }

                        R.id.search_setting -> {
                            // With no config yet, the sheet opens on the default; the coaching is
                            // hidden just before the sheet is shown, and only when a fragment
                            // manager exists.
                            val searchConfig = viewModel.searchConfig.value ?: SearchConfig.getDefault()
                            SearchConfigBottomSheetDialog.newInstance(searchConfig).apply {
                                setListener(object : SearchConfigBottomSheetDialog.OnConfirmListener {
                                    override fun onSearchConfigChanged(searchConfig: SearchConfig) {
                                        viewModel.updateSearchConfig(searchConfig)
                                    }
                                })
                            }.let { bottomSheet ->
                                activity?.supportFragmentManager?.let {
                                    viewModel.setCoachingVisible(false)

                                    bottomSheet.show(it, "")
                                }
                            }

                            return true
                        }

                        else -> return false
                    }
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED,
        )
    }

    /**
     * Returns without doing anything when there is no keyword or config yet.
     */
    private fun startPlayback(startMediaId: String? = null, startType: PlayStartType = PlayStartType.NORMAL) {
        val keyword = viewModel.keyword() ?: return
        val searchConfig = viewModel.searchConfig.value ?: return

        val searchState = viewModel.searchState.value
        // Private items are dropped; with no search state or a failed result the list is empty.
        val playableIds = searchState?.searchResult?.getOrNull()?.filter { !it.isPrivate() }.orEmpty()
        // With a start id, the queue is that id alone, at the index the view model reports.
        // Otherwise the start index is null and the queue holds every playable id; results [a
        // (private), b, c] give [b, c].
        val (startIndex, playableData) = if (startMediaId != null) {
            viewModel.indexOf(startMediaId) to listOf(startMediaId)
        } else {
            (null to playableIds.map { it.id })
        }

        // Null when there is no search state, in which case the player gets no options object.
        val playbackOption = viewModel.searchState.value?.let {
            PlaybackOptions(
                indicatePremiumOnly = !MediaUtils.isPremiumRestricted(it.originalMedias),
            )
        }

        val source = PlayerRequest.Source.SearchPlaylist(
            keyword = keyword,
            params = searchConfig,
            searchProvider = ItemProvider.SearchItemProvider(keyword, searchConfig),
            startMediaId = startMediaId,
            mediaIds = playableData,
            startIndex = startIndex,
        )

        // Shuffle and sequential are always opposites; SABI_MEDLEY plays sequentially with
        // isSabiMedley set.
        val request = PlayerRequest(
            source = source,
            option = PlayerRequest.PlaybackOption(
                shuffle = startType == PlayStartType.SHUFFLE,
                sequential = startType != PlayStartType.SHUFFLE,
                isSabiMedley = startType == PlayStartType.SABI_MEDLEY,
            ),
            resultSource = ResultSource.Keyword(viewModel.keyword()),
            mediaSource = MediaSource.Keyword(keyword, searchConfig),
        )

        activity?.let {
            FragmentNavigator.show(it, PlayerFragment.create(request, playbackOption))
        }
    }

    /**
     * Plays just the tapped item by id. requireActivity throws if the fragment is not attached.
     */
    fun playItem(item: MediaItem) {
        FragmentNavigator.show(
            requireActivity(),
            PlayerFragment.create(
                request = PlayerRequest(
                    source = PlayerRequest.Source.SingleItem(item.id, item.title),
                    option = PlayerRequest.PlaybackOption(),
                    resultSource = ResultSource.Uploader(viewModel.keyword()),
                    mediaSource = MediaSource.Id(item.id),
                ),
            ),
        )
    }

    /**
     * The target carries the item, a null second argument and the OPTION_MENU source.
     */
    private fun showPlaylistSelect(item: MediaWrapper) {
        playlistSelectMenu.show(
            fragmentManager = activity?.supportFragmentManager,
            target = PlaylistSelectBottomSheetDialogFragment.Target.Media(
                item,
                null,
                PlaylistSelectBottomSheetDialogFragment.Source.OPTION_MENU,
            ),
        )
    }

    private fun showMediaItemMenu(item: MediaItem) {
        mediaItemMenu.show(
            activity?.supportFragmentManager,
            MediaListItemMenuBottomSheetDialog.OptionMenuTarget.SearchResultMenu(item),
        )
    }

    /**
     * Returns false when no user session can be built; requireContext throws if the fragment is
     * detached.
     */
    private fun isPremiumUser(): Boolean {
        val userSession = UserSessionBuilder(requireContext()).build()
        return userSession?.isPremium ?: false
    }

    companion object {
        /**
         * Stores the query under "search_query", the key that onCreateView and onViewCreated read
         * back.
         */
        fun newInstance(searchQuery: SearchQuery) = SearchResultFragment().apply {
            arguments = Bundle().apply {
                putParcelable("search_query", searchQuery)
            }
        }
    }
}
