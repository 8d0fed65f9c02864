/*
 * Shows an event's title, image, description and link button in a dialog and reports which button
 * was pressed through the fragment result API. newInstance puts the EventInfo and a request code
 * into the arguments; onCreateDialog reads them back, marks the event as shown in EventInfoStore
 * and binds the layout. Either button posts a RequestResult to the parent fragment manager under
 * the request code and then dismisses: close sends a null url, the info button sends the event's
 * url.
 */
package app.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.binding.DialogCommonInfoBinding
import app.imageloader.ImageLoader
import app.ui.util.setSafeClickListener
import eventinfo.EventInfo
import eventinfo.EventInfoStore
import jp.solveren.melrotia.ui.common.autoCleared
import java.io.Serializable

class RequestResultDialogFragment : DialogFragment() {
    private var binding: DialogCommonInfoBinding by autoCleared(this)

    /**
     * Result payload; url is null when the dialog was closed rather than followed.
     */
    data class RequestResult(val url: String?) : Serializable

    private var requestCode: String? = null
    private var eventInfo: EventInfo? = null

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext()).apply {
            window?.apply {
                // Transparent window background, so only the inflated layout's own background is
                // visible.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }.let {

            requestCode = arguments?.getString(KEY_REQUEST_CODE)

            // Android 13 brings the typed getSerializable; older releases use the untyped call
            // with a safe cast, which gives null on a type mismatch.
            arguments?.let { bundle ->
                val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getSerializable(KEY_EVENT_INFO, EventInfo::class.java)
                } else {
                    bundle.getSerializable(KEY_EVENT_INFO) as? EventInfo
                }
                info?.let {
                    eventInfo = info
                    // Recorded as soon as the dialog is built, before the user presses anything,
                    // and again whenever the dialog is recreated from its arguments.
                    EventInfoStore(requireContext()).setShownId(it.type, it.id)
                }
            }

            binding = DialogCommonInfoBinding.inflate(requireActivity().layoutInflater)

            // With no event info the texts are set to null and no image is loaded.
            binding.title.text = eventInfo?.title

            eventInfo?.imagelUrl?.let {url ->
                ImageLoader.loadUrlWithPlaceholder(binding.root.context,url,binding.image)
            }

            binding.description.text = eventInfo?.description

            with(binding.closeButton) {
                setSafeClickListener {
                    postResult(RequestResult(null))
                    dismiss()
                }
            }

            with(binding.infoButton) {
                text = eventInfo?.linkText
                setSafeClickListener {
                    postResult(RequestResult(eventInfo?.url))
                    dismiss()
                }
            }

            it.setContentView(binding.root)
            it
        }
    }

    private fun postResult(result: RequestResult) {
        Bundle().apply {
            putSerializable(KEY_RESULT_DATA, result)
            // Without a request code nothing is posted, yet the dialog still dismisses.
            requestCode?.let { parentFragmentManager.setFragmentResult(it, this) }
        }
    }

    companion object {
        private const val KEY_EVENT_INFO = "event_info_key"
        private const val KEY_REQUEST_CODE = "request_code"
        private const val KEY_RESULT_DATA = "result_data"
        fun newInstance(requestCode: String, eventInfo:EventInfo): RequestResultDialogFragment {
            return RequestResultDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_EVENT_INFO, eventInfo)
                    putString(KEY_REQUEST_CODE, requestCode)
                }
            }
        }
    }
}
