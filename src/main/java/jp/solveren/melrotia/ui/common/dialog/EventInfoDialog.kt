/*
 * Shows an event's details in a dialog and reports the user's choice back to the screen that
 * opened it. newInstance stores a request code and an EventInfo in the arguments, and
 * onCreateDialog reads them back under the same keys to fill the views. Either button sends a
 * RequestResult under that request code, then dismisses the dialog.
 */
package jp.solveren.melrotia.ui.common.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.binding.DialogCommonInfoBinding
import delegate.viewBinding
import eventinfo.EventInfo
import event.EventInfoLoader
import extension.onClickWithThrottle
import app.imageloader.ImageLoader
import java.io.Serializable

class EventInfoDialog : DialogFragment() {

    private var requestCode: String? = null
    private var eventInfo: EventInfo? = null
    private var binding: DialogCommonInfoBinding by viewBinding()

    @SuppressLint("UseGetLayoutInflater")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        // A transparent window background leaves the inflated layout's own background as the
        // visible one.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestCode = arguments?.getString("request_code")

        arguments?.let {
            // From API 33 the typed overload is used; before that, a value of another type becomes
            // null through the safe cast.
            eventInfo = if (Build.VERSION.SDK_INT >= 33) {
                it.getSerializable("event_info_key", EventInfo::class.java)
            } else {
                it.getSerializable("event_info_key") as? EventInfo
            }
            eventInfo?.let { eventInfo ->
                EventInfoLoader(requireContext()).load(eventInfo.id, eventInfo.key)
            }
        }

        binding = DialogCommonInfoBinding.inflate(requireActivity().layoutInflater)
        binding.dialogCommonInfoTitle.text = eventInfo?.title
        // With no image URL, the image view stays as inflated.
        eventInfo?.imageUrl?.let {
            ImageLoader.loadImage(binding.root.context, it, binding.dialogCommonInfoImage)
        }
        binding.dialogCommonInfoDescription.text = eventInfo?.description

        val closeButton = binding.dialogCommonInfoCloseButton
        closeButton.onClickWithThrottle {
            // A null url lets the receiver tell a close from the action button.
            sendResult(RequestResult(null))
            dismiss()
        }
        val eventInfoButton = binding.dialogCommonInfoButton
        eventInfoButton.text = eventInfo?.buttonText
        eventInfoButton.onClickWithThrottle {
            sendResult(RequestResult(eventInfo?.url))
            dismiss()
        }
        dialog.setContentView(binding.root)
        return dialog
    }

    /**
     * Nothing is sent without a request code, so listeners must register under the string given to
     * newInstance.
     */
    private fun sendResult(requestResult: RequestResult) {
        val bundle = Bundle()
        bundle.putSerializable("result_data", requestResult)
        requestCode?.let {
            parentFragmentManager.setFragmentResult(it, bundle)
        }
    }

    data class RequestResult(val url: String?) : Serializable

    companion object {
        fun newInstance(
            requestCode: String,
            eventInfo: EventInfo
        ): EventInfoDialog {
            val bundle = Bundle()
            // These keys must match the ones read in onCreateDialog, or the views stay blank.
            bundle.putSerializable("event_info_key", eventInfo)
            bundle.putString("request_code", requestCode)
            val dialog = EventInfoDialog()
            dialog.arguments = bundle
            return dialog
        }
    }
}
