package jp.solveren.melrotia.ui.setting

import Dg.click
import Fg.FragmentViewBindingDelegateFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import eg.CredentialRegisterUrls
import jp.solveren.melrotia.R
import app.binding.BottomSheetSelectRegisterCredentialBinding
import ne.ScreenLogger
import of.ExternalLinkOpener

class SelectRegisterCredentialMethodBottomSheetDialog : BottomSheetDialogFragment() {
    private var binding: BottomSheetSelectRegisterCredentialBinding by FragmentViewBindingDelegateFactory.create(this)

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
        ScreenLogger.logScreenView(this, "SelectRegisterCredentialMethodBottomSheetDialog")

        binding.registerSnsCooperation.click {
            // If the fragment is already detached, the link is skipped, but the result is still
            // posted and the sheet still dismissed.
            context?.let { ExternalLinkOpener.openUri(it, CredentialRegisterUrls.SnsCredentialRegisterURL()) }
            // Posts an empty result under this key to the parent fragment manager before
            // dismissing, so a listener registered there runs; cancel posts nothing.
            parentFragmentManager.setFragmentResult("setting_update_user_info", Bundle())
            dismiss()
        }

        // Same flow as the SNS option; only the URL opened differs.
        binding.registerMailAddress.click {
            context?.let { ExternalLinkOpener.openUri(it, CredentialRegisterUrls.MailAccountRegisterURL()) }
            parentFragmentManager.setFragmentResult("setting_update_user_info", Bundle())
            dismiss()
        }

        binding.cancelRegisterCredential.click {
            dismiss()
        }
    }
}
