/*
 * Shows the followed users as a paged list with a count header, pull-to-refresh, endless scrolling
 * and follow or unfollow actions. The view model holds the data, and the fragment only starts
 * loads. It loads the first page in onStart, the next page from the scroll listener or the
 * section's "more" callback, and reloads on refresh or retry. The fragment then observes result,
 * loadState, errorFlow and the follow repository's result flows. Each result updates the header
 * text, then FollowListSection's items, then the scroll listener's success or failure state.
 */
package app.follow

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
import app.adapter.ActivityActionBarHelper
import app.adapter.EndlessScrollListener
import app.adapter.HeaderAdapter
import app.analytics.Screen
import app.binding.CommonSettingToolbarBinding
import app.binding.FollowingUserListBinding
import app.dialog.DialogManager
import app.dialog.MelrotiaAlertDialogBuilder
import app.imageloader.ScreenMetrics
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import app.styles.createLogger
import app.widget.LabelView
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import followinguser.FollowingUser
import jp.solveren.melrotia.ui.user.UserTopFragment

class FollowingUserListFragment : Fragment() {
    /**
     * These view-bound fields are set in onCreateView and onViewCreated. They are read only by
     * listeners and by observers tied to viewLifecycleOwner, so no access happens before the view
     * exists or after it is destroyed.
     */
    private var binding: FollowingUserListBinding by autoCleared()
    private var toolbarBinding: CommonSettingToolbarBinding by autoCleared()
    private var adapterDelegate: FollowListSection by autoCleared()
    private var endlessScrollListener: EndlessScrollListener by autoCleared()
    private var headerView: LabelView by autoCleared()

    private val viewModel: FollowingUserListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ScreenViewLogger(Screen.FollowingUsersScreen).bind(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = FollowingUserListBinding.inflate(inflater, container, false)
        .also { binding = it }
        .also {
            // The toolbar is bound from the list layout's own root, so that layout must include
            // the common setting toolbar views.
            toolbarBinding = CommonSettingToolbarBinding.bind(it.root).apply {
                bottomBorder.visibility = View.GONE
            }
            ActivityActionBarHelper.setActionBar(requireActivity(), toolbarBinding.toolbar)
        }
        .root

    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment becomes visible again, so loadInitialPage is called
        // on every return to this screen, not just the first time.
        viewModel.loadInitialPage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        attachCrashlyticsObserver("FollowingUserListFragment")

        ActivityActionBarHelper.getActionBar(requireActivity())?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_android_arrow_back)
        }

        // Only the home (up) arrow is handled here, and it goes to the back dispatcher. Returning
        // false lets other providers handle other items. Binding the provider to
        // viewLifecycleOwner at RESUMED removes it once the view drops below the resumed state.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}

            override fun onMenuItemSelected(menuItem: MenuItem) = when (menuItem.itemId) {
                android.R.id.home -> {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                    true
                }

                else -> false
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

        binding.list.run {
            val layoutManager = ScrollEnabledSwitchableLinearLayoutManager(requireContext()).also {
                this.layoutManager = it
            }

            // Removing the remove animation and change animations makes items disappear at once
            // and rebind without a cross-fade flash, for example when a follow state changes.
            itemAnimator?.removeDuration = 0
            (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false

            headerView = LabelView(requireActivity()).also {
                it.clearText()
            }

            val itemHeight = requireContext().resources.getDimension(R.dimen.common_list_item_height)
            // The column count comes from the screen size and the item height. It is passed to
            // both the section and the scroll listener so that they agree on how many items fill a
            // row.
            val columnCount = ScreenMetrics.getColumnCount(requireContext(), itemHeight)
            val headerAdapter = HeaderAdapter().apply {
                setHeaderView(this@FollowingUserListFragment.headerView)
            }
            val blankMessage = getString(R.string.following_user_list_blank_message)
            val listener = object : FollowListAdapter.Listener {
                override fun onItemClick(item: FollowingUser) {
                    activity?.let {
                        TabNavigator.pushFragment(it, UserTopFragment.newInstance(item.id))
                    }
                }

                override fun onUnfollowClick(item: FollowingUser) {
                    showUnfollowDialog(item)
                }

                override fun onFollowClick(item: FollowingUser) {
                    viewModel.followUser(item)
                }
            }

            val errorListMargin =
                resources.getDimension(R.dimen.playlist_detail_blank_or_error_margin_vertical)
            val errorListener = object : BlankOrErrorAdapter.RetryListener {
                override fun onRetry() {
                    viewModel.reload()
                }
            }
            // The trailing lambda is the section's load-more action. It asks for the next page,
            // the same as scrolling near the end does.
            adapterDelegate = FollowListSection(
                this,
                layoutManager,
                columnCount,
                blankMessage,
                listener,
                headerAdapter,
                errorListMargin,
                errorListener,
                getString(R.string.more_view)
            ) {
                viewModel.loadNextPage()
            }

            endlessScrollListener = object : EndlessScrollListener(layoutManager, columnCount) {
                override fun getTotalItemCount(): Int {
                    // This counts only the users in the latest successful result. It is 0 when
                    // there is no result yet or the last load failed, so the scroll listener never
                    // sees stale counts.
                    return viewModel.result.value?.getOrNull()?.items?.size ?: 0
                }

                override fun onLoadMore() {
                    viewModel.loadNextPage()
                }
            }.apply {
                addOnScrollListener(this)
            }
        }

        binding.swipeRefresh.setOnRefreshListener {
            viewModel.reload()
        }

        toolbarBinding.toolbarText.text = getString(R.string.following_user_list_toolbar_title)

        // On success, the header shows totalCount from the server, which may be more than the
        // items loaded so far. On failure, the header is cleared, the list is emptied, a general
        // error is shown, and the scroll listener is told the load failed.
        viewModel.result.observe(viewLifecycleOwner) { result ->
            val value = result.getOrNull()

            if (value != null) {
                headerView.setText(
                    getString(R.string.following_user_list_header_count_format, value.totalCount))
                adapterDelegate.submitItems(value.items)
                endlessScrollListener.notifyLoadSucceeded()
            } else {
                headerView.clearText()
                adapterDelegate.submitItems(emptyList())
                val message =
                    getString(R.string.error_following_user_list_fetch_following_users_general)
                adapterDelegate.showError(message)
                endlessScrollListener.notifyLoadFailed()
            }
        }
        viewModel.errorFlow.collectIn(viewLifecycleOwner) { exception ->
            val context = context ?: return@collectIn
            FollowingListErrorPresenter().showFollowingListError(context, exception, createLogger())
            endlessScrollListener.notifyLoadFailed()
        }
        viewModel.loadState.observe(viewLifecycleOwner) { loadingState ->
            adapterDelegate.updateLoadingState(loadingState)

            // The refresh spinner is stopped only once loading has finished, so a pull-to-refresh
            // stays visible for the whole reload.
            if (!loadingState.isLoading) {
                binding.swipeRefresh.isRefreshing = false
            }
        }
        // Successful follows need no UI here, so only failures are surfaced, through the activity.
        viewModel.followRepository.followResultsFlow.collectIn(viewLifecycleOwner) { followEvent ->
            followEvent
                .onSuccess { userId ->
                }
                .onFailure { exception ->
                    FollowErrorPresenter().showFollowError(
                        requireActivity(),
                        exception,
                        createLogger()
                    )
                }
        }
        // Unfollow results are handled the same way: successes are ignored and failures shown.
        viewModel.followRepository.unfollowResultsFlow.collectIn(viewLifecycleOwner) { event ->
            event
                .onSuccess { userId ->
                }
                .onFailure { exception ->
                    FollowErrorPresenter().showUnfollowError(
                        requireActivity(),
                        exception,
                        createLogger()
                    )
                }
        }
    }

    /**
     * Unfollowing needs confirmation: only the positive button calls unfollowUser, and cancel just
     * dismisses. Nothing is shown if the fragment is detached.
     */
    private fun showUnfollowDialog(item: FollowingUser) {
        context?.let { context ->
            MelrotiaAlertDialogBuilder(context)
                .setTitle(context.getString(R.string.following_user_list_unfollow_alert_title))
                .setPositiveButton(context.getString(R.string.following_user_list_unfollow)) { _, _ ->
                    viewModel.unfollowUser(item)
                }
                .setNegativeButton(context.getString(R.string.cancel)) { dialog, _ ->
                    dialog?.dismiss()
                }
                .create()
                .also {
                    DialogManager.getInstance().show2(it)
                }
        }
    }

    companion object {
        /**
         * The fragment takes no arguments, so it is created directly, with no bundle.
         */
        fun create() = FollowingUserListFragment()
    }
}
