/*
 * Fragment that shows either a force-update panel or a maintenance web page for an
 * AppUsingBlockReason. The reason arrives in the arguments and is stored in the view model, so
 * each new view shows it again through showReason. Link taps in the WebView are intercepted.
 * MaintenanceLinkParser turns them into actions, such as reloading through AppStatusChecker and
 * ReasonNotifier or opening notification settings. Links it does not recognise go to
 * ExternalLinkOpener. The ReasonNotifier listener acts only between onStart and onStop. It either
 * shows a new reason or starts MainActivity and finishes the host activity.
 */
package jp.solveren.melrotia.ui.appusingblock

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import common.LifecycleBinder
import common.LifecycleCallbacks
import common.viewBindingDelegate
import databinding.FragmentAppUsingBlockBinding
import jp.solveren.melrotia.R
import jp.solveren.melrotia.activity.MainActivity
import jp.solveren.melrotia.ui.ReasonNotifier
import launcher.AppUpdateLauncher
import link.ExternalLinkOpener
import model.AppUsingBlockReason
import status.AppStatusChecker
import viewmodel.AppUsingBlockViewModel

class AppUsingBlockFragment : Fragment() {
    private var binding: FragmentAppUsingBlockBinding by viewBindingDelegate(this)
    /**
     * A separate reference, so onDestroyView can stop and destroy the WebView and then release it.
     */
    private var webView: WebView? = null
    /**
     * Set by the lifecycle callbacks registered in onCreate. The ReasonNotifier listener checks it
     * before touching the views or the activity.
     */
    private var isStarted = false
    private val viewModel by viewModels<AppUsingBlockViewModel>()
    private val reasonNotifier = ReasonNotifier()

    companion object {
        // Uses the same key the activity uses for its extra. Arguments survive recreation, so
        // onCreate can read the reason again.
        fun newInstance(appUsingBlockReason: AppUsingBlockReason): AppUsingBlockFragment {
            val fragment = AppUsingBlockFragment()
            val args = Bundle()
            args.putParcelable("app_using_block_reason", appUsingBlockReason)
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Registered at construction, before onCreate, so the listener is in place before any reload
     * can send a result.
     */
    init {
        reasonNotifier.setListener(
            object : ReasonNotifier.ReasonListener {
                override fun onReason(reason: AppUsingBlockReason) {
                    if (isStarted) {
                        showReason(reason)
                    }
                }

                // Starts MainActivity and finishes the host activity. A finish that arrives while
                // the fragment is stopped is ignored by this listener.
                override fun onFinish() {
                    if (isStarted) {
                        activity?.let {
                            MainActivity.start(it)
                            it.finish()
                        }
                    }
                }
            },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = getArguments()
        if (arguments != null) {
            val reason = if (Build.VERSION.SDK_INT >= 33) {
                arguments.getParcelable("app_using_block_reason", AppUsingBlockReason::class.java)
            } else {
                arguments.getParcelable<Parcelable>("app_using_block_reason") as? AppUsingBlockReason
            }
            if (reason != null) {
                // Only a non-null reason overwrites the stored value.
                viewModel.reason = reason
            }
        }
        LifecycleBinder(
            object : LifecycleCallbacks {
                override fun onStart(owner: LifecycleOwner) {
                    isStarted = true
                }

                override fun onStop(owner: LifecycleOwner) {
                    isStarted = false
                }

                // The WebView is destroyed together with its view. The next onCreateView stores
                // the new view's WebView.
                override fun onDestroyView(owner: LifecycleOwner) {
                    webView?.let {
                        it.stopLoading()
                        it.destroy()
                    }
                    webView = null
                }
            },
        ).bind(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = FragmentAppUsingBlockBinding.inflate(inflater, container, false)

        // Held for the cleanup in onDestroyView.
        webView = binding.webView
        this.binding = binding
        return this.binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.run {
            forceUpdateView.eventListener =
                object : AppForceUpdateView.EventListener {
                    override fun onForceUpdate() {
                        // The context is null once the fragment is detached. In that case no
                        // update is launched.
                        context?.let {
                            AppUpdateLauncher.launch(it)
                        }
                    }
                }

            val webView = binding.webView
            var settings = webView.settings
            // Enabled for the maintenance page that showReason loads.
            settings.javaScriptEnabled = true
            webView.webViewClient =
                object : WebViewClient() {
                    // Maintenance links are handled in the app; other links open externally.
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        // For a null request, returning false lets the WebView load it normally.
                        // Every other request returns true, so the WebView never navigates on its
                        // own, even when neither branch runs.
                        val uri = request?.url ?: return false
                        val linkAction = MaintenanceLinkParser().parse(uri)
                        when {
                            linkAction != null -> {
                                handleMaintenanceAction(linkAction)
                            }
                            webView.context != null -> {
                                webView.context?.let { ExternalLinkOpener.open(it, uri) }
                            }
                        }
                        return true
                    }
                }

            // Runs on every view creation, so a recreated view shows the same panel again.
            viewModel.reason.let {
                if (it != null) {
                    showReason(it)
                }
            }
        }
    }

    private fun handleMaintenanceAction(action: MaintenanceLinkParser.MaintenanceLinkAction) {
        when (action) {
            MaintenanceLinkParser.MaintenanceLinkAction.RELOAD -> {
                // The current status is handed to the notifier. Any result reaches this fragment
                // only through the listener set in init.
                reasonNotifier.send(AppStatusChecker.check())
            }
            MaintenanceLinkParser.MaintenanceLinkAction.OPEN_NOTIFICATION_SETTING -> {
                openNotificationSettings()
            }
            else -> {}
        }
    }

    private fun openNotificationSettings() {
        // Returns without doing anything if the fragment is detached.
        val applicationInfo = context?.applicationInfo ?: return
        val intent = Intent()
        val sdkVersion = Build.VERSION.SDK_INT
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        // Android O and later take the package through the standard extra. Older versions read the
        // app_package and app_uid extras.
        if (sdkVersion >= Build.VERSION_CODES.O) {
            intent.putExtra("android.provider.extra.APP_PACKAGE", applicationInfo.packageName)
        } else {
            intent.putExtra("app_package", applicationInfo.packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        }
        startActivity(intent)
    }

    private fun showReason(reason: AppUsingBlockReason) {
        binding.run {
            when (reason) {
                AppUsingBlockReason.FORCE_UPDATE -> {
                    forceUpdateView.visibility = View.VISIBLE
                    maintenanceContainer.visibility = View.GONE
                    // Stops any maintenance page load and blanks the WebView while the
                    // force-update panel is shown.
                    webView.stopLoading()
                    webView.loadUrl("about:blank")
                }
                AppUsingBlockReason.MAINTENANCE -> {
                    forceUpdateView.visibility = View.GONE
                    maintenanceContainer.visibility = View.VISIBLE
                    webView.stopLoading()
                    // The page URL comes from a string resource. Reloading it replaces whatever
                    // the WebView was showing.
                    webView.loadUrl(getString(R.string.maintenance_page_url))
                }
            }.also { /* used as an expression so the when stays exhaustive */ }
        }
    }

}
