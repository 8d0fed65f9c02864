/*
 * Hosts the ranking screen, a ViewPager2 of ranking pages with a tab strip, driven by
 * RankingViewModel. onCreate moves a one-shot target (a ranking id or a genre/tag/term key) from
 * the arguments into the view model and registers the media-menu and playlist result listeners.
 * onCreateView builds the pager adapter and TabLayoutMediator. onViewCreated observes the ranking
 * settings and turns the target key into a page, then clears it. onDestroyView releases the
 * adapter, mediator and binding so nothing keeps the destroyed view alive. FragmentCache keeps
 * page fragments by id through weak references.
 */
package ranking2

import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.adapter.ActivityActionBarHelper
import app.binding.FragmentRankingBinding
import app.campaign.CampaignDialogHelper
import app.dialog.DialogManager
import app.dialog.MelrotiaAlertDialogBuilder
import app.download.MediaSource
import app.launcher.CampaignViewParam
import app.premiumuser.LoginUserPreferences
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import app.styles.createLogger
import app.styles.showMessage
import app.ui.util.setSafeClickListener
import com.google.android.material.tabs.TabLayoutMediator
import jp.solveren.melrotia.R
import playlist.PlaylistErrorHandler
import playlist.PlaylistPickerDialogFragment.PlaylistTarget
import playlist.PlaylistPickerDialogFragment.TargetKind
import playlist.PlaylistPickerResult
import ranking3.RankingGenre
import ranking3.RankingTerm
import java.lang.ref.WeakReference

/**
 * ランキングメイン画面
 */
class RankingFragment : Fragment() {

    private val viewModel by viewModels<RankingViewModel>()
    private var binding: FragmentRankingBinding? = null
    /**
     * Throws unless called between onCreateView and onDestroyView, because binding is null outside
     * that window.
     */
    private val requiredBinding get() = binding!!

    private var pagerAdapter: RankingPagerAdapter? = null
    /**
     * Same view-lifetime rule as requiredBinding: pagerAdapter is set in onCreateView and nulled
     * in onDestroyView.
     */
    private val requiredAdapter get() = pagerAdapter!!

    private var tabMediator: TabLayoutMediator? = null
    private val mediaMenu = CampaignDialogHelper(PLAYLIST_MEDIA_REQUEST_KEY, CampaignViewParam.RANKING)
    private val playlistMenu = PlaylistPickerResult(PLAYLIST_REQUEST_KEY)

    /**
     * Reads the stored login user on every call, and a missing user counts as not premium.
     */
    private fun hasMelrotiaPlus(): Boolean {
        val loginUser = LoginUserPreferences(requireContext()).userInfo
        return loginUser?.isPremium ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // -1 marks a missing RANKING_ID argument, so no id key is set.
            val rankingId = it.getInt(RANKING_ID, -1)
            if (rankingId != -1) {
                viewModel.selectedKey = RankingViewModel.RankingKey.RankingId(rankingId)
            }

            // API 33+ uses the typed getSerializable, while older versions use the deprecated call
            // with a safe cast, so a value of another type becomes null.
            val serializable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable(RANKING_GENRE_TERM, RankingViewModel.RankingKey.RankingGenreAndTerm::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getSerializable(RANKING_GENRE_TERM) as? RankingViewModel.RankingKey.RankingGenreAndTerm
            }
            // If both arguments were present, the genre/term key would win because it is assigned
            // last.
            if (serializable != null) {
                viewModel.selectedKey = serializable
            }
            // Emptying the arguments makes the target apply once, so a recreated fragment does not
            // read it again.
            it.clear()
        }
        // Watch-later requests go to the view model queue, and playlist requests open the picker
        // through showPlaylistSelect.
        mediaMenu.showDialog(
            fragment = this,
            onAddWatchLater = { viewModel.enqueue(it) },
            onAddPlaylist = { showPlaylistSelect(it) },
        )
        playlistMenu.registerResultListener(
            fragment = this,
            onAdded = {
                showMessage(getString(R.string.add_to_playlist))
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentRankingBinding.inflate(inflater)
        // The child fragment manager and the view lifecycle tie the page fragments to this view's
        // lifetime rather than the fragment's.
        pagerAdapter = RankingPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, viewModel.tracker)
        binding.viewPager.adapter = requiredAdapter
        // Keeps one neighbouring page on each side alive beside the visible one.
        binding.viewPager.offscreenPageLimit = 1
        val tabMediator = TabLayoutMediator(binding.tagTabs,
            binding.viewPager
        ) { tab, position ->
            tab.text = requiredAdapter.getTitle(position, context)
        }
        tabMediator.attach()
        this.tabMediator = tabMediator

        // requiredBinding becomes usable only from here, so the action bar setup must come after
        // this assignment.
        this.binding = binding
        ActivityActionBarHelper.setActionBar(requireActivity(), requiredBinding.toolbar)
        return requiredBinding.root
    }

    /**
     * The mediator is detached and the pager adapter cleared while the binding still exists, and
     * only then is the binding dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        pagerAdapter = null
        tabMediator?.detach()
        tabMediator = null
        binding?.viewPager?.adapter = null
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, and whether a fetch happens is decided inside the view model.
        viewModel.ensureLoaded()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver(TAG)
        requiredBinding.blankOrErrorState.let {
            it.blankOrErrorText.text = getString(R.string.error_ranking_fetch_ranking_setting_general)
            // The retry result arrives through the rankings observer below, which hides or shows
            // topError.
            it.blankOrErrorRetryButton.setSafeClickListener {
                viewModel.reload()
            }
        }

        ActivityActionBarHelper.setActivityTitle(requireActivity(), getString(R.string.ranking))

        viewModel.rankings.observe(viewLifecycleOwner) {
            // A null value and a failed Result both take the error branch.
            val settings = it?.getOrNull()
            if (settings != null) {
                val selectedKey = viewModel.selectedKey
                // A RankingId key is used as is. A genre/term key matches the first setting with
                // the same genre key and tag, then the rankingId of its first entry with the same
                // term. For example, genre key g with tag null matches only a setting whose genre
                // key is g and whose tag is null.
                val id = when (selectedKey) {
                    null -> null
                    is RankingViewModel.RankingKey.RankingId -> {
                        selectedKey.id
                    }
                    is RankingViewModel.RankingKey.RankingGenreAndTerm -> {
                        val genre = selectedKey.genre?.key
                        val tag = selectedKey.tag
                        val setting = settings.firstOrNull { it.genre?.key == genre && it.tag == tag }
                        val id = setting?.rankingIdAndTerms?.firstOrNull { r -> r.term == selectedKey.term }?.rankingId
                        // The not-found dialog needs a non-null genre, no matching id and
                        // isLoaded() false, and loaded is set only after the dialog is shown.
                        if (id == null && genre != null && !viewModel.isLoaded()) {
                            // 指定されたジャンル・期間のランキングが見つからない場合は一度だけ通知する
                            context?.let { it1 ->
                                MelrotiaAlertDialogBuilder(it1)
                                    .setTitle(R.string.ranking_not_found_title)
                                    .setMessage(R.string.ranking_not_found_message)
                                    .setPositiveButton(R.string.close) { dialog, _ -> dialog.dismiss() }
                                    .setCancelable(true)
                                    .create()
                                    .let { dialog -> DialogManager.getInstance().show2(dialog) }

                                viewModel.loaded = true
                            }
                        }
                        id
                    }
                }
                // The position lookup still sees the original selectedKey because it is cleared
                // only afterwards.
                requiredAdapter.updateSettings(settings, id)
                requiredAdapter.findPositionForTarget(viewModel.selectedKey)?.let { pos ->
                    requiredBinding.viewPager.setCurrentItem(pos.toInt(), false)
                }
                // Clearing the key makes the jump one-shot, so later emissions leave the current
                // page alone.
                viewModel.selectedKey = null
                requiredBinding.topError.isVisible = false
            } else {
                requiredBinding.topError.isVisible = true
            }
        }

        // A success shows the same message as the picker's result listener, while failures go to
        // PlaylistErrorHandler with the current premium flag.
        viewModel.disposables.events.collectIn(viewLifecycleOwner) {
            it.onSuccess {
                showMessage(getString(R.string.add_to_playlist))
            }.onFailure {
                PlaylistErrorHandler().showAddErrorDefault(
                    context = requireActivity(),
                    throwable = it,
                    isPremium = hasMelrotiaPlus(),
                    errorMessageView = createLogger(),
                )
            }
        }

        // Each emitted index scrolls the tab strip and the pager without animation, and the
        // callback stores every later page selection in the view model.
        viewModel.tabState.collectIn(viewLifecycleOwner) {
            requiredBinding.tagTabs.setScrollPosition(it, 0f, true)
            requiredBinding.viewPager.setCurrentItem(it, false)
            requiredBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    viewModel.selectedPosition = position
                }
            })
        }

        val tabs = requiredBinding.tagTabs
        // The listener removes itself on the first layout pass, so onRankingTabSelected runs once
        // per view creation, after the tabs have been measured.
        tabs.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                tabs.viewTreeObserver.removeOnGlobalLayoutListener(this)
                viewModel.onRankingTabSelected()
            }
        })
    }

    private fun showPlaylistSelect(mediaSource: MediaSource) {
        // The activity's fragment manager is passed, and it can be null if the fragment is
        // detached. excludedId is null, so no playlist is excluded.
        playlistMenu.showPicker(
            manager = activity?.supportFragmentManager,
            requestData = PlaylistTarget.Media(
                mediaSource = mediaSource,
                excludedId = null,
                kind = TargetKind.OPTION_MENU,
            )
        )
    }

    /**
     * Weak references let a cached fragment be collected, and the next getOrCreate for that id
     * then builds and stores a new one.
     */
    class FragmentCache {
        private val fragments = SparseArray<WeakReference<Fragment>>()

        fun clear() {
            fragments.clear()
        }

        fun getOrCreate(id: Int, createFragmentF: () -> Fragment): Fragment {
            // A present key whose reference was cleared also yields null, and its entry is
            // replaced by the newly created fragment.
            val cachedFragment = if (fragments.indexOfKey(id) >= 0) {
                fragments[id].get()
            } else {
                null
            }
            return if (cachedFragment != null) {
                cachedFragment
            } else {
                val created = createFragmentF()
                fragments.put(id, WeakReference(created))
                created
            }
        }
    }

    companion object {
        private const val TAG = "RankingFragment"
        /**
         * These argument keys are private, so targets can only be supplied through the factory
         * methods below.
         */
        private const val RANKING_ID = "ranking_id"
        private const val RANKING_GENRE_TERM = "ranking_genre_term"
        private const val PLAYLIST_MEDIA_REQUEST_KEY = "media_item_menu_from_ranking"
        private const val PLAYLIST_REQUEST_KEY = "playlist_select_from_ranking"

        /**
         * 空の Fragment を作成します。
         * @return ランキングメイン 画面 Fragment
         */
        fun create(): RankingFragment = RankingFragment()

        /**
         * ランキングIDを指定する Fragment を作成します。
         */
        fun createWithId(rankingId: Int) = RankingFragment().apply {
            // Only RANKING_ID is set, so onCreate selects by id.
            arguments = Bundle().also {
                it.putInt(RANKING_ID, rankingId)
            }
        }

        fun createWithGenre(
            term: RankingTerm,
            genre: RankingGenre?,
            tag: String?,
        ) = RankingFragment().apply {
            arguments = Bundle().also {
                // genre and tag may be null, and a null genre suppresses the not-found dialog in
                // onViewCreated.
                it.putSerializable(RANKING_GENRE_TERM, RankingViewModel.RankingKey.RankingGenreAndTerm(genre, tag, term))
            }
        }
    }
}
