/*
 * Shows a bottom sheet with three actions, styled by its own dialog theme. The two register
 * actions open an external URI (a login URI or a mail-registration URI), post an empty fragment
 * result under "setting_update_user_info" to the parent fragment manager, and close the sheet.
 * Cancel only closes it. The binding is inflated in onCreateView, and every click listener is
 * attached to it in onViewCreated.
 */
package jp.solveren.melrotia.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.solveren.melrotia.R
import app.binding.BottomSheetSelectRegisterCredentialBinding
import app.browser.UrlOpener
import app.styles.attachCrashlyticsObserver
import app.ui.util.setSafeClickListener
import app.url.MelrotiaUrls
import jp.solveren.melrotia.ui.common.autoCleared

class SelectRegisterCredentialMethodBottomSheetDialog : BottomSheetDialogFragment() {
    /**
     * This is assigned in onCreateView and read in onViewCreated, so nothing may use it before
     * onCreateView has run.
     */
    private var binding: BottomSheetSelectRegisterCredentialBinding by autoCleared()

    /**
     * Returning this style makes the dialog use the named theme instead of the default bottom
     * sheet theme.
     */
    override fun getTheme(): Int {
        return R.style.SelectRegisterCredentialMethodBottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetSelectRegisterCredentialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("SelectRegisterCredentialMethodBottomSheetDialog")

        // The result is posted even when context is null and no URI was opened. It is sent before
        // dismiss(), so the parent receives it from this sheet.
        binding.registerSnsCooperation.setSafeClickListener {
            context?.let { UrlOpener.openUri(it, MelrotiaUrls.buildLoginUri()) }
            parentFragmentManager.setFragmentResult("setting_update_user_info", Bundle())
            dismiss()
        }

        binding.registerMailAddress.setSafeClickListener {
            context?.let { UrlOpener.openUri(it, MelrotiaUrls.buildRegisterMailUri()) }
            parentFragmentManager.setFragmentResult("setting_update_user_info", Bundle())
            dismiss()
        }

        // Cancel posts no result, so a listener on "setting_update_user_info" fires only for the
        // two register actions.
        binding.cancelRegisterCredential.setSafeClickListener {
            dismiss()
        }
    }
}
