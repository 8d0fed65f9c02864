/*
 * Hosts a bottom sheet that edits one playlist: it reads a PlaylistSummary and a request key from
 * its arguments, builds a PlaylistEditViewModel from them, and shows the items in one RecyclerView
 * whose ConcatAdapter stacks a header view, the item list and a footer. User actions from the
 * header, the drag helper, the adapters and the click handlers become view-model calls. The view
 * model's LiveData results come back to update views, show snackbars or dialogs, or close the
 * sheet. The outcome goes to the caller through the fragment result API, keyed by the request key,
 * as a Serializable RequestResult. onCreate must run before onCreateView, because the header view
 * and drag helper built there are wired into the adapters in onCreateView.
 */
package jp.solveren.melrotia.ui.playlist

import app.dialog.DialogManager
import alertdialog.ThemedAlertDialogBuilder
import analytics.AnalyticsScreen
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiException
import callback.MessageCallback
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.BottomSheetPlaylistEditBinding
import extension.logScreen
import extension.observe
import injection.ModuleInjector
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import java.io.Serializable
import logging.Logger
import playlist.PlaylistException
import playlist.PlaylistType
import playlistedit.PlaylistEditHeaderAdapter
import playlist.PlaylistEditItem
import widget.SnackbarHelper
import widget.StyledBottomSheetDialog
import jp.solveren.melrotia.ui.common.autoCleared

/**
 * Bottom sheet to edit a playlist. Provide title, sort order change and count publish flag change for mylist.
 * Provide content removal, move and copy for all of playlist type.
 */
class PlaylistEditBottomSheetDialogFragment : BottomSheetDialogFragment() {
    companion object {

        /**
         * Tag passed to Logger when a load fails.
         */
        private val TAG = PlaylistEditBottomSheetDialogFragment::class.java.simpleName

        /**
         * Argument keys that newInstance writes and onCreate reads back; both sides must use the
         * same keys.
         */
        private const val REQUEST_CODE = "request_code"
        private const val REQUEST_DATA = "request_data"

        /**
         * Puts both values in the arguments bundle so they survive fragment recreation.
         * requestCode becomes the fragment-result key used by postRequestResult, and
         * playlistSummary must be Serializable because it is stored with putSerializable.
         */
        fun newInstance(requestCode: String, playlistSummary: PlaylistSummary): PlaylistEditBottomSheetDialogFragment {
            val fragment = PlaylistEditBottomSheetDialogFragment()
            val bundle = Bundle()
            bundle.putString(REQUEST_CODE, requestCode)
            bundle.putSerializable(REQUEST_DATA, playlistSummary)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Outcome sent to the caller under "result_data"; it is Serializable so it can go in a Bundle.
     * Dismissed follows a deleted playlist. EditSuccess says whether the caller should reload
     * because the items are in custom order. EditFailure carries a message and whether to show it
     * as an alert.
     */
    sealed class RequestResult : Serializable {
        object Dismissed : RequestResult()
        data class EditSuccess(
                val shouldReloadForCustomSortOrderChanged: Boolean
        ) : RequestResult()

        data class EditFailure(
                val errorMessage: String,
                val shouldShowAlert: Boolean
        ) : RequestResult()
    }

    /**
     * Assigned in onCreate only when the arguments hold a summary; almost every later method reads
     * it.
     */
    private lateinit var viewModel: PlaylistEditViewModel

    private var binding: BottomSheetPlaylistEditBinding by autoCleared()
    private var playlistEditAdapter: PlaylistEditAdapter by autoCleared()

    private var playlistEditHeaderAdapter by autoCleared<PlaylistEditHeaderAdapter>()
    private var playlistEditFooterAdapter by autoCleared<PlaylistEditFooterAdapter>()
    private var concatAdapter by autoCleared<ConcatAdapter>()
    private var itemTouchHelper by autoCleared<ItemTouchHelper>()
    /**
     * headerView and itemTouchHelper are created in onCreate before any view exists, while the
     * other delegated fields here are created in onCreateView.
     */
    private var headerView by autoCleared<PlaylistEditHeaderView>()

    /**
     * Runs on each new mylistItems list. It hands a mutable copy to the adapter and enables the
     * binding.d, binding.g and binding.e controls only if at least one item is selected. It then
     * sets the footer mode from the playlist type; types not listed keep whatever mode the footer
     * already has.
     */
    private val playlistObserver = Observer<List<PlaylistEditItem>> {
        playlistEditAdapter.submit(it.toMutableList())
        val isSelected = it.any { item -> item.isSelected }
        binding.d.isEnabled = isSelected
        binding.g.isEnabled = isSelected
        binding.e.isEnabled = isSelected
        when (viewModel.summary.type) {
            PlaylistType.WATCH_LATER -> playlistEditFooterAdapter.setMode(PlaylistEditFooterAdapter.Mode.NONE)
            PlaylistType.MYLIST -> playlistEditFooterAdapter.setMode(PlaylistEditFooterAdapter.Mode.MYLIST)
            PlaylistType.LOCALLIST -> playlistEditFooterAdapter.setMode(PlaylistEditFooterAdapter.Mode.LOCALLIST)
            else -> {}
        }
    }

    /**
     * Receiver passed to ErrorDialogPresenter for count failures: errors become an OK-only dialog,
     * plain messages become a snackbar.
     */
    private val messageListener = object : MessageCallback {
        override fun onError(message: String) {
            showErrorAlert(message)
        }

        override fun onMessage(message: String) {
            showSnackbar(message)
        }
    }

    /**
     * Copy and move requests go through this requester; its result callbacks are registered in
     * onCreate, before any click handler in onViewCreated can call show.
     */
    private val selectResultRequester = PlaylistSelectMenu("playlist_select_from_playlist_edit")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModuleInjector(AnalyticsScreen.PlaylistEdit).inject(this)

        // On API 33 and later the typed getSerializable overload is used. Older versions use the
        // untyped one with an as? cast, so a missing or wrong-typed value gives null and no view
        // model is created.
        arguments?.let { bundle ->
            val summary = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getSerializable(REQUEST_DATA, PlaylistSummary::class.java)
            } else {
                bundle.getSerializable(REQUEST_DATA) as? PlaylistSummary
            }
            if (summary != null) {
                // ViewModelProvider scoped to this fragment returns the same instance after a
                // configuration change, so loaded items and pending edits are kept; the factory is
                // only used the first time.
                val repository = MelrotiaApplication.appComponent.playlistRepository()
                viewModel = ViewModelProvider(this, PlaylistEditViewModel.Factory(summary, repository))[PlaylistEditViewModel::class.java]
            }
        }
        // postRequestResult reads the key from the view model, and it sends nothing while
        // requestKey is null.
        arguments?.getString(REQUEST_CODE)?.let { requestCode ->
            viewModel.requestKey = requestCode
        }

        // Built once per fragment instance against the activity; onCreateView wraps this same view
        // in the header adapter each time the view is created.
        headerView = PlaylistEditHeaderView(requireActivity()).apply {
            setEventListener(object : PlaylistEditHeaderView.Listener {
                // Only mylists track a public flag, so header toggles for other types are ignored.
                override fun onPublicChanged(isPublic: Boolean) {
                    if (viewModel.summary.type == PlaylistType.MYLIST) {
                        // Stored as the header shows it, so saveEdits compares it with
                        // summary.isPublic in the same sense and sends it as it is.
                        viewModel.setMylistPublic(isPublic)
                    }
                }

                // A sort order picked in the header goes through updateItemsOrder, while drag
                // moves below use setItemsOrder.
                override fun onItemsOrderChanged(itemsOrder: ItemsOrder) {
                    viewModel.updateItemsOrder(itemsOrder)
                }
            })
        }

        // Vertical drag only, no swipe. Long-press drag is off, so a drag starts only when the
        // item adapter calls onStartDrag.
        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
                /*dragDirs = */ ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                /*swipeDirs = */ 0
        ) {
            override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
            ): Boolean {
                // Moves the row in the adapter right away so the list follows the finger, then
                // forces CUSTOM order, because a manual move no longer matches a sorted order. The
                // header is only told when the order was not already CUSTOM, so the many move
                // steps of one drag do not update it again and again. setChanged marks the edit as
                // pending, and returning true tells ItemTouchHelper that the move was accepted.
                val from = viewHolder.adapterPosition
                val to = target.adapterPosition
                playlistEditAdapter.moveItem(from, to)
                if (viewModel.itemsOrder != ItemsOrder.CUSTOM) {
                    headerView.setItemsOrder(ItemsOrder.CUSTOM)
                }
                viewModel.setItemsOrder(ItemsOrder.CUSTOM)
                viewModel.setChanged(true)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            override fun isLongPressDragEnabled(): Boolean {
                return false
            }

            // Because header, items and footer come from different adapters in the ConcatAdapter,
            // this check keeps item rows from being dropped onto the header or footer rows.
            override fun canDropOver(
                    recyclerView: RecyclerView,
                    current: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
            ): Boolean {
                // Don't drop over items of another adapter
                return current.bindingAdapter == target.bindingAdapter
            }

            // clearView runs when a drag ends, so onDragFinished is called once per drag instead
            // of once per move step.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewModel.onDragFinished()
            }
        })

        // Both callbacks get total, success, skipped and failed counts and show one snackbar.
        // Branches are tried in order, so failed == 0 wins even when skipped is above zero.
        // Example: total 5, success 3, skipped 0, failed 2 skips the first three branches and
        // shows the failure text with 5, 3 and 2.
        selectResultRequester.setupResultListeners(this, onCopyResult = { total, success, skipped, failed ->
            when {
                failed == 0 -> {
                    // success only
                    showSnackbar(getString(R.string.playlist_copy_to_system_background_all_success, success))
                }
                // Example: success 0, skipped 2, failed 2 lands here and shows only the skipped
                // message. With success 1, skipped 2, failed 2, the next branch shows total,
                // success and skipped instead.
                success == 0 && skipped > 0 && skipped == failed -> {
                    // skipped only
                    showSnackbar(getString(R.string.dialog_copy_to_system_background_skipped_message))
                }
                // Reached when something failed and something was skipped; the text shows the
                // skipped count, not the failed count.
                skipped > 0 -> {
                    // success, skipped, failed
                    showSnackbar(
                            String.format(getString(R.string.playlist_copy_to_system_background_skipped),
                                    total,
                                    success,
                                    skipped
                            )
                    )
                }
                failed > 0 -> {
                    // success, failed
                    showSnackbar(
                            String.format(getString(R.string.playlist_copy_to_system_background_failure),
                                    total,
                                    success,
                                    failed
                            )
                    )
                }
                else -> {}
            }
        }, onMoveResult = { total, success, skipped, failed ->
            when {
                // Same branch order and conditions as the copy callback, but with move strings;
                // the skipped-only case reuses the copy skipped message.
                failed == 0 -> {
                    // success only
                    showSnackbar(getString(R.string.playlist_move_to_system_background_all_success, success))
                }
                success == 0 && skipped > 0 && skipped == failed -> {
                    // skipped only
                    showSnackbar(getString(R.string.dialog_copy_to_system_background_skipped_message))
                }
                skipped > 0 -> {
                    // success, skipped, failed
                    showSnackbar(
                            String.format(getString(R.string.playlist_move_to_system_background_skipped),
                                    total,
                                    success,
                                    skipped
                            )
                    )
                }
                failed > 0 -> {
                    // success, failed
                    showSnackbar(
                            String.format(getString(R.string.playlist_move_to_system_background_failure),
                                    total,
                                    success,
                                    failed
                            )
                    )
                }
                else -> {}
            }
        })
    }

    /**
     * onViewCreated casts dialog back to this type to reach its back dispatcher, so the dialog
     * must stay a StyledBottomSheetDialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return StyledBottomSheetDialog(requireContext())
    }

    /**
     * The local binding is used while wiring up the views and then stored in the field.
     * tintToolbar reads the field, so it has to run after that assignment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = BottomSheetPlaylistEditBinding.inflate(inflater, container, false)

        // Setup RecyclerView
        binding.f.layoutManager = LinearLayoutManager(binding.f.context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // Shows the headerView built in onCreate as the first row of the list.
        playlistEditHeaderAdapter = PlaylistEditHeaderAdapter().apply { setView(headerView) }
        playlistEditFooterAdapter = PlaylistEditFooterAdapter().apply {
            setListener(object : PlaylistEditFooterAdapter.Listener {
                override fun onDeleteClick() {
                    showDeleteConfirmDialog()
                }
            })
        }
        // onCountChanged enables the same three controls as playlistObserver when count is above
        // zero. onStartDrag passes a row to the ItemTouchHelper, which is the only way a drag
        // begins.
        playlistEditAdapter = PlaylistEditAdapter().apply {
            setListener(object : PlaylistEditAdapter.Listener {
                override fun onCountChanged(count: Int) {
                    val isEnabled = count > 0
                    binding.d.isEnabled = isEnabled
                    binding.g.isEnabled = isEnabled
                    binding.e.isEnabled = isEnabled
                }

                override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
                    itemTouchHelper.startDrag(viewHolder)
                }
            })
        }
        // Order sets the on-screen layout: header, then items, then footer. canDropOver depends on
        // each part being a separate adapter.
        concatAdapter = ConcatAdapter().apply {
            addAdapter(playlistEditHeaderAdapter)
            addAdapter(playlistEditAdapter)
            addAdapter(playlistEditFooterAdapter)
        }
        binding.f.adapter = concatAdapter
        // Attaching lets the helper handle drag gestures on this RecyclerView's rows.
        itemTouchHelper.attachToRecyclerView(binding.f)

        this.binding = binding

        tintToolbar()

        return this.binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logScreen("PlaylistEditBottomSheetDialogFragment")

        (dialog as? StyledBottomSheetDialog)?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            // Registered with viewLifecycleOwner and always enabled, so back goes to saveEdits
            // instead of closing the sheet directly.
            override fun handleOnBackPressed() {
                saveEdits()
            }
        })

        // Setup Toolbar
        binding.i.setTitle(getString(R.string.playlist_edit_bottom_sheet_title))
        binding.i.toolbar.apply {
            navigationIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_arrow_back)
            navigationIcon?.setTint(ContextCompat.getColor(requireContext(), R.color.colorOnPrimary))
            // The navigation click saves in the same way as back, so both exits go through
            // saveEdits.
            setNavigationOnClickListener {
                saveEdits()
            }
        }

        // Copy and move both send the current playlist id and the content ids of the selected
        // items; the counts come back in the callbacks registered in onCreate.
        binding.d.setOnClickListener {
            selectResultRequester.show(activity?.supportFragmentManager, PlaylistSelectBottomSheetDialogFragment.Request.Copy(
                    oldPlaylistId = viewModel.summary.id,
                    playlistItemIds = playlistEditAdapter.selectedItems.map { it.item.content.id },
                    playlistSource = PlaylistSelectBottomSheetDialogFragment.Source.PLAYLIST_EDIT
            ))
        }
        binding.g.setOnClickListener {
            selectResultRequester.show(activity?.supportFragmentManager, PlaylistSelectBottomSheetDialogFragment.Request.Move(
                    oldPlaylistId = viewModel.summary.id,
                    playlistItemIds = playlistEditAdapter.selectedItems.map { it.item.content.id },
                    playlistSource = PlaylistSelectBottomSheetDialogFragment.Source.PLAYLIST_EDIT
            ))
        }
        // Asks before removing the selected items; cancel only closes the dialog, OK closes it and
        // then removes.
        binding.e.setOnClickListener {
            val dialog = ThemedAlertDialogBuilder(requireActivity()).create()
            dialog.setTitle(R.string.dialog_remove_registered_items)
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.app_cancel)) { listener, _ ->
                listener.dismiss()
            }
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, requireActivity().getString(R.string.app_ok)) { listener, _ ->
                listener.dismiss()
                removeSelectedItems()
            }
            DialogManager.instance.show(dialog)
        }

        // Fills the header from the summary and the view model's current order before any loaded
        // items arrive.
        headerView.bindPlaylist(
                playlistType = viewModel.summary.type,
                initialTitle = viewModel.summary.title,
                isPublic = viewModel.summary.isPublic,
                itemCount = viewModel.summary.itemCount,
                itemsOrder = viewModel.itemsOrder
        )
        viewModel.itemsCount.observe(viewLifecycleOwner) {
            headerView.setItemsCount(it)
        }
        // playlistObserver is attached to mylistItems while isMylist is false and removed
        // otherwise.
        viewModel.isMylist.observe(viewLifecycleOwner) {
            if (it == false) {
                viewModel.mylistItems.observe(viewLifecycleOwner, playlistObserver)
            } else {
                viewModel.mylistItems.removeObserver(playlistObserver)
            }
        }
        viewModel.headerVisible.observe(viewLifecycleOwner) {
            binding.h.visibility = if (it) View.VISIBLE else View.GONE
        }

        // Every submit result closes the sheet after posting. Success reports whether a reload is
        // needed for custom order, and a failure becomes an EditFailure through toEditFailure.
        viewModel.submitResult.observe(viewLifecycleOwner) { result ->
            result
                    .onSuccess {
                        postRequestResult(
                                RequestResult.EditSuccess(viewModel.canCustomOrder && viewModel.itemsOrder == ItemsOrder.CUSTOM)
                        )
                    }
                    .onFailure { cause ->
                        postRequestResult(cause.toEditFailure())
                    }
            dismiss()
        }

        // On success the count is put into a snackbar message; on failure ErrorDialogPresenter
        // reports back through messageListener.
        viewModel.countResult.observe(viewLifecycleOwner) { result ->
            result
                    .onSuccess { count ->
                        showSnackbar(getString(R.string.playlist_estimate_transaction_message, count))
                    }
                    .onFailure { cause ->
                        ErrorDialogPresenter()
                                .show(requireActivity(), cause, messageListener)
                    }
        }

        // A deleted playlist reports Dismissed and closes the sheet. A failure keeps the sheet
        // open and goes through handleLoadError.
        viewModel.deleteResult.observe(viewLifecycleOwner) { result ->
            result
                    .onSuccess {
                        postRequestResult(RequestResult.Dismissed)
                        dismiss()
                    }
                    .onFailure { cause ->
                        handleLoadError(cause)
                    }
        }

        // A failed load shows a dialog that can't be cancelled, and its OK button closes the
        // sheet, so editing never goes on without loaded items.
        viewModel.loadResult.observe(viewLifecycleOwner) { result ->
            result.onFailure { cause ->
                Logger.error(TAG, "Failed to load playlist. reason: $cause")
                DialogManager.instance.show(ThemedAlertDialogBuilder(requireActivity())
                        .setMessage(getString(R.string.playlist_property_7))
                        .setCancelable(false)
                        .setPositiveButton(R.string.app_ok) { _, _ -> dismiss() }
                        .create())
            }
        }

        // When the view model asks, it gets the content ids of every item in the adapter in the
        // adapter's current order, including drag moves.
        viewModel.submitSelectionEvent.observe(viewLifecycleOwner) {
            viewModel.submitSelection(playlistEditAdapter.items.map { item -> item.item.content.id })
        }
    }

    override fun onResume() {
        super.onResume()

        // Loads only until the view model reports isLoaded, so coming back to the screen does not
        // reload; reload is called before setLoading(true).
        if (!viewModel.isLoaded) {
            viewModel.reload()
            viewModel.setLoading(true)
        }
    }

    private fun removeSelectedItems() {
        // Passes the selected items themselves, not their ids.
        viewModel.removeItems(playlistEditAdapter.selectedItems.map { it.item })
    }

    /**
     * Only mylists and local lists can be deleted here; for any other type the method returns
     * without a dialog. Confirming calls deletePlaylist, whose outcome arrives through
     * deleteResult.
     */
    private fun showDeleteConfirmDialog() {
        val subtitle: String
        val summary = viewModel.summary
        when (summary.type) {
            PlaylistType.MYLIST -> {
                subtitle = getString(R.string.playlist_delete_mylist_two)
            }
            PlaylistType.LOCALLIST -> {
                subtitle = getString(R.string.playlist_delete_locallist_two)
            }
            else -> {
                // do nothing
                return
            }
        }
        DialogManager.instance.show(ThemedAlertDialogBuilder(requireActivity())
                .setTitle(getString(R.string.playlist_delete_title, summary.title))
                .setMessage(subtitle)
                .setPositiveButton(R.string.dialog_delete) { _, _ -> deletePlaylist() }
                .setNegativeButton(R.string.app_cancel) { dialog, _ -> dialog.cancel() }
                .create())
    }

    /**
     * Chooses the result by playlist type. A mylist with a changed title or public flag calls
     * updateMylist and returns without posting or dismissing, because the submitResult observer
     * does both when the call completes. An unchanged mylist, a local list after renameLocalList,
     * and any other type post EditSuccess and dismiss at once. Example: header title empty,
     * summary title "A", public flag unchanged: the title falls back to "A", nothing differs, and
     * EditSuccess is posted.
     */
    private fun saveEdits() {
        val requestResult = when (viewModel.summary.type) {
            PlaylistType.MYLIST -> {
                var title = headerView.editedTitle
                // An empty header title keeps the old title, so clearing the field does not send
                // an empty name.
                if (title.isEmpty()) {
                    title = viewModel.summary.title
                }
                if (viewModel.summary.title != title
                        || viewModel.summary.isPublic != viewModel.isPublic) {
                    viewModel.updateMylist(title, viewModel.isPublic)
                    return
                } else {
                    RequestResult.EditSuccess(viewModel.canCustomOrder && viewModel.itemsOrder == ItemsOrder.CUSTOM)
                }
            }
            PlaylistType.LOCALLIST -> {
                var title = headerView.editedTitle
                if (title.isEmpty()) {
                    title = viewModel.summary.title
                }
                // Called even when the title is unchanged, and the result is posted without
                // waiting for this call.
                viewModel.renameLocalList(title)
                RequestResult.EditSuccess(viewModel.canCustomOrder && viewModel.itemsOrder == ItemsOrder.CUSTOM)
            }
            else -> {
                RequestResult.EditSuccess(viewModel.canCustomOrder && viewModel.itemsOrder == ItemsOrder.CUSTOM)
            }
        }
        postRequestResult(requestResult)
        dismiss()
    }

    private fun deletePlaylist() {
        viewModel.deletePlaylist()
    }

    /**
     * Uses the message as the dialog title, with a single OK button that closes the dialog.
     */
    private fun showErrorAlert(message: String) {
        val dialog = ThemedAlertDialogBuilder(requireActivity()).create()
        dialog.setTitle(message)
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, requireActivity().getString(R.string.app_ok)) { listener, _ ->
            listener.dismiss()
        }
        DialogManager.instance.show(dialog)
    }

    /**
     * The snackbar is anchored to binding.b, so it is placed above that view.
     */
    private fun showSnackbar(message: String) {
        SnackbarHelper.makeSnackbar(binding.root, message)
                .apply {
                    setAnchorView(binding.b)
                }
                .show()
    }

    /**
     * Reads the binding field, so it must run after onCreateView stores it. The navigation icon is
     * tinted only if one is already set; onViewCreated sets and tints it again.
     */
    private fun tintToolbar() {
        val toolbar = binding.i.toolbar

        toolbar.setTitleTextColor(ContextCompat.getColor(requireActivity(), R.color.colorOnPrimary))
        toolbar.navigationIcon?.setTint(ContextCompat.getColor(requireContext(), R.color.colorOnPrimary))
    }

    /**
     * Maintenance and internal server errors show a dialog and return. The other listed HTTP kinds
     * show a snackbar, any other HTTP kind shows nothing, and a non-HTTP cause gets the same
     * message as GENERAL.
     */
    private fun handleLoadError(cause: Throwable) {
        val message = if (cause is ApiException.HttpError) {
            when (cause.kind) {
                ApiException.HttpError.Kind.MAINTENANCE -> {
                    showErrorAlert(getString(R.string.playlist_property_1))
                    return
                }
                ApiException.HttpError.Kind.INTERNAL_SERVER_ERROR -> {
                    showErrorAlert(getString(R.string.playlist_property_2))
                    return
                }
                ApiException.HttpError.Kind.INVALID_PARAMETER -> getString(R.string.playlist_property_3)
                ApiException.HttpError.Kind.UNAUTHORIZED -> getString(R.string.playlist_property_4)
                ApiException.HttpError.Kind.FORBIDDEN -> getString(R.string.playlist_property_5)
                ApiException.HttpError.Kind.GENERAL -> getString(R.string.playlist_property_6)
                else -> return
            }
        } else {
            getString(R.string.playlist_property_6)
        }
        showSnackbar(message)
    }

    /**
     * Sends nothing while requestKey is null. Otherwise the result goes under "result_data" to the
     * listener for that key on the parent fragment manager.
     */
    private fun postRequestResult(requestResult: RequestResult) {
        val requestCode = viewModel.requestKey
        if (requestCode != null) {
            val bundle = Bundle()
            bundle.putSerializable("result_data", requestResult)
            parentFragmentManager.setFragmentResult(requestCode, bundle)
        }
    }

    /**
     * Maintenance and internal server errors ask for an alert, and every other kind does not.
     * Mylist service kinds use the same strings as the matching ApiException kinds, and any other
     * throwable gets the general message. The inner whens have no else, so they must name every
     * kind of their enum to compile.
     */
    private fun Throwable.toEditFailure() = when (this) {
        is ApiException.ServiceError -> {
            when (kind) {
                ApiException.ServiceError.Kind.MAINTENANCE -> RequestResult.EditFailure(getString(R.string.playlist_toast_6), true)
                ApiException.ServiceError.Kind.INTERNAL_SERVER_ERROR -> RequestResult.EditFailure(getString(R.string.playlist_toast_7), true)
                ApiException.ServiceError.Kind.INVALID_PARAMETER -> RequestResult.EditFailure(getString(R.string.playlist_toast_1), false)
                ApiException.ServiceError.Kind.UNAUTHORIZED -> RequestResult.EditFailure(getString(R.string.playlist_toast_4), false)
                ApiException.ServiceError.Kind.FORBIDDEN -> RequestResult.EditFailure(getString(R.string.playlist_toast_2), false)
                ApiException.ServiceError.Kind.NOT_FOUND -> RequestResult.EditFailure(getString(R.string.playlist_toast_3), false)
                ApiException.ServiceError.Kind.GENERAL -> RequestResult.EditFailure(getString(R.string.playlist_toast_9), false)
            }
        }
        is PlaylistException.MylistServiceError -> {
            when (kind) {
                PlaylistException.MylistServiceError.Kind.MYLIST_SERVICE_MAINTENANCE -> RequestResult.EditFailure(getString(R.string.playlist_toast_6), true)
                PlaylistException.MylistServiceError.Kind.MYLIST_SERVICE_INTERNAL_SERVER_ERROR -> RequestResult.EditFailure(getString(R.string.playlist_toast_7), true)
                PlaylistException.MylistServiceError.Kind.MYLIST_SERVICE_INVALID_PARAMETER -> RequestResult.EditFailure(getString(R.string.playlist_toast_1), false)
                PlaylistException.MylistServiceError.Kind.MYLIST_SERVICE_UNAUTHORIZED -> RequestResult.EditFailure(getString(R.string.playlist_toast_4), false)
                PlaylistException.MylistServiceError.Kind.MYLIST_SERVICE_FORBIDDEN -> RequestResult.EditFailure(getString(R.string.playlist_toast_2), false)
                PlaylistException.MylistServiceError.Kind.MYLIST_SERVICE_NOT_FOUND -> RequestResult.EditFailure(getString(R.string.playlist_toast_3), false)
                PlaylistException.MylistServiceError.Kind.MYLIST_SERVICE_GENERAL -> RequestResult.EditFailure(getString(R.string.playlist_toast_9), false)
            }
        }
        else -> RequestResult.EditFailure(getString(R.string.playlist_toast_9), false)
    }
}
