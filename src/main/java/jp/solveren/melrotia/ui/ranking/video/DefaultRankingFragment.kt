/*
 * Shows one page of a media ranking inside a parent fragment. onCreate copies the argument bundle
 * built by newInstance into a RankingViewModel, and that view model is shared with the parent and
 * keyed by page position. onViewCreated sets up the RecyclerView, then observes the view model's
 * pages and loading LiveData to fill, clear or mark the list. The header adapter carries term
 * selection and play-first/play-all actions, and RankingAdapter draws the numbered rows. Taps and
 * header actions end in startPlaybackFromList, which hands the non-private item ids to
 * RankingPlaybackLauncher. The binding and adapter exist only between view creation and
 * onDestroyView, and the getters throw outside that window.
 */
package jp.solveren.melrotia.ui.ranking.video

import analytics.AnalyticsScreen
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import binder.EventRouteBinder
import binder.ModuleInjector
import databinding.RankingFragmentBinding
import dimension.DimensionHelper
import event.Event
import event.EventLogger
import event.FragmentKeys
import header.RankingItemAdapter
import item.ErrorMessage
import item.IndexedItem
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.common.ScrollState
import jp.solveren.melrotia.ui.menu.media.MediaItemMenu
import jp.solveren.melrotia.ui.menu.media.MediaListItemMenuBottomSheetDialog
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import logging.ScreenLogger
import media.MediaItem
import origin.MenuSource
import player.PlayerRequest
import ranking.RankingGenre
import ranking.RankingItems
import ranking.RankingSource
import ranking3.RankingTerm
import screen.ScreenTracker
import tracking.TrackingScreen

class DefaultRankingFragment : Fragment() {
    private var _binding: RankingFragmentBinding? = null
    private var _adapter: RankingAdapter? = null

    /**
     * Non-null views of the backing fields; reading either before onCreateView or after
     * onDestroyView throws a NullPointerException.
     */
    private val binding get() = _binding!!
    private val adapter get() = _adapter!!

    // Scoped to the parent fragment and keyed by page position.
    private val viewModel: RankingViewModel
        get() {
            // Each access builds a new provider but gets back the instance stored under the same
            // key, so position 2 always maps to the view model stored as "2". requireArguments
            // throws if the fragment was not created with an argument bundle.
            val key = requireArguments().getInt(ARG_POSITION).toString()
            return ViewModelProvider(requireParentFragment()).get(key, RankingViewModel::class.java)
        }
    /**
     * One menu helper per fragment, used by the row menu button below.
     */
    private val mediaItemMenu = MediaItemMenu(
        key = "media_item_menu_from_ranking",
        source = MenuSource.RANKING,
    )
    private val screenTracker = ScreenTracker()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // API 33 and later use the typed getSerializable, older versions use the untyped call plus
        // a safe cast. A missing or mismatched value becomes null, and the view model is then left
        // unchanged.
        arguments?.let { bundle ->
            @Suppress("DEPRECATION")
            val sources: Array<RankingSource>? =
                if (Build.VERSION.SDK_INT >= 33) {
                    bundle.getSerializable(ARG_SOURCES, Array<RankingSource>::class.java)
                } else {
                    bundle.getSerializable(ARG_SOURCES) as? Array<RankingSource>
                }

            sources?.let {
                viewModel.setSources(it.toList())
            }
        }

        arguments?.let { bundle ->
            @Suppress("DEPRECATION")
            val aggregation: RankingAggregation? =
                if (Build.VERSION.SDK_INT >= 33) {
                    bundle.getSerializable(ARG_AGGREGATION, RankingAggregation::class.java)
                } else {
                    bundle.getSerializable(ARG_AGGREGATION) as? RankingAggregation
                }

            aggregation?.let {
                viewModel.setAggregation(it)
            }
        }

        arguments?.getString(ARG_GENRE)?.let {
            // The genre travels as a JSON string rather than a Serializable. It is decoded with
            // the nullable serializer, so JSON null decodes without error and setGenre is skipped.
            val genre = Json.decodeFromString(RankingGenre.serializer().nullable, it)
            genre?.let { value ->
                viewModel.setGenre(value)
            }
        }

        arguments?.getString(ARG_TAG)?.let {
            viewModel.setTag(it)
        }

        arguments?.let { bundle ->
            @Suppress("DEPRECATION")
            val term: RankingTerm? =
                if (Build.VERSION.SDK_INT >= 33) {
                    bundle.getSerializable(ARG_TERM, RankingTerm::class.java)
                } else {
                    bundle.getSerializable(ARG_TERM) as? RankingTerm
                }
            term?.let {
                viewModel.setTerm(it)
            }
        }

        // Runs after the setters above so it sees the genre from the arguments; analytics
        // injection and event routing are set up only when a genre exists.
        viewModel.genre?.let {
            ModuleInjector(AnalyticsScreen.Ranking(genre = it.id, tag = viewModel.tag)).inject(this)
            EventRouteBinder(FragmentKeys.Ranking(genre = it.key, tag = viewModel.tag)).bind(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = RankingFragmentBinding.inflate(inflater)
        this._binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the refresh listener and the RecyclerView adapter, and detaching the
        // RecyclerView, drops view references to callbacks that capture this fragment.
        _binding?.apply {
            root.setOnRefreshListener(null)
            recyclerView.run {
                adapter = null
                (parent as? ViewGroup)
                    ?.removeView(this)
            }
        }
        _binding = null

        // The adapter is released and nulled together with the binding because the fragment can
        // outlive its view; a new one is built in the next onViewCreated.
        _adapter?.release()
        _adapter = null
    }

    override fun onResume() {
        super.onResume()

        viewModel.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenLogger.log(this, "DefaultRankingFragment")
        screenTracker.attach(view)

        // The term is read once, so the header starts from the view model's current term.
        val currentTerm = viewModel.term
        val rankingAdapter = RankingItemAdapter(
            currentTerm = currentTerm,
        )
        binding.run {
            val context = requireContext()
            val layoutManager = ScrollEnabledSwitchableLinearLayoutManager(context)
            recyclerView.run {
                this.layoutManager = layoutManager
                // Zero change duration and no change animations make rows updated by a reload
                // redraw in place.
                itemAnimator?.changeDuration = 0L
                (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
            }

            val itemMargin = context.resources.getDimension(R.dimen.ranking_item_margin)
            val marginPixel = DimensionHelper.toPixels(context, itemMargin)

            rankingAdapter.setCallbacks(
                object : RankingItemAdapter.Callbacks {
                    override fun onPlayFirst() {
                        val option = PlayerRequest.PlaybackOption(isInitialPlayback = true)
                        // Plays from the first non-private item of the loaded page. If no page has
                        // loaded or every item is private, startMedia is null.
                        val startMedia = viewModel.pages.value?.getOrNull()?.items
                            ?.firstOrNull { !it.isPrivate }
                        this@DefaultRankingFragment.startPlaybackFromList(
                            option = option,
                            startMedia = startMedia,
                        )
                    }

                    override fun onPlayAll() {
                        val option = PlayerRequest.PlaybackOption(autoNavigate = true)
                        this@DefaultRankingFragment.startPlaybackFromList(
                            option = option,
                            startMedia = null,
                        )
                    }

                    override fun onTermSelected(selectedTerm: RankingTerm) {
                        viewModel.selectTerm(selectedTerm)
                    }
                },
            )

            // Pull-to-refresh and reaching the list end both call the same reload.
            root.setOnRefreshListener {
                viewModel.reload()
            }

            val emptyView = getString(R.string.ranking_empty) + "\n\n\n\n"

            val logInfoTopMargin = resources.getDimension(R.dimen.loginfo_top_margin)

            val scrollStateListener = object : ScrollState.ScrollStateListener {
                override fun onReachedEnd() {
                    viewModel.reload()
                }
            }

            val listener = object : RankingVideoItem.MediaItemListener {
                override fun onClick(item: MediaItem) {
                    // The VideoTapped event is logged only when the tag or the genre key equals
                    // "VOCALOID". Playback starts in every case with a default option.
                    if (viewModel.tag == "VOCALOID" || viewModel.genre?.key == "VOCALOID") {
                        EventLogger.log(Event.VideoTapped(videoId = item.id, videoName = item.title))
                    }
                    this@DefaultRankingFragment.startPlaybackFromList(PlayerRequest.PlaybackOption(), item)
                }

                override fun onMenuClick(item: MediaItem) {
                    mediaItemMenu.show(
                        fragmentManager = activity?.supportFragmentManager,
                        menuTarget = MediaListItemMenuBottomSheetDialog.MenuTarget.RankingMenu(item),
                    )
                }
            }

            // The row adapter receives the header adapter and scroll listener, so it drives header
            // rendering and end-of-list reloads.
            _adapter = RankingAdapter(
                recyclerView = recyclerView,
                layoutManager = layoutManager,
                margin = marginPixel,
                emptyText = emptyView,
                listener = listener,
                rankingAdapter = rankingAdapter,
                logInfoTopMargin = logInfoTopMargin,
                scrollStateListener = scrollStateListener,
            )

            // The header shows one entry per source, built from that source's term, even before
            // any page arrives.
            val sourceItems = viewModel.sources.map { source ->
                RankingItems.RankingItem(category = source.term)
            }
            rankingAdapter.submitList(listOf(RankingItemAdapter.Items(sourceItems)))
        }

        val lifecycleOwner = viewLifecycleOwner
        // Any result stops a running refresh spinner. If a page with items arrives, the header is
        // rebuilt and the rows are replaced. If there is an exception, rows and header are cleared
        // and an error is shown. A result with neither items nor an exception leaves the list as
        // it is.
        viewModel.pages.observe(lifecycleOwner) { result ->
            if (binding.root.isRefreshing) {
                binding.root.setRefreshing(false)
            }

            val rankingItems = result.getOrNull()?.items
            if (rankingItems != null) {
                val sourceItems = viewModel.sources.map { source ->
                    RankingItems.RankingItem(category = source.term)
                }
                rankingAdapter.submitList(listOf(RankingItemAdapter.Items(sourceItems)))

                // Ranks start at 1, so items [a, b, c] become (1, a), (2, b), (3, c).
                val indexedItems = rankingItems.mapIndexed { index, item -> IndexedItem(index + 1, item) }
                adapter.setItems(indexedItems)
            } else {
                result.exceptionOrNull()?.let { exception ->
                    adapter.setItems(emptyList())
                    rankingAdapter.submitList(emptyList())
                    // Header and rows are emptied first so the error message is all that remains
                    // on screen.
                    adapter.showError(ErrorMessage().build(context, exception))
                }
            }
        }

        // The row adapter alone shows the loading state; the refresh spinner is stopped only by
        // the pages observer.
        viewModel.loading.observe(lifecycleOwner) { isLoading ->
            adapter.setLoading(isLoading)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tracking starts on attach, before onViewCreated attaches the view to the tracker.
        screenTracker.start(TrackingScreen.DefaultRanking)
    }

    /**
     * Does nothing when no successful page is loaded. Playback ids are the page's non-private item
     * ids in ranking order, so private items are skipped.
     */
    private fun startPlaybackFromList(option: PlayerRequest.PlaybackOption, startMedia: MediaItem? = null) {
        val rankingPlaybackLauncher = RankingPlaybackLauncher()
        viewModel.pages.value?.getOrNull()?.items?.let { items ->
            rankingPlaybackLauncher.launch(
                playbackIds = items.filter { !it.isPrivate }.map { it.id },
                aggregation = viewModel.aggregation,
                term = viewModel.term,
                option = option,
                startMedia = startMedia,
                genre = viewModel.genre,
                tag = viewModel.tag,
                pageTitle = getString(R.string.ranking_video),
                playbackScreen = RankingPlaybackLauncher.PlaybackScreen.RANKING_SCREEN,
                activity = activity ?: return@let
            )
        }
    }

    companion object {
        /**
         * These keys must match between newInstance and the reads in onCreate.
         */
        private const val ARG_SOURCES = "id"
        private const val ARG_POSITION = "position"
        private const val ARG_AGGREGATION = "aggregation"
        private const val ARG_GENRE = "genre"
        private const val ARG_TAG = "tag"
        private const val ARG_TERM = "initial_term"

        /**
         * The aggregation is derived from tag and genre here. The genre is stored only when
         * non-null. A null tag or term is stored as null, so onCreate skips its setter.
         */
        fun newInstance(
            idAndTerm: List<RankingSource>,
            position: Int,
            tag: String?,
            genre: RankingGenre?,
            initialTerm: RankingTerm?,
        ): DefaultRankingFragment {
            val fragment = DefaultRankingFragment()
            fragment.arguments =
                Bundle().apply {
                    putSerializable(ARG_SOURCES, idAndTerm.toTypedArray())
                    putInt(ARG_POSITION, position)
                    putSerializable(ARG_AGGREGATION, RankingAggregation.create(tag, genre))
                    genre?.let {
                        putString(ARG_GENRE, Json.encodeToString(RankingGenre.serializer(), it))
                    }
                    putString(ARG_TAG, tag)
                    putSerializable(ARG_TERM, initialTerm)
                }

            return fragment
        }
    }
}
