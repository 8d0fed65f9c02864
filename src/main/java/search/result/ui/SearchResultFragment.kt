/*
 * Shows search results for a keyword passed in the fragment's arguments, as a paged list with a
 * playback header, endless scrolling, a load-more button and a sort/filter menu. onCreate
 * registers the fragment result listeners for every dialog this screen opens. onCreateView builds
 * the header adapter, the list adapter and the scroll listener, and onViewCreated reads the
 * keyword and SearchConfig from the arguments and wires view-model streams into those adapters.
 * onStart then triggers the first load. Playback actions collect the keyword, config and current
 * result into a PlaySource and push PlayerFragment through TabNavigator.
 */
package search.result.ui

import app.analytics.Screen
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import app.browser.UrlOpener
import app.campaign.CampaignDialogHelper
import app.campaign.MediaListItemMenuBottomSheet
import app.adapter.ActivityActionBarHelper
import app.adapter.DebouncedMenuProvider
import app.adapter.EndlessScrollListener
import app.adapter.ContentAdapter
import app.binding.SearchResultBinding
import deeplink.DeepLinkParser
import app.dialog.RequestResultDialogFragment
import app.download.MediaSource
import eventinfo.EventInfoStore
import eventinfo.EventInfoType
import app.sybetix.SearchResultParser
import app.highlight2.PlaySource
import app.imageloader.ScreenMetrics
import jp.solveren.melrotia.R
import jp.solveren.melrotia.service.player.MediaListTitleGenerator
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.PendingTransitionRequestHandler
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import jp.solveren.melrotia.ui.player.PlayerFragment
import app.launcher.CampaignViewParam
import app.mediadetail.PlaybackMode
import app.mediadetail.PlayerOptionalSetting
import playlist.PlaylistErrorHandler
import playlist.PlaylistPickerResult
import playlist.PlaylistPickerDialogFragment
import app.playhistory.PlaySource as PlayOrigin
import premium.ui.LorviTixNavigator
import premium.ui.EvvoTraLeadDialog
import app.premiumuser.LoginUserPreferences
import app.premiumuser.LoginUserService
import search.SearchConfig
import ui.searchconfig.SearchConfigSheet
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import app.styles.createLogger
import app.styles.showMessage
import app.suggest.SearchInputBottomSheetDialog
import app.uservideos.Video
import app.dorveto.ViewingSource

/**
 * Must be created through Factory.newInstance, because searchKeyword is only ever set from the
 * arguments bundle, and onStart, retry, refresh and paging all read it.
 */
class SearchResultFragment : Fragment() {
    /**
     * Scoped to this fragment rather than to its view, so its loadingMore flag and loaded result
     * outlive view recreation, for example after returning from the player.
     */
    private val viewModel: SearchResultViewModel by viewModels()
    /**
     * Assigned inside onCreateView; everything in onViewCreated reads it, so it depends on
     * onCreateView having run first.
     */
    private var binding: SearchResultBinding by autoCleared()
    /**
     * Built in onCreateView; the result, error and load-state observers all push their data into
     * it.
     */
    private var adapterDelegate: SearchResultAdapter by autoCleared()
    private var endlessScrollListener: EndlessScrollListener by autoCleared()
    /**
     * Passed into adapterDelegate as its header content, so it must be created before
     * adapterDelegate.
     */
    private var headerAdapter: SearchResultHeaderAdapter by autoCleared()
    /**
     * Set in onViewCreated, which runs before onStart, so the first load in onStart can read it.
     */
    private lateinit var searchKeyword: String

    /**
     * Created at construction with its request key, but it only starts receiving picker results
     * once registerResultListener runs in onCreate.
     */
    private val playlistSelectLauncher =
        PlaylistPickerResult(REQUEST_KEY_PLAYLIST_SELECT_FROM_SEARCH)
    /**
     * The item menu's actions come back through the callbacks registered in onCreate;
     * showMediaItemMenu only opens the sheet.
     */
    private val mediaItemMenuLauncher = CampaignDialogHelper(
        REQUEST_KEY_CONTENT_MENU_FROM_SEARCH,
        campaignViewParam = CampaignViewParam.SEARCH_RESULT
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Every result listener is registered here, once per fragment instance and tied to the
        // fragment's lifecycle rather than the view's, so dialog results still arrive after the
        // view is recreated.
        super.onCreate(savedInstanceState)

        ScreenViewLogger(Screen.SearchResultsScreen).bind(this)

        // メディアアイテムメニューのダイアログ
        mediaItemMenuLauncher.showDialog(
            this,
            onAddWatchLater = { mediaWrapper -> viewModel.playMedia(mediaWrapper) },
            onAddPlaylist = { mediaWrapper -> showPlaylistSelect(mediaWrapper) },
            onContinuousPlay = { mediaId -> startPlayback(mediaId, PlaybackMode.NORMAL) }
        )

        // マイリスト追加結果ダイアログ
        playlistSelectLauncher.registerResultListener(this, onAdded = {
            showMessage(getString(R.string.add_to_playlist))
        })

        // プレミアム検索のダイアログ
        setFragmentResultListener(REQUEST_KEY_PREMIUM_LEAD_LEAD) { _, result ->
            val requestResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and above the typed getSerializable overload is used; older versions
                // use the untyped call with a safe cast, so a missing or differently typed value
                // becomes null.
                result.getSerializable(
                    RESULT_KEY_DATA,
                    EvvoTraLeadDialog.RequestResult::class.java
                )
            } else {
                result.getSerializable(RESULT_KEY_DATA) as? EvvoTraLeadDialog.RequestResult
            }
            // Only a tap on the more-detail button opens registration; a dismissal or a null
            // result does nothing.
            if (requestResult != null && requestResult.isMoreDetailButtonTapped) {
                activity?.let {
                    LorviTixNavigator.openRegistration(it)
                }
            }
        }

        // イベントページ
        setFragmentResultListener(REQUEST_KEY_EVENT_INFO) { _, result ->
            val requestResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.getSerializable(
                    RESULT_KEY_DATA,
                    RequestResultDialogFragment.RequestResult::class.java
                )
            } else {
                result.getSerializable(RESULT_KEY_DATA) as? RequestResultDialogFragment.RequestResult
            }
            // A result without a URL is ignored.
            val url = requestResult?.url
            if (url != null) {
                activity?.let { fragmentActivity ->
                    val uri = Uri.parse(url)
                    // The URL is first tried as an in-app deep link: it is parsed, stored in
                    // downloadCache and handed to PendingTransitionRequestHandler. Any exception
                    // from parsing or handling falls back to opening the raw URI in a custom tab.
                    runCatching {
                        val melrotiaDeeplink = DeepLinkParser().parse(uri)
                        MelrotiaApplication.getInstance().downloadCache = melrotiaDeeplink
                        PendingTransitionRequestHandler
                            .handlePendingTransitionRequest(fragmentActivity)
                    }.onFailure {
                        UrlOpener.openUriWithCustomTabsAndSession(fragmentActivity, uri)
                    }
                }
            }
        }

        // 検索入力ボトムシートからの遷移
        setFragmentResultListener(REQUEST_KEY_SEARCH_RESULT_FROM_SEARCH_INPUT) { _, result ->
            val keyword = result.getString(RESULT_KEY_DATA)
            // A null keyword means no search was chosen, and nothing happens.
            if (keyword != null) {
                // A back press is dispatched before the new search is pushed. The new instance
                // always starts from SearchConfig.getDefault(), so filters chosen on this screen
                // are not carried over to the next keyword.
                activity?.onBackPressedDispatcher?.onBackPressed()
                TabNavigator.pushFragment(
                    activity,
                    newInstance(keyword, SearchConfig.getDefault()),
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Read once when the view is created; adEnabled is fixed to this value until the view is
        // built again.
        val isPremium = isPremiumUser()

        val view = SearchResultBinding.inflate(inflater, container, false).also { b ->
            b.searchResultList.run {
                // The column count derived from the screen and the item height serves both as the
                // number of skeleton rows and as the count argument of EndlessScrollListener.
                val columns = ScreenMetrics.getColumnCount(
                    context,
                    resources.getDimension(R.dimen.common_list_item_height)
                )

                layoutManager = ScrollEnabledSwitchableLinearLayoutManager(context)
                // A zero change duration makes item updates redraw at once, with no change
                // animation.
                itemAnimator?.changeDuration = 0

                headerAdapter = SearchResultHeaderAdapter()
                headerAdapter.listener = object : SearchResultHeaderAdapter.HeaderListener {
                    // isLocked comes from the header. When it is true, the premium lead dialog is
                    // opened with REQUEST_KEY_PREMIUM_LEAD_LEAD, whose result the onCreate
                    // listener turns into the registration screen.
                    override fun onItemToggled(isLocked: Boolean) {
                        if (isLocked) {
                            // 未加入ユーザーにはプレミアム導入モーダルを表示
                            activity?.let {
                                EvvoTraLeadDialog.newInstance(
                                    REQUEST_KEY_PREMIUM_LEAD_LEAD,
                                    EvvoTraLeadDialog.EvvoTraType.SEARCH_RESULT_SABI_MEDLEY
                                ).show(it.supportFragmentManager, EvvoTraLeadDialog::class.simpleName)
                            }
                        } else {
                            // サビメドレー再生
                            startPlayback(mode = PlaybackMode.SABI_MEDLEY)
                        }
                    }

                    override fun onItemClicked() {
                        // シャッフル再生
                        startPlayback(mode = PlaybackMode.SHUFFLE)
                    }

                    override fun onItemLongClicked() {
                        // 順再生
                        startPlayback(mode = PlaybackMode.NORMAL)
                    }
                }

                // Receives the RecyclerView, the header adapter and all list callbacks. Ads are
                // turned off for premium users, and isRestored tells it whether this view is being
                // rebuilt from saved state.
                adapterDelegate = SearchResultAdapter(
                    recyclerView = b.searchResultList,
                    linearLayoutManager = layoutManager as ScrollEnabledSwitchableLinearLayoutManager,
                    adEnabled = !isPremium,
                    skeletonCount = columns,
                    blankMessage = getString(R.string.error_search_result_fetch_search_result_content_empty),
                    listener = object : BlankOrErrorAdapter.RetryListener {
                        // Retry reloads from the start with the current keyword, not just the next
                        // page.
                        override fun onRetry() {
                            viewModel.load(searchKeyword)
                        }
                    },
                    eventListener = object : ContentAdapter.EventListener {
                        override fun onItemClick(item: Video) {
                            // メディア再生
                            playItem(item)
                        }

                        override fun onItemLongClick(item: Video) {
                            // メディアアイテムメニューを表示
                            showMediaItemMenu(item)
                        }
                    },
                    lifecycleOwner = viewLifecycleOwner,
                    keyword = arguments?.getString(ARG_SEARCH_KEYWORD),
                    isRestored = savedInstanceState != null,
                    headerContentAdapter = headerAdapter,
                    loadMoreButtonText = getString(R.string.search_result_items_read_more),
                    loadMoreButtonListener = {
                        viewModel.loadNextPage(searchKeyword)
                    }
                )

                // layoutManager was set to this exact type a few lines above, which is what makes
                // the cast hold.
                endlessScrollListener = object : EndlessScrollListener(layoutManager as ScrollEnabledSwitchableLinearLayoutManager, columns) {
                    // The total the scroll listener compares against comes from the adapter's own
                    // count.
                    override fun getTotalItemCount(): Int =
                        adapterDelegate.totalCount

                    // Shares the paging call with the load-more button, so both ask the view model
                    // for the same next page.
                    override fun onLoadMore() =
                        viewModel.loadNextPage(searchKeyword)
                }

                addOnScrollListener(endlessScrollListener)
            }

            // Assigned inside also, so binding is already set when the toolbar line below reads
            // it.
            binding = b
        }
        // Installs the toolbar as the action bar; onViewCreated then adds the up arrow, and the
        // menu provider handles its click.
        ActivityActionBarHelper.setActionBar(requireActivity(), binding.searchResultToolbar)

        return view.root
    }

    override fun onStart() {
        super.onStart()

        // 二重ロードを防ぐ
        if (!viewModel.loadingMore) {
            // loadingMore lives in the view model and, in this file, is only ever set to true, so
            // it marks that the first load has been started. On the first start it is false, so a
            // load runs and the flag becomes true. When the user returns from the player, onStart
            // runs again, sees true and skips the reload.
            viewModel.load(searchKeyword)
            viewModel.loadingMore = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Records the fragment name with the crash reporter while this view is alive.
        attachCrashlyticsObserver("SearchResultFragment")

        ActivityActionBarHelper.getActionBar(requireActivity())?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_android_arrow_back)
        }

        arguments?.let {
            // If the keyword argument is missing, the block stops here, leaving both searchKeyword
            // and the view model's config unset.
            val keyword = it.getString(ARG_SEARCH_KEYWORD) ?: return@let
            searchKeyword = keyword
            // A missing or unreadable config falls back to the default, so the menu and
            // startPlayback always find a value once a keyword is present.
            val config: SearchConfig? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializable(
                        ARGUMENT_KEY_SEARCH_CONFIG,
                        SearchConfig::class.java
                    )
                } else {
                    it.getSerializable(ARGUMENT_KEY_SEARCH_CONFIG)
                } as? SearchConfig
            viewModel.setSearchConfig(config ?: SearchConfig.getDefault())
            // Passing false only displays the keyword in the search view without submitting it as
            // a query.
            binding.searchResultSearchView.setQuery(searchKeyword, false)
        }

        binding.run {
            // search_src_text is the inner text field of the AppCompat SearchView; its padding is
            // cleared so the text lines up with the custom search area.
            val textView = searchResultSearchView.findViewById<TextView>(androidx.appcompat.R.id.search_src_text)
            textView?.setPadding(0, 0, 0, 0)

            // Tapping the search area opens the input sheet with the current keyword instead of
            // letting the search view take focus.
            searchResultSearchArea.setOnClickListener {
                val fragmentManager = activity?.supportFragmentManager ?: return@setOnClickListener
                SearchInputBottomSheetDialog.newInstance(searchKeyword)
                    .show(fragmentManager, "")
            }
            // Pull-to-refresh reloads the first page; the spinner is stopped by the loadState
            // observer once loading finishes.
            searchResultRefreshView.setOnRefreshListener { viewModel.load(searchKeyword) }
        }

        viewModel.trackView()

        // Each emission carries a videos Result plus the bravanoResult used for the header and the
        // event page. The event check below runs whether or not the videos succeeded.
        viewModel.result.observe(viewLifecycleOwner) { result ->
            result.run {
                val videos = videosResult.getOrNull()
                if (videos != null) {
                    // ヘッダー
                    videos.run {
                        // The header row appears only when at least one video came back. It shows
                        // the total count, the premium status from LoginUserService and whether
                        // the sabi medley is free according to bravanoResult.
                        if (isNotEmpty()) {
                            context?.let { c ->
                                val user = LoginUserService(LoginUserPreferences(c))
                                headerAdapter.submitList(
                                    listOf(
                                        SearchResultHeaderMetaData(
                                            totalCount = result.totalCount,
                                            isPremium = user.hasPremiumOrStronger(),
                                            isEventMode = SabiMedleyFreeChecker.isSabiMedleyFree(response = result.bravanoResult),
                                        )
                                    )
                                )
                            }
                        } else {
                            // An empty result clears the header, so the playback row is not
                            // offered for an empty list.
                            headerAdapter.submitList(emptyList())
                        }

                        // 本体のコンテンツ
                        adapterDelegate.setContent(this, viewModel.searching)
                        // Reporting success lets the scroll listener request later pages again.
                        endlessScrollListener.notifyLoadSucceeded()
                    }
                } else {
                    // On failure the header is cleared, the adapter shows a message built from the
                    // exception, and the scroll listener is told the load failed.
                    videosResult.exceptionOrNull()?.let {
                        headerAdapter.submitList(emptyList())
                        adapterDelegate.showError(SearchErrorMessages().getErrorMessage(context, it))
                        endlessScrollListener.notifyLoadFailed()
                    }
                }

                // イベントページ
                activity?.run {
                    // The event dialog is considered only when bravanoResult succeeded.
                    // SearchResultParser receives the stored shown id and decides whether there is
                    // data to show; a non-null result opens the dialog, whose URL comes back
                    // through the REQUEST_KEY_EVENT_INFO listener.
                    bravanoResult.getOrNull()?.let {
                        EventInfoStore(this).getShownId(EventInfoType.SEARCH_RESULT).let { id ->
                            SearchResultParser(id).extractSearchResult(it)?.let { data ->
                                RequestResultDialogFragment.newInstance(
                                    REQUEST_KEY_EVENT_INFO,
                                    data,
                                ).show(supportFragmentManager, RequestResultDialogFragment::class.simpleName)
                            }
                        }
                    }
                }
            }
        }

        // A second error channel, separate from result failures. When the context is gone, both
        // the message and notifyLoadFailed are skipped.
        viewModel.errors.collectIn(viewLifecycleOwner) { throwable ->
            context?.let { context ->
                SearchErrorPresenter().showError(context, throwable, createLogger())
                endlessScrollListener.notifyLoadFailed()
            }
        }

        viewModel.loadState.observe(viewLifecycleOwner) {
            adapterDelegate.updateLoadingState(it)
            // The refresh spinner is only ever turned off here; pull-to-refresh turns it on.
            if (!it.isLoading) {
                binding.searchResultRefreshView.isRefreshing = false
            }
        }

        viewModel.searchConfigLiveData.observe(viewLifecycleOwner) {
            // Rebuilding the options menu makes onCreateMenu recompute the sort icon for the new
            // config.
            requireActivity().invalidateOptionsMenu()
        }

        // On success this shows the same message as the playlist picker listener in onCreate; on
        // failure the error handler is told whether the user is premium.
        viewModel.disposables.events.collectIn(viewLifecycleOwner) { result ->
            // 成功時
            if (result.isSuccess) {
                showMessage(getString(R.string.add_to_playlist))
            }
            // 失敗時
            result.onFailure { err ->
                PlaylistErrorHandler().showAddErrorDefault(
                    context = requireActivity(),
                    throwable = err,
                    isPremium = isPremiumUser(),
                    errorMessageView = createLogger()
                )
            }
        }

        // 検索条件ボトムメニュー
        requireActivity().addMenuProvider(object : DebouncedMenuProvider() {
            // The sort icon switches on when the config differs from the default (compared with
            // ==). While no config is set yet, the icon defined in the menu resource stays.
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.search_result_action_menu, menu)
                val item = menu.findItem(R.id.search_result_action_menu)
                viewModel.searchConfigLiveData.value?.let {
                    if (it == SearchConfig.getDefault()) {
                        item.setIcon(R.drawable.ic_search_sort)
                    } else {
                        item.setIcon(R.drawable.ic_search_sort_on)
                    }
                }
            }

            // Clicks come through DebouncedMenuProvider, so rapid repeat taps are filtered before
            // they reach here.
            override fun onDebouncedMenuItemClick(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    android.R.id.home -> {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                        // Returns true directly from the function, marking the up-arrow click as
                        // handled.
                        return true
                    }
                    R.id.search_result_action_menu -> {
                        // Falls back to the default config so the sheet can still open before any
                        // config is set.
                        val searchConfig = viewModel.searchConfigLiveData.value ?: SearchConfig.getDefault()
                        val sheet = SearchConfigSheet.newInstance(searchConfig)
                        sheet.setListener(object : SearchConfigSheet.SearchConfigListener {
                            override fun onSearchConfigApplied(searchConfig: SearchConfig) {
                                viewModel.setSearchConfig(searchConfig)
                                // Content is cleared before reloading, so pages fetched under the
                                // old config are not mixed with the new ones.
                                viewModel.resetContent()
                                viewModel.load(searchKeyword)
                            }
                        })
                        // Because the provider is tied to viewLifecycleOwner with RESUMED, the
                        // menu exists only while this view is resumed and is removed when the view
                        // is destroyed.
                        activity?.let { sheet.show(it.supportFragmentManager, "") }
                        return true
                    }
                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * プレミアムユーザーか確認
     * @return true プレミアムユーザー
     */
    private fun isPremiumUser(): Boolean {
        val userInfoPreferences = LoginUserPreferences(requireContext())
        // With no stored user info, the user counts as not premium.
        return userInfoPreferences.userInfo?.isPremium ?: false
    }

    /**
     * 再生画面の呼び出し
     * @param mediaId 指定時はそのメディアを再生、nullなら一覧の全メディア
     * @param mode 再生モード
     */
    private fun startPlayback(mediaId: String? = null, mode: PlaybackMode = PlaybackMode.NORMAL) {
        // Without a config (that is, when no keyword argument was read), no player is opened.
        val searchConfig = viewModel.searchConfigLiveData.value ?: return

        // ミュートを除外したメディア一覧を作成
        val videos = viewModel.result.value?.videosResult?.getOrNull()?.filter { !it.isMuted } ?: emptyList()
        // Example: with videos [a muted, b, c], a null mediaId gives [b, c], while mediaId "b"
        // gives just [b]. Muted items are dropped only from the full-list case.
        val mediaIds = if (mediaId != null) {
            // For a single media, its position comes from viewModel.indexOfMedia and is passed as
            // offset; when the whole list is played, offset stays null.
            listOf(mediaId)
        } else {
            videos.map { it.videoId }
        }

        // 指定メディアの位置
        val found = if (mediaId != null) viewModel.indexOfMedia(mediaId) else null

        // 38開放券の判定
        val option = viewModel.result.value?.let {
            // option is null when no result has arrived. Otherwise the sabi medley is premium-only
            // unless the checker reports it free for this response.
            PlayerOptionalSetting(
                isSabiMedleyPremiumOnly = !SabiMedleyFreeChecker.isSabiMedleyFree(response = it.bravanoResult),
            )
        }

        // PlayerFragmentを表示
        activity?.let {
            // Mode mapping: SHUFFLE sets shuffle-on only, NORMAL sets shuffle-off only, and
            // SABI_MEDLEY sets both shuffle-off and sabi medley. Nothing is pushed if the fragment
            // is detached.
            TabNavigator.pushFragment(
                it,
                PlayerFragment.newInstance(
                playSource = PlaySource(
                    setListSource = PlaySource.SetListSource.Search(
                        searchWord = searchKeyword,
                        config = searchConfig,
                        searchResultMediaListTitleGenerator = MediaListTitleGenerator.SearchResultContinuousPlayTitleGenerator(searchKeyword, searchConfig),
                        startMediaId = mediaId,
                        currentMediaIds = mediaIds,
                        offset = found
                    ),
                    option = PlaySource.Option(
                        isShuffleOnStartEnabled = mode == PlaybackMode.SHUFFLE,
                        isShuffleOffStartEnabled = mode != PlaybackMode.SHUFFLE,
                        isSabiMedleyStartEnabled = mode == PlaybackMode.SABI_MEDLEY
                    ),
                    viewingSource = ViewingSource.SearchResultContinuousPlay,
                    playHistoryParams = PlayOrigin.SearchResultContinuousPlay.create(searchKeyword, searchConfig)
                ),
                playerOptionalSetting = option
            )
            )
        }
    }

    /**
     * 単体動画再生画面の呼び出し
     * @param video 動画データ
     */
    private fun playItem(video: Video) {
        // Unlike startPlayback, this uses requireActivity and so throws if the fragment is
        // detached. It plays one video with default options and records a single-item play
        // history.
        TabNavigator.pushFragment(
            requireActivity(),
            PlayerFragment.newInstance(
                PlaySource(
                setListSource = PlaySource.SetListSource.Single(
                    mediaId = video.videoId,
                    mediaTitle = video.title
                ),
                option = PlaySource.Option(),
                viewingSource = ViewingSource.SearchResult,
                playHistoryParams = PlayOrigin.Single(video.videoId)
            )))
    }

    /**
     * メディアアイテムメニューを表示
     * @param item メディアデータ
     */
    private fun showMediaItemMenu(item: Video) {
        // Only opens the sheet; each chosen action returns through the callbacks registered on
        // mediaItemMenuLauncher in onCreate.
        mediaItemMenuLauncher.showSheet(
            activity?.supportFragmentManager,
            MediaListItemMenuBottomSheet.MediaMenuItem.SearchResultItemMenu(item),
        )
    }

    /**
     * マイリストに追加するダイアログを表示
     * @param item メディアデータ
     */
    private fun showPlaylistSelect(item: MediaSource) {
        // The media is the target, with a null second argument and the option-menu kind. The
        // picker's outcome arrives through the listener registered on playlistSelectLauncher in
        // onCreate.
        val addRequest = PlaylistPickerDialogFragment.PlaylistTarget.Media(
            item,
            null,
            PlaylistPickerDialogFragment.TargetKind.OPTION_MENU,
        )
        playlistSelectLauncher.showPicker(
            activity?.supportFragmentManager,
            addRequest
        )
    }

    /**
     * Each request key routes one dialog's result to its own listener in onCreate, while every
     * result bundle carries its payload under the shared RESULT_KEY_DATA.
     */
    companion object Factory {
        private const val ARG_SEARCH_KEYWORD = "search_keyword"
        private const val ARGUMENT_KEY_SEARCH_CONFIG = "search_config"

        // 結果受け取り用のキー
        private const val RESULT_KEY_DATA = "result_data"

        // プレミアム検索のリクエストキー
        private const val REQUEST_KEY_PREMIUM_LEAD_LEAD = "premium_merit_lead_from_search_result"

        // マイリスト追加リクエストキー
        private const val REQUEST_KEY_PLAYLIST_SELECT_FROM_SEARCH =
            "playlist_select_from_search_result"

        // コンテンツメニューリクエストキー
        private const val REQUEST_KEY_CONTENT_MENU_FROM_SEARCH =
            "media_item_menu_from_search_result"

        // イベントページ用リクエストキー
        private const val REQUEST_KEY_EVENT_INFO = "event_info_from_search_result"

        // 検索ボトムシートからの遷移キー
        private const val REQUEST_KEY_SEARCH_RESULT_FROM_SEARCH_INPUT =
            "search_input_from_bottom_sheet"

        /**
         * インスタンスの生成
         * @param text 検索キーワード
         * @param searchConfig 検索条件
         * @return SearchResultFragment
         */
        fun newInstance(text: String, searchConfig: SearchConfig): SearchResultFragment {
            // The keyword and config travel in the arguments bundle, so they survive recreation.
            // onViewCreated reads both back, and onCreateView also passes the keyword to the
            // adapter.
            return SearchResultFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_SEARCH_KEYWORD, text)
                    putSerializable(ARGUMENT_KEY_SEARCH_CONFIG, searchConfig)
                }
            }
        }
    }
}
