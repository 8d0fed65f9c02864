/*
 * Shows the user's play history as a paged list with a header and lets the user play an entry,
 * open its menu, add it to a playlist or watch-later, delete one or all entries, and switch the ad
 * setting. onCreate registers every result callback, onCreateView builds the list adapter and
 * toolbar, and onViewCreated feeds the view model's LiveData and flows into that adapter. The
 * adapter exists only between onCreateView and onDestroyView, so every later use goes through a
 * null check. Loading starts from onStart, and the toolbar, swipe gesture and list callbacks all
 * call back into the same view model.
 */
package playhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.analytics.Screen
import app.campaign.CampaignDialogHelper
import app.campaign.MediaListItemMenuBottomSheet.MediaMenuItem
import app.dialog.DialogManager
import app.dialog.MelrotiaAlertDialogBuilder
import app.highlight2.PlaySource
import app.imageloader.ScreenMetrics
import app.launcher.CampaignViewParam
import app.playhistory.PlayHistoryAdSettings
import app.premiumuser.LoginUserPreferences
import app.adapter.Notifier
import app.binding.FragmentPlayHistoryBinding
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import app.styles.createLogger
import app.dorveto.ViewingSource
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import jp.solveren.melrotia.ui.player.PlayerFragment
import playlist.PlaylistErrorHandler
import playlist.PlaylistPickerResult
import playlist.PlaylistPickerDialogFragment.PlaylistTarget
import playlist.PlaylistPickerDialogFragment.TargetKind
import premium.ui.LorviTixNavigator
import evvotra.EvvoTraLeadTrackService
import evvotra.EvvoTraLeadTrackService.EvvoTraLeadType

class PlayHistoryFragment() : Fragment() {

    companion object {
        private const val KEY_PLAY_HISTORY_MEDIA_ITEM_MENU = "media_item_menu_from_play_history"
        /**
         * These keys pair each config sheet choice with a listener in onCreate. Fragment results
         * are matched by exact string, so a result set under any other key reaches no listener
         * here.
         */
        private const val KEY_PLAY_HISTORY_CONFIG_HIDE_AD_RESULT =
            "play_history_config_hide_ad"
        private const val KEY_PLAY_HISTORY_CONFIG_SHOW_AD_RESULT =
            "play_history_config_show_ad"
        private const val KEY_PLAY_HISTORY_CONFIG_DELETE_ALL_RESULT =
            "play_history_config_delete_all"

        fun newInstance() = PlayHistoryFragment()
    }

    /**
     * The view model belongs to this fragment, so it and its loaded pages outlive view recreation.
     */
    private val viewModel: PlayHistoryViewModel by viewModels()
    /**
     * Read in the loading observer, which runs only while the view lifecycle is active, so the
     * binding is set by then.
     */
    private var binding: FragmentPlayHistoryBinding by autoCleared()

    /**
     * Set in onCreateView and nulled in onDestroyView, so observers and callbacks that outlive the
     * view reach it only through a safe call.
     */
    private var adapter: PlayHistoryListAdapter? = null
    private var playbackTracker: EvvoTraLeadTrackService? = null
    /**
     * onDestroyView never resets this flag, so the header view event is sent once per fragment
     * instance, even if the view is rebuilt.
     */
    private var historyLogged = false

    private val mediaItemMenu = CampaignDialogHelper(KEY_PLAY_HISTORY_MEDIA_ITEM_MENU, CampaignViewParam.HISTORY)

    private val playlistSelect =
        PlaylistPickerResult("playlist_select_from_play_history")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenViewLogger(Screen.HistoryScreen).bind(this)

        val clientContext = MelrotiaApplication.instance.clientContext
        playbackTracker = EvvoTraLeadTrackService(clientContext)

        // Registered in onCreate so the menu actions are wired each time the fragment is created,
        // including after recreation, before a sheet result can arrive.
        mediaItemMenu.showDialog(
            fragment = this,
            onAddWatchLater = { viewModel.addWatchLater(it) },
            onAddPlaylist = { showPlaylistSelect(it) },
            onDeleteFromHistory = { viewModel.deleteHistory(it) }
        )

        // A successful playlist pick shows the same message as a success from the view model's
        // events flow in onViewCreated.
        playlistSelect.registerResultListener(this, {
            Notifier.showInContext(context, getString(R.string.add_to_playlist))
        })

        setFragmentResultListener(KEY_PLAY_HISTORY_CONFIG_HIDE_AD_RESULT) { _, _ ->
            context?.let {
                // The preference is saved before reload, so the reloaded list already reflects the
                // new ad setting.
                PlayHistoryAdSettings(it).setEvnotecAdShown(isShown = false)
                viewModel.reload()
            }
        }
        setFragmentResultListener(KEY_PLAY_HISTORY_CONFIG_SHOW_AD_RESULT) { _, _ ->
            context?.let {
                PlayHistoryAdSettings(it).setEvnotecAdShown(isShown = true)
                viewModel.reload()
            }
        }
        // Delete-all only opens a confirmation. deleteAllHistory runs just from the positive
        // button, and cancel only dismisses.
        setFragmentResultListener(KEY_PLAY_HISTORY_CONFIG_DELETE_ALL_RESULT) { _, _ ->
            context?.let { ctx ->
                val dialog = MelrotiaAlertDialogBuilder(ctx)
                    .setTitle(R.string.play_history_delete_all_confirm_title)
                    .setMessage(R.string.play_history_delete_all_confirm_message)
                    .setPositiveButton(R.string.delete) { dialog, _ ->
                        dialog.dismiss()
                        viewModel.deleteAllHistory()
                    }
                    .setNegativeButton(R.string.cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create()
                DialogManager.getInstance().show2(dialog)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = FragmentPlayHistoryBinding.inflate(inflater)
        // The spinner this gesture starts is cleared by the loading observer once loading turns
        // false.
        b.playHistorySwipeRefreshView.setOnRefreshListener { viewModel.reload() }

        val list = b.playHistoryList
        val itemHeightPx =
            list.context.resources.getDimension(R.dimen.common_list_item_height)
        // The column count from screen and item height is used here only as the number of skeleton
        // rows.
        val columnCount = ScreenMetrics.getColumnCount(list.context, itemHeightPx)
        val layoutManager = ScrollEnabledSwitchableLinearLayoutManager(list.context)
        list.layoutManager = layoutManager
        // A change duration of zero stops updated rows from cross-fading when items are
        // resubmitted.
        list.itemAnimator?.changeDuration = 0

        // The premium flag is read once per view creation and is false when there is no stored
        // user info, so the header keeps that value until the view is rebuilt.
        val isPremiumUser = LoginUserPreferences(requireContext()).userInfo?.isPremium ?: false
        val header = PlayHistoryHeaderAdapter(isPremiumUser)
        header.listener = (object : PlayHistoryHeaderAdapter.HeaderEventListener {
            override fun onRetry() {
                // When detached, this returns before opening registration, so no tap event is sent
                // either.
                val activity = activity ?: return
                LorviTixNavigator.openRegistration(activity)
                playbackTracker?.sendTapEvent(EvvoTraLeadType.HISTORY)
            }

            // The header can attach many times while the list scrolls. Only the first attach sends
            // the view event.
            override fun onAttached() {
                if (!historyLogged) {
                    playbackTracker?.sendViewEvent(EvvoTraLeadType.HISTORY)
                    historyLogged = true
                }
            }
        })

        val blankText = list.context.getString(R.string.play_history_blank)
        val itemEventListener = object : PlayHistoryContentAdapter.ItemEventListener {
            override fun onItemClick(item: PlayHistoryItem) {
                // Each click plays one item, keyed by its video id. The item's isEvnotecAd flag
                // goes into the viewing source, so ad entries are reported apart from ordinary
                // ones.
                TabNavigator.replacePlayer(
                    activity,
                    PlayerFragment.Companion.newInstance(
                        PlaySource(
                            setListSource = PlaySource.SetListSource.Single(
                                mediaId = item.media.videoId,
                                mediaTitle = item.media.title
                            ),
                            option = PlaySource.Option(),
                            viewingSource = ViewingSource.History(isEvnotecAd = item.isEvnotecAd),
                            playHistoryParams = app.playhistory.PlaySource.Single(mediaId = item.media.videoId)
                        )
                    )
                )
            }

            override fun onItemLongClick(item: PlayHistoryItem) {
                // Choices made in this sheet come back through the callbacks given to showDialog
                // in onCreate.
                mediaItemMenu.showSheet(
                    activity?.supportFragmentManager,
                    MediaMenuItem.PlayHistoryItemMenu(item)
                )
            }

            override fun onEndReached() {
                // The adapter calls this at the list's end, and the view model decides whether
                // another page is fetched.
                viewModel.loadMoreIfNeeded()
            }
        }
        val retryListener = object : BlankOrErrorAdapter.RetryListener {
            override fun onRetry() {
                // Retry from the blank or error row reloads from the start.
                viewModel.reload()
            }
        }

        adapter = PlayHistoryListAdapter(
            recyclerView = list,
            linearLayoutManager = layoutManager,
            skeletonCount = columnCount,
            blankMessage = blankText,
            eventListener = itemEventListener,
            headerAdapter = header,
            blankListener = retryListener
        )

        b.playHistoryToolbarContainer.run {
            setTitle(getString(R.string.play_history_title))
            toolbar.run {
                setNavigationIcon(
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.ic_android_arrow_back
                    )
                )
                navigationIcon?.setTint(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.toolbar_text
                    )
                )
                setNavigationOnClickListener {
                    // Going through the dispatcher lets any registered back callbacks handle the
                    // press before the default action.
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
                inflateMenu(R.menu.play_history_menu)
                setOnMenuItemClickListener {
                    // Only the settings item is consumed; any other id returns false and is left
                    // to default handling.
                    if (it.itemId == R.id.play_history_setting) {
                        val fragment = PlayHistoryConfigBottomSheet()
                        activity?.supportFragmentManager?.let {
                            fragment.show(it, fragment.tag)
                        }
                        true
                    } else {
                        false
                    }
                }
            }
        }
        // The binding is stored only after setup is complete, and the returned root is read back
        // through it.
        binding = b
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is cleared before the reference is dropped, since its constructor received
        // the RecyclerView and the layout manager.
        adapter?.clear()
        adapter = null
    }

    override fun onStart() {
        super.onStart()
        // Called on every start, not just the first, so returning to this screen asks the view
        // model for the first page again.
        viewModel.loadFirstPage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("PlayHistoryFragment")

        viewModel.items.observe(viewLifecycleOwner) {
            // exceptionOrNull is null after success, so the error branch runs only for a failed
            // Result, and then only while an activity is attached.
            it
                .onSuccess {
                    adapter?.submitItems(it)
                }
                .exceptionOrNull()
                ?.let {
                    activity?.let { activity ->
                        val message =
                            PlayHistoryErrorFormatter.getErrorMessage(activity, it)
                        adapter?.showError(message)
                    }
                }
        }
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            adapter?.refreshState(loading)
            if (!loading) {
                binding.playHistorySwipeRefreshView.isRefreshing = false
            }
        }
        // Success and failure both come from this flow. On failure the premium flag is read again
        // when the error is handled, not taken from onCreateView.
        viewModel.disposables.events.collectIn(viewLifecycleOwner) { result ->
            result.onSuccess {
                Notifier.showInContext(context, getString(R.string.add_to_playlist))
            }.onFailure {
                val loggedInAccountPolicy = LoginUserPreferences(requireContext()).userInfo?.isPremium ?: false
                PlaylistErrorHandler().showAddErrorDefault(requireActivity(), it, loggedInAccountPolicy, createLogger())
            }
        }
        viewModel.deleteHistoryFlow.collectIn(viewLifecycleOwner) { result ->
            if (result.isFailure) {
                context?.let {
                    createLogger().onFirst(
                        it.getString(R.string.error_play_history_detail_delete_general)
                    )
                }
            }
        }
        viewModel.deleteAllFlow.collectIn(viewLifecycleOwner) { result ->
            if (result.isFailure) {
                context?.let {
                    createLogger().onFirst(
                        it.getString(R.string.error_play_history_detail_delete_all_general)
                    )
                }
            }
        }
    }

    private fun showPlaylistSelect(item: app.download.MediaSource) {
        // The picker's result comes back through the listener registered on playlistSelect in
        // onCreate.
        playlistSelect.showPicker(
            activity?.supportFragmentManager,
            PlaylistTarget.Media(item, null, TargetKind.OPTION_MENU)
        )
    }

}
