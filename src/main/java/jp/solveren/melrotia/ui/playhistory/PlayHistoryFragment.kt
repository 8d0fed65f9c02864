/*
 * Shows the user's play history as a scrollable list whose adapter also carries a premium banner,
 * a loading state and an error state. onCreate registers menus and fragment-result listeners that
 * feed actions back into the view model: removing a media or history entry, adding to a playlist,
 * toggling ads and deleting everything. onCreateView builds the list and toolbar and turns list
 * events into player navigation or further loading. onViewCreated observes the view model's items,
 * loading flag and result flows, then pushes data into the adapter or shows messages on failure.
 */
package jp.solveren.melrotia.ui.playhistory

import account.UserStoreBuilder
import analytics.AnalyticsScreen
import di.ModuleInjector
import app.dialog.DialogManager
import dialog.ThemedAlertDialogBuilder
import display.DimensionHelper
import extension.FlowObserver
import extension.ScreenLogger
import history.ErrorMessageFormatter
import history.PlayHistoryItem
import playhistory.PlayHistoryViewModel
import media.MediaWrapper
import menu.MenuSource
import origin.PlayOrigin
import player.PlayerRequest
import premium.PremiumFeatureSource
import premium.PremiumMeritPresenter
import settings.AdSettings
import settings.MediaSource
import viewutil.FragmentViewBindingDelegateFactory
import viewutil.SnackbarHelper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.solveren.melrotia.R
import app.binding.FragmentPlayHistoryBinding
import jp.solveren.melrotia.ui.FragmentNavigator
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.common.LoadMoreScrollHandler
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.menu.media.MediaItemMenu
import jp.solveren.melrotia.ui.menu.media.MediaListItemMenuBottomSheetDialog
import jp.solveren.melrotia.ui.player.PlayerFragment
import jp.solveren.melrotia.ui.playlist.PlaylistSelectBottomSheetDialogFragment
import jp.solveren.melrotia.ui.playlist.PlaylistSelectMenu
import playlist.PlaylistErrorHandler
import jp.solveren.melrotia.ui.evvotra.EvvoTraNavigator

class PlayHistoryFragment : Fragment() {

    /**
     * The binding is assigned only at the end of onCreateView, and the isLoading observer in
     * onViewCreated reads binding.swipeRefresh, so that assignment must come before the observers
     * are registered.
     */
    private val bindingDelegate = FragmentViewBindingDelegateFactory
        .create<FragmentPlayHistoryBinding, PlayHistoryFragment>(this)
    private var binding by bindingDelegate
    private val viewModel by viewModels<PlayHistoryViewModel>()
    /**
     * Created in onCreateView and released and nulled in onDestroyView; every use goes through a
     * safe call, so callbacks that arrive while no view exists do nothing.
     */
    private var adapter: PlayHistoryAdapter? = null
    /**
     * Built in onCreate and used only by the banner listener to report banner impressions and
     * clicks.
     */
    private var tracker: PremiumMeritPresenter? = null
    /**
     * Lives on the fragment instance and is not reset in onDestroyView, so the banner impression
     * is reported at most once even if the view is rebuilt.
     */
    private var evvoTraShown = false
    /**
     * Both menus are fields so onCreate can register their callbacks before onMenuClick or
     * showPlaylistSelectDialog opens them.
     */
    private val mediaItemMenu = MediaItemMenu(
        "media_item_menu_from_play_history",
        MenuSource.HISTORY,
    )
    private val playlistSelect = PlaylistSelectMenu("playlist_select_from_play_history")

    companion object {
        fun newInstance(): PlayHistoryFragment {
            return PlayHistoryFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModuleInjector(AnalyticsScreen.PlayHistory).inject(this)
        tracker = PremiumMeritPresenter(MelrotiaApplication.getInstance().premiumRepository)
        // The first callback removes the media, the second opens the playlist picker for it, and
        // the named one removes only the history entry.
        mediaItemMenu.show(
            this,
            { media -> viewModel.removeMedia(media) },
            { media -> showPlaylistSelectDialog(media) },
            onRemovePlayHistory = { historyItem -> viewModel.removeItem(historyItem) },
        )
        // Runs when a playlist is chosen in the picker and confirms the addition with a snackbar.
        playlistSelect.attach(this) {
            SnackbarHelper.show(context, getString(R.string.content_added))
        }
        // Each config listener returns early when the fragment is detached; otherwise it stores
        // the ad flag and refreshes so the list is rebuilt under the new setting.
        setFragmentResultListener("play_history_config_hide_ad") { _, _ ->
            val context = this.context ?: return@setFragmentResultListener
            AdSettings(context).isAdEnabled = false
            viewModel.refresh()
        }
        setFragmentResultListener("play_history_config_show_ad") { _, _ ->
            val context = this.context ?: return@setFragmentResultListener
            AdSettings(context).isAdEnabled = true
            viewModel.refresh()
        }
        // Deleting everything needs confirmation: deleteAll runs only from the positive button,
        // and cancel just dismisses.
        setFragmentResultListener("play_history_config_delete_all") { _, _ ->
            val context = this.context ?: return@setFragmentResultListener
            val dialog = ThemedAlertDialogBuilder(context)
                .setTitle(R.string.play_history_delete_all_dialog_title)
                .setMessage(R.string.play_history_delete_all_dialog_description)
                .setPositiveButton(R.string.delete) { d: DialogInterface, _: Int ->
                    d.dismiss()
                    viewModel.deleteAll()
                }
                .setNegativeButton(R.string.cancel) { d: DialogInterface, _: Int -> d.dismiss() }
                .create()
            DialogManager.getInstance().show(dialog)
        }
    }

    private fun showPlaylistSelectDialog(mediaWrapper: MediaWrapper) {
        // Opens the picker on the activity's fragment manager, marked as opened from the option
        // menu, with no second argument.
        playlistSelect.open(
            activity?.supportFragmentManager,
            PlaylistSelectBottomSheetDialogFragment.Argument.Media(
                mediaWrapper,
                null,
                PlaylistSelectBottomSheetDialogFragment.OpenFrom.OPTION_MENU,
            ),
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentPlayHistoryBinding.inflate(inflater)
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        val recyclerView = binding.recyclerView
        // The divider dimension is read in pixels and passed through DimensionHelper.convert
        // before it is used as the item decoration height.
        val dividerWidth = recyclerView.context.resources.getDimension(R.dimen.divider)
        val dividerHeight = DimensionHelper.convert(recyclerView.context, dividerWidth)
        val layoutManager = ScrollEnabledSwitchableLinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager
        // A zero change duration means rows updated in place are redrawn without RecyclerView's
        // change cross-fade.
        recyclerView.itemAnimator?.changeDuration = 0L
        // Premium state is read once per view creation, and a user that cannot be built counts as
        // non-premium.
        val user = UserStoreBuilder(requireContext()).build()
        val isPremium = user?.isPremium ?: false
        val premiumBanner = PlayHistoryPremiumBanner(isPremium)
        premiumBanner.listener = object : PlayHistoryPremiumBanner.Listener {
            override fun onClick() {
                // A click while detached is ignored; otherwise the premium screen opens with the
                // history source key and the click is tracked.
                val activity = this@PlayHistoryFragment.activity ?: return
                EvvoTraNavigator.show(activity, PremiumFeatureSource.HISTORY.key())
                tracker?.onBannerClick(PremiumFeatureSource.HISTORY)
            }

            override fun onShown() {
                // Guarded by evvoTraShown so repeated onShown calls from the banner report only
                // the first impression.
                if (!evvoTraShown) {
                    tracker?.onBannerShown(PremiumFeatureSource.HISTORY)
                    evvoTraShown = true
                }
            }
        }
        adapter = PlayHistoryAdapter(
            recyclerView = recyclerView,
            layoutManager = layoutManager,
            itemDecorationHeight = dividerHeight,
            emptyMessage = recyclerView.context.getString(R.string.play_history_empty),
            listener = object : PlayHistoryListAdapter.Listener {
                override fun onMenuClick(item: PlayHistoryItem) {
                    mediaItemMenu.open(
                        activity?.supportFragmentManager,
                        MediaListItemMenuBottomSheetDialog.MenuTarget.PlayHistoryMenu(item),
                    )
                }

                // The player request carries the media id and title and an origin holding
                // playedAt, so playback is attributed to this history entry.
                override fun onItemClick(historyItem: PlayHistoryItem) {
                    val fragment = PlayerFragment.newInstance(
                        PlayerRequest(
                            PlayerRequest.Content.MediaItem(historyItem.media.id, historyItem.media.title),
                            PlayerRequest.PlaybackOption(),
                            PlayOrigin.PlayHistoryOrigin(historyItem.playedAt),
                            MediaSource.Id(historyItem.media.id),
                        ),
                    )
                    FragmentNavigator.navigate(activity, fragment)
                }

                override fun onClearClick() {
                    // A clear click triggers loadMore, the same call made when scrolling reaches
                    // the end.
                    viewModel.loadMore()
                }
            },
            premiumBanner = premiumBanner,
            scrollStateListener = object : LoadMoreScrollHandler.ScrollStateListener {
                override fun onScrollEnd() {
                    // Reaching the end of the list asks the view model for the next page.
                    viewModel.loadMore()
                }
            },
        )
        binding.toolbarContainer.setTitle(getString(R.string.title_play_history))
        binding.toolbarContainer.toolbar.run {
            // The back arrow is tinted explicitly, and tapping it goes through the activity's back
            // dispatcher rather than popping the fragment directly.
            navigationIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_arrow_back_black_24dp)
            navigationIcon?.setTint(ContextCompat.getColor(requireContext(), R.color.black_87))
            setNavigationOnClickListener {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
            inflateMenu(R.menu.menu_play_history)
            // Returns true only for the config item, so other menu ids stay unhandled.
            setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.menuPlayHistoryConfig) {
                    // The sheet opens on the activity's fragment manager; the ad and delete-all
                    // listeners registered in onCreate handle the result keys this fragment
                    // listens for.
                    val dialog = PlayHistoryConfigBottomSheetDialog()
                    activity?.supportFragmentManager?.let { dialog.show(it, dialog.tag) }
                    true
                } else {
                    false
                }
            }
        }
        // The binding is stored only after all setup, and root is read back through the delegate.
        this.binding = binding
        return this.binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is released before the reference is dropped, so it can let go of the
        // RecyclerView from this view.
        adapter?.release()
        adapter = null
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, including returning from the player, so the view model can
        // update the list.
        viewModel.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenLogger.log(this, "PlayHistoryFragment")
        // A success result replaces the adapter's items; a failure is formatted into a message,
        // which needs an attached activity and is skipped otherwise.
        viewModel.items.observe(viewLifecycleOwner) { items: Result<List<PlayHistoryItem>> ->
            items.onSuccess { adapter?.setItems(it) }
            items.exceptionOrNull()?.let { exception ->
                val activity = activity ?: return@observe
                adapter?.showError(ErrorMessageFormatter.format(activity, exception))
            }
        }
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            adapter?.setLoading(isLoading)
            // The refresh spinner is cleared only when loading ends, so it keeps spinning for the
            // whole reload started by a swipe.
            if (!isLoading) {
                binding.swipeRefresh.isRefreshing = false
            }
        }
        FlowObserver.observe(viewModel.playlistAdd().errors(), viewLifecycleOwner) { result: Result<Unit> ->
            result.onSuccess {
                SnackbarHelper.show(context, getString(R.string.content_added))
            }.onFailure { error ->
                val isPremium = UserStoreBuilder(requireContext()).build()?.isPremium ?: false
                PlaylistErrorHandler().show(
                    requireActivity(),
                    error,
                    isPremium,
                    ScreenLogger.messageCallback(this@PlayHistoryFragment),
                )
            }
        }
        FlowObserver.observe(viewModel.addResult, viewLifecycleOwner) { result: Result<Unit> ->
            result.onSuccess { }.onFailure {
                val context = context ?: return@onFailure
                ScreenLogger.messageCallback(this@PlayHistoryFragment)
                    .show(context.getString(R.string.play_list_playlist_add_failed))
            }
        }
        FlowObserver.observe(viewModel.removeResult, viewLifecycleOwner) { result: Result<Unit> ->
            result.onSuccess { }.onFailure {
                val context = context ?: return@onFailure
                ScreenLogger.messageCallback(this@PlayHistoryFragment)
                    .show(context.getString(R.string.play_history_remove_failed))
            }
        }
    }
}
