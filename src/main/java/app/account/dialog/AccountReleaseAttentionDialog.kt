/*
 * Shows a warning dialog before a guest account logs out or unregisters, and reports the user's
 * choice to the caller through the fragment result API. newInstance stores the request code and
 * release reason in the arguments. onCreateDialog reads them back, inflates the layout and wires
 * the close, open-library and accept buttons. Each button posts its DialogResult under the request
 * code and then dismisses the dialog. The release reason picks the message and the accept-button
 * label; with no reason, the accept button is hidden and only close and open-library remain.
 */
package app.account.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import app.binding.DialogAccountReleaseAttentionBinding
import app.imageloader.ImageLoader
import app.ui.util.setSafeClickListener
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.autoCleared
import java.io.Serializable

class AccountReleaseAttentionDialog : DialogFragment() {
    /**
     * Filled from the arguments in onCreateDialog; when it is null, dispatchResult posts nothing,
     * so the caller never learns which button was pressed.
     */
    var requestCode: String? = null
    var releaseReason : ReleaseReason? = null

    enum class DialogResult : Serializable {
        CANCELED,
        OPEN_LIBRARY,
        ACCEPTED,
    }

    enum class ReleaseReason: Serializable {
        GUEST_LOGOUT,
        GUEST_UNREGISTER,
    }

    private var binding : DialogAccountReleaseAttentionBinding by autoCleared()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =Dialog(requireContext()).apply {
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

        // Read here rather than kept from newInstance, so a dialog recreated by the system still
        // gets its values from the saved arguments.
        requestCode = arguments?.getString(REQUEST_CODE)
        releaseReason = getReleaseReason(arguments)

        binding = DialogAccountReleaseAttentionBinding.inflate(requireActivity().layoutInflater).apply {
            context?.let { context ->
                ImageLoader.loadResource(context, R.drawable.logout_attention, image)
            }

            closeButton.setSafeClickListener {
                dispatchResult(DialogResult.CANCELED)
                dismiss()
            }

            openLibraryButton.setSafeClickListener {
                dispatchResult(DialogResult.OPEN_LIBRARY)
                dismiss()
            }

            acceptButton.setSafeClickListener {
                dispatchResult(DialogResult.ACCEPTED)
                dismiss()
            }

            // let returns Unit, which is non-null, so the lambda after the elvis operator runs
            // only when releaseReason is null; the trailing () invokes it.
            releaseReason?.let {
                description.text = getMessageText(it)
                acceptButton.text = getContinueButtonText(it)
                acceptButton.visibility = View.VISIBLE
            } ?: {
                description.text = null
                acceptButton.text = null
                acceptButton.visibility = View.GONE
            }()
        }

        dialog.setContentView(binding.root)
        return dialog
    }

    /**
     * The listener registered for requestCode reads the choice from RESULT_DATA; the buttons call
     * this before dismiss().
     */
    private fun dispatchResult(result: DialogResult) {
        val bundle = Bundle().apply {
            putSerializable(RESULT_DATA, result)
        }
        requestCode?.let {
            parentFragmentManager.setFragmentResult(it, bundle)
        }
    }

    private fun getContinueButtonText(type: ReleaseReason): String{
        return when(type){
            ReleaseReason.GUEST_LOGOUT -> getString(R.string.account_release_attention_button_continue_logout)
            ReleaseReason.GUEST_UNREGISTER -> getString(R.string.account_release_attention_button_continue_unregister)
        }
    }

    private fun getMessageText(type: ReleaseReason): String{
        return when(type){
            ReleaseReason.GUEST_LOGOUT -> getString(R.string.account_release_attention_message_logout)
            ReleaseReason.GUEST_UNREGISTER -> getString(R.string.account_release_attention_message_unregister)
        }
    }

    /**
     * On API 33 and above the typed getSerializable is used; on older versions the untyped call
     * with as? turns a value of the wrong type into null instead of throwing.
     */
    @Suppress("DEPRECATION")
    private fun getReleaseReason(bundle: Bundle?): ReleaseReason?{
        return bundle?.run {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializable(KEY_ACCOUNT_RELEASE_REASON, ReleaseReason::class.java)
            } else {
                getSerializable(KEY_ACCOUNT_RELEASE_REASON) as? ReleaseReason
            }
        }
    }

    companion object Factory {
        private const val REQUEST_CODE = "request_code"
        /**
         * Public so the result listener can read the DialogResult from the result bundle.
         */
        const val RESULT_DATA = "result_data"
        private const val KEY_ACCOUNT_RELEASE_REASON = "key_account_release_reason"

        /**
         * Both values go into the arguments, which onCreateDialog reads back, rather than into
         * fields.
         */
        fun newInstance(requestCode: String, accountReleaseReason: ReleaseReason): AccountReleaseAttentionDialog {
            return AccountReleaseAttentionDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_ACCOUNT_RELEASE_REASON, accountReleaseReason)
                    putString(REQUEST_CODE, requestCode)
                }
            }
        }
    }
}
