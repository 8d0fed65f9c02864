/*
 * Shows a tabbed ranking screen whose pages come from RankingPagerAdapter, fed with lists from
 * RankingViewModel. Launch arguments carry either a ranking id or a serialized genre selection.
 * They are handed to the view model in onCreate and used once the lists arrive. The list observer
 * turns that selection into a ranking id, fills the adapter, moves the pager to the matching page
 * and then clears the selection. The binding, adapter and tab mediator exist only between
 * onCreateView and onDestroyView, and every flow collector is bound to the view lifecycle.
 */
package jp.solveren.melrotia.ui.ranking

import actionbar.ActionBarHelper
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import databinding.RankingBinding
import app.dialog.DialogManager
import dialog.ThemedAlertDialogBuilder
import extensions.collectWithLifecycle
import extensions.logScreenView
import extensions.screenName
import app.styles.showMessage
import java.lang.ref.WeakReference
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.menu.media.MediaItemMenu
import playlist.PlaylistErrorHandler
import jp.solveren.melrotia.ui.playlist.PlaylistSelectBottomSheetDialogFragment
import jp.solveren.melrotia.ui.playlist.PlaylistSelectMenu
import media.MediaWrapper
import model.RankingGenre
import ranking3.RankingTerm
import screen.ScreenType
import source.ItemSource
import tracking.ScreenTracker
import user.UserInfoBuilder
import views.setOnClick

class RankingFragment : Fragment() {

    /**
     * Maps page positions to weakly held fragments, so a page fragment is reused while it is still
     * referenced elsewhere and is rebuilt by the factory once it has been collected.
     */
    class FragmentCache {
        private val fragments = SparseArray<WeakReference<Fragment>>()

        fun clear() {
            fragments.clear()
        }

        /**
         * If position 2 was cached but its fragment has been collected, get() returns null, so the
         * factory runs and put overwrites key 2 with the new reference.
         */
        fun getOrCreate(position: Int, factory: (() -> Fragment)): Fragment {
            val found = if (fragments.indexOfKey(position) >= 0) {
                fragments.get(position).get()
            } else null

            return found ?: factory().also {
                fragments.put(position, WeakReference(it))
            }
        }
    }

    /**
     * These are set in onCreateView and nulled in onDestroyView, so they follow the view lifetime
     * rather than the fragment lifetime.
     */
    private var _binding: RankingBinding? = null
    private var _adapter: RankingPagerAdapter? = null
    private var tabMediator: TabLayoutMediator? = null

    private val viewModel by viewModels<RankingViewModel>()
    private val mediaItemMenu = MediaItemMenu("media_item_menu_from_ranking", ItemSource.RANKING)
    private val playlistSelector = PlaylistSelectMenu("playlist_select_from_ranking")
    private val screenTracker = ScreenTracker()

    /**
     * These accessors throw if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private val adapter get() = _adapter!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A ranking id of -1 means none was passed. The genre selection is applied after the id,
        // and clear() empties the bundle so a recreated fragment does not apply the launch
        // selection again.
        arguments?.run {
            val rankingId = getInt("ranking_id", -1)
            val genreTerm =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getSerializable("ranking_genre_term", RankingViewModel.Selection.Genre::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    getSerializable("ranking_genre_term") as? RankingViewModel.Selection.Genre
                }

            if (rankingId != -1) {
                viewModel.select(RankingViewModel.Selection.Ranking(rankingId))
            }
            if (genreTerm != null) {
                viewModel.select(genreTerm)
            }
            clear()
        }

        // The menu and playlist selector are registered against the fragment itself, not its view,
        // so this happens once per fragment instance.
        mediaItemMenu.show(
            owner = this,
            onClickFavoriteAdd = { viewModel.onFavorite(it) },
            onClickAddToPlaylist = this::showPlaylistDialog
        )

        playlistSelector.register(
            this,
            onItemSelected = {
                showMessage(getString(R.string.added_to_playlist))
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RankingBinding.inflate(inflater)
        // Child pages use childFragmentManager and the view's lifecycle, which ties them to this
        // view instance.
        _adapter = RankingPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, viewModel.adapterSource())

        binding.pager.adapter = adapter
        // Keeps one page on each side of the current page alive.
        binding.pager.offscreenPageLimit = 1
        // Tab titles are asked from the adapter on attach, and context may be null at that point.
        tabMediator = TabLayoutMediator(
            binding.tabs, binding.pager,
            { tab, position -> tab.text = adapter.getTabTitle(position, context) }
        )
        tabMediator?.attach()

        ActionBarHelper.setup(requireActivity(), binding.rankingToolbar)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The mediator is detached before the pager's adapter is cleared and the binding is
        // dropped.
        _adapter = null
        tabMediator?.detach()
        tabMediator = null
        _binding?.pager?.adapter = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including returns from other screens, so the lists are reloaded
        // each time.
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logScreenView("RankingFragment")
        screenTracker.bind(view)

        binding.blankOrError.message.text = getString(R.string.ranking_page_error)
        binding.blankOrError.blankOrErrorRetryButton.setOnClick { viewModel.retry() }

        ActionBarHelper.setTitle(requireActivity(), getString(R.string.ranking))

        // A null or failed result shows the loading indicator. Only a successful list moves on to
        // resolving the selection.
        viewModel.lists().observe(viewLifecycleOwner) { result ->
            val success = result?.getOrNull()
            if (success != null) {
                // A Ranking selection gives its id directly. A Genre selection first finds the
                // list whose genre name and tag both match, then the source with the same term.
                // For example, genre Rock with a null tag and a weekly term resolves to the id of
                // the weekly source in the Rock list that has no tag.
                val openingRankingId =
                    when (val selection = viewModel.currentSelection()) {
                        null -> null
                        is RankingViewModel.Selection.Ranking -> selection.id
                        is RankingViewModel.Selection.Genre -> {
                            val title = selection.genre?.name
                            val subTitle = selection.tag
                            val id = success.find {
                                it.genre?.name == title && it.tag == subTitle
                            }?.sources?.find {
                                it.term == selection.term
                            }?.id

                            // No dialog appears when the genre has no name. The view model's flag
                            // keeps the dialog to a single showing even across later emissions.
                            if (id == null && title != null && !viewModel.isDialogShown()) {
                                // 選択されたランキングが取得できなかった場合、一度だけダイアログを表示する
                                context?.let {
                                    val dialog = ThemedAlertDialogBuilder(it)
                                        .setTitle(R.string.ranking_genre_change_premium_title)
                                        .setMessage(R.string.ranking_genre_change_premium_message)
                                        .setPositiveButton(R.string.ok) { i, _ -> i.dismiss() }
                                        .setCancelable(true)
                                        .create()

                                    DialogManager.getInstance()
                                        .show(dialog)

                                    viewModel.setDialogShown(true)
                                }
                            }
                            id
                        }
                    }
                // openingRankingId is null when nothing was selected or when the genre could not
                // be matched.
                adapter.set(success, openingRankingId)

                // The position is looked up before the selection is cleared, and the jump is made
                // without animation.
                adapter.positionOf(viewModel.currentSelection())
                    ?.let {
                        binding.pager.setCurrentItem(it, false)
                    }

                // Clearing the selection stops later emissions, such as the one after onResume,
                // from pulling the pager back to the launch page.
                viewModel.select(null)

                binding.loading.visibility = View.GONE
            } else {
                binding.loading.visibility = View.VISIBLE
            }
        }

        // A success event shows the added-to-playlist message. A failure goes to
        // PlaylistErrorHandler together with the premium flag and this screen's name.
        viewModel.errorFlow().events().collectWithLifecycle(viewLifecycleOwner) { result ->
            result.getOrNull()?.run {
                this@RankingFragment.showMessage(getString(R.string.added_to_playlist))
            }

            result.exceptionOrNull()?.run {
                PlaylistErrorHandler().handle(requireActivity(), this, isPremiumUser(), this@RankingFragment.screenName())
            }
        }

        // Each request moves the tab indicator and the pager to the requested index. After that,
        // page selections are reported back to the view model.
        viewModel.scrollRequests().collectWithLifecycle(viewLifecycleOwner) {
            binding.tabs.setScrollPosition(it, 0f, true)
            binding.pager.setCurrentItem(it, false)
            binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    viewModel.onPageSelected(position)
                }
            })
        }

        // 最初のレイアウト完了時に一度だけ通知する
        val tabs = binding.tabs
        tabs.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                tabs.viewTreeObserver.removeOnGlobalLayoutListener(this)
                viewModel.onLayoutReady()
            }
        })
    }

    /**
     * Returns false when no user info can be built.
     */
    private fun isPremiumUser() =
        UserInfoBuilder(requireContext()).build()?.isPremium() ?: false

    /**
     * The sheet is shown in the activity's fragment manager. If the fragment is detached, null is
     * passed instead.
     */
    private fun showPlaylistDialog(mediaWrapper: MediaWrapper) {
        playlistSelector.show(
            activity?.supportFragmentManager,
            PlaylistSelectBottomSheetDialogFragment.Args.Media(
                mediaWrapper,
                null,
                PlaylistSelectBottomSheetDialogFragment.Source.OPTION_MENU
            )
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The screen type is set at attach time, before screenTracker.bind runs in onViewCreated.
        screenTracker.setScreenType(ScreenType.Ranking)
    }

    companion object {

        fun newInstance(): RankingFragment = RankingFragment()

        /**
         * onCreate reads the id back under the same key, and -1 is reserved there for no id.
         */
        fun createForRanking(rankingId: Int): RankingFragment =
            RankingFragment().apply {
                arguments = Bundle().apply {
                    putInt("ranking_id", rankingId)
                }
            }

        /**
         * The genre and tag may be null. A null genre still selects by tag and term, but it never
         * triggers the fallback dialog.
         */
        fun createForGenre(term: RankingTerm, genre: RankingGenre?, tag: String?): RankingFragment =
            RankingFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        "ranking_genre_term",
                        RankingViewModel.Selection.Genre(genre, tag, term)
                    )
                }
            }
    }
}
