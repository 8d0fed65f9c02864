/*
 * Hosts the hidden playlist screen, building its toolbar and RecyclerView and feeding
 * HiddenPlaylistListViewModel results into the adapter delegate. It asks the view model to unhide
 * a playlist once the user confirms a dialog. Loading is requested in onStart through
 * ensureLoaded, while swipe-to-refresh and the retry button call reload. Results, loading state
 * and error events are observed against the view lifecycle, and every observer is registered only
 * after the view-bound fields it uses have been assigned.
 */
package ui.hiddenplaylistlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.SimpleItemAnimator
import app.adapter.ActivityActionBarHelper
import app.adapter.HeaderAdapter
import app.analytics.Screen.HiddenPlaylistsScreen
import app.binding.CommonSettingToolbarBinding
import app.binding.FragmentHiddenPlaylistListBinding
import app.dialog.DialogManager
import app.dialog.MelrotiaAlertDialogBuilder
import app.imageloader.ScreenMetrics
import app.library.playlist.PlaylistInLibrary
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import app.styles.createLogger
import app.widget.LabelView
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger

class HiddenPlaylistListFragment : Fragment() {

    private var binding: FragmentHiddenPlaylistListBinding by autoCleared()
    private var toolbarBinding: CommonSettingToolbarBinding by autoCleared()
    private val viewModel: HiddenPlaylistListViewModel by viewModels()

    private var adapterDelegate: HiddenPlaylistListConcatAdapterDelegate by autoCleared()
    private var headerView: LabelView by autoCleared()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binds a ScreenViewLogger tagged HiddenPlaylistsScreen to this fragment.
        ScreenViewLogger(HiddenPlaylistsScreen).bind(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentHiddenPlaylistListBinding.inflate(inflater, container, false)
        // The toolbar is part of the same inflated layout, so it is bound from the root instead of
        // being inflated separately.
        toolbarBinding = CommonSettingToolbarBinding.bind(binding.root)
        toolbarBinding.bottomBorder.visibility = View.GONE
        ActivityActionBarHelper.setActionBar(requireActivity(), toolbarBinding.toolbar)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, not only the first, so coming back to the screen also reaches
        // ensureLoaded.
        viewModel.ensureLoaded()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("HiddenPlaylistListFragment")
        ActivityActionBarHelper.getActionBar(requireActivity())?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_android_arrow_back)
        }
        // The provider is registered with the view lifecycle owner and RESUMED, so it acts only
        // while this view is resumed. The home (up) item forwards to the back dispatcher and
        // returns true to consume the click. Any other item returns false.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) = Unit
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
                when (menuItem.itemId) {
                    android.R.id.home -> {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                        true
                    }
                    else -> false
                }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

        val recyclerView = binding.hiddenPlaylistListRecyclerView
        val manager = ScrollEnabledSwitchableLinearLayoutManager(requireContext())
        recyclerView.layoutManager = manager
        // Change animations are turned off so that rows rebound with new content update in place
        // without a cross-fade.
        recyclerView.itemAnimator?.changeDuration = 0
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        headerView = LabelView(requireActivity()).apply {
            clearText()
        }

        // The number of skeleton rows comes from ScreenMetrics.getColumnCount, using the common
        // list item height.
        adapterDelegate = HiddenPlaylistListConcatAdapterDelegate(
            recyclerView = recyclerView,
            linearLayoutManager = manager,
            skeletonCount = ScreenMetrics.getColumnCount(
                requireContext(),
                requireContext().resources.getDimension(R.dimen.common_list_item_height)
            ),
            headerAdapter = HeaderAdapter().also { it.setHeaderView(headerView) },
            blankMessage = getString(R.string.hidden_playlist_list_blank_message),
            eventListener = object : HiddenPlaylistAdapter.ItemClickListener {
                override fun onItemClicked(item: PlaylistInLibrary) {
                    showUnhideDialog(item)
                }
            },
            blankOrErrorStateMarginVertical = recyclerView.resources.getDimension(R.dimen.playlist_detail_blank_or_error_margin_vertical),
            blankStateListener = object : BlankOrErrorAdapter.RetryListener {
                override fun onRetry() {
                    viewModel.reload()
                }
            },
        )

        binding.hiddenPlaylistListSwipeRefreshLayout.setOnRefreshListener {
            viewModel.reload()
        }

        toolbarBinding.toolbarText.text = getString(R.string.hidden_playlist_list_toolbar_title)

        // On success, the header count is set before the items are submitted; with 3 hidden
        // playlists, the count format string receives 3.
        viewModel.results.observe(viewLifecycleOwner) { result ->
            result.onSuccess { hiddenPlaylistList ->
                headerView.setText(getString(R.string.hidden_playlist_list_header_count_format, hiddenPlaylistList.items.size))
                adapterDelegate.submitItems(hiddenPlaylistList.items)
            }.onFailure {
                // On failure, the header is cleared and the list is emptied first, which also
                // turns on the blank state through submitItems. Only after that is showError
                // called.
                headerView.clearText()
                adapterDelegate.submitItems(listOf())
                adapterDelegate.showError(getString(R.string.error_hidden_playlist_list_fetch_hidden_playlist_list_general))
            }
        }

        // Error events are collected only for the view lifecycle and are dropped when the fragment
        // has no context. The logger from createLogger is passed as the message target.
        viewModel.errorEvents.collectIn(viewLifecycleOwner) { throwable ->
            context?.let { context ->
                HiddenPlaylistErrorHandler().showHiddenPlaylistError(context, throwable, createLogger())
            }
        }

        viewModel.uiState.observe(viewLifecycleOwner) { uiState ->
            adapterDelegate.updateLoadingState(uiState)
            // The swipe spinner is stopped once loading ends; this code never turns it on.
            if (!uiState.isLoading) {
                binding.hiddenPlaylistListSwipeRefreshLayout.isRefreshing = false
            }
        }
    }

    /**
     * Does nothing when the fragment has no context. Otherwise it asks the user to confirm before
     * calling unhidePlaylist, and Cancel only dismisses the dialog. The dialog is shown through
     * the shared DialogManager instance.
     */
    private fun showUnhideDialog(item: PlaylistInLibrary) {
        context?.let { context ->
            MelrotiaAlertDialogBuilder(context)
                .setTitle(context.getString(R.string.hidden_playlist_list_unhide_alert_title))
                .setPositiveButton(context.getString(R.string.hidden_playlist_list_unhide_alert_button_unhide)) { _, _ ->
                    viewModel.unhidePlaylist(item)
                }
                .setNegativeButton(context.getString(R.string.cancel)) { dialog, _ -> dialog?.dismiss() }
                .create()
                .let { DialogManager.getInstance().show2(it) }
        }
    }

    companion object
}
