/*
 * Shows a bottom sheet describing an app update, built from an UpdateInfo passed in the fragment
 * arguments. newInstance stores the info under a fixed key, and onCreate reads it back, keeps it
 * in a field and saves its id through UpdateInfoPreferences. The save therefore happens whenever
 * the fragment is created, before anything is drawn. onViewCreated then fills the title,
 * description and image and wires the two buttons: the main one opens the info's link and closes
 * the sheet, and the skip one only closes it. Without an UpdateInfo in the arguments, the views
 * stay unfilled and the buttons do nothing.
 */
package jp.solveren.melrotia.ui.home.updateinfo

import uikit.StyledBottomSheetDialog
import uikit.viewBinding
import viewutil.ViewClickBinder
import analytics.AnalyticsScreen
import di.ModuleInjector
import logging.ScreenLogger
import browser.ExternalLinkOpener
import app.imageloader.ImageLoader
import updateinfo.UpdateInfo
import appupdate.UpdateInfoPreferences
import app.binding.BottomSheetCommonInfoBinding

import android.app.Dialog
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class UpdateInfoBottomSheetDialog : BottomSheetDialogFragment() {
    private var binding: BottomSheetCommonInfoBinding by viewBinding()
    /**
     * Null until onCreate finds an UpdateInfo in the arguments; onViewCreated returns early while
     * it is null, leaving the views and buttons unbound.
     */
    private var updateInfo: UpdateInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ModuleInjector(AnalyticsScreen.UpdateInfoDialog).inject(this)

        arguments?.let { bundle ->
            // getSerializable(String, Class) is only available from API 33
            val getUpdateInfo: (Bundle, String) -> UpdateInfo? = { args, key ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    args.getSerializable(key, UpdateInfo::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    args.getSerializable(key) as? UpdateInfo
                }
            }
            // When no UpdateInfo is found under the key, nothing is stored and no id is saved.
            getUpdateInfo(bundle, UPDATE_INFO_KEY)?.let { updateInfo ->
                this.updateInfo = updateInfo

                val updateInfoPreferences = UpdateInfoPreferences(requireContext())
                updateInfoPreferences.save(updateInfo.getId())
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = BottomSheetCommonInfoBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenLogger.log(this, "UpdateInfoBottomSheetDialog")

        val updateInfo = this.updateInfo ?: return
        binding.commonInfoTitle.text = updateInfo.getTitle()
        binding.commonInfoDescription.text = updateInfo.getDescription()

        ImageLoader.load(
            requireContext(),
            updateInfo.getImageUrl(),
            binding.commonInfoImage,
            listOf(ImageLoader.ScaleType.FIT_CENTER)
        )

        val button = binding.commonInfoButton
        button.setText(button.context?.getText(2131953165))
        ViewClickBinder.bind(button) {
            ExternalLinkOpener.open(requireContext(), Uri.parse(updateInfo.getLinkUrl()))
            dismiss()
        }

        ViewClickBinder.bind(binding.commonInfoSkip) {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = StyledBottomSheetDialog(requireContext())

    companion object {
        private const val UPDATE_INFO_KEY = "update_info_key"

        // Create the sheet through this method: onCreate only reads the UpdateInfo from the
        // arguments under UPDATE_INFO_KEY, so a sheet built any other way shows nothing.
        fun newInstance(updateInfo: UpdateInfo): UpdateInfoBottomSheetDialog {
            val args = Bundle().apply {
                putSerializable(UPDATE_INFO_KEY, updateInfo)
            }
            return UpdateInfoBottomSheetDialog().apply {
                arguments = args
            }
        }
    }
}
