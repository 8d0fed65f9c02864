/*
 * Shows a trend ranking list and loads its recommendations once per fragment instance on start,
 * then again on pull-to-refresh or retry. The nested view logic owns LiveData for the fetch
 * result, the loading flag and the term setting. The fragment observes these through its view
 * lifecycle and pushes them into a RankingPageAdapter, which combines a term header, ranking rows,
 * a footer and a blank-or-error view. Taps on rows or on the header's medley and shuffle buttons
 * build a ranking play queue from the non-muted contents and hand a PlayerFragment to the tab
 * navigator. View objects are dropped in onDestroyView, while the view logic and its loaded flag
 * live as long as the fragment.
 */
package ranking4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DefaultItemAnimator
import app.analytics.Screen
import app.api4.ApiRequestExecutor
import app.binding.FragmentRankingTabBinding
import app.campaign.CampaignDialogHelper
import app.campaign.MediaListItemMenuBottomSheet
import app.filter.FilterMaskMode
import app.highlight2.PlaySource
import app.imageloader.ScreenMetrics
import app.launcher.CampaignViewParam
import app.premiumuser.LoginUserPreferences
import app.styles.attachCrashlyticsObserver
import app.uservideos.Video
import app.dorveto.ViewingSource
import analytics.ReproEvent
import analytics.ReproEventTracker
import analytics.ReproScreen
import premium.ui.LorviTixNavigator as ActivityHelper
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.common.screenevent.ReproScreenViewLogger
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import jp.solveren.melrotia.ui.player.PlayerFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.playhistory.PlaySource as PlaySourceData
import evvotra.EvvoTraLeadTrackService
import evvotra.EvvoTraLeadTrackService.EvvoTraLeadType
import ranking2.RankingTermAdapter
import ranking3.DefaultTermSetting
import ranking3.RankingTerm
import recommend.RankingTrendDestination
import recommend.RecommendDisplayLogTracker
import recommend.RecommendFrame
import recommend.RecommendId
import recommend.RecommendResponseLogTracker
import recommend2.RecommendClient
import recommend2.RecommendResponse
import recommend2.RecipeType as RecommendSource
import request.id.CoroutineScopeFactory

class TrendRankingFragment : Fragment() {

    companion object {
        fun newInstance(): TrendRankingFragment {
            return TrendRankingFragment()
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: FragmentRankingTabBinding? = null
    private var rankingAdapter: RankingPageAdapter? = null
    /**
     * Only ever set to true, so the footer view event below is sent at most once per fragment
     * instance.
     */
    private var hasRequestedMore = false
    private var rankingLogger: EvvoTraLeadTrackService? = null
    /**
     * Held by the fragment rather than the view, so its loaded flag survives view recreation and a
     * returning view does not refetch.
     */
    private val viewLogic = TrendRankingViewLogic()

    private val itemMenu = CampaignDialogHelper("media_item_menu_from_ranking", CampaignViewParam.RANKING)
    private val coroutineScope = CoroutineScopeFactory.createScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenViewLogger(Screen.RankTrendScreen).bind(this)
        val reproScreen = ReproScreen.RankingTrendScreen(getString(R.string.ranking_trend))
        ReproScreenViewLogger(reproScreen).bind(this)

        // Seeds the term so the term observer can fill the header before any data arrives.
        viewLogic.rankingSortMutable.value = DefaultTermSetting.Unspecified

        rankingLogger = EvvoTraLeadTrackService(MelrotiaApplication.instance.clientContext)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentRankingTabBinding.inflate(inflater)
        return binding?.root
    }

    /**
     * Detaches the refresh listener, the adapter and the recycler from the discarded view
     * hierarchy, so the old views no longer reference this fragment's callbacks.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.also { bind ->
            bind.root.setOnRefreshListener(null)
            bind.rankingTabRecyclerView.also { recycler ->
                recycler.adapter = null
                (recycler.parent as? ViewGroup)?.removeView(recycler)
            }
        }
        binding = null

        rankingAdapter?.clear()
        rankingAdapter = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, but only the first call actually fetches; later refreshes go
        // through reload.
        viewLogic.loadOnce(coroutineScope)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("TrendRankingFragment")
        val termAdapter = RankingTermAdapter()
        // The footer gets the premium state once here, while the data observer re-reads it on each
        // emission.
        val isPremium = isPremium()
        val footerAdapter = FooterAdapter(isPremium)

        var dataBinding = requireBinding()
        val context = requireContext()
        val layoutManager = ScrollEnabledSwitchableLinearLayoutManager(context)
        dataBinding.rankingTabRecyclerView.layoutManager = layoutManager
        // A zero change duration and disabled change animations make updated rows redraw in place
        // instead of crossfading.
        dataBinding.rankingTabRecyclerView.itemAnimator?.changeDuration = 0
        val animator = dataBinding.rankingTabRecyclerView.itemAnimator as? DefaultItemAnimator
        animator?.apply {
            supportsChangeAnimations = false
        }

        val listHeightSingleLine = requireContext().resources.getDimension(R.dimen.common_list_item_height)
        // The number of single-line rows that fit the screen, derived from the item height
        // dimension and passed to the page adapter.
        val listItemSpan = ScreenMetrics.getRowCount(requireContext(), listHeightSingleLine)
        termAdapter.setListener(object : RankingTermAdapter.TermListener {
            // Starts the medley from the first non-muted content; if every content is muted, the
            // queue is empty and showRankingPlayer returns without opening the player.
            override fun onSabiMedleyClick() {
                val option = PlaySource.Option(isSabiMedleyStartEnabled = true)
                val items = viewLogic.recommendData.value
                val content = items?.getOrNull()?.contents?.firstOrNull { item -> !item.content.isMuted }?.content
                showRankingPlayer(option, content)
            }

            // Shuffle passes no start video, so the queue begins at the player's default position.
            override fun onShuffleClick() {
                val option = PlaySource.Option(isShuffleOnStartEnabled = true)
                showRankingPlayer(option)
            }
        })
        footerAdapter.listener = object : FooterAdapter.FooterListener {
            // This footer action opens registration and logs a tap, and it does not reload the
            // list.
            override fun onRetry() {
                activity?.also {
                    ActivityHelper.openRegistration(it)
                    rankingLogger?.sendTapEvent(EvvoTraLeadType.RANKING_TREND)
                }
            }

            override fun onRecycled() {
                // Logs the footer view only once, and only after ranking items have been shown.
                if (!hasRequestedMore && rankingAdapter?.hasItems == true) {
                    rankingLogger?.sendViewEvent(EvvoTraLeadType.RANKING_TREND)
                    hasRequestedMore = true
                }
            }
        }
        dataBinding = requireBinding()
        dataBinding.root.setOnRefreshListener {
            viewLogic.reload(coroutineScope)
        }
        dataBinding = requireBinding()
        val errorMessage = getString(R.string.error_ranking_fetch_ranking_content_empty) + "\n\n\n\n"
        rankingAdapter = RankingPageAdapter(
            dataBinding.rankingTabRecyclerView,
            layoutManager,
            listItemSpan,
            errorMessage,
            object : ContentAdapter.ItemEventListener {
                // Logs the tap against the recommendation id and content, then plays the whole
                // ranking starting at the tapped video.
                override fun onItemClick(item: RankingItem) {
                    RecommendResponseLogTracker.trackContent(item.recommendId)
                    ReproEventTracker.trackActionEvent(ReproEvent.RankingTrendTap(item.video.videoId, item.video.title))

                    showRankingPlayer(PlaySource.Option(), item.video)
                }

                override fun onItemMenuClick(item: RankingItem) {
                    itemMenu.showSheet(activity?.supportFragmentManager, MediaListItemMenuBottomSheet.MediaMenuItem.RankingItemMenu(item.video))
                }
            },
            termAdapter,
            footerAdapter,
            resources.getDimension(R.dimen.trend_ranking_blank_or_error_margin_vertical),
            object : BlankOrErrorAdapter.RetryListener {
                // Retry from the blank-or-error view refetches through the same path as
                // pull-to-refresh.
                override fun onRetry() {
                    viewLogic.reload(coroutineScope)
                }
            }
        )

        val lifecycleOwner = viewLifecycleOwner
        // Each result first stops the refresh spinner. On success, every content becomes a
        // RankingItem keyed by the response's recommendId paired with that content's id, so a
        // response with three contents yields three rows sharing one recommendId. On failure, the
        // rows and term header are cleared and a resolved error message is shown.
        viewLogic.recommendData.observe(lifecycleOwner) { data ->
            if (requireBinding().root.isRefreshing) {
                requireBinding().root.setRefreshing(false)
            }

            val items = data.getOrNull()
            if (items != null) {
                val v = items.contents.map { item -> RankingItem(item.content, RecommendId(items.recommendId, item.contentId)) }
                // The header is re-submitted with the current term so it appears again after a
                // failure had cleared it.
                viewLogic.rankingSortMutable.value?.let {
                    termAdapter.submitList(listOf(RankingTermAdapter.TermSettingsItem(listOf(it))))
                }
                requireAdapter().showItems(v, isPremium())
            } else {
                val exception = data.exceptionOrNull()
                if (exception != null) {
                    requireAdapter().showItems(emptyList(), isPremium())
                    termAdapter.submitList(emptyList())

                    val message = ErrorMessageResolver().getErrorMessage(getContext(), exception)
                    requireAdapter().showError(message)
                }
            }
        }
        viewLogic.rankingSortMutable.observe(lifecycleOwner) { term ->
            termAdapter.submitList(listOf(RankingTermAdapter.TermSettingsItem(listOf(term))))
        }
        viewLogic.loadingState.observe(lifecycleOwner) { isLoading ->
            requireAdapter().setLoading(isLoading)
        }
    }

    /**
     * Throws IllegalStateException if called before onViewCreated builds the adapter or after
     * onDestroyView clears it.
     */
    private fun requireAdapter(): RankingPageAdapter = checkNotNull(this.rankingAdapter)

    private fun requireBinding(): FragmentRankingTabBinding = checkNotNull(this.binding)

    private fun isPremium(): Boolean {
        // A missing user info counts as non-premium.
        return LoginUserPreferences(requireContext()).userInfo?.isPremium() ?: false
    }

    /**
     * Builds the queue from the currently loaded non-muted contents, in ranking order. Nothing
     * happens if the fragment is detached or no such content exists. A null video leaves
     * startMediaId null. The ranking play source is always created with the HOUR term.
     */
    private fun showRankingPlayer(option: PlaySource.Option, video: Video? = null) {
        val activity = activity ?: return
        val content = viewLogic.recommendData.value
        val items = content?.getOrNull()?.contents?.filter { !it.content.isMuted }
        val videoIds = items?.map { item -> item.content.videoId }?.toList() ?: emptyList()

        if (videoIds.isEmpty()) {
            return
        }

        TabNavigator.replacePlayer(activity, PlayerFragment.newInstance(PlaySource(
                PlaySource.SetListSource.Ranking(
                    startMediaId = video?.videoId,
                    rankingTitle = getString(R.string.ranking_trend),
                    mediaIds = videoIds
                ),
                option,
                ViewingSource.Rank,
                PlaySourceData.Ranking.create(RankingTerm.HOUR, null, null)
            )
        ))
    }

    /**
     * Holds load state independently of views: recommendData carries a Result (success or
     * failure), loadingState carries the spinner flag, and rankingSortMutable carries the
     * displayed term.
     */
    private class TrendRankingViewLogic {

        /**
         * Set before the first request starts, so repeated onStart calls cannot start a second
         * initial load even while the first is still in flight.
         */
        private var loaded = false
        private val recommendMutable = MutableLiveData<Result<RecommendResponse<Video>>>()
        val recommendData: LiveData<Result<RecommendResponse<Video>>> = recommendMutable
        private val loadingMutable = MutableLiveData<Boolean>()
        val loadingState: LiveData<Boolean> = loadingMutable
        val rankingSortMutable: MutableLiveData<DefaultTermSetting>

        init {
            rankingSortMutable = MutableLiveData()
        }

        fun loadOnce(coroutineScope: CoroutineScope) {
            if (loaded) {
                return
            }

            loaded = true
            loadInternal(coroutineScope)
        }

        private fun loadInternal(coroutineScope: CoroutineScope) {
            // Posted rather than set, so the true value reaches observers on a later main-thread
            // pass.
            loadingMutable.postValue(true)

            coroutineScope.launch(Dispatchers.Main) {
                // Any exception from the session request is captured in the Result instead of
                // propagating out of the coroutine.
                val data = Result.runCatching {
                    ApiRequestExecutor.requestWithSession({ session ->
                        RecommendClient(MelrotiaApplication.instance.clientContext).getSensitiveRecommendations(session, RecommendSource.MELROTIA_TREND_RANKING, FilterMaskMode.FILTER)
                    })
                }
                // Display logging happens only for a successful response and records every
                // returned content id under the trend ranking frame.
                data.getOrNull()?.also { result ->
                    loadingMutable.value = false
                    RecommendDisplayLogTracker.trackContent(
                        RecommendFrame.RANKING_TREND,
                        RankingTrendDestination,
                        result.recommendId,
                        result.contents.map { item -> item.contentId }
                    )
                }
                // The loading flag is cleared on both success and failure before the result is
                // published.
                data.exceptionOrNull()?.also {
                    loadingMutable.value = false
                }
                // Published last, so observers see loading already cleared when the success or
                // failure arrives.
                recommendMutable.value = data
            }
        }

        /**
         * Ignores the loaded flag and does not cancel an earlier request; when calls overlap,
         * whichever request finishes last sets recommendData.
         */
        fun reload(coroutineScope: CoroutineScope) {
            loadInternal(coroutineScope)
        }
    }
}
