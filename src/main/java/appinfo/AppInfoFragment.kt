/*
 * Builds the app-information settings screen. onCreateView inflates the layout and installs its
 * toolbar as the activity's action bar. onViewCreated then fills in the title and installed
 * version name, and wires taps for terms, privacy management, open-source licences and the up
 * arrow. The up arrow is handled through a MenuProvider tied to the view lifecycle, which routes
 * it to the activity's back dispatcher.
 */
package appinfo

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.adapter.ActivityActionBarHelper
import app.browser.UrlOpener
import app.styles.attachCrashlyticsObserver
import app.ui.util.setSafeClickListener
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import jp.solveren.melrotia.R
import app.binding.AppInfoBinding
import app.binding.CommonSettingToolbarBinding
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.privacymanagement.PrivacyManagementFragment

class AppInfoFragment : Fragment() {

    private var binding: AppInfoBinding by autoCleared()
    private var toolbarBinding: CommonSettingToolbarBinding by autoCleared()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AppInfoBinding.inflate(layoutInflater)
        // The toolbar binding is bound onto the same root view rather than inflated separately, so
        // it must be assigned after binding.
        toolbarBinding = CommonSettingToolbarBinding.bind(binding.root)
        ActivityActionBarHelper.setActionBar(requireActivity(), toolbarBinding.toolbar)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        attachCrashlyticsObserver("AppInfoFragment")

        ActivityActionBarHelper.getActionBar(requireActivity())?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_android_arrow_back)
        }

        toolbarBinding.toolbarText.setText(requireContext().getText(R.string.app_info))

        // Looks up this app's own package with no extra flags and shows its versionName, which the
        // platform allows to be null.
        binding.settingAppVersionText.text = requireContext().run { packageManager.getPackageInfo(packageName, 0).versionName }

        binding.settingTerms.setSafeClickListener(TermsClickListener)

        binding.settingPrivacyManagement.setSafeClickListener {
            activity?.let {
                TabNavigator.pushFragment(it, PrivacyManagementFragment.newInstance())
            }
        }

        binding.settingAppInfoLicense.setSafeClickListener {
            val intent = Intent(requireContext(), OssLicensesMenuActivity::class.java)
            startActivity(intent)
        }

        // Registered with viewLifecycleOwner and RESUMED, so the provider is added once the view
        // reaches resumed and removed when it drops below that state.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Only the home (up) item is consumed; returning false for others lets other
                // providers handle them.
                when (menuItem.itemId) {
                    android.R.id.home -> {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                    else -> return false
                }
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * A stateless singleton listener that reads the context from the clicked view, so it holds no
     * reference to the fragment.
     */
    private object TermsClickListener : (View) -> Unit {
        override fun invoke(view: View) {
            openTerms(view)
        }

        private fun openTerms(v: View) {
            val context = v.context
            val uri = Uri.parse(context.getString(R.string.terms_url))
            UrlOpener.openUriWithCustomTabsAndSession(context, uri)
        }
    }
}
