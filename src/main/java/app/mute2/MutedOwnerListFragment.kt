/*
 * Shows the muted users or channels chosen by the owner type that newInstance puts in the
 * arguments, under a header that counts them against a maximum and can offer a registration
 * button. onCreate passes that type to the view model. onViewCreated builds the header and list
 * wrapper, wires the refresh, retry and remove callbacks, and observes the view model's owners,
 * loading, error and removal streams. onStart asks for a fresh load each time the fragment starts.
 * binding and adapter exist only between view creation and onDestroyView, and requireBinding and
 * requireAdapter assume that window.
 */
package app.mute2

import android.os.Build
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
import app.adapter.HeaderAdapter
import premium.ui.LorviTixNavigator
import app.binding.FragmentMutedOwnerListBinding
import app.dialog.DialogManager
import app.dialog.MelrotiaAlertDialogBuilder
import app.imageloader.ScreenMetrics
import owner.LegacyOwner
import app.premiumuser.LoginUserPreferences
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import app.styles.createLogger
import app.styles.showMessage
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import jp.solveren.melrotia.ui.common.autoCleared

/**
 * ミュート中のユーザーまたはチャンネル一覧ページ
 *
 */
class MutedOwnerListFragment : Fragment() {

  /**
   * オーナー種別
   *
   * @property USER ユーザー
   * @property CHANNEL チャンネル
   */
  enum class OwnerType {
    USER,
    CHANNEL
  }

  /**
   * MutedOwnerListFragmentのファクトリー
   */
  companion object Factory {
    /**
     * Bundle key that newInstance writes and onCreate reads back, so both sides must use this same
     * constant.
     */
    private const val ARG_OWNER_TYPE = "owner_type"

    /**
     * MutedOwnerListFragmentのビルダー
     *
     * @param ownerType [OwnerType]
     */
    fun newInstance(ownerType: OwnerType): MutedOwnerListFragment {
      val fragment = MutedOwnerListFragment()
      // OwnerType is an enum and so Serializable, which lets it travel in the arguments bundle and
      // survive fragment recreation.
      fragment.arguments = Bundle().apply { putSerializable(ARG_OWNER_TYPE, ownerType) }
      return fragment
    }
  }

  /**
   * Set in onCreateView and nulled in onDestroyView; requireBinding throws if it is read outside
   * that span.
   */
  private var binding: FragmentMutedOwnerListBinding? = null
  /**
   * Created in onViewCreated, then released and nulled in onDestroyView, so observers may only use
   * it through requireAdapter while the view exists.
   */
  private var adapter: MutedOwnerListView? = null
  /**
   * Assigned in onViewCreated and read by the owners observer to update or clear the count text.
   */
  private var headerView: MutedOwnerListHeaderView by autoCleared()

  private val viewModel: MutedOwnerListViewModel by viewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.run {
      // From API 33 the typed getSerializable overload is used; older versions use the untyped
      // call with a safe cast, so a missing or wrong value yields null and setOwnerType is then
      // skipped.
      val ownerType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializable(ARG_OWNER_TYPE, OwnerType::class.java)
      } else {
        @Suppress("DEPRECATION")
        getSerializable(ARG_OWNER_TYPE) as? OwnerType
      }
      ownerType?.let {
        viewModel.setOwnerType(it)
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = FragmentMutedOwnerListBinding.inflate(inflater)
    return requireBinding().root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Removing the refresh listener, the adapter and the RecyclerView's place in its parent drops
    // the view's links to this fragment's callbacks before binding is nulled.
    binding?.apply {
      mutedOwnerListSwipeRefreshLayout.setOnRefreshListener(null)
      mutedOwnerListRecyclerView.adapter = null
      (mutedOwnerListRecyclerView.parent as? ViewGroup)?.removeView(
        mutedOwnerListRecyclerView
      )
    }
    binding = null
    adapter?.release()
    adapter = null

  }

  override fun onStart() {
    super.onStart()
    // Runs on every start, so the list reloads when the user comes back from another screen;
    // unmute is called after loadOwners, while the header click calls mute before leaving.
    viewModel.loadOwners()
    viewModel.unmute()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    attachCrashlyticsObserver("MutedOwnerListFragment")

    // Tied to viewLifecycleOwner and RESUMED, so the provider is active only while the view is
    // resumed. It adds no items and handles only the home button, by passing it to the back
    // dispatcher.
    requireActivity().addMenuProvider(object : MenuProvider {
      override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}

      override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
          android.R.id.home -> {
            activity?.onBackPressedDispatcher?.onBackPressed()
            true
          }

          else -> false
        }
      }
    }, viewLifecycleOwner, Lifecycle.State.RESUMED)

    val recyclerView = requireBinding().mutedOwnerListRecyclerView
    val context = requireContext()
    val layoutManager = ScrollEnabledSwitchableLinearLayoutManager(context)
    recyclerView.layoutManager = layoutManager
    // 項目変更時のアニメーションを無効化
    recyclerView.itemAnimator?.changeDuration = 0
    (recyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false

    // Built in code and given to the HeaderAdapter below, so it is shown as the list's header.
    val headerView = MutedOwnerListHeaderView(requireActivity())
    headerView.eventListener = object : MutedOwnerListHeaderView.EventListener {
      override fun onHeaderClick() {
        activity?.let { a ->
          LorviTixNavigator.openRegistration(a)
          viewModel.mute()
        }
      }
    }
    headerView.clearHeaderText()
    // The lead button is shown only to non-premium users; with no stored user info isPremiumUser
    // returns false and the button is shown.
    headerView.setEvvoTraLeadButtonEnabled(!isPremiumUser())
    this.headerView = headerView

    val cellHeight = context.resources.getDimension(R.dimen.common_list_item_height)
    // Column count is computed from the screen and the standard list item height, then passed on
    // to MutedOwnerListView.
    val column = ScreenMetrics.getColumnCount(context, cellHeight)
    // Arguments in order: list view, layout manager, column count, blank message, item click that
    // opens the remove dialog, header adapter, blank or error margin, and a retry that refreshes.
    adapter = MutedOwnerListView(
      recyclerView,
      layoutManager,
      column,
      getString(R.string.muted_owner_list_blank_message),
      object : MutedOwnerAdapter.OnItemClickListener {
        override fun onItemClick(item: LegacyOwner) {
          showRemoveDialog(item)
        }
      },
      HeaderAdapter().apply { setHeaderView(this@MutedOwnerListFragment.headerView) },
      recyclerView.resources.getDimension(R.dimen.playlist_detail_blank_or_error_margin_vertical),
      object : BlankOrErrorAdapter.RetryListener {
        override fun onRetry() {
          viewModel.refresh()
        }
      }
    )

    requireBinding().mutedOwnerListSwipeRefreshLayout.setOnRefreshListener {
      viewModel.refresh()
    }
    viewModel.owners.observe(viewLifecycleOwner) {
      // Every emission, success or failure, ends a swipe refresh spinner.
      requireBinding().mutedOwnerListSwipeRefreshLayout.isRefreshing = false
      // A failed Result gives null here. For example, 3 items with a maximum of 100 call
      // setHeaderCount(3, 100); on failure the count is cleared, the list emptied and a general
      // error shown.
      it.getOrNull().let { ownerListInfo ->
        if (ownerListInfo != null) {
          this.headerView.setHeaderCount(ownerListInfo.items.count(), ownerListInfo.maximum)
          requireAdapter().setItems(ownerListInfo.items)
        } else {
          this.headerView.clearHeaderText()
          requireAdapter().setItems(emptyList())
          requireAdapter().showError(getString(R.string.error_muted_owner_list_fetch_muted_owner_list_general))
        }
      }
    }
    // Loading state is passed straight to the list wrapper, which decides how to show it.
    viewModel.loading.observe(viewLifecycleOwner) {
      requireAdapter().refreshState(it)
    }
    // Errors from this flow are shown by MutedOwnerListErrorMapper only while a context is
    // attached; if not, the error is dropped.
    viewModel.errorFlow.collectIn(viewLifecycleOwner) {
      this@MutedOwnerListFragment.context?.let { c ->
        MutedOwnerListErrorMapper().showFetchMutedOwnerListError(
          c, it, errorMessageView = createLogger()
        )
      }
    }
    // Carries the outcome of removeMutedOwner, started from the dialog's OK button: success shows
    // a message and failure goes to the error mapper.
    viewModel.removeEventsFlow.collectIn(viewLifecycleOwner) {
      it.onSuccess {
        showMessage(getString(R.string.mute_remove_result_success))
      }
      it.onFailure { ex ->
        MutedOwnerListErrorMapper().showRemoveMutedOwnerError(
          requireActivity(), ex, createLogger()
        )
      }
    }
  }

  private fun requireAdapter(): MutedOwnerListView {
    // Throws if called before onViewCreated creates the wrapper or after onDestroyView clears it.
    return adapter!!
  }

  private fun requireBinding(): FragmentMutedOwnerListBinding {
    return binding!!
  }

  private fun isPremiumUser(): Boolean {
    // Returns false when no logged-in user info is stored.
    val userInfo =
      LoginUserPreferences(context = requireContext()).userInfo ?: return false
    return userInfo.isPremium
  }

  /**
   * ミュート中ユーザー・チャンネルの削除ボタンを押下した際に表示するダイアログ
   *
   */
  private fun showRemoveDialog(item: LegacyOwner) {
    // Does nothing when the fragment is detached; OK starts removal, Cancel only dismisses.
    context?.let { context ->
      val dialog = MelrotiaAlertDialogBuilder(context)
        .setTitle(R.string.muted_owner_list_remove_muted_user_alert_title)
        .setMessage(context.getString(R.string.muted_owner_list_remove_muted_user_alert_message_format, item.name))
        .setPositiveButton(context.getString(R.string.ok)) { _, _ ->
          viewModel.removeMutedOwner(item)
        }
        .setNegativeButton(context.getString(R.string.cancel)) { dialog, _ ->
          dialog?.dismiss()
        }
        .create()
      // Shown through the shared DialogManager instance instead of calling show on the dialog.
      DialogManager.getInstance().show2(dialog)
    }
  }
}
