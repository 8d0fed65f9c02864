/*
 * Shows the search top screen: a toolbar, a search box that opens the search input screen, and a
 * Compose layout fed by the view model's results, contents and button-availability LiveData.
 * Loading runs from onStart through shouldLoad, then reset and load, and pull-to-refresh calls the
 * same reset-and-load pair. A ranking tap is tracked and then opens a tag search result. A
 * completion tap sends its tracking info and tries to parse its link as a deep link, opening the
 * browser if that fails. Both ComposeViews are built in onCreateView before the binding is stored.
 */
package jp.solveren.melrotia.ui.search

import analytics.ReproEvent
import analytics.ReproEventTracker
import analytics.ReproScreen
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.share.BrowserLauncher
import deeplink.DeepLinkParser
import app.adapter.ActivityActionBarHelper
import app.styles.attachCrashlyticsObserver
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.R
import app.binding.FragmentSearchTopBinding
import jp.solveren.melrotia.ui.PendingTransitionRequestHandler
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import search.result.ui.SearchResultFragment
import app.search.top.SearchInputFragment
import io.Link as LinkAction
import util.Refreshable
import recommend.RecommendResponseLogTracker
import app.analytics.Screen
import jp.solveren.melrotia.ui.common.screenevent.ReproScreenViewLogger
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import search.SearchConfig
import app.search.top.SearchTopViewModel
import searchview.SearchBox
import searchview.SearchTopLayout
import app.feed.FeedItem
import theme.AppTheme
import bravano.track.BravanoTrackService

class SearchTopFragment : Fragment(), Refreshable {

    private var binding: FragmentSearchTopBinding by autoCleared()
    private val viewModel: SearchTopViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both screen-view loggers are bound once in onCreate, so each is attached for the
        // fragment's whole lifecycle.
        ScreenViewLogger(Screen.SearchTopScreen).bind(this)

        ReproScreenViewLogger(ReproScreen.SearchScreen).bind(this)
        // Added in onCreate, so the check runs on every start, including a return from a pushed
        // fragment, and reload happens only when shouldLoad says so.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                // 再読み込みが必要な場合は状態をリセットして取得し直す
                if (viewModel.shouldLoad()) {
                    viewModel.reset()
                    viewModel.load()
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentSearchTopBinding.inflate(inflater, container, false)
        val toolbar = binding.toolbar
        toolbar.setBackgroundColor(ContextCompat.getColor(toolbar.context, R.color.toolbar_background))
        toolbar.setTitleTextColor(ContextCompat.getColor(toolbar.context, R.color.toolbar_title))

        binding.searchInputComposeView.apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, so it
            // follows the fragment's view and not the fragment instance.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                SearchInputScreen()
            }
        }
        binding.searchTopComposeView.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                SearchTopScreen()
            }
        }

        ActivityActionBarHelper.setActionBar(requireActivity(), binding.toolbar)
        // Stored only after the toolbar and both compose views are set up, and the returned root
        // is taken from this stored binding.
        this.binding = binding
        return this.binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("SearchTopFragment")
        ActivityActionBarHelper.setActivityTitle(requireActivity(), getString(R.string.search_top_title))
    }

    @Composable
    private fun SearchInputScreen() {
        // Keyed on the fragment, so the same click lambda is kept across recompositions and
        // SearchBox is not handed a new callback each time.
        val onSearchClick = remember(this) {
            { TabNavigator.pushFragment(requireActivity(), SearchInputFragment.newInstance()) }
        }
        SearchBox(onSearchClick = onSearchClick)
    }

    @Composable
    private fun SearchTopScreen() {
        val resultState = viewModel.results.observeAsState()
        val formIds = viewModel.contents.observeAsState()
        // Before the LiveData emits, a null value counts as buttons usable.
        val canUseButtons = viewModel.canUseButtons.observeAsState().value ?: true
        val top = resultState.value?.getOrNull()
        // Loading is shown only when there is no result and buttons are disabled. For example, top
        // null with canUseButtons false gives isLoading true, while top null with canUseButtons
        // true gives false.
        val emptyState = top == null && !canUseButtons
        val scrollState = rememberLazyListState()
        AppTheme {
            SearchTopLayout(
                resultState = resultState.value,
                formIds = formIds.value,
                canUseButtons = canUseButtons,
                listState = scrollState,
                isLoading = emptyState,
                onRankingClick = { item ->
                    when (item) {
                        is FeedItem.RecommendItem -> RecommendResponseLogTracker.trackContent(item.recommendId)
                        is FeedItem.TrackItem -> BravanoTrackService(MelrotiaApplication.instance.clientContext).send(item.trackInfo)
                    }

                    val event = ReproEvent.SearchPopularTagTap(item.name)
                    ReproEventTracker.trackActionEvent(event)
                    searchAndShowResults(item.name)
                },
                onSearchCompletionClick = { action ->
                    action.bravanoTrackInfo?.let {
                        // Tracking is sent before the link is examined, whether or not a link is
                        // present.
                        BravanoTrackService(MelrotiaApplication.instance.clientContext).send(it)
                    }
                    action.link?.takeIf { it.type == LinkAction.Type.LINK }?.let {
                        // Only links of type LINK reach here. Any exception from parsing, storing
                        // or the transition sends the same URL to the browser instead.
                        val url = Uri.parse(it.url)
                        runCatching {
                            val request = DeepLinkParser().parse(url)
                            // The parsed request is stored on the application first, and then the
                            // pending transition handler is called with the activity.
                            MelrotiaApplication.instance.downloadCache = request
                            activity?.let { PendingTransitionRequestHandler.handlePendingTransitionRequest(it) }
                        }.onFailure {
                            // If the fragment has no activity, nothing is opened.
                            activity?.let {
                                BrowserLauncher.openInBrowser(it, url)
                            }
                        }
                    }
                },
                onRefresh = {
                    viewModel.reset()
                    viewModel.load()
                }
            )
        }
    }

    override fun refresh() {
        // Refreshing this tab does not reload the data. It pushes a new search input screen.
        TabNavigator.pushFragment(activity, SearchInputFragment.newInstance())
    }

    /**
     * 検索を実行して結果画面を開く
     */
    private fun searchAndShowResults(searchKeyword: String) {
        // The keyword is added to history before the result screen is pushed. The default config
        // is copied with the target type set to TAG, because these keywords come from ranking
        // items.
        viewModel.addSearchHistory(searchKeyword)

        // 結果画面を開く
        TabNavigator.pushFragment(
            activity,
            SearchResultFragment.newInstance(
                searchKeyword,
                SearchConfig.getDefault().copy(targetType = SearchConfig.SearchType.TAG)
            )
        )
    }

    companion object {
        /**
         * フラグメントの新しいインスタンスを作成します。
         */
        fun create(): SearchTopFragment {
            // Takes no arguments, so the fragment needs no bundle.
            return SearchTopFragment()
        }
    }
}
