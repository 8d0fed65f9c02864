/*
 * Settings screen with a toolbar and one switch that controls Repro opt-in. onCreateView inflates
 * the layout, binds the shared toolbar views from the same root and installs that toolbar as the
 * action bar. onViewCreated enables the up arrow and sets the title. It also seeds the switch from
 * the stored opt-out flag and writes each toggle to both ReproManager and PrivacySettings. The
 * switch's sub text gets a clickable link from buildSubText. A MenuProvider tied to the view
 * lifecycle turns the home item into a back press.
 */
package jp.solveren.melrotia.ui.privacymanagement

import analytics.ReproManager
import app.adapter.ActivityActionBarHelper
import app.binding.CommonSettingToolbarBinding
import app.binding.PrivacyManagementBinding
import app.browser.UrlOpener
import app.preferences.PrivacySettings
import app.styles.attachCrashlyticsObserver
import commonutil.Logger
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.setting.PrivacyManagementSettingItemView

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
        /**
         * Tag for the debug line written on each toggle.
         */
        private val TAG: String = PrivacyManagementFragment::class.java.simpleName

        fun newInstance(): PrivacyManagementFragment {
            return PrivacyManagementFragment()
        }
    }

    var binding: PrivacyManagementBinding by autoCleared()
    private var toolbarBinding: CommonSettingToolbarBinding by autoCleared()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PrivacyManagementBinding.inflate(layoutInflater)
        // bind looks up the toolbar views inside PrivacyManagementBinding's root, so that layout
        // has to contain them.
        toolbarBinding = CommonSettingToolbarBinding.bind(binding.root)

        // Toolbar
        ActivityActionBarHelper.setActionBar(requireActivity(), toolbarBinding.toolbar)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("PrivacyManagementFragment")

        // Toolbar
        val actionBar = ActivityActionBarHelper.getActionBar(requireActivity())
        // If the activity has no action bar, the up arrow is skipped, but the menu provider is
        // still added below.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }

        // オプトイン スイッチ
        val context = binding.root.context
        val optInStatusReader = PrivacySettings(context)
        toolbarBinding.toolbarText.text = requireContext().getText(R.string.installed_from_notice_dialog_button)
        val optInSettingItem: PrivacyManagementSettingItemView = binding.reproSetting
        // The switch starts as the inverse of the stored flag; for example, isReproOptOut true
        // shows it off. Each toggle then updates ReproManager and the flag together, so the next
        // visit starts in the same state.
        optInSettingItem.setOnToggleListener(!optInStatusReader.isReproOptOut) { _, isOptIn ->
            // OPT INを保存する
            ReproManager.setOptIn(isOptIn)

            // OPT IN Disabledの状態を反転して保存する
            optInStatusReader.isReproOptOut = !isOptIn

            // ログを出力する
            Logger.logDebug(TAG, "Repro optIn=$isOptIn")
        }

        // 項目のサブテキストにリンクを設定します
        optInSettingItem.subText = buildSubText()

        // Scoped to viewLifecycleOwner at RESUMED, so the provider only acts while the view is
        // resumed and is dropped with the view instead of piling up on each view recreation.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Do nothing
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning false for every other item leaves it to other providers or the
                // activity.
                if (menuItem.itemId == android.R.id.home) {
                    // Going through the dispatcher lets any registered back callbacks run before
                    // the default back handling.
                    activity?.onBackPressedDispatcher?.onBackPressed()
                    return true
                }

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

        // The link text has to occur in the sub text; only its first occurrence is linked. For
        // example, a sub text of "See details here" with link "here" gives index 12 and a span
        // from 12 to 16.
        val subLinkIndex = subText.indexOf(subLinkText)
        val subLinkLength = subLinkText.length

        val spannableString = SpannableStringBuilder(subText)

        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                // A click that arrives after the fragment is detached does nothing; otherwise the
                // URI comes from a string resource.
                context?.let {
                    val uri = Uri.parse(getString(R.string.privacy_optin_about_uri))
                    UrlOpener.openUri(it, uri)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                // The super call applies the paint's link colour, so the link keeps its colour and
                // loses only the underline.
                super.updateDrawState(ds)
                ds.isUnderlineText = false // 下線を消す
            }
        }, subLinkIndex, subLinkIndex + subLinkLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }
}
