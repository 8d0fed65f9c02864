/*
 * Hosts a Compose inquiry form in a fragment, feeding InquiryViewModel's LiveData into
 * InquiryContent and sending every UI callback back to the view model. Image picking goes through
 * an activity result launcher whose chosen Uri is passed to the view model. The file and
 * delete-confirmation dialogs are shown through DialogManager. Lifecycle hooks keep the state
 * current: onStart sets analytics and the app version, onResume re-checks the selected file, and
 * onViewCreated watches the send result, then shows a snackbar and navigates back on success.
 */
package jp.solveren.melrotia.ui.inquiry

import analytics.AnalyticsScreen
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import dialog.ConfirmDialogBuilder
import app.dialog.DialogManager
import dialog.FileDialogBuilder
import injection.ModuleInjector
import jp.solveren.melrotia.R
import log.Logger
import model.ConfirmDialogData
import screen.InquiryContent
import snackbar.SnackbarHelper
import theme.AppTheme
import util.FlowObserver
import util.ScreenLogger
import viewmodel.InquiryViewModel

class InquiryFragment : Fragment() {

    private val viewModel: InquiryViewModel by viewModels()
    /**
     * The launcher is created as a property initializer so it is registered before the fragment is
     * created, which the Activity Result API requires. The callback does nothing when the picker
     * returns a null Uri, as on cancel, or when the fragment has no context.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { fileUri ->
        context?.let { context ->
            fileUri?.let { uri ->
                viewModel.getFileInfoFromUri(context, uri)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection is tied to the Inquiry analytics screen and runs before onCreateView, onStart
        // and onResume touch the view model.
        ModuleInjector(AnalyticsScreen.Inquiry).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // The composition is disposed when the fragment's view lifecycle is destroyed, not when
        // the ComposeView detaches. It therefore lasts exactly as long as viewLifecycleOwner and
        // is rebuilt with each new view.
        setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        setContent {
            Screen()
        }
    }

    private fun showFileDialog(context: Context) {
        // The dialog's callback runs these three view model calls in this order, all with the same
        // context.
        val dialog = FileDialogBuilder().create(context) {
            viewModel.addPhotoClicked()
            viewModel.fileClicked(context)
            viewModel.openFileView(context)
        }
        DialogManager.getInstance().show(dialog)
    }

    private fun showConfirmDialog(context: Context, confirmDialogData: ConfirmDialogData) {
        // Deletion receives the same ConfirmDialogData that opened the dialog, so it acts on the
        // item that was confirmed.
        val dialog = ConfirmDialogBuilder().create(context) {
            viewModel.deleteFile(context, confirmDialogData)
        }
        DialogManager.getInstance().show(dialog)
    }

    override fun onStart() {
        super.onStart()

        context?.let {
            viewModel.setFirebaseAnalyticsEvent(it)
            viewModel.updateAppVersion(it)
        }
    }

    override fun onResume() {
        super.onResume()

        context?.let {
            // This runs on every resume, including the return from the picker or another app, so
            // the view model re-checks the stored file each time the screen comes back.
            viewModel.checkFileExists(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenLogger.logScreen(this, "InquiryFragment")

        // Observing with viewLifecycleOwner stops delivery when the view is destroyed while the
        // fragment lives on. On failure the code only logs, with no message to the user.
        FlowObserver.observe(viewModel.sendResult, viewLifecycleOwner) { result ->
            result.onSuccess {
                activity?.let { activity ->
                    SnackbarHelper.show(activity, getString(R.string.inquiry_complete_message))
                    activity.onBackPressedDispatcher.onBackPressed()
                }
            }.onFailure {
                Logger.error(TAG, "Failed to send inquiry data.")
            }
        }
    }

    @Composable
    fun Screen() {
        // Every value is null until its LiveData first emits, so InquiryContent must accept nulls.
        val isLoading by viewModel.isLoading.observeAsState()
        val formState by viewModel.formState.observeAsState()
        val deviceInfo by viewModel.deviceInfo.observeAsState()
        val email by viewModel.email.observeAsState()
        val category by viewModel.category.observeAsState()
        val inquiry by viewModel.inquiry.observeAsState()
        val videoId by viewModel.videoId.observeAsState()
        val liveId by viewModel.liveId.observeAsState()
        val comment by viewModel.comment.observeAsState()
        val screenshot by viewModel.screenshot.observeAsState()
        val fileUri by viewModel.fileUri.observeAsState()

        AppTheme {
            // A null isLoading counts as not loading. Callbacks that need a context do nothing
            // once the fragment is detached. The delete dialog opens only when onDelete returns
            // non-null data.
            InquiryContent(
                isLoading = isLoading == true,
                formState = formState,
                versionName = "7.6.0",      // バージョン
                deviceInfo = deviceInfo,
                email = email,     // メールアドレス
                category = category,      // カテゴリー
                inquiry = inquiry,     // お問い合わせ内容
                videoId = videoId,
                liveId = liveId,
                comment = comment,
                screenshot = screenshot,
                selectedFile = fileUri,    // Uri
                onBackIconClick = { activity?.onBackPressedDispatcher?.onBackPressed() },
                onSubmitForm = { context?.let { context -> viewModel.updateInquiry(context, it) } },
                onChangeFileInfo = { viewModel.changeFileInfo() },
                onEmailUpdated = { viewModel.emailUpdated(it) },
                onSelectDropdown = {
                    viewModel.selectDropdown(it)
                    context?.let { context -> viewModel.dropDownUpdated(context) }
                },
                onInquiryUpdated = { viewModel.inquiryUpdated(it) },
                onVideoUpdated = { viewModel.videoIdUpdated(it) },
                onLiveIdUpdated = { viewModel.liveIdUpdated(it) },
                onCommentUpdated = { viewModel.commentUpdated(it) },
                onScreenshotUpdated = { viewModel.scrollUpdated(it) },
                onTapAddPhoto = { activityResultLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                onTapFileView = { context?.let { viewModel.openFileView(it) } },
                onTapDeleteFile = { context?.let { context -> viewModel.onDelete(context)?.let { showConfirmDialog(context, it) } } },
                showFileDialog = { context?.let { showFileDialog(it) } }
            )
        }
    }

    companion object {
        private val TAG = InquiryFragment::class.java.simpleName

        /**
         * Builds the fragment with no arguments, so no state is passed through a Bundle.
         */
        fun newInstance(): InquiryFragment = InquiryFragment()
    }
}
