/*
 * Shows one ranking tab. newInstance packs the tab's terms, position, tag, genre and initial term
 * into the arguments, and onCreate copies them into a DefaultRankingViewModel kept by the parent
 * fragment under the position key. onViewCreated builds a RankingListSection with a
 * RankingTermAdapter header, then observes the view model. Successful results become ranked rows,
 * failures become an error message, and isLoading switches the loading state. Taps and header
 * buttons go back to the view model or to showMenu, which starts playback of the current ranking,
 * and onDestroyView drops the binding and the section's listeners.
 */
package ranking5

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import analytics.ReproEvent
import analytics.ReproEventTracker
import analytics.ReproScreen
import app.analytics.Screen
import app.binding.FragmentRankingTabBinding
import app.campaign.CampaignDialogHelper
import app.campaign.MediaListItemMenuBottomSheet
import app.highlight2.PlaySource
import app.imageloader.ScreenMetrics
import app.launcher.CampaignViewParam
import app.styles.attachCrashlyticsObserver
import app.uservideos.Video
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.common.screenevent.ReproScreenViewLogger
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import ranking2.RankingTermAdapter
import ranking3.DefaultTermSetting
import ranking3.RankingGenre
import ranking3.RankingIdAndTerm
import ranking3.RankingTerm

class DefaultRankingFragment : Fragment() {

    companion object Factory {
        /**
         * The aggregation entry is derived from tag and genre, while genre and tag are also stored
         * unchanged so onCreate can restore the view model's category and query. The term list is
         * stored as an array because that is the type onCreate reads back.
         */
        fun newInstance(idAndTerm: List<RankingIdAndTerm>,
                        position: Int,
                        tag: String?,
                        genre: RankingGenre?,
                        initialTerm: RankingTerm?
        ): DefaultRankingFragment {
            return DefaultRankingFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("id", idAndTerm.toTypedArray())
                    putInt("position", position)
                    putSerializable("aggregation", RankingAggregationParam.create(tag, genre))
                    putSerializable("genre", genre)
                    putString("tag", tag)
                    putSerializable("initial_term", initialTerm)
                }
            }
        }
    }

    /**
     * Set while the view exists (binding in onCreateView, the section in onViewCreated) and nulled
     * in onDestroyView; the require getters below throw through !! if they are read while null.
     */
    private var rankingAdapter: RankingListSection? = null
    private var binding: FragmentRankingTabBinding? = null

    private val requireRankingAdapter get() = rankingAdapter!!
    private val requireBinding get() = binding!!

    /**
     * Looked up on every access in the parent fragment's ViewModelStore with the tab position as
     * key, so each position gets its own view model and all accesses from one tab reach the same
     * instance; requireParentFragment throws if there is no parent fragment.
     */
    private val rankingViewModel: DefaultRankingViewModel
        get() {
            val position = requireArguments().getInt("position")
            return ViewModelProvider(requireParentFragment()).get(position.toString(), DefaultRankingViewModel::class.java)
        }

    private val mediaItemMenu = CampaignDialogHelper(requestCode = "media_item_menu_from_ranking", campaignViewParam = CampaignViewParam.RANKING)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Copies each argument that is present into the view model; a missing or mistyped entry
        // leaves that value untouched. API 33 and later use the typed getSerializable, and older
        // versions use the deprecated call with a safe cast. This runs on each onCreate, so
        // recreation assigns these values from the arguments again.
        arguments?.let {
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                it.getSerializable("id", Array<RankingIdAndTerm>::class.java)
            else
                @Suppress("DEPRECATION") it.getSerializable("id") as? Array<RankingIdAndTerm>
                    )?.let { idAndTerms ->
                rankingViewModel.terms = idAndTerms.toList()
            }
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                it.getSerializable("aggregation", RankingAggregationParam::class.java)
            else
                @Suppress("DEPRECATION") it.getSerializable("aggregation") as? RankingAggregationParam
                    )?.let { aggregation ->
                rankingViewModel.aggregationParam = aggregation
            }
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                it.getSerializable("genre", RankingGenre::class.java)
            else
                @Suppress("DEPRECATION") it.getSerializable("genre") as? RankingGenre
                    )?.let { genre ->
                rankingViewModel.category = genre
            }
            it.getString("tag")?.let { tag ->
                rankingViewModel.query = tag
            }
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                it.getSerializable("initial_term", RankingTerm::class.java)
            else
                @Suppress("DEPRECATION") it.getSerializable("initial_term") as? RankingTerm
                    )?.let { term ->
                rankingViewModel.rankingTerm = term
            }
        }

        // Only tabs with a genre record screen views here, through both ScreenViewLogger and
        // ReproScreenViewLogger bound to this fragment; a tab without a category logs nothing in
        // this method.
        rankingViewModel.category?.let { category ->
            // ジャンル専用のランキングタブの為、ここで画面表示を記録する
            ScreenViewLogger(screen = Screen.RankingOthers(genreKey = category.key, tag = rankingViewModel.query)).bind(this)
            val reproScreen = ReproScreenViewLogger(ReproScreen.RankingGenreScreen(genreLabel = category.label, tag = rankingViewModel.query))
            reproScreen.bind(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return FragmentRankingTabBinding.inflate(inflater).apply {
            binding = this
        }.root
    }

    /**
     * Clears the refresh listener, detaches the adapter and removes the RecyclerView from its
     * parent before dropping the binding, then unbinds the section so its header, item and retry
     * callbacks stop reaching this fragment once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            it.root.setOnRefreshListener(null)
            it.rankingTabRecyclerView.run {
                adapter = null
                (parent as? ViewGroup)?.removeView(this)
            }
        }
        binding = null
        rankingAdapter?.unbind()
        rankingAdapter = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, not only the first, so each return to the tab calls the view
        // model's start again.
        rankingViewModel.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("DefaultRankingFragment")
        val termAdapter = RankingTermAdapter(rankingViewModel.rankingTerm)
        val linearLayoutManager = ScrollEnabledSwitchableLinearLayoutManager(requireContext())
        requireBinding.rankingTabRecyclerView.apply {
            layoutManager = linearLayoutManager
            // A zero change duration with change animations turned off makes updated rows redraw
            // in place instead of cross-fading.
            itemAnimator?.changeDuration = 0L
            (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        }

        // Number of skeleton placeholder rows, computed by ScreenMetrics from the screen and the
        // common list item height.
        val loadingItemCount = ScreenMetrics.getRowCount(
            requireContext(),
            resources.getDimension(R.dimen.common_list_item_height)
        )

        termAdapter.setListener(object : RankingTermAdapter.TermListener {
            // Starts the medley from the first unmuted video of the last successful result. If no
            // video is unmuted, showMenu still launches with a null start video, and without a
            // successful result showMenu does nothing.
            override fun onSabiMedleyClick() {
                val option = PlaySource.Option(isSabiMedleyStartEnabled = true)
                val firstVideo = rankingViewModel.results.value?.getOrNull()?.videos?.firstOrNull { !it.isMuted }
                showMenu(option, firstVideo)
            }

            override fun onShuffleClick() {
                showMenu(option = PlaySource.Option(isShuffleOnStartEnabled = true))
            }

            override fun onTermSelected(selectedTerm: RankingTerm) {
                rankingViewModel.changeTerm(selectedTerm)
            }
        })

        // プルリフレッシュ時にランキングを再取得する
        requireBinding.root.setOnRefreshListener { refreshRanking() }

        val rankingList = requireBinding.rankingTabRecyclerView
        rankingAdapter = RankingListSection(
            recyclerView = rankingList,

            linearLayoutManager = linearLayoutManager,
            skeletonCount = loadingItemCount,
            blankMessage = getString(R.string.error_ranking_fetch_ranking_content_empty) + "\n\n\n\n",
            blankOrErrorStateMarginVertical = resources.getDimension(R.dimen.ranking_blank_or_error_margin_vertical),
            retryListener = object : BlankOrErrorAdapter.RetryListener {
                // A retry from the error state reloads exactly as pull to refresh does.
                override fun onRetry() {
                    rankingViewModel.reload()
                }
            },
            eventListener = object : RankingAdapter.ItemClickListener {
                // The Vocaloid tap event fires only when the tag or the genre label equals
                // "VOCALOID" exactly. Every tap then opens playback with default options, starting
                // at the tapped video.
                override fun onItemClick(item: Video) {
                    val tag = rankingViewModel.query
                    val genre = rankingViewModel.category?.label
                    if (tag == "VOCALOID" || genre == "VOCALOID") {
                        ReproEventTracker.trackActionEvent(ReproEvent.RankingVocaloidTap(item.videoId, item.title))
                    }
                    showMenu(PlaySource.Option(), item)
                }

                override fun onItemLongClick(item: Video) {
                    mediaItemMenu.showSheet(activity?.supportFragmentManager, MediaListItemMenuBottomSheet.MediaMenuItem.RankingItemMenu(item))
                }
            },
            headerAdapter = termAdapter
        )
        val terms = rankingViewModel.terms
        // Fills the term header from the argument terms before any result arrives, as one
        // TermSettingsItem holding a default setting for each term.
        termAdapter.submitList(listOf(RankingTermAdapter.TermSettingsItem(terms.map { DefaultTermSetting.Default(it.term) })))

        // Every emission ends a running pull refresh. A result with videos resubmits the header
        // and shows rows ranked from 1 in list order, so the third video gets rank 3. A failure
        // empties both the rows and the header, then shows a message from
        // RankingErrorMessageProvider. A success whose videos are null matches neither branch and
        // leaves the list unchanged.
        rankingViewModel.results.observe(viewLifecycleOwner) { response ->
            if (requireBinding.root.isRefreshing) {
                requireBinding.root.setRefreshing(false)
            }
            response.getOrNull()?.videos?.let {
                termAdapter.submitList(listOf(RankingTermAdapter.TermSettingsItem(rankingViewModel.terms.map { DefaultTermSetting.Default(it.term) })))
                requireRankingAdapter.showItems(it.mapIndexed { index, video ->
                    RankedVideo(
                        rank = index + 1,
                        video = video
                    )
                })
            } ?: response.exceptionOrNull()?.let {
                requireRankingAdapter.showItems(listOf())
                termAdapter.submitList(listOf())
                val errorMessage = RankingErrorMessageProvider().getErrorMessage(context, it)
                requireRankingAdapter?.showError(errorMessage)
            }
        }

        rankingViewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            requireRankingAdapter.setLoadingState(isLoading)
        }
    }

    private fun refreshRanking() {
        rankingViewModel.reload()
    }

    /**
     * Launches only when the last result succeeded with videos and an activity is attached;
     * otherwise it returns silently. Muted videos are left out of the queue, so the queue can be
     * shorter than the ranking shown, and a null video means no start item.
     */
    private fun showMenu(option: PlaySource.Option, video: Video? = null) {
        val rankingPlaybackLauncher = RankingPlaybackLauncher()
        rankingViewModel.results.value?.getOrNull()?.videos?.let { rankedVideos ->
            val aggregationParam = rankingViewModel.aggregationParam
            val rankingTerm = rankingViewModel.rankingTerm
            val category = rankingViewModel.category
            val tag = rankingViewModel.query
            val title = getString(R.string.ranking)
            val currentActivity = activity ?: return
            rankingPlaybackLauncher.launch(
                rankedVideos.filter { !it.isMuted }.map { it.videoId },
                aggregationParam,
                rankingTerm,
                option,
                video,
                category,
                tag,
                title,
                RankingPlaybackLauncher.LaunchSource.RANKING_SCREEN,
                currentActivity
            )
        }
    }

}
