/*
 * Shows a non-cancelable bottom sheet listing interest contents for a query, and reports the
 * user's play or close choice back to the caller. Callers build it with create(), which packs a
 * request code and owner playlist id into the arguments; onCreate hands both to the view model.
 * onViewCreated calls load(), and the Compose screen renders the query and items LiveData. A play
 * or close click posts a RequestResult to the parent fragment manager under the request code, then
 * dismisses. The back key, on release, is passed to MainContentActivity.
 */
package jp.solveren.melrotia.ui.interestcontents

import analytics.AnalyticsScreen
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import components.InterestContentsList
import dialog.StyledBottomSheetDialog
import injection.ModuleInjector
import java.io.Serializable
import jp.solveren.melrotia.ui.MainContentActivity
import playlist.PlaylistSummary
import kotlinx.parcelize.Parcelize
import logging.ScreenLogger
import theme.AppTheme
import ui.InterestContentsViewModel

class InterestContentsCompletionBottomSheetDialogFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * Arguments are set only through this factory, and onCreate reads them back under the same
         * keys; a fragment built another way leaves the view model without a request code or owner
         * id.
         */
        fun create(requestCode: String, ownerPlaylistId: Long) =
            InterestContentsCompletionBottomSheetDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(REQUEST_CODE, requestCode)
                    putParcelable(PARAMS, FragmentParams(ownerPlaylistId = ownerPlaylistId))
                }
            }

        private const val REQUEST_CODE = "request_code"
        private const val PARAMS = "params"
    }

    /**
     * Parcelable so it can be stored in the arguments Bundle with putParcelable.
     */
    @Parcelize
    data class FragmentParams(
        val ownerPlaylistId: Long,
    ) : Parcelable

    /**
     * Serializable because postResult stores it with putSerializable under "result_data", the key
     * a result listener must read.
     */
    data class RequestResult(
        val playlistSummary: PlaylistSummary,
        val isPlayButtonClicked: Boolean
    ) : Serializable

    private val viewModel by viewModels<InterestContentsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ModuleInjector(AnalyticsScreen.Type.DIALOG).inject(this)

        // 引数チェック
        arguments?.let {
            // On API 33 and later the typed getParcelable is used; older versions use the untyped
            // call with a safe cast, so a value of another type gives null and the owner id is
            // simply not set.
            val params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(PARAMS, FragmentParams::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<Parcelable>(PARAMS) as? FragmentParams
            }
            params?.let { p ->
                viewModel.setOwnerPlaylistId(p.ownerPlaylistId)
            }

            it.getString(REQUEST_CODE)?.let { requestCode ->
                viewModel.setRequestCode(requestCode)
            }
        }
        // Outside touches and default back handling cannot close the sheet, so only the two click
        // handlers' dismiss() ends it.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return StyledBottomSheetDialog(requireContext()).apply {
            // 端末のバックキーが押された時の処理
            setOnKeyListener { _: DialogInterface, keyCode: Int, event: KeyEvent? ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The down event returns false and the up event returns true, so the
                    // activity's back handling runs once per press; if the host is not
                    // MainContentActivity, the release is still consumed and nothing happens.
                    if (event?.action == KeyEvent.ACTION_UP) {
                        (activity as? MainContentActivity)?.handleBackPressed()
                        // バックキー処理終わり
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle is destroyed.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            setContent {
                Screen()
            }
        }
    }

    @Composable
    private fun Screen() {
        // Both values are null until the LiveData emits; Screen falls back to "" and emptyList().
        val query by viewModel.query().observeAsState()
        val items by viewModel.items().observeAsState()
        AppTheme {
            // Both clicks post a result only when a target playlist exists, but dismiss() runs either
            // way; isPlayButtonClicked tells play from close.
            InterestContentsList(
                query = query ?: "",
                items = items ?: emptyList(),
                onPlayClick = {
                    viewModel.targetPlaylist()?.let { target ->
                        postResult(
                            RequestResult(
                                playlistSummary = target,
                                isPlayButtonClicked = true,
                            ),
                        )
                    }
                    dismiss()
                },
                onCloseClick = {
                    viewModel.targetPlaylist()?.let { target ->
                        postResult(
                            RequestResult(
                                playlistSummary = target,
                                isPlayButtonClicked = false,
                            ),
                        )
                    }
                    dismiss()
                },
            )
        }
    }

    private fun postResult(requestResult: RequestResult) {
        // Without a request code the result is dropped and no listener is notified.
        viewModel.requestCode()?.let { requestCode ->
            val bundle = Bundle().apply { putSerializable("result_data", requestResult) }
            // A listener registered on the parent fragment manager for this request code receives
            // the bundle.
            parentFragmentManager.setFragmentResult(requestCode, bundle)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenLogger.logScreen(this, "InterestContentsCompletionBottomSheetDialogFragment")

        // Runs each time the view is created, so a recreated view loads again; Screen observes the
        // query and items that the view model exposes.
        viewModel.load()
    }
}
