/*
 * Shows the hidden playlists as a scrollable list with a count header, pull-to-refresh, loading
 * more rows when the end of the list is reached, and a confirmation dialog before a playlist is
 * deleted. Injection happens in onCreate, views are built in onCreateView, and the recycler view,
 * adapter delegate and observers are wired in onViewCreated. The view model's state, pageState and
 * errorFlow feed the header, the adapter delegate and the error display. User actions (refresh,
 * reaching the end, confirming a deletion) go back to the view model as load or delete calls.
 */
package jp.solveren.melrotia.ui.hiddenplaylistlist

import analytics.AnalyticsScreen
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
import androidx.recyclerview.widget.DefaultItemAnimator
import kotlin.math.roundToInt
import app.binding.CommonSettingToolbarBinding
import app.binding.FragmentHiddenPlaylistListBinding
import app.dialog.DialogManager
import dialog.ThemedAlertDialogBuilder
import errorhandling.ErrorDisplay
import helper.FlowObserver
import helper.ScreenLogger
import injection.ModuleInjector
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.common.ScrollState
import model.PlaylistItem
import uikit.ActionBarHelper
import uikit.ConcatAdapterHelper
import uikit.FragmentViewBindingDelegateFactory
import view.SingleLineTextHeaderView

class HiddenPlaylistListFragment : Fragment() {

    private val viewModel: SearchResultViewModel by viewModels()
    /**
     * These four are assigned during view creation and are read by the observers and listeners
     * below.
     */
    private var binding: FragmentHiddenPlaylistListBinding by FragmentViewBindingDelegateFactory.create(this)
    private var toolbarBinding: CommonSettingToolbarBinding by FragmentViewBindingDelegateFactory.create(this)
    private var adapterDelegate: HiddenPlaylistListConcatAdapterDelegate by FragmentViewBindingDelegateFactory.create(this)
    private var headerView: SingleLineTextHeaderView by FragmentViewBindingDelegateFactory.create(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModuleInjector(AnalyticsScreen.Screens.hiddenPlaylistList).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentHiddenPlaylistListBinding.inflate(inflater, container, false)
        // The toolbar is bound from the fragment's own root, so its views live inside this layout,
        // and its divider is hidden here.
        toolbarBinding = CommonSettingToolbarBinding.bind(binding.root).apply {
            divider.visibility = View.GONE
        }
        ActionBarHelper.setToolbar(requireActivity(), toolbarBinding.commonSettingToolbar)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including returns from other screens; whether it fetches
        // anything is decided by the view model.
        viewModel.loadIfNeeded()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenLogger.setScreenName(this, "HiddenPlaylistListFragment")

        ActionBarHelper.actionBarOf(requireActivity())?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }

        // Tied to the view lifecycle with RESUMED, the provider handles menu items only while this
        // view is resumed and is dropped along with the view.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
                when (menuItem.itemId) {
                    // The up arrow in the toolbar is routed through the back dispatcher, so it
                    // behaves the same as the system back action.
                    android.R.id.home -> {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                        true
                    }
                    else -> false
                }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

        val layoutManager = ScrollEnabledSwitchableLinearLayoutManager(requireContext())
        binding.recyclerView.run {
            this.layoutManager = layoutManager
            // A zero add duration makes newly loaded pages appear at once; disabling change
            // animations stops rebound rows from cross-fading.
            itemAnimator?.addDuration = 0
            (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        }

        // The header stays hidden until the first successful state supplies a count.
        headerView = SingleLineTextHeaderView(requireActivity()).apply { hide() }
        val dimension = requireContext().resources.getDimension(R.dimen.spanCount)
        // The dimension comes back in pixels, so dividing by density recovers the declared value;
        // for example, 6 px at density 3 gives a span count of 2.
        val spanCount = (dimension / requireContext().resources.displayMetrics.density).roundToInt()
        val concatAdapterHelper = ConcatAdapterHelper().apply {
            addHeader(headerView)
        }
        val loadingMessage = getString(R.string.loading)
        val onDeleteListener = object : HiddenPlaylistListListener.OnDeleteListener {
            override fun onDelete(item: PlaylistItem) {
                showDeleteDialog(item)
            }
        }

        adapterDelegate = HiddenPlaylistListConcatAdapterDelegate(
            recyclerView = binding.recyclerView,
            linearLayoutManager = layoutManager,
            spanCount = spanCount,
            loadingMessage = loadingMessage,
            onDeleteListener = onDeleteListener,
            concatAdapterHelper = concatAdapterHelper,
            scrollOffset = binding.recyclerView.resources.getDimension(R.dimen.loadableViewOffset),
            scrollListener = object : ScrollState.ScrollStateListener {
                // Reaching the end of the list asks the view model for the next load, which drives
                // paging.
                override fun onReachedEnd() {
                    viewModel.load()
                }
            },
        )

        // Pull-to-refresh uses the same load call; the spinner is cleared by the pageState
        // observer, not here.
        binding.swipeRefresh.setOnRefreshListener { viewModel.load() }
        toolbarBinding.title.text = getString(R.string.hiddenPlaylistListTitle)

        val viewLifecycleOwner = viewLifecycleOwner
        // A successful result sets the header to the item count (for example, 3 items) and shows
        // the rows. Any result without a value hides the header, empties the list and shows the
        // no-result message instead.
        viewModel.state.observe(viewLifecycleOwner) { result ->
            result.getOrNull()?.let { state ->
                headerView.text = getString(R.string.hiddenPlaylistListHeaderText, state.items.size)
                headerView.show()
                adapterDelegate.setItems(state.items)
            } ?: run {
                headerView.hide()
                adapterDelegate.setItems(emptyList())
                adapterDelegate.showEmptyMessage(getString(R.string.errorMessageNoSearchResult))
            }
        }
        // Errors are shown only while the fragment still has a context; an error that arrives
        // after detaching is dropped.
        FlowObserver.observe(viewModel.errorFlow, viewLifecycleOwner) { throwable ->
            context?.let {
                ErrorDisplay().show(it, throwable, ScreenLogger.screenName(this@HiddenPlaylistListFragment))
            }
        }
        viewModel.pageState.observe(viewLifecycleOwner) { pageState ->
            adapterDelegate.updatePageState(pageState)
            // The refresh spinner stays visible until the page state reports that loading has
            // finished.
            if (!pageState.isLoading) {
                binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    /**
     * Nothing is shown without a context. Only the positive button deletes the item, and the
     * negative button just dismisses the dialog.
     */
    private fun showDeleteDialog(item: PlaylistItem) {
        context?.let {
            DialogManager
                .instance()
                .show(ThemedAlertDialogBuilder(it)
                    .setTitle(getString(R.string.hiddenPlaylistDeleteTitle))
                    .setPositiveButton(getString(R.string.hiddenPlaylistDeleteSubmit)) { _, _ ->
                        viewModel.delete(item)
                    }.setNegativeButton(getString(R.string.close)) { dialog, _ ->
                        dialog?.dismiss()
                    }
                    .create()
                )
        }
    }

    companion object
}
