/*
 * Hosts an app-info screen written in Compose inside a ComposeView and logs a screen view once the
 * view exists. Screen() passes AppBar a back action, a version string and three click callbacks.
 * The callbacks open a website URL taken from a string resource, navigate to
 * PrivacyManagementFragment, or start the OSS licenses activity. Every callback does nothing while
 * the fragment has no activity.
 */
package jp.solveren.melrotia.ui.setting.appinfo

import Ah.AppBar
import Pg.AppTheme
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.FragmentNavigator
import jp.solveren.melrotia.ui.privacymanagement.PrivacyManagementFragment
import ne.ScreenLogger
import of.ExternalLinkOpener

class AppInfoFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return ComposeView(requireContext()).apply {
            // For a fragment, the view tree lifecycle owner is the fragment's view lifecycle. The
            // composition is therefore disposed when the fragment's view is destroyed, not when it
            // is detached from the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Screen()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenLogger.logScreenView(this, "AppInfoFragment")
    }

    @Composable
    private fun Screen() {
        AppTheme {
            // The back button goes through onBackPressedDispatcher, so any registered back
            // callbacks run first, the same as a system back press.
            AppBar(
                backButtonClick = { activity?.onBackPressedDispatcher?.onBackPressed() },
                versionName = "7.6.0",
                onWebsiteClick = { openWebsite() },
                onPrivacyClick = { openPrivacyManagement() },
                onLicensesClick = { openOssLicenses() },
            )
        }
    }

    /**
     * The URL is read from resources each time the button is clicked, and Uri.parse does not
     * validate it.
     */
    private fun openWebsite() {
        activity?.let {
            ExternalLinkOpener.openUri(
                it,
                Uri.parse(it.getString(R.string.app_info_website_url))
            )
        }
    }

    private fun openPrivacyManagement() {
        activity?.let { FragmentNavigator.navigate(it, PrivacyManagementFragment.newInstance()) }
    }

    private fun openOssLicenses() {
        // The fragment's own startActivity is used, with the activity only serving as the Intent's
        // context.
        activity?.let { startActivity(Intent(it, OssLicensesMenuActivity::class.java)) }
    }
}
