/*
 * Runs a bottom sheet for editing one playlist: its title and public switch, its item sort order,
 * the order of items dragged by hand, copying, moving or deleting checked items, and deleting the
 * whole playlist. onCreate builds the view model from the summary and request code passed to
 * newInstance, then builds the header view and the drag helper. onCreateView chains the header,
 * item and footer adapters into one list. onViewCreated wires the buttons and collects the view
 * model's streams, whose handlers call sendResult and dismiss. Results go back as an EditResult
 * under "result_data" in a fragment result keyed by the request code.
 */
package playlist

import app.analytics.Screen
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
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import commonutil.Logger
import app.binding.PlaylistEditSheetBinding
import app.dialog.DialogManager
import app.dialog.MelrotiaAlertDialogBuilder
import blur.DefaultBlurAlgorithm
import callback.TextListener
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import mylist.MylistService.DeleteMylistException
import mylist.MylistService.UpdateMylistSummariesException
import app.playlist.PlaylistRepository2
import playlist.PlaylistSyncService.PlaylistSyncException
import playlist.PlaylistSyncService.PlaylistSyncException.SyncErrorReason
import app.playlist.PlaylistKind
import app.adapter.ExpandedBottomSheetDialog
import app.adapter.Notifier
import java.io.Serializable

/**
 * The caller must create it through newInstance, because onCreate reads the view model's inputs
 * only from the arguments bundle.
 */
class PlaylistEditBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Kept as one field so that the loading observer in onViewCreated can add and remove the same
     * instance; a fresh lambda on each call could never be removed.
     */
    private val itemsObserver =
        Observer<List<PlaylistEditItem>> { items ->
            observeItems(items)
        }

    companion object {
        private val TAG: String = PlaylistEditBottomSheetDialogFragment::class.java.simpleName

        /**
         * The request code later becomes viewModel.title and serves as the fragment result key in
         * sendResult. The summary is serialized here and read back under the same "request_data"
         * key in onCreate.
         */
        fun newInstance(requestCode: String, playlistSummary: PlaylistSummary): PlaylistEditBottomSheetDialogFragment {
            return PlaylistEditBottomSheetDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("request_code", requestCode)
                    putSerializable("request_data", playlistSummary)
                }
            }
        }
    }

    private var binding: PlaylistEditSheetBinding by autoCleared()
    private var playlistEditAdapter :CheckableItemAdapter by autoCleared()
    private var playlistEditHeaderAdapter: RecyclingAdapterItem by autoCleared()
    private var playlistEditFooterAdapter: PlaylistDeleteAdapter by autoCleared()
    private var concatAdapter: ConcatAdapter by autoCleared()
    private var itemTouchHelper: ItemTouchHelper by autoCleared()

    private var headerView: PlaylistEditView by autoCleared()

    private lateinit var viewModel: PlaylistEditViewModel

    /**
     * Serializable because sendResult stores it in a Bundle with putSerializable. EditSuccess
     * tells the caller whether a custom order was set by dragging, and EditFailure's alert flag is
     * true only for server-error and maintenance reasons in toUpdateFailure.
     */
    sealed class EditResult : Serializable {
        data class EditSuccess(val shouldReloadForCustomSortOrderChanged: Boolean) : EditResult()
        data class EditFailure(val errorMessage: String, val shouldShowAlert: Boolean) : EditResult()
        object EditDismissed : EditResult()
    }

    /**
     * Passed to PlaylistErrorHandler for item-deletion failures: onFirst shows a dialog titled
     * with the message, and onSecond shows a snackbar.
     */
    private val eventListener = object : TextListener {
        override fun onFirst(message: String) {
            showErrorDialog(message)
        }

        override fun onSecond(message: String) {
            showSnackbar(message)
        }
    }

    /**
     * Registered in onCreate and used by the copy and move buttons; the same instance must do both
     * so that picker results come back to the listeners set here.
     */
    private val playlistPickerResult =
        PlaylistPickerResult(
            "playlist_select_from_playlist_edit"
        )

    /**
     * onViewCreated casts the dialog back to this type to reach its onBackPressedDispatcher, so
     * another dialog type would drop the back-press handling.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ExpandedBottomSheetDialog(requireContext())
    }

    /**
     * The suppression covers the untyped getSerializable call, which is used on API levels below
     * 33.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenViewLogger(Screen.PlaylistsEditScreen).apply {
            bind(this@PlaylistEditBottomSheetDialogFragment)
        }

        arguments?.let { args ->
            val playlistSummary = if (Build.VERSION.SDK_INT >= 33) {
                args.getSerializable("request_data", PlaylistSummary::class.java)
            } else {
                args.getSerializable("request_data") as? PlaylistSummary
            }
            // viewModel is assigned only when a summary was found; the later steps in this method
            // and the lifecycle methods all read it.
            playlistSummary?.let { summary ->
                val melrotiaApplication = MelrotiaApplication.getInstance()
                val repository: PlaylistRepository2 = melrotiaApplication.playlistInLibraryRepository
                // Scoped to this fragment, so the provider returns the existing model after
                // recreation and calls the factory only the first time.
                val model =
                    ViewModelProvider(
                        this,
                        PlaylistEditViewModel.Factory(summary, repository)
                    )[PlaylistEditViewModel::class.java]
                viewModel = model
            }
        }
        // The request code is kept on the view model so that sendResult can still find the result
        // key after the fragment is recreated.
        arguments?.getString("request_code")?.let { viewModel.title = it }

        // Built here, before any view exists, because the header adapter and the drag callback
        // both reference it.
        headerView =
            PlaylistEditView(requireActivity()).apply {
                eventListener = object : PlaylistEditView.EditListener {
                    override fun onOrderSelected(itemsOrder: PlaylistItemSortOrder) {
                        // A sort order chosen in the header is applied and the items are reloaded
                        // in that order.
                        viewModel.applyItemsOrderAndLoad(itemsOrder)
                    }

                    override fun onMakePublicChanged(checked: Boolean) {
                        // viewModel.customOrder holds the inverse of the public switch.
                        // confirmEdit reads it as the private flag, so checked (public) stores
                        // false. Other playlist types ignore the switch.
                        if (viewModel.playlistSummary.type == PlaylistKind.MYLIST) {
                            viewModel.customOrder = !checked
                        }
                    }
                }
            }

        // Drag is allowed up and down, and the swipe flags are 0, so onSwiped is never triggered.
        itemTouchHelper =
            ItemTouchHelper(
                object :
                    ItemTouchHelper.SimpleCallback(
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                        0
                    ) {
                    // With long-press drag off, a drag starts only when the item adapter calls
                    // onStartDrag, which forwards to startDrag.
                    override fun isLongPressDragEnabled(): Boolean {
                        return false
                    }

                    override fun onSwiped(
                        viewHolder: RecyclerView.ViewHolder,
                        direction: Int
                    ) {
                        // do nothing
                    }

                    // Each step of a drag moves the adapter's row at once. If the order was
                    // something else, for example by title, the header switches to CUSTOM, and
                    // selectionActive is set so that closing reports
                    // shouldReloadForCustomSortOrderChanged as true.
                    override fun onMove(
                        recyclerView: RecyclerView,
                        source: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder
                    ): Boolean {
                        val fromPosition = source.adapterPosition
                        val toPosition = target.adapterPosition
                        playlistEditAdapter.moveItem(fromPosition, toPosition)
                        if (viewModel.itemsOrder != PlaylistItemSortOrder.CUSTOM) {
                            headerView.setItemsOrder(PlaylistItemSortOrder.CUSTOM)
                        }
                        viewModel.applyItemsOrder(PlaylistItemSortOrder.CUSTOM)
                        viewModel.selectionActive = true
                        return true
                    }

                    override fun canDropOver(
                        recyclerView: RecyclerView,
                        current: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder
                    ): Boolean {
                        // A holder can only be dropped onto a holder of the same view type, so
                        // items cannot be swapped with rows of another type.
                        return current.itemViewType == target.itemViewType
                    }

                    override fun clearView(
                        recyclerView: RecyclerView,
                        viewHolder: RecyclerView.ViewHolder
                    ) {
                        super.clearView(recyclerView, viewHolder)
                        // Called once when the drag ends. The request goes out through
                        // applyRequest, whose collector in onViewCreated reads the final adapter
                        // order, so the order is saved once per drag and not on every move step.
                        viewModel.requestToApplyCustomItemOrder()
                    }
                }
            )

        // Moved items have left this playlist, so a move reloads the list; a copy leaves the list
        // unchanged and only shows a count.
        playlistPickerResult.registerResultListener(
            this,
            onCopied = { itemsCount ->
                showSnackbar(getString(R.string.playlist_edit_copied_items, itemsCount))
            },
            onMoved = { itemsCount ->
                showSnackbar(getString(R.string.playlist_edit_moved_items, itemsCount))
                viewModel.load()
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The binding is kept in a local until the list is set up, and the listeners below capture
        // this local.
        val viewBinding = PlaylistEditSheetBinding.inflate(inflater, container, false)
        viewBinding.list.run {
            layoutManager =
                LinearLayoutManager(context).apply {
                    orientation = LinearLayoutManager.VERTICAL
                }

            playlistEditHeaderAdapter = RecyclingAdapterItem().apply {
                setHeaderView(this@PlaylistEditBottomSheetDialogFragment.headerView)
            }
            playlistEditFooterAdapter = PlaylistDeleteAdapter().apply {
                listener = object: PlaylistDeleteAdapter.Listener {
                    override fun onDeleteClicked() {
                        showDeleteConfirmDialog()
                    }
                }
            }
            playlistEditAdapter = CheckableItemAdapter().apply {
                setListener(object : CheckableItemAdapter.ItemActionListener {
                    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
                        itemTouchHelper.startDrag(viewHolder)
                    }

                    // The three action buttons share one state: a checked count of 0 disables them
                    // all, and 1 or more enables them all.
                    override fun onItemChecked(checkedCount: Int) {
                        viewBinding.copyButton.isEnabled = checkedCount > 0
                        viewBinding.moveButton.isEnabled = checkedCount > 0
                        viewBinding.deleteButton.isEnabled = checkedCount > 0
                    }
                })
            }
            // Adapter order sets the row order: the header, then the playlist items, then the
            // delete footer.
            concatAdapter = ConcatAdapter().apply {
                addAdapter(playlistEditHeaderAdapter)
                addAdapter(playlistEditAdapter)
                addAdapter(playlistEditFooterAdapter)
            }
            adapter = concatAdapter
            // The drag helper is attached to this list after the adapter is set, and onStartDrag
            // relies on this attachment.
            itemTouchHelper.attachToRecyclerView(this)
        }

        // setupToolbar reads binding, so it must run after this assignment.
        binding = viewBinding
        setupToolbar()

        return binding.root
    }

    /**
     * The modified flag lives on the view model, which survives recreation, so the items load only
     * on the first onStart and not each time the sheet becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        if (!viewModel.modified) {
            viewModel.load()
            viewModel.modified = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this@PlaylistEditBottomSheetDialogFragment.attachCrashlyticsObserver("PlaylistEditBottomSheetDialogFragment")

        (dialog as? ExpandedBottomSheetDialog)?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                confirmEdit()
            }
        })

        binding.run {
            toolbar.run {
                setTitle(getString(R.string.playlist_edit))
                toolbar.run {
                    navigationIcon =
                        ContextCompat.getDrawable(requireActivity(), R.drawable.ic_common_cross_back)
                    navigationIcon?.setTint(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.toolbar_text
                        )
                    )

                    setNavigationOnClickListener {
                        confirmEdit()
                    }
                }
            }

            // The checked items are passed as item ids together with the playlist's
            // ownerPlaylistId; the picker then asks where to copy them.
            copyButton.setOnClickListener {
                val targetPlaylistId = viewModel.playlistSummary.ownerPlaylistId
                val copiedItems = playlistEditAdapter.selectedItems.map {
                    it.itemInPlaylist
                }

                playlistPickerResult.showPicker(activity?.supportFragmentManager, PlaylistPickerDialogFragment.PlaylistTarget.Copy(targetPlaylistId, copiedItems.map { it.item.id }, PlaylistPickerDialogFragment.TargetKind.PLAYLIST_EDIT))
            }

            // Builds the same id list as copy, but with a Move target, so the picker result comes
            // back through onMoved, which reloads the list.
            moveButton.setOnClickListener {
                val targetPlaylistId = viewModel.playlistSummary.ownerPlaylistId
                val copiedItems = playlistEditAdapter.selectedItems.map {
                    it.itemInPlaylist
                }

                playlistPickerResult.showPicker(activity?.supportFragmentManager, PlaylistPickerDialogFragment.PlaylistTarget.Move(targetPlaylistId, copiedItems.map { it.item.id }, PlaylistPickerDialogFragment.TargetKind.PLAYLIST_EDIT))
            }

            // Deleting checked items asks for confirmation first; only OK calls
            // submitPlaylistItems, and Cancel just closes the dialog.
            deleteButton.setOnClickListener {
                DialogManager.getInstance().show2(
                    MelrotiaAlertDialogBuilder(requireActivity()).create().apply {
                        setTitle(R.string.playlist_edit_ask_delete_items)
                        setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel)) { dialog, _ ->
                            dialog.dismiss()
                        }
                        setButton(DialogInterface.BUTTON_POSITIVE, requireActivity().getString(R.string.ok)) { dialog, _ ->
                            dialog.dismiss()
                            submitPlaylistItems()
                        }
                    }
                )
            }

            // The bottom bar blurs the sheet content behind it, using the window background to
            // clear each frame and redrawing automatically.
            bottomBlur
                .setupWith(root)
                .setFrameClearDrawable(requireActivity().window.decorView.background)
                .setBlurAlgorithm(DefaultBlurAlgorithm(requireActivity()))
                .setBlurRadius(10F)
                .setBlurAutoUpdate(true)

            // The header takes its starting values once from the summary; after that only the item
            // count is updated, through the itemCount observer.
            headerView.bind(viewModel.playlistSummary.type, viewModel.playlistSummary.title, viewModel.playlistSummary.isPrivate, viewModel.playlistSummary.itemsCount, viewModel.itemsOrder)

            with (viewLifecycleOwner) {
                viewModel.itemCount.observe(this) { count ->
                    headerView.setItemsCount(count)
                }
                // While loading, the items observer is removed so the adapter does not receive
                // partial lists; when loading reports false it is added again. A null value takes
                // the removal path.
                viewModel.loading.observe(this) { isLoading ->
                    if (isLoading == false) {
                        viewModel.playlistItems.observe(viewLifecycleOwner, itemsObserver)
                    } else {
                        viewModel.playlistItems.removeObserver(itemsObserver)
                    }
                }
                viewModel.deleting.observe(this) { isLoading ->
                    progress.visibility = if (isLoading) View.VISIBLE else View.GONE
                }

                // Both outcomes close the sheet: a success sends EditSuccess, and a failure is
                // mapped through toUpdateFailure first.
                viewModel.summaryResult.collectIn(this) { result ->
                    if (result.isSuccess) {
                        val shouldReloadForCustomSortOrderChanged = viewModel.selectionActive && viewModel.itemsOrder == PlaylistItemSortOrder.CUSTOM
                        sendResult(EditResult.EditSuccess(shouldReloadForCustomSortOrderChanged))
                    }
                    result.exceptionOrNull()?.run {
                        sendResult(this.toUpdateFailure())
                    }
                    dismiss()
                }
                // A successful item deletion shows the deleted count. A failure goes to
                // PlaylistErrorHandler, which reports back through eventListener with a dialog or
                // a snackbar.
                viewModel.deletedCount.collectIn(this) { result ->
                    result.onSuccess { deleteCount ->
                        showSnackbar(getString(R.string.playlist_edit_delete_items_format, deleteCount))
                    }
                    result.exceptionOrNull()?.run {
                        PlaylistErrorHandler().showDeleteError(requireActivity(), this, eventListener)
                    }
                }
                // A success sends EditDismissed and closes the sheet. A failure goes to
                // handleDeleteError and leaves the sheet open.
                viewModel.error.collectIn(this) { result ->
                    if (result.isSuccess) {
                        sendResult(EditResult.EditDismissed)
                        dismiss()
                    }
                    result.exceptionOrNull()?.run {
                        handleDeleteError(this)
                    }
                }
                // The alert cannot be cancelled, so the sheet closes only through its OK button.
                viewModel.deleteError.collectIn(this) { result ->
                    result.exceptionOrNull()?.let {
                        Logger.logDebug(TAG, "Failed to load playlist. reason: $it")
                        DialogManager.getInstance().show2(
                            MelrotiaAlertDialogBuilder(requireActivity())
                                .setMessage(getString(R.string.error_playlist_detail_edit_sync_playlist_general))
                                .setCancelable(false).setPositiveButton(R.string.ok) { _, _ -> dismiss() }
                                .create()
                        )
                    }
                }
                // Ids are read from the adapter's current editItems, which already reflect every
                // drag step, so the saved order matches what is on screen.
                viewModel.applyRequest.collectIn(this) {
                    val itemIds: List<Long> =
                        playlistEditAdapter.editItems.map { it.itemInPlaylist.item.id }
                    viewModel.applyCustomItemOrder(itemIds)
                }
            }
        }
    }

    /**
     * A mutable copy goes to the adapter because drag moves reorder its list in place. Button
     * state is recomputed from isChecked, because setting items does not pass through
     * onItemChecked.
     */
    private fun observeItems(items: List<PlaylistEditItem>) {
        playlistEditAdapter.setItems(items.toMutableList())
        val hasSelectedItems = items.any { it.isChecked }
        binding.copyButton.isEnabled = hasSelectedItems
        binding.moveButton.isEnabled = hasSelectedItems
        binding.deleteButton.isEnabled = hasSelectedItems

        // WATCH_LATER gets no delete footer, MYLIST and LOCALLIST get their own modes, and any
        // other kind leaves the footer mode as it is.
        when(viewModel.playlistSummary.type) {
            PlaylistKind.WATCH_LATER -> playlistEditFooterAdapter.setMode(PlaylistDeleteAdapter.Mode.NONE)
            PlaylistKind.MYLIST -> playlistEditFooterAdapter.setMode(PlaylistDeleteAdapter.Mode.MYLIST)
            PlaylistKind.LOCALLIST -> playlistEditFooterAdapter.setMode(PlaylistDeleteAdapter.Mode.LOCALLIST)
            else -> {}
        }
    }

    /**
     * Only MYLIST and LOCALLIST playlists can be deleted; for any other type the method returns
     * without showing a dialog. Confirming goes through cancelEdit to viewModel.deletePlaylist,
     * and the outcome arrives on the error stream.
     */
    private fun showDeleteConfirmDialog() {
        val playlistSummary = viewModel.playlistSummary

        val message = when(playlistSummary.type) {
            PlaylistKind.MYLIST ->
                getString(R.string.playlist_edit_ask_delete_mylist_message)
            PlaylistKind.LOCALLIST ->
                getString(R.string.playlist_edit_ask_delete_locallist_message)
            else ->
                    return
        }

        DialogManager.getInstance().show2(
            MelrotiaAlertDialogBuilder(requireActivity())
                .setTitle(getString(R.string.playlist_edit_ask_delete_question, playlistSummary.title))
                .setMessage(message)
                .setPositiveButton(R.string.delete) { _, _ ->
                    cancelEdit()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.cancel()
                }
                .create()
        )
    }

    /**
     * Deletes the checked items; the count or the failure comes back through deletedCount.
     */
    private fun submitPlaylistItems() {
        val deleteItems = playlistEditAdapter.selectedItems.map { it.itemInPlaylist }
        viewModel.deleteItems(deleteItems)
    }

    private fun cancelEdit() {
        viewModel.deletePlaylist()
    }

    /**
     * For a MYLIST, an empty title falls back to the saved one. If the title and the visibility
     * both match the summary, the sheet closes at once. Otherwise updateMylistSummary runs, and
     * the summaryResult collector sends the result and dismisses. Example: a private list with the
     * title kept and the public switch turned on gives customOrder false, isPrivate true, so the
     * update runs with isPublic true.
     */
    private fun confirmEdit() {
        when (viewModel.playlistSummary.type) {
            PlaylistKind.MYLIST -> {
                var title = headerView.getEditedTitle()
                if (title.isEmpty()) {
                    title = viewModel.playlistSummary.title
                }

                if (viewModel.playlistSummary.title == title && viewModel.playlistSummary.isPrivate == viewModel.customOrder) {
                    val shouldReloadForCustomSortOrderChanged = viewModel.selectionActive && viewModel.itemsOrder == PlaylistItemSortOrder.CUSTOM
                    sendResult(EditResult.EditSuccess(shouldReloadForCustomSortOrderChanged))
                    dismiss()
                } else {
                    val isPublic = !viewModel.customOrder
                    viewModel.updateMylistSummary(title, isPublic)
                }
            }
            // For a LOCALLIST, the update is started and the sheet sends success and closes right
            // away, without waiting for a result from the view model.
            PlaylistKind.LOCALLIST -> {
                var title = headerView.getEditedTitle()
                if (title.isEmpty()) {
                    title = viewModel.playlistSummary.title
                }
                viewModel.updateLocallistSummary(title)

                val shouldReloadForCustomSortOrderChanged = viewModel.selectionActive && viewModel.itemsOrder == PlaylistItemSortOrder.CUSTOM
                sendResult(EditResult.EditSuccess(shouldReloadForCustomSortOrderChanged))
                dismiss()
            }
            else -> {
                val shouldReloadForCustomSortOrderChanged = viewModel.selectionActive && viewModel.itemsOrder == PlaylistItemSortOrder.CUSTOM
                sendResult(EditResult.EditSuccess(shouldReloadForCustomSortOrderChanged))
                dismiss()
            }
        }
    }

    /**
     * The message is shown as the dialog title, with just an OK button that closes it.
     */
    private fun showErrorDialog(errorMessage: String) {
        DialogManager.getInstance().show2(
            MelrotiaAlertDialogBuilder(requireActivity()).create().apply {
                setTitle(errorMessage)
                setButton(DialogInterface.BUTTON_POSITIVE, requireActivity().getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
            }
        )
    }

    /**
     * Anchored to the blurred bottom bar so the snackbar appears above the action buttons instead
     * of behind them.
     */
    private fun showSnackbar(message: String) {
        val snackbar = Notifier.createSnackbar(binding.root, message)
        snackbar.setAnchorView(binding.bottomBlur)
        snackbar.show()
    }

    /**
     * Applies the toolbar text color to the title and tints the navigation icon when one is set.
     */
    private fun setupToolbar() {
        binding.toolbar.toolbar.run {
            setTitleTextColor(ContextCompat.getColor(requireActivity(), R.color.toolbar_text))
            navigationIcon?.setTint(ContextCompat.getColor(requireContext(), R.color.toolbar_text))
        }
    }

    /**
     * When viewModel.title is null, nothing is sent, but callers still dismiss the sheet.
     */
    private fun sendResult(result: EditResult) {
        viewModel.title?.let { title ->
            val bundle =
                Bundle().apply {
                    putSerializable("result_data", result)
                }

            parentFragmentManager.setFragmentResult(title, bundle)
        }
    }

    /**
     * Both exception kinds map to the same messages reason by reason. Only internal server error
     * and maintenance set shouldShowAlert, and any other throwable falls back to the general
     * message without an alert.
     */
    private fun Throwable.toUpdateFailure(): EditResult.EditFailure =
        when (this) {
            is UpdateMylistSummariesException -> when (this.reason) {
                UpdateMylistSummariesException.Reason.INVALID_PARAMETER ->
                    EditResult.EditFailure(getString(R.string.error_playlist_detail_edit_update_mylist_invalid_parameter), false)
                UpdateMylistSummariesException.Reason.UNAUTHORIZED ->
                    EditResult.EditFailure(getString(R.string.error_playlist_detail_edit_update_mylist_unauthorized), false)
                UpdateMylistSummariesException.Reason.FORBIDDEN ->
                    EditResult.EditFailure(getString(R.string.error_playlist_detail_edit_update_mylist_forbidden), false)
                UpdateMylistSummariesException.Reason.NOT_FOUND ->
                    EditResult.EditFailure(getString(R.string.error_playlist_detail_edit_update_mylist_not_found), false)
                UpdateMylistSummariesException.Reason.INTERNAL_SERVER_ERROR ->
                    EditResult.EditFailure(getString(R.string.error_playlist_detail_edit_update_mylist_internal_server_error), true)
                UpdateMylistSummariesException.Reason.MAINTENANCE ->
                    EditResult.EditFailure(getString(R.string.error_playlist_detail_edit_update_mylist_maintenance), true)
                UpdateMylistSummariesException.Reason.GENERAL ->
                    EditResult.EditFailure(getString(R.string.error_playlist_detail_edit_update_mylist_general), false)
            }

            is PlaylistSyncException -> when (this.reason) {
                SyncErrorReason.MYLIST_SERVICE_INVALID_PARAMETER -> EditResult.EditFailure(getString(R.string.error_playlist_detail_edit_update_mylist_invalid_parameter), false)
                SyncErrorReason.MYLIST_SERVICE_UNAUTHORIZED -> EditResult.EditFailure(getString(R.string.error_playlist_detail_edit_update_mylist_unauthorized), false)
                SyncErrorReason.MYLIST_SERVICE_FORBIDDEN -> EditResult.EditFailure(getString(R.string.error_playlist_detail_edit_update_mylist_forbidden), false)
                SyncErrorReason.MYLIST_SERVICE_NOT_FOUND -> EditResult.EditFailure(getString(R.string.error_playlist_detail_edit_update_mylist_not_found), false)
                SyncErrorReason.MYLIST_SERVICE_INTERNAL_SERVER_ERROR -> EditResult.EditFailure(getString(R.string.error_playlist_detail_edit_update_mylist_internal_server_error), true)
                SyncErrorReason.MYLIST_SERVICE_MAINTENANCE -> EditResult.EditFailure(getString(R.string.error_playlist_detail_edit_update_mylist_maintenance), true)
                SyncErrorReason.MYLIST_SERVICE_GENERAL -> EditResult.EditFailure(getString(R.string.error_playlist_detail_edit_update_mylist_general), false)
            }

            else -> EditResult.EditFailure(getString(R.string.error_playlist_detail_edit_update_mylist_general), false)
        }

    /**
     * Internal server error and maintenance are shown as dialogs, while the other reasons and any
     * non-DeleteMylistException are shown as snackbars; the sheet stays open in every case.
     */
    private fun handleDeleteError(e: Throwable) {
        if (e is DeleteMylistException) {
            when (e.reason) {
                DeleteMylistException.Reason.GENERAL -> {
                    val message = getString(R.string.error_playlist_detail_edit_delete_mylist_general)
                    showSnackbar(message)
                }
                DeleteMylistException.Reason.FORBIDDEN -> {
                    val message = getString(R.string.error_playlist_detail_edit_delete_mylist_forbidden)
                    showSnackbar(message)
                }
                DeleteMylistException.Reason.INTERNAL_SERVER_ERROR -> {
                    val message = getString(R.string.error_playlist_detail_edit_delete_mylist_internal_server_error)
                    showErrorDialog(message)
                }
                DeleteMylistException.Reason.MAINTENANCE -> {
                    val message = getString(R.string.error_playlist_detail_edit_delete_mylist_maintenance)
                    showErrorDialog(message)
                }
                DeleteMylistException.Reason.INVALID_PARAMETER -> {
                    val message = getString(R.string.error_playlist_detail_edit_delete_mylist_invalid_parameter)
                    showSnackbar(message)
                }
                DeleteMylistException.Reason.UNAUTHORIZED -> {
                    val message = getString(R.string.error_playlist_detail_edit_delete_mylist_unauthorized)
                    showSnackbar(message)
                }
            }
        } else {
            val message = getString(R.string.error_playlist_detail_edit_delete_mylist_general)
            showSnackbar(message)
        }
    }
}
