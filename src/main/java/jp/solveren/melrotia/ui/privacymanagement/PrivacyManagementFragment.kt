package jp.solveren.melrotia.ui.privacymanagement

import Fg.ActionBarHelper
import Fg.viewBinding
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.setting.PrivacyManagementSettingItemView
import le.Logger
import Se.OptInStatusReader
import Zf.OptInPreference
import app.binding.CommonSettingToolbarBinding
import lf.FragmentPrivacyManagementBinding
import ne.ScreenLogger
import of.ExternalLinkOpener

import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

class PrivacyManagementFragment : Fragment() {

    companion object {
        private val TAG: String = PrivacyManagementFragment::class.java.simpleName

        fun newInstance(): PrivacyManagementFragment {
            return PrivacyManagementFragment()
        }
    }

    var binding: FragmentPrivacyManagementBinding by viewBinding()
    private var toolbarBinding: CommonSettingToolbarBinding by viewBinding()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The toolbar binding is bound to this same root, so the toolbar views must sit inside the
        // fragment's own layout.
        binding = FragmentPrivacyManagementBinding.inflate(layoutInflater)
        toolbarBinding = CommonSettingToolbarBinding.bind(binding.root)

        // Toolbar
        ActionBarHelper.setToolbar(requireActivity(), toolbarBinding.commonSettingToolbar)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenLogger.logScreen(this, "PrivacyManagementFragment")

        // Toolbar
        val actionBar = ActionBarHelper.getActionBar(requireActivity())
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }

        // オプトイン スイッチ
        val context = binding.root.context
        val optInStatusReader = OptInStatusReader(context)
        toolbarBinding.toolbarTitle.text = requireContext().getText(R.string.installed_from_notice_dialog_button)
        val optInSettingItem: PrivacyManagementSettingItemView = binding.optInSettingItem
        // The switch starts as the inverse of the opted-out flag. The listener writes both stores,
        // with isOptIn to OptInPreference and its negation to the reader, so they stay consistent.
        optInSettingItem.setOptInChecked(!optInStatusReader.isOptedOut()) { _, isOptIn ->
            // OPT INを保存する
            OptInPreference.setOptIn(isOptIn)

            // OPT IN Disabledの状態を反転して保存する
            optInStatusReader.setOptedOut(!isOptIn)

            // ログを出力する
            Logger.log(TAG, "Repro optIn=$isOptIn")
        }

        // 項目のサブテキストにリンクを設定します
        optInSettingItem.setSubText(buildSubText())

        // Tied to viewLifecycleOwner at RESUMED, the provider is removed when the view pauses or
        // is destroyed. Recreating the view therefore never stacks duplicate handlers on the
        // activity.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Do nothing
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId == android.R.id.home) {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                    return true
                }

                // Returning false leaves other items to other menu providers.
                return false
            }

        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * 項目のサブテキストを作成する
     * （リンク用の文字列をハイパーリンクとしてスパンします）
     */
    fun buildSubText(): SpannableStringBuilder {
        val subText = getString(R.string.screen_optin_enabled_sub_text)
        val subLinkText = getString(R.string.screen_optin_enabled_sub_link_text)

        // The link text must occur inside subText. Otherwise indexOf gives -1 and setSpan throws.
        // For example, "Read about data use" with link "data use" spans 11 to 19.
        val subLinkIndex = subText.indexOf(subLinkText)
        val subLinkLength = subLinkText.length

        val spannableString = SpannableStringBuilder(subText)

        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                // After detach context is null and the tap does nothing.
                context?.let {
                    val uri = Uri.parse(getString(R.string.privacy_optin_about_uri))
                    ExternalLinkOpener.open(it, uri)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // super applies the link colour. Only the default underline is dropped.
                ds.isUnderlineText = false // 下線を消す
            }
        }, subLinkIndex, subLinkIndex + subLinkLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }
}
