/*
 * Presents an EvvoTraLeadInfo, passed in through the arguments, as an expanded bottom sheet.
 * onCreate reads the info, records its id through EvvoTraLeadPreferences and creates the tracker.
 * onViewCreated then fills the views and wires the buttons, and onStart sends a single view event.
 * The positive button opens premium registration through LorviTixNavigator and sends a tap event,
 * while skip only dismisses the sheet.
 */
package premium.ui

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapter.ExpandedBottomSheetDialog
import app.analytics.Screen
import app.binding.BottomSheetEvvoTraLeadInfoBinding
import app.imageloader.ImageLoader
import app.styles.attachCrashlyticsObserver
import app.ui.util.setSafeClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import evvotra.EvvoTraLeadInfo
import evvotra.EvvoTraLeadPreferences
import evvotra.EvvoTraLeadTrackService

class EvvoTraLeadInfoBottomSheet : BottomSheetDialogFragment() {

    private var binding by autoCleared<BottomSheetEvvoTraLeadInfoBinding>()

    /**
     * This is assigned only in onCreate; onViewCreated returns early while it is null.
     */
    private var evvoTraLeadInfo: EvvoTraLeadInfo? = null
    private var viewModel: EvvoTraLeadTrackService? = null
    /**
     * This flag is not saved in state, so a recreated sheet starts at false and sends the view
     * event again.
     */
    private var infoSent = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ExpandedBottomSheetDialog(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ScreenViewLogger(Screen.PremiumDialogScreen).bind(this)

        // Without arguments or a readable info, evvoTraLeadInfo stays null. onViewCreated
        // then leaves the views unbound and the buttons without listeners, but the view event is
        // still sent.
        arguments?.let {
            // On API 33 and above, the typed overload is used; older versions use a safe cast that
            // turns a mismatched value into null.
            val info = if (Build.VERSION.SDK_INT >= 33) {
                it.getSerializable(
                    PREMIUM_MERIT_LEAD_INFO_KEY,
                    EvvoTraLeadInfo::class.java
                )
            } else {
                it.getSerializable(PREMIUM_MERIT_LEAD_INFO_KEY) as? EvvoTraLeadInfo
            }
            if (info != null) {
                evvoTraLeadInfo = info
                // The id is recorded as soon as the sheet is created, so it counts as shown even
                // if the user skips or dismisses it.
                EvvoTraLeadPreferences(requireContext()).setShowedVersion(info.id)
            }
        }
        viewModel = EvvoTraLeadTrackService(MelrotiaApplication.instance.clientContext)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the bottom sheet dialog adds the returned root view
        // itself.
        binding = BottomSheetEvvoTraLeadInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The view event is sent only once per dialog instance.
        if (!infoSent) {
            viewModel?.sendViewEvent(EvvoTraLeadTrackService.EvvoTraLeadType.UPDATE_INFORMATION)
            infoSent = true
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("EvvoTraLeadInfoBottomSheetDialog")

        val info = evvoTraLeadInfo ?: return
        binding.apply {
            evvoTraInfoTitle.text = info.title
            evvoTraInfoDescription.text = info.description
            ImageLoader.loadUrlWithPlaceholder(
                requireContext(),
                info.imageUrl,
                evvoTraInfoImage,
                listOf(ImageLoader.ImageTransform.FIT_CENTER)
            )
            evvoTraInfoPositiveButton.setSafeClickListener {
                // With no attached activity, neither navigation nor the tap event happens, but the
                // sheet is still dismissed below.
                activity?.let { fragmentActivity ->
                    LorviTixNavigator.openRegistration(fragmentActivity)
                    viewModel?.sendTapEvent(EvvoTraLeadTrackService.EvvoTraLeadType.UPDATE_INFORMATION)
                }
                dismiss()
            }
            evvoTraInfoSkip.setSafeClickListener {
                dismiss()
            }
        }

    }

    companion object {

        private const val PREMIUM_MERIT_LEAD_INFO_KEY = "premium_merit_lead_info_key"

        /**
         * The info is stored with putSerializable and read back in onCreate under the same key.
         */
        fun newInstance(evvoTraLeadInfo: EvvoTraLeadInfo): EvvoTraLeadInfoBottomSheet {
            val bundle = Bundle().apply {
                putSerializable(PREMIUM_MERIT_LEAD_INFO_KEY, evvoTraLeadInfo)
            }
            return EvvoTraLeadInfoBottomSheet().apply {
                arguments = bundle
            }
        }
    }
}
