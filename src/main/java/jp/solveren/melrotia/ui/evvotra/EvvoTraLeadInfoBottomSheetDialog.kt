/*
 * Shows a bottom sheet built from an EvvoTraLeadInfo that travels through the fragment arguments.
 * newInstance stores it under a key. onCreate reads it back, preloads its preloadUrl and creates
 * the presenter. onViewCreated then fills the title, description and image and binds both buttons.
 * onResume logs the UPDATE_INFORMATION source on the first resume of this instance only. The
 * positive button navigates and logs a click before dismissing the sheet.
 */
package jp.solveren.melrotia.ui.evvotra

import Fg.StyledBottomSheetDialog
import Fg.viewBinding
import Kf.AnalyticsScreen
import Kg.ModuleInjector
import Me.PremiumFeatureSource
import Me.EvvoTraImagePreloader
import evvotra.EvvoTraLeadInfo
import Me.EvvoTraPresenter
import Dg.ViewClickBinder
import app.imageloader.ImageLoader
import jp.solveren.melrotia.ui.MelrotiaApplication
import app.binding.BottomSheetEvvoTraLeadInfoBinding
import ne.ScreenLogger

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * プレミアムメリットのお知らせを表示する BottomSheet
 */
class EvvoTraLeadInfoBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView and read afterwards in onViewCreated.
     */
    var binding: BottomSheetEvvoTraLeadInfoBinding by viewBinding()

    /**
     * Stays null when the arguments hold no EvvoTraLeadInfo under the key; onViewCreated then
     * returns before touching any view.
     */
    private var leadInfo: EvvoTraLeadInfo? = null
    private var presenter: EvvoTraPresenter? = null
    /**
     * Not written to the Bundle, so a recreated fragment starts at false and logs the source again
     * on its first resume.
     */
    private var informationRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModuleInjector(AnalyticsScreen.ScreenName.BANNER_ANNOUNCE).inject(this)

        arguments?.let {
            // API 33+ uses the class-typed overload, and older versions use a safe cast; each
            // yields null for a missing key or a value of another type.
            val leadInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable("premium_merit_lead_info_key", EvvoTraLeadInfo::class.java)
            } else {
                @Suppress("DEPRECATION", "UNCHECKED_CAST_TO_NON_FINAL_TYPE")
                it.getSerializable("premium_merit_lead_info_key") as? EvvoTraLeadInfo
            }
            if (leadInfo != null) {
                this.leadInfo = leadInfo
                // Preloading starts before any view exists and uses preloadUrl, whereas
                // onViewCreated later loads imageUrl.
                EvvoTraImagePreloader(requireContext()).preload(leadInfo.preloadUrl)
            }
        }

        presenter = EvvoTraPresenter(MelrotiaApplication.instance.accountRepository)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false leaves attaching the returned root to the fragment manager.
        binding = BottomSheetEvvoTraLeadInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (!informationRequested) {
            presenter?.logSource(PremiumFeatureSource.UPDATE_INFORMATION)
            informationRequested = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenLogger.logScreen(this, "EvvoTraLeadInfoBottomSheetDialog")

        // With no lead info, nothing is filled and neither button gets a click handler.
        val leadInfo = leadInfo ?: return

        binding.evvoTraInfoTitle.text = leadInfo.title
        binding.evvoTraInfoDescription.text = leadInfo.description
        ImageLoader.load(
            requireContext(),
            leadInfo.imageUrl,
            binding.evvoTraInfoImage,
            listOf(ImageLoader.ImageScaleType.FIT_CENTER)
        )

        ViewClickBinder.bindClick(binding.evvoTraInfoPositiveButton) {
            // Navigation and the click log only happen while the fragment is attached to an
            // activity, but dismiss runs either way.
            activity?.let {
                // The navigator receives the enum's value, while the presenter receives the enum
                // itself.
                EvvoTraNavigator.navigate(it, PremiumFeatureSource.UPDATE_INFORMATION.value)
                presenter?.logClick(PremiumFeatureSource.UPDATE_INFORMATION)
            }
            dismiss()
        }
        ViewClickBinder.bindClick(binding.evvoTraInfoSkip) {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Swaps the default dialog for StyledBottomSheetDialog; savedInstanceState is not used.
        return StyledBottomSheetDialog(requireContext())
    }

    companion object {
        fun newInstance(evvoTraLeadInfo: EvvoTraLeadInfo): EvvoTraLeadInfoBottomSheetDialog {
            val args = Bundle()
            // This key must match the one read in onCreate, or leadInfo stays null and the sheet
            // shows no content.
            args.putSerializable("premium_merit_lead_info_key", evvoTraLeadInfo)
            val dialog = EvvoTraLeadInfoBottomSheetDialog()
            dialog.arguments = args

            return dialog
        }
    }
}
