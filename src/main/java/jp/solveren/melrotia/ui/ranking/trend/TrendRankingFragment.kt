/*
 * Shows the trend ranking as a list and starts playback from it. TrendRankingViewLogic fetches one
 * RankingPage on an IO coroutine and publishes the Result and a refreshing flag through LiveData.
 * The fragment observes these in onViewCreated and passes the mapped items to
 * TrendRankingController, which is built around the RecyclerView, the header and the filter
 * adapter. The first fetch starts in onStart, and pull-to-refresh and reaching the scroll end
 * fetch again. Binding and controller exist only between onCreateView and onDestroyView, so the
 * require getters must be read only in that window.
 */
package jp.solveren.melrotia.ui.ranking.trend

import account.UserSessionBuilder
import app.analytics.AnalyticsEvent
import analytics.AnalyticsLogger
import analytics.FragmentKeys
import analyticsscreen.AnalyticsScreen
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DefaultItemAnimator
import coroutines.CoroutineScopes
import databinding.RankingFragmentBinding
import dimension.DimensionHelper
import injection.EventRouteBinder
import injection.ModuleInjector
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.FragmentNavigator
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.common.ScrollState
import jp.solveren.melrotia.ui.menu.media.MediaItemMenu
import jp.solveren.melrotia.ui.menu.media.MediaListItemMenuBottomSheetDialog
import jp.solveren.melrotia.ui.player.PlayerFragment
import jp.solveren.melrotia.ui.evvotra.EvvoTraNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.MediaItem
import medialist.MediaListOrigin
import mediasource.MediaSource
import player.PlaybackSource
import playerrequest.PlayerRequest
import premium.PremiumFeatureSource
import premium.PremiumMeritPresenter
import ranking.RankingPage
import ranking.RankingRequest
import ranking.RankingType
import rankingadapter.RankingItemAdapter
import rankingfilter.RankingFilter
import ranking3.RankingTerm
import rankingitem.ErrorMessageFactory
import rankingitem.RankingMediaItem
import recommend.ClickTracker
import recommend.RecommendContext
import recommend.RecommendSource
import recommend.RecommendType
import recommend.RecommendationTracker
import screenlog.ScreenLogger
import screentracking.ScreenTracker
import search.SearchMode
import session.SessionProvider
import tracking.TrackingScreen

class TrendRankingFragment : Fragment() {

    /**
     * A plain property rather than a lifecycle-scoped holder. Its LiveData values survive view
     * recreation inside the same fragment instance, so observers on a new view get the last result
     * at once, and load does not fetch again.
     */
    private val logic: TrendRankingViewLogic = TrendRankingViewLogic()

    private var binding: RankingFragmentBinding? = null

    /**
     * checkNotNull throws IllegalStateException when read before onCreateView or after
     * onDestroyView has cleared the binding.
     */
    private val requireBinding: RankingFragmentBinding
        get() = checkNotNull(this.binding)

    private var controller: TrendRankingController? = null
    private var premiumPresenter: PremiumMeritPresenter? = null
    /**
     * Keeps the premium view event to one log per fragment instance. onDestroyView does not reset
     * it, so a recreated view does not log it again.
     */
    private var premiumPromptShown = false

    private val requireController: TrendRankingController
        get() = checkNotNull(this.controller)

    /**
     * Every fetch from load and reload is launched in this scope, which belongs to the fragment
     * rather than to the view.
     */
    private val coroutineScope = CoroutineScopes.create()
    private val menu = MediaItemMenu("media_item_menu_from_ranking", MediaListOrigin.RANKING)

    private val screenTracker = ScreenTracker()

    companion object {
        fun newInstance(): TrendRankingFragment {
            return TrendRankingFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ModuleInjector(AnalyticsScreen.Default).inject(this)
        EventRouteBinder(
            FragmentKeys.Titled(
                title = getString(R.string.title_ranking)
            )
        ).inject(this)

        // postValue delivers on the main thread later, so the filter observer sees All once it is
        // registered in onViewCreated.
        logic.filter.postValue(RankingFilter.All)
        premiumPresenter = PremiumMeritPresenter(
            MelrotiaApplication.get().evnoTecRepository()
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = RankingFragmentBinding.inflate(inflater)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unhooks the refresh listener and adapter and removes the RecyclerView from its parent,
        // so the destroyed view tree stops referencing the lambdas and adapter created for it.
        this.binding?.apply {
            this.root.setOnRefreshListener(null)
            this.recyclerView.apply {
                this.adapter = null
            }.also {
                it.parent?.run { (this as? ViewGroup)?.removeView(it) }
            }
        }
        this.binding = null

        // The controller is released before it is dropped, because a new one is built on the next
        // onViewCreated.
        this.controller?.release()
        this.controller = null
    }

    override fun onStart() {
        super.onStart()

        // onStart runs on every return to the foreground, but load fetches only on its first call.
        this.logic.load(this.coroutineScope)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ScreenLogger.log(this, "TrendRankingFragment")
        screenTracker.attach(view)

        val adapter = RankingItemAdapter()
        val header = TrendHeader(
            isPremiumUser = isPremiumUser()
        )
        val layoutManager = ScrollEnabledSwitchableLinearLayoutManager(requireContext())

        this.requireBinding.recyclerView.layoutManager = layoutManager
        // An add duration of zero makes newly inserted rows appear without a fade.
        this.requireBinding.recyclerView.itemAnimator?.addDuration = 0

        // 明示的に change animation を無効にする。
        (this.requireBinding.recyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations =
            false

        val horizontalSpacing = this.requireContext().resources.getDimension(
            R.dimen.horizontal_spacing
        )

        val horizontalSpacingResolved = DimensionHelper.resolveSpacing(
            context = this.requireContext(),
            spacePx = horizontalSpacing
        )

        adapter.setListener(object : RankingItemAdapter.Listener {
            // Starts the queue at the first non-private content. If all contents are private,
            // startMedia is null, and play then returns because its id list is empty.
            override fun onPlayFromTop() {
                play(
                    option = PlayerRequest.PlaybackOption(
                        isFromLatest = true
                    ),
                    startMedia = logic.result.value?.getOrNull()?.contents?.firstOrNull { it.content.isPrivate.not() }?.content
                )
            }

            override fun onPlayAll() {
                play(
                    option = PlayerRequest.PlaybackOption(
                        isContinuousPlay = true
                    ),
                    startMedia = null
                )
            }
        })

        header.setListener(object : TrendHeader.Listener {
            override fun onPremiumClick() {
                activity?.let {
                    val source = PremiumFeatureSource.RANKING_TREND
                    EvvoTraNavigator.show(
                        activity = it,
                        source = source.featureKey
                    )
                    premiumPresenter?.logClick(source)
                }
            }

            override fun onHeaderShown() {
                // `== true` treats a missing controller as false. For example, if the prompt was
                // not yet logged and more pages remain, it logs once and sets the flag, so later
                // header bindings are skipped.
                val shouldLog = premiumPromptShown.not() && controller?.hasMorePages() == true
                if (shouldLog) {
                    premiumPresenter?.logView(PremiumFeatureSource.RANKING_TREND)
                    premiumPromptShown = true
                }
            }
        })

        // The swipe spinner is turned off in the result observer below, once the fetch posts its
        // Result.
        this.requireBinding.root.setOnRefreshListener {
            logic.reload(
                coroutineScope = coroutineScope
            )
        }

        // The download failure string gets four trailing newlines before it is handed to the
        // controller.
        this.controller = TrendRankingController(
            recyclerView = this.requireBinding.recyclerView,
            layoutManager = layoutManager,
            horizontalSpacing = horizontalSpacingResolved,
            downloadFailureText = getString(R.string.message_video_unavailable_download) + "\n\n\n\n",
            listener = object : TrendRankingItemAdapter.ItemListener {
                // Records the click against the item's recommend context, logs the selection, then
                // plays the queue starting at this item.
                override fun onItemClick(item: RankingMediaItem) {
                    ClickTracker.track(
                        recommendContext = item.context
                    )

                    AnalyticsLogger.log(
                        AnalyticsEvent.MediaSelected(
                            mediaId = item.media.id,
                            mediaTitle = item.media.title
                        )
                    )

                    play(
                        option = PlayerRequest.PlaybackOption(),
                        startMedia = item.media
                    )
                }

                override fun onItemMenu(item: RankingMediaItem) {
                    menu.show(
                        fragmentManager = activity?.supportFragmentManager,
                        target = MediaListItemMenuBottomSheetDialog.MenuTarget.RankingMenu(
                            media = item.media
                        )
                    )
                }
            },
            listAdapter = adapter,
            header = header,
            bottomPadding = resources.getDimension(R.dimen.ranking_list_bottom_padding),
            scrollStateListener = object : ScrollState.ScrollStateListener {
                // reload repeats the same RankingRequest as the first load, with no page argument,
                // so reaching the end fetches the ranking again.
                override fun onScrollEnd() {
                    logic.reload(
                        coroutineScope = coroutineScope
                    )
                }
            }
        )

        // Runs on the main thread for every posted Result, and once more with the last value after
        // view recreation.
        logic.result.observe(viewLifecycleOwner) {
            if (requireBinding.root.isRefreshing) {
                requireBinding.root.isRefreshing = false
            }

            val result = it.getOrNull()
            if (result != null) {
                // Each content becomes a RankingMediaItem sharing the page's recommendId. For
                // example, 3 contents give 3 items whose contexts differ only in mediaId.
                val items = result.contents.map { item ->
                    RankingMediaItem(
                        media = item.content,
                        context = RecommendContext(
                            recommendId = result.recommendId,
                            mediaId = item.id
                        )
                    )
                }

                // Re-submits the filter section only when a filter value is set.
                this.logic.filter.value?.also { filter ->
                    adapter.submitList(
                        listOf(
                            RankingItemAdapter.Section(
                                filters = listOf(filter)
                            )
                        )
                    )
                }

                requireController.update(
                    items = items,
                    isPremiumUser = isPremiumUser()
                )

            } else {
                // On failure the controller list and the filter section are both cleared before
                // the error message is shown, so no stale rows remain under it.
                it.exceptionOrNull()?.also { error ->
                    requireController.update(
                        items = emptyList(),
                        isPremiumUser = isPremiumUser()
                    )
                    adapter.submitList(emptyList())
                    val errorMessage = ErrorMessageFactory().create(context, error)
                    requireController.showError(errorMessage)
                }
            }
        }

        // Rebuilds the adapter's single section whenever the filter changes, independently of
        // results.
        logic.filter.observe(viewLifecycleOwner) {
            adapter.submitList(
                listOf(
                    RankingItemAdapter.Section(
                        filters = listOf(it)
                    )
                )
            )
        }

        // Drives the controller's loading state from the flag that loadInternal sets to true and
        // later posts back to false.
        logic.isRefreshing.observe(viewLifecycleOwner) { isRefreshing ->
            requireController.setLoading(isRefreshing)
        }
    }

    /**
     * Builds a session on each call. A null session counts as non-premium, so the header and
     * controller see false when logged out.
     */
    private fun isPremiumUser(): Boolean {
        val context = requireContext()
        return UserSessionBuilder(context)
            .build()
            ?.isPremium()
            ?: false
    }

    /**
     * Returns silently if there is no activity, no result yet, a failed result, or no public
     * content. For example, contents [A public, B private, C public] queue [A, C].
     */
    private fun play(
        option: PlayerRequest.PlaybackOption,
        startMedia: MediaItem? = null
    ) {
        this.activity?.let {
            val result = logic.result.value ?: return
            val result2 = result.getOrNull() ?: return
            val mediaIds = result2.contents
                .filter { item -> !item.content.isPrivate }
                .map { item -> item.content.id }

            if (mediaIds.isEmpty()) {
                return
            }

            val mediaSource = PlayerRequest.Source.Queue(
                startMediaId = startMedia?.id,
                packageTitle = getString(R.string.title_ranking),
                mediaIds = mediaIds
            )
            val request = PlayerRequest(
                mediaSource,
                option,
                PlaybackSource.Default,
                MediaSource.Ranking.create(
                    term = RankingTerm.HOUR,
                    mode = null,
                    trigger = null
                )
            )
            FragmentNavigator.navigate(it, PlayerFragment.create(request))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before onCreate and onViewCreated, so the screen is set before screenTracker.attach
        // is called.
        screenTracker.setScreen(TrackingScreen.TrendRanking)
    }

    /**
     * Holds the fetch state and its LiveData outputs with no view reference, which is why the
     * fragment can keep it across view recreation.
     */
    class TrendRankingViewLogic {
        /**
         * Set on the first load call and never cleared, so only reload fetches after that.
         */
        private var loaded = false
        val filter = MutableLiveData<RankingFilter>()

        private val _result = MutableLiveData<Result<RankingPage>>()
        val result: LiveData<Result<RankingPage>> = _result

        private val _isRefreshing = MutableLiveData<Boolean>()
        val isRefreshing: LiveData<Boolean> = _isRefreshing

        fun load(coroutineScope: CoroutineScope) {
            if (loaded) return
            loaded = true
            loadInternal(coroutineScope = coroutineScope)
        }

        fun reload(coroutineScope: CoroutineScope) {
            loadInternal(coroutineScope = coroutineScope)
        }

        fun loadInternal(coroutineScope: CoroutineScope) {
            // Uses setValue, so loadInternal must be called on the main thread. The flag turns on
            // before the coroutine starts.
            _isRefreshing.value = true

            coroutineScope.launch(Dispatchers.IO) {
                // runCatching turns any exception from session acquisition or the fetch into a
                // failed Result, which is posted like a success.
                val rawResult = runCatching {
                    SessionProvider.withSession { session ->
                        RankingRequest(
                            evnoTecRepository = MelrotiaApplication.get().evnoTecRepository()
                        ).fetch(
                            session = session,
                            type = RankingType.MELROTIA_TREND_RANKING,
                            searchMode = SearchMode.FILTER
                        )
                    }
                }

                // On success, the flag is cleared and an impression is recorded with the page's
                // recommendId and every content id, in list order.
                if (rawResult.isSuccess) {
                    _isRefreshing.postValue(false)
                    val value = rawResult.getOrThrow()
                    RecommendationTracker.track(
                        source = RecommendSource.RANKING_TREND,
                        type = RecommendType.DEFAULT,
                        recommendId = value.recommendId,
                        mediaIds = value.contents.map { item -> item.id }
                    )
                }

                // Failure clears the flag too, so the loading state never stays on after a fetch
                // ends.
                if (rawResult.isFailure) {
                    _isRefreshing.postValue(false)
                }

                // Posted last, after the tracking call, so the observer receives the result only
                // after impressions are recorded.
                _result.postValue(rawResult)
            }
        }

    }

}
