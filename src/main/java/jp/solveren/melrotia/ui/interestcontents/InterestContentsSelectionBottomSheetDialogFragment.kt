/*
 * Shows a bottom sheet, which the user cannot cancel, for picking interest contents; its Compose
 * UI reads LiveData and flows from InterestContentsSelectionViewModel and forwards clicks back to
 * it. The request code passed to newInstance is stored in the view model in onCreate and later
 * serves as the fragment-result key under which publishResult sends a RequestResult to the parent
 * fragment manager. The sheet closes with a playlist id after a playlist is created, and with no
 * playlist after a confirmed skip or a failed completion. It also closes, without publishing, when
 * the content list is empty. Lifecycle callbacks drive the view model in order: initialize,
 * onViewCreated, pause, release.
 */
package jp.solveren.melrotia.ui.interestcontents

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.runtime.livedata.observeAsState
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.solveren.melrotia.ui.MainContentActivity
import com.google.common.collect.ImmutableList
import bottomsheet.StyledBottomSheetDialog
import app.dialog.DialogManager
import dialog.ThemedAlertDialogBuilder
import callback.MessageCallback
import analytics.AnalyticsScreen
import di.ModuleInjector
import log.Logger
import util.ScreenLogger
import util.collectResult
import media.MediaItem
import player.PlayerErrorMessageProvider
import screen.InterestContentsSelectionScreen
import theme.AppTheme
import ui.ErrorDialog
import ui.InterestContentsSelectionViewModel

class InterestContentsSelectionBottomSheetDialogFragment : BottomSheetDialogFragment() {


    companion object {
        private val TAG = InterestContentsSelectionBottomSheetDialogFragment::class.java.simpleName

        /**
         * The code stored under "request_code" is read back in onCreate and becomes the key for
         * setFragmentResult, so a caller must listen on the same fragment manager with the same
         * string.
         */
        fun newInstance(requestCode: String): InterestContentsSelectionBottomSheetDialogFragment {

            return InterestContentsSelectionBottomSheetDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("request_code", requestCode)
                }
            }
        }
    }

    /**
     * The parcel layout is an int flag followed by an optional CreatedPlaylistInfo: 0 means no
     * playlist and 1 means the long id follows. A null playlist marks a skip or a completion
     * failure.
     */
    data class RequestResult(
        val createdPlaylistInfo: CreatedPlaylistInfo?
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<RequestResult> {
            override fun createFromParcel(parcel: Parcel): RequestResult {
                // The read order must mirror writeToParcel: the flag first, then the nested fields
                // through CreatedPlaylistInfo's creator. No class name is written, so both sides
                // depend on this exact layout.
                return RequestResult(
                    if (parcel.readInt() == 0) null
                    else CreatedPlaylistInfo.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<RequestResult?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, n: Int) {
            if (createdPlaylistInfo == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                createdPlaylistInfo.writeToParcel(parcel, n)
            }
        }
    }

    data class CreatedPlaylistInfo(
        val ownerPlaylistId: Long
    ) : Parcelable {
        /**
         * Reads back the single long written by writeToParcel. That value is the success value of
         * createPlaylistResult.
         */
        companion object CREATOR : Parcelable.Creator<CreatedPlaylistInfo> {
            override fun createFromParcel(parcel: Parcel): CreatedPlaylistInfo {
                return CreatedPlaylistInfo(parcel.readLong())
            }

            override fun newArray(size: Int): Array<CreatedPlaylistInfo?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, n: Int) {
            parcel.writeLong(ownerPlaylistId)
        }

    }


    private val viewModel: InterestContentsSelectionViewModel by viewModels()

    /**
     * Errors reported through ErrorDialog go into the view model's errorMessage, which Screen
     * collects and displays.
     */
    private val messageCallback = object : MessageCallback {
        override fun showToast(message: String) {
            ScreenLogger.showToast(
                this@InterestContentsSelectionBottomSheetDialogFragment, message
            )
        }

        override fun showErrorMessage(message: String) {
            viewModel.setErrorMessage(message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModuleInjector(AnalyticsScreen.InterestContentsSelection).inject(this)
        // If the argument is missing, no code is set. publishResult then sends nothing whenever
        // requestCode() yields null.
        arguments?.let {
            it.getString("request_code")?.let { requestCode ->
                viewModel.setRequestCode(requestCode)
            }
        }

        viewModel.initialize()

        // Outside taps and the default back handling cannot dismiss the sheet. The back key is
        // instead routed to the activity in onCreateDialog.
        this.isCancelable = false

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            // Disposes the composition when the view leaves the window, so Screen's observers stop
            // with the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
            setContent {
                Screen()
            }
        }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with viewModel.initialize() in onCreate.
        viewModel.release()
    }


    @Composable
    private fun Screen() {
        // These values are null until the first emission. The screen call below turns a null list
        // into an empty one, and isEnabled == true treats null as disabled.
        val items by viewModel.interestContents().observeAsState()
        val isEnabled by viewModel.isEnabled().observeAsState()
        val errorMessage by viewModel.errorMessage().collectAsState(initial = null)

        // After the fragment detaches, context is null, so a late click does nothing.
        val onClickDone: () -> Unit = {
            context?.let {
                viewModel.complete(it)
            }
        }
        // Skipping happens only after confirmation. The positive button tells the view model,
        // publishes a result with no playlist, then closes the sheet even if state is already
        // saved.
        val onClickSkip: () -> Unit = {
            context?.let { content ->
                showConfirmDialog(content) {
                    viewModel.skip(content)
                    publishResult(RequestResult(null))
                    dismissAllowingStateLoss()
                }
            }
        }
        val onClickItem: (MediaItem) -> Unit = { item ->
            viewModel.onClickItem(item.id())
        }
        // The same value 6 is passed here and to InterestContentsSelectionScreen below.
        val onCheckedChange: (MediaItem, Boolean) -> Unit = { item, checked ->
            viewModel.setChecked(item, checked, 6)
        }
        val onDismissErrorMessage: () -> Unit = {
            viewModel.setErrorMessage(null)
        }

        AppTheme {
            InterestContentsSelectionScreen(
                items ?: ImmutableList.of(),
                isEnabled == true,
                6,
                errorMessage,
                onClickDone,
                onClickSkip,
                onClickItem,
                onCheckedChange,
                onDismissErrorMessage
            )
        }
    }

    /**
     * The listener must read "result_data" as a RequestResult.
     */
    private fun publishResult(requestResult: RequestResult) {
        viewModel.requestCode()?.let { requestCode ->
            val bundle = Bundle()
            bundle.putParcelable("result_data", requestResult)

            parentFragmentManager.setFragmentResult(requestCode, bundle)
        }
    }

    override fun onPause() {
        super.onPause()

        viewModel.pause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ScreenLogger.logScreen(this, "InterestContentsSelectionBottomSheetDialogFragment")

        viewModel.onViewCreated()

        // Nothing to choose from: skip and close
        viewModel.interestContents().observe(viewLifecycleOwner) {
            // An empty list is skipped in the view model and the sheet closes without publishing
            // any result.
            if (it.isEmpty()) {
                context?.let { content ->
                    viewModel.skip(content)
                }
                dismissAllowingStateLoss()
            }
        }

        // On success, the value is wrapped as a playlist id, published, and the sheet closes. On
        // failure, the cause is logged and shown in ErrorDialog while the sheet stays open.
        viewModel.createPlaylistResult().collectResult(viewLifecycleOwner) { result ->
            result.getOrNull()?.let {
                publishResult(
                    RequestResult(
                        CreatedPlaylistInfo(it)
                    )
                )
                dismissAllowingStateLoss()
            }

            result.exceptionOrNull()?.let { throwable ->
                Logger.log(TAG, "Failed to create playlist. cause: $throwable")
                context?.let { content ->
                    ErrorDialog().show(content, throwable, messageCallback)
                }
            }
        }

        // Only failure is handled here: the sheet publishes a result with no playlist and closes.
        // Success values are ignored in this observer.
        viewModel.completionResult().collectResult(viewLifecycleOwner) { result ->
            result.exceptionOrNull()?.let {
                publishResult(RequestResult(null))
                dismissAllowingStateLoss()
            }
        }

        // Turns each player error type into a message in errorMessage, which shows it through the
        // same path as other errors.
        viewModel.playerError().collectResult(viewLifecycleOwner) { playerErrorType ->
            context?.let { content ->
                viewModel.setErrorMessage(PlayerErrorMessageProvider().getMessage(content, playerErrorType))
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return StyledBottomSheetDialog(requireContext()).apply {
            // Only the back key's ACTION_UP event is consumed and forwarded to MainContentActivity
            // when that is the host. Every other event, including back ACTION_DOWN, returns false
            // and falls through to the dialog, which does not cancel because isCancelable is
            // false.
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
                    (activity as? MainContentActivity)?.handleBackKey()
                    true
                } else {
                    false
                }
            }
        }
    }

    /**
     * The positive button runs onClickSkip before dismissing the alert, while the negative button
     * only dismisses it. DialogManager shows the alert.
     */
    private fun showConfirmDialog(context: Context, onClickSkip: () -> Unit) {
        val dialog = ThemedAlertDialogBuilder(context)
            .setTitle(getString(2131952329))
            .setMessage(getString(2131952328))
            .setPositiveButton(getString(2131952986)) { dialogInterface, _ ->
                onClickSkip()
                dialogInterface.dismiss()
            }
            .setNegativeButton(getString(2131951719)) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            .create()

        DialogManager.getInstance().show(dialog)
    }
}
