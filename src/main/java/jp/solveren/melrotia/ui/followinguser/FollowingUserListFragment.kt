/*
 * Shows the list of users being followed as a Compose screen backed by FollowingUserListViewModel.
 * onCreateView hosts Screen, which observes the view model's uiState and contentResult and turns
 * list gestures into view-model calls, navigation or an unfollow confirmation. onViewCreated
 * collects the error, follow and unfollow streams against the view lifecycle and shows dialogs for
 * failures. onResume notifies the view model every time the screen comes back to the foreground.
 */
package jp.solveren.melrotia.ui.followinguser

import analytics.AnalyticsScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import common.ErrorDialog
import common.ErrorHandler
import common.ItemCount

import component.AppTheme
import component.ResultState

import app.dialog.DialogManager
import dialog.ThemedAlertDialogBuilder

import injection.ScreenInjector

import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.FragmentNavigator
import jp.solveren.melrotia.ui.user.UserTopFragment

import followinguser.FollowingUser

import userlist.UserListScreen
import userlist.rememberUserListState

import util.ScreenLogger
import app.styles.collectIn

/**
 * フォロー中一覧画面
 */
class FollowingUserListFragment : Fragment() {
    /**
     * The factory takes no arguments, so the fragment is created without an arguments bundle.
     */
    companion object {
        fun newInstance(): FollowingUserListFragment {
            return FollowingUserListFragment()
        }
    }

    /**
     * Created lazily on first access and scoped to this fragment, so it outlives the view when the
     * view is destroyed and recreated.
     */
    private val viewModel: FollowingUserListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs in onCreate, once per fragment instance, before the view or any
        // collectors exist.
        ScreenInjector(AnalyticsScreen.Screen.FOLLOWING_USER_LIST).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the view tree's lifecycle rather than the
            // fragment's, because the fragment can stay on the back stack after its view is gone.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Screen()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the return from a UserTopFragment pushed by
        // onItemClick.
        viewModel.onScreenResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenLogger.log(this, "FollowingUserListFragment")

        // Each collectIn below receives the view's lifecycle owner, so collection is bound to this
        // view instance rather than to the whole fragment.
        val lifecycleOwner = viewLifecycleOwner

        // If the fragment is detached, there is no context, and the error is dropped.
        viewModel.errors.collectIn(lifecycleOwner) { error ->
            context?.let { ctx ->
                ErrorHandler().handle(ctx, error, ScreenLogger.tagOf(this))
            }
        }

        // Only failures are handled here; for a successful result the block does nothing.
        viewModel.followState.followResult.collectIn(lifecycleOwner) { result ->
            result.onFailure { error ->
                ErrorDialog().showError(
                    activity = requireActivity(),
                    error = error,
                    tag = ScreenLogger.tagOf(this)
                )
            }
        }

        // Unfollow failures use showFollowError, while follow failures use showError.
        viewModel.followState.unfollowResult.collectIn(lifecycleOwner) { result ->
            result.onFailure { error ->
                ErrorDialog().showFollowError(
                    activity = requireActivity(),
                    error = error,
                    tag = ScreenLogger.tagOf(this)
                )
            }
        }
    }

    @Composable
    fun Screen() {
        val uiState = viewModel.uiState.observeAsState()
        val contentResult = viewModel.contentResult.observeAsState()

        // Unkeyed remember keeps these lambdas for the life of the composition, and activity is
        // read only when a click happens.
        val onItemClick: (FollowingUser) -> Unit = remember {
            { item ->
                activity?.let {
                    FragmentNavigator.push(
                        it,
                        UserTopFragment.newInstance(item.userId)
                    )
                }
            }
        }
        val onItemSelect: (FollowingUser) -> Unit = remember { { viewModel.onItemSelected(it) } }
        val onItemLongClick: (FollowingUser) -> Unit = remember { { item -> showUnfollowDialog(item) } }
        // reload(false) goes into the list state, and reload(true) goes to UserListScreen's
        // refresh.
        val onRefreshOff: () -> Unit = remember { { viewModel.reload(false) } }
        val onRefreshOn: () -> Unit = remember { { viewModel.reload(true) } }
        val onLoadMore: () -> Unit = remember { { viewModel.loadMore() } }
        val onBack: () -> Unit = remember {
            {
                // Back goes through the activity's dispatcher, so it behaves like a system back
                // press.
                activity
                    ?.onBackPressedDispatcher
                    ?.onBackPressed()
            }
        }

        // content stays null until contentResult has emitted.
        val content = contentResult.value?.let { ResultState(it) }
        // The count is only taken from a successful result
        val count = if (contentResult.value?.isSuccess == true) {
            // A failed or absent result gives a null count, so ItemCount(null) is passed.
            contentResult.value?.getOrNull()?.count
        } else {
            null
        }
        val listState = rememberUserListState(
            content,
            ItemCount(count),
            uiState.value,
            onItemClick,
            onItemSelect,
            onItemLongClick,
            onRefreshOff,
            onLoadMore,
        )

        AppTheme {
            UserListScreen(
                listState,
                uiState.value,
                onBack,
                onRefreshOn,
            )
        }
    }

    /**
     * The positive button calls viewModel.unfollow, and any failure comes back through the
     * unfollowResult collector. Without a context, nothing is shown.
     */
    private fun showUnfollowDialog(item: FollowingUser) {
        context?.let { ctx ->
            val alertDialog = ThemedAlertDialogBuilder(ctx)
                .f(ctx.getString(R.string.following_user_list_unfollow_title))
                .m(ctx.getString(R.string.following_user_list_unfollow_positive)) { _, _ ->
                    viewModel.unfollow(item)
                }
                .h(ctx.getString(R.string.common_cancel)) { dialog, _ ->
                    dialog?.dismiss()
                }
                .create()
            // The dialog is shown through the shared DialogManager instance rather than with
            // alertDialog.show().
            DialogManager.getInstance().show(alertDialog)
        }
    }
}
