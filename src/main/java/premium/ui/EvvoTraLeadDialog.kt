/*
 * Shows a premium lead dialog built from a merit type and a request code that newInstance stores
 * in the arguments. Either button closes the dialog, and each first reports which one was used as
 * a RequestResult through the parent fragment manager under that request code. Both the display
 * and each tap are also tracked through EvvoTraLeadTrackService, using the lead type that toLimit
 * maps from the merit type. If the merit type is missing, the description is left empty and no
 * tracking is sent, but results are still delivered.
 */
package premium.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.binding.DialogCommonInfoBinding
import app.ui.util.setSafeClickListener
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.common.autoCleared
import evvotra.EvvoTraLeadTrackService
import java.io.Serializable

class EvvoTraLeadDialog : DialogFragment() {

    private var binding by autoCleared<DialogCommonInfoBinding>()

    /**
     * This is the fragment-result key that the caller listens on; while it is null, sendResult
     * delivers nothing.
     */
    private var requestCode: String? = null

    private var evvoTraType: EvvoTraType? = null

    private var viewModel: EvvoTraLeadTrackService? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        requestCode = arguments?.getString(KEY_REQUEST_CODE)
        // This is null when the arguments are absent or the stored value is not an EvvoTraType.
        evvoTraType = arguments.readMeritType()
        binding = DialogCommonInfoBinding.inflate(requireActivity().layoutInflater)

        binding.apply {
            title.text = getString(R.string.premium_merit_lead_title)
            image.setImageResource(R.drawable.premium_merit_lead)
            // With a null type, the let yields null, so the description is cleared rather than
            // filled with a default message.
            description.text = evvoTraType?.let { getMeritMessage(it) }
            closeButton.setSafeClickListener {
                // The result is sent before dismiss so the listener receives it even though the
                // dialog is closing.
                sendResult(RequestResult(false))
                dismiss()
            }
            infoButton.setText(getString(R.string.premium_merit_lead_more_detail_button))
            val premiumThemeColor = ContextCompat.getColor(
                infoButton.context,
                R.color.premiumcolor
            )
            infoButton.applyColors(
                premiumThemeColor,
                null,
                premiumThemeColor
            )
            infoButton.setSafeClickListener {
                // The true result reaches the caller even when the merit type is null and no tap
                // event can be sent.
                sendResult(RequestResult(true))
                evvoTraType?.let {
                    viewModel?.sendTapEvent(it.toLimit())
                }
                dismiss()
            }
        }
        dialog.setContentView(binding.root)

        // The click listeners above read viewModel only when tapped, which happens after this
        // assignment has run.
        viewModel = EvvoTraLeadTrackService(MelrotiaApplication.instance.clientContext)

        // This runs on every call to onCreateDialog, so a recreated dialog sends the view event
        // again.
        evvoTraType?.let {
            viewModel?.sendViewEvent(it.toLimit())
        }

        return dialog
    }

    /**
     * Both search-result types share one message string; they differ only in the tracking type
     * that toLimit returns.
     */
    private fun getMeritMessage(type: EvvoTraType): CharSequence {
        return when (type) {
            EvvoTraType.MYLIST_CREATE_COUNT -> {
                getText(R.string.premium_merit_lead_message_mylist_create_count)
            }
            EvvoTraType.MYLIST_ITEM_REGISTRATION_COUNT -> {
                getText(R.string.premium_merit_lead_message_mylist_item_registration_count)
            }
            EvvoTraType.MYLIST_FOLLOW_COUNT -> {
                getText(R.string.premium_merit_lead_message_mylist_follow_count)
            }
            EvvoTraType.SEARCH_RESULT_SABI_MEDLEY -> {
                getText(R.string.premium_merit_lead_message_search_result_sabi_medley)
            }
            EvvoTraType.SEARCH_RESULT_WATCH_SABI_MEDLEY -> {
                getText(R.string.premium_merit_lead_message_search_result_sabi_medley)
            }
        }
    }

    /**
     * On API 33 and above, the typed getSerializable overload is used. Older versions use an
     * unchecked read with a safe cast, so a value of the wrong type becomes null instead of
     * throwing.
     */
    private fun Bundle?.readMeritType(): EvvoTraType? {
        return this?.let {
            if (Build.VERSION.SDK_INT >= 33) {
                it.getSerializable(KEY_PREMIUM_MERIT_TYPE, EvvoTraType::class.java)
            } else {
                it.getSerializable(KEY_PREMIUM_MERIT_TYPE) as? EvvoTraType
            }
        }
    }

    /**
     * The result is stored under KEY_RESULT_DATA and posted to parentFragmentManager. A listener
     * registered there with the same request code then reads it back.
     */
    private fun sendResult(result: RequestResult) {
        val bundle = Bundle().apply {
            putSerializable(KEY_RESULT_DATA, result)
        }
        requestCode?.let {
            parentFragmentManager.setFragmentResult(it, bundle)
        }
    }

    /**
     * Maps each merit type to its tracking type. The when is exhaustive, so a new EvvoTraType
     * constant must be added here and in getMeritMessage.
     */
    private fun EvvoTraType.toLimit(): EvvoTraLeadTrackService.EvvoTraLeadType {
        return when (this) {
            EvvoTraType.MYLIST_CREATE_COUNT ->
                EvvoTraLeadTrackService.EvvoTraLeadType.MYLIST_CREATE_LIMIT
            EvvoTraType.MYLIST_ITEM_REGISTRATION_COUNT ->
                EvvoTraLeadTrackService.EvvoTraLeadType.MYLIST_ADD_LIMIT
            EvvoTraType.MYLIST_FOLLOW_COUNT ->
                EvvoTraLeadTrackService.EvvoTraLeadType.MYLIST_FOLLOW_LIMIT
            EvvoTraType.SEARCH_RESULT_SABI_MEDLEY ->
                EvvoTraLeadTrackService.EvvoTraLeadType.SEARCH_RESULT_SABI_MEDLEY
            EvvoTraType.SEARCH_RESULT_WATCH_SABI_MEDLEY ->
                EvvoTraLeadTrackService.EvvoTraLeadType.SEARCH_RESULT_WATCH_SABI_MEDLEY
        }
    }

    enum class EvvoTraType : Serializable {
        MYLIST_CREATE_COUNT,
        MYLIST_ITEM_REGISTRATION_COUNT,
        MYLIST_FOLLOW_COUNT,
        SEARCH_RESULT_SABI_MEDLEY,
        SEARCH_RESULT_WATCH_SABI_MEDLEY
    }

    /**
     * The value is true for the more-detail button and false for the close button.
     */
    data class RequestResult(
        val isMoreDetailButtonTapped: Boolean
    ) : Serializable

    companion object {

        private const val KEY_PREMIUM_MERIT_TYPE = "key_premium_merit_type"
        private const val KEY_REQUEST_CODE = "request_code"
        private const val KEY_RESULT_DATA = "result_data"

        /**
         * Both values are required. The caller must listen on parentFragmentManager with the same
         * requestCode to receive the RequestResult.
         */
        fun newInstance(requestCode: String, evvoTraType: EvvoTraType): EvvoTraLeadDialog {
            return EvvoTraLeadDialog().also {
                it.arguments = Bundle().apply {
                    putSerializable(KEY_PREMIUM_MERIT_TYPE, evvoTraType)
                    putString(KEY_REQUEST_CODE, requestCode)
                }
            }
        }
    }
}
