/*
 * Shows a first-launch walkthrough in a bottom sheet that can't be dismissed by cancelling, and
 * reports back to its caller when the user taps start. newInstance puts a request code in the
 * arguments, and onCreate moves it into the view model. The Compose screen's start callback sends
 * a RequestResult under that request code and then dismisses the sheet. The back key is routed to
 * the hosting activity.
 */
package jp.solveren.melrotia.ui.home.walkthrough

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dialog.StyledBottomSheetDialog
import analytics.AnalyticsScreen
import di.ModuleInjector
import kotlinx.parcelize.Parcelize
import logging.ScreenLogger
import theme.AppTheme
import screen.WalkThroughContent
import jp.solveren.melrotia.ui.MainContentActivity
import firstlaunch.WalkThroughViewModel

class FirstLaunchWalkThroughBottomSheetDialog : BottomSheetDialogFragment() {
    /**
     * Holds the request code once onCreate has read it from the arguments, and sendFragmentResult
     * reads it from here.
     */
    private val viewModel: WalkThroughViewModel by viewModels()

    @Parcelize
    data class RequestResult(val isStartButtonClicked: Boolean) : Parcelable

    @Composable
    private fun Screen() {
        // Keyed on the fragment, so the same callback is reused across recompositions instead of
        // being rebuilt each time.
        val onStartClicked = remember(this) {
            {
                // The result goes out before dismiss, so the listener registered under the request
                // code gets it while this fragment is still attached.
                sendFragmentResult(RequestResult(true))
                dismiss()
            }
        }
        AppTheme {
            WalkThroughContent(onStartClicked)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModuleInjector(AnalyticsScreen.WalkThrough).inject(this)
        // Arguments are read once and then cleared, so later lookups go through the view model
        // rather than the bundle.
        arguments?.apply {
            getString(REQUEST_CODE)?.let {
                viewModel.setRequestCode(it)
            }
        }?.clear()
        // With cancelling off, outside taps and back don't close the sheet; the start button is
        // the only path in this class that dismisses it.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = ComposeView(requireContext()).apply {
        // The composition is disposed with the fragment's view lifecycle, not when the view
        // detaches from its window.
        setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
        )
        setContent {
            Screen()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenLogger.trackScreen(this@FirstLaunchWalkThroughBottomSheetDialog, "FirstLaunchWalkThroughBottomSheetDialog")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return StyledBottomSheetDialog(requireContext()).apply {
            // The back key is consumed and handed to the hosting activity
            setOnKeyListener { dialog, keyCode, event ->
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event != null && event.action == KeyEvent.ACTION_UP) {
                    (activity as? MainContentActivity)?.onWalkThroughBackKey()
                    // Returns true on back-key release even if the activity isn't a
                    // MainContentActivity, so the key is consumed either way.
                    true
                } else {
                    false
                }
            }
        }
    }

    private fun sendFragmentResult(requestResult: RequestResult) {
        // With no stored request code, nothing is sent and the click only dismisses.
        val requestCode = viewModel.getRequestCode() ?: return
        setFragmentResult(
            requestCode,
            Bundle().apply {
                putParcelable(KEY_RESULT_DATA, requestResult)
            },
        )
    }

    companion object {
        val TAG = FirstLaunchWalkThroughBottomSheetDialog::class.java.simpleName
        private const val REQUEST_CODE = "request_code"
        private const val KEY_RESULT_DATA = "result_data"
        fun newInstance(requestCode: String): FirstLaunchWalkThroughBottomSheetDialog {
            val dialog = FirstLaunchWalkThroughBottomSheetDialog()
            dialog.arguments = Bundle().apply {
                putString(REQUEST_CODE, requestCode)
            }
            return dialog
        }
    }
}
