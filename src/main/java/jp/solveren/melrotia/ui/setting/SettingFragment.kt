/*
 * Hosts the settings screen as a Compose view whose callbacks move to sub-screens, open web pages,
 * or start the guest-account release flow. The view model's LiveData feeds both the composable and
 * the observers registered in onViewCreated. Dialog outcomes come back through fragment result
 * listeners registered in onCreate, keyed by the companion constants. A SettingHelper is created
 * per view in onCreateView, handed to the view model in onStart and destroyed in onDestroyView, so
 * those callbacks must run in that order for the helper to be attached.
 */
package jp.solveren.melrotia.ui.setting

import analytics.AnalyticsScreen
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import auth.AuthChecker
import auth.AuthStore
import billing.Billing
import browser.ExternalLinkOpener
import com.google.common.collect.ImmutableList
import credential.CredentialSheetFactory
import credential.RegisterMethodDialogFactory
import app.dialog.DialogManager
import dialog.RegisterDialogFactory
import jp.solveren.melrotia.ui.player.ErrorReporter
import helper.SettingHelper
import helper.SettingHelperImpl
import injection.ModuleInjector
import jp.solveren.melrotia.R
import jp.solveren.melrotia.activity.MainActivity
import jp.solveren.melrotia.ui.FragmentNavigator
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.dialog.GuestAccountReleaseAttentionDialog
import jp.solveren.melrotia.ui.dialog.GuestAccountReleaseAttentionDialog.Mode
import jp.solveren.melrotia.ui.dialog.GuestAccountReleaseAttentionDialog.ReleaseResult
import jp.solveren.melrotia.ui.hiddenplaylistlist.HiddenPlaylistListFragment
import jp.solveren.melrotia.ui.inquiry.InquiryFragment
import jp.solveren.melrotia.ui.evvotra.EvvoTraNavigator
import app.ui.account.AccountSettingFragment
import jp.solveren.melrotia.ui.setting.appinfo.AppInfoFragment
import jp.solveren.melrotia.ui.setting.cache.CacheSettingFragment
import jp.solveren.melrotia.ui.setting.player.PlayerSettingFragment
import navigation.ActionBarHelper
import app.adapter.MainTab
import premium.PremiumFeatureSource
import scaffold.SettingScaffold
import settingui.SettingContent
import util.ScreenLogger
import util.observe

class SettingFragment : Fragment() {

    /**
     * Created in onCreateView, attached in onStart, destroyed and cleared in onDestroyView so a
     * recreated view gets a fresh helper. It stays null if no context was available at
     * onCreateView, and onStart then skips both the attach and setProcessing(true).
     */
    private var disposable: SettingHelper? = null

    /**
     * Scoped to this fragment through viewModels(), so its state outlives view recreation while
     * the fragment itself lives.
     */
    private val viewModel by viewModels<SettingViewModel>()

    /**
     * Collects user, login state and account list as Compose state; before the first emission each
     * is null, which the SettingContent call replaces with defaults.
     */
    @Composable
    private fun Screen() {
        val user by viewModel.userState.observeAsState()
        val isLoggedIn by viewModel.loggedInState.observeAsState()
        val accountList by viewModel.accountList.observeAsState()
        // Routes through the back dispatcher rather than finishing, so any registered back
        // callbacks still get the event.
        val onBack: () -> Unit = { activity?.onBackPressedDispatcher?.onBackPressed() }
        val onAccountSetting: () -> Unit = {
            activity?.also {
                FragmentNavigator.navigate(it, AccountSettingFragment.newInstance())
            }
        }
        val onPremium: () -> Unit = {
            activity?.also {
                // Tags the premium screen with the SETTING source and then notifies the view model
                // that it was opened.
                EvvoTraNavigator.navigate(it, PremiumFeatureSource.SETTING.sourceName())
                viewModel.onEvvoTraOpened()
            }
        }
        val onTerms: () -> Unit = {
            context?.let {
                ExternalLinkOpener.openInCustomTab(
                    context = it,
                    uri = Uri.parse(it.getString(R.string.url_user_agreement)),
                )
            }
        }
        // Unlike onTerms and onHelp, the URL comes from SettingContent instead of a string
        // resource.
        val onArticle: (String) -> Unit = { articleUrl: String ->
            context?.let { context ->
                ExternalLinkOpener.openInCustomTab(
                    context = context,
                    uri = Uri.parse(articleUrl),
                )
            }
        }
        val onPlayer: () -> Unit = {
            activity?.also {
                FragmentNavigator.navigate(it, PlayerSettingFragment())
            }
        }
        val onCache: () -> Unit = {
            activity?.also {
                FragmentNavigator.navigate(it, CacheSettingFragment())
            }
        }
        val onHidden: () -> Unit = {
            activity?.also {
                FragmentNavigator.navigate(it, HiddenPlaylistListFragment())
            }
        }
        val onAppInfo: () -> Unit = {
            activity?.also {
                FragmentNavigator.navigate(it, AppInfoFragment())
            }
        }
        // Privacy goes to the external browser, while terms, help and articles use a custom tab.
        val onPrivacy: () -> Unit = {
            context?.also {
                val uri = Uri.parse(it.getString(R.string.privacy_protection_url))
                ExternalLinkOpener.openInBrowser(it, uri)
            }
        }
        val onInquiry: () -> Unit = {
            activity?.also {
                FragmentNavigator.navigate(it, InquiryFragment.newInstance())
            }
        }
        val onHelp: () -> Unit = {
            context?.let {
                ExternalLinkOpener.openInCustomTab(
                    context = it,
                    uri = Uri.parse(it.getString(R.string.url_help)),
                )
            }
        }
        // Login is read fresh from AuthStore on each tap. A logged-in user goes straight to the
        // register dialog; otherwise processing is shown and refresh() runs, and its outcome
        // arrives through viewModel.errors, observed in onViewCreated.
        val onGuestRelease: () -> Unit = {
            context?.also {
                // A new AuthChecker over a new AuthStore is built per tap, so no login state is
                // cached in the fragment.
                val authChecker = AuthChecker(AuthStore(it))
                if (authChecker.isLoggedIn()) {
                    showRegisterDialog(it)
                } else {
                    viewModel.setProcessing(true)
                    viewModel.refresh()
                }
            }
        }

        // Null state falls back to an empty ImmutableList and isLoggedIn = false; user fields stay
        // nullable and pass through as null.
        SettingScaffold(
            content = {
                SettingContent(
                    userId = user?.accountId,
                    displayName = user?.profile?.displayName,
                    isGuest = user?.isGuest,
                    accountList = accountList ?: ImmutableList.of(),
                    isLoggedIn = isLoggedIn ?: false,
                    onBack = onBack,
                    onAccountSetting = onAccountSetting,
                    onPremium = onPremium,
                    onTerms = onTerms,
                    onArticle = onArticle,
                    onPlayer = onPlayer,
                    onCache = onCache,
                    onHidden = onHidden,
                    onAppInfo = onAppInfo,
                    onPrivacy = onPrivacy,
                    onInquiry = onInquiry,
                    onHelp = onHelp,
                    onGuestRelease = onGuestRelease,
                )
            },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection runs before the result listeners are set up, tagged with the Setting analytics
        // screen.
        ModuleInjector(AnalyticsScreen.Setting).inject(this)

        // Any result posted under this key reloads user info; the bundle is ignored, and nothing
        // happens when the fragment is detached.
        setFragmentResultListener(REQUEST_KEY_SETTING_UPDATE_USER_INFO) { _, _ ->
            if (context != null) {
                viewModel.reloadUserInfo()
            }
        }

        // Receives the choice from the guest release attention dialog shown by
        // showGuestReleaseDialog.
        setFragmentResultListener(REQUEST_KEY_SETTING_ACCOUNT_RELEASE_ATTENTION) { _, result ->
            val releaseResult =
                (
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // API 33 and above use the typed getSerializable overload; older versions
                        // fall back to the deprecated call with a safe cast, so a missing or
                        // mistyped value yields null and the listener returns early.
                        result.getSerializable(
                            "result_data",
                            ReleaseResult::class.java,
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        result.getSerializable("result_data") as? ReleaseResult
                    }
                    ) ?: return@setFragmentResultListener
            // OPEN_LIBRARY switches the host to the library tab when it is a MainContentActivity;
            // ACCEPTED releases the guest account; any other result is ignored.
            when (releaseResult) {
                ReleaseResult.OPEN_LIBRARY -> {
                    (activity as? MainContentActivity)?.selectTab(MainTab.LIBRARY, true)
                }

                ReleaseResult.ACCEPTED -> {
                    context?.also {
                        viewModel.releaseGuestAccount(it)
                    }
                }

                else -> {
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The helper needs a context; if none is available no helper is made for this view.
        context?.also {
            disposable = SettingHelperImpl(it)
        }

        // requireContext is safe here because onCreateView only runs while attached.
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, matching the
            // fragment view's lifetime rather than the fragment's.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Screen()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Destroyed with the view and nulled, so onStart after a new onCreateView attaches the new
        // helper, not a destroyed one.
        disposable?.destroy()
        disposable = null
    }

    /**
     * User data is refreshed on every resume, for example when returning from a sub-screen.
     */
    override fun onResume() {
        super.onResume()
        context?.let { context ->
            viewModel.refreshUser(context)
        }
    }

    override fun onStart() {
        super.onStart()

        // The flag keeps the initial load to once per view model, even though onStart runs on
        // every return to the foreground.
        if (!viewModel.isUserInfoLoaded) {
            context?.also {
                viewModel.loadUserInfo(it)
            }
        }

        disposable?.also {
            // Processing is raised before attaching; it is cleared by the releaseResult and errors
            // observers below.
            viewModel.setProcessing(true)
            viewModel.attachHelper(it)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        ScreenLogger.log(this, "SettingFragment")

        // NOTE: This is necessary to show back button
        ActionBarHelper.findActionBar(requireActivity())?.also {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24)
        }

        // Every observer uses the view lifecycle, so they are removed in onDestroyView and a
        // recreated view does not stack duplicates.
        viewLifecycleOwner.also { lifecycleOwner ->
            viewModel.logoutState.observe(lifecycleOwner) { state ->
                when (state) {
                    SettingViewModel.LogoutState.LOGOUT -> {
                        activity?.also {
                            // A LOGOUT state restarts the main activity; other states are ignored.
                            MainActivity.restart(it)
                        }
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
            viewModel.userState.observe(
                lifecycleOwner,
                Observer {
                    // Each non-guest user emission triggers a subscription reload; guests skip it.
                    if (!it.isGuest) {
                        viewModel.reloadSubscription()
                    }
                },
            )
            viewModel.releaseResult.observe(
                lifecycleOwner,
                Observer {
                    viewModel.setProcessing(false)
                },
            )
            // Every outcome first clears processing. Success opens the register dialog, Error is
            // reported, and Cancelled, Restricted and NeedsLogin all open the credential sheet.
            viewModel.errors.observe(lifecycleOwner) { result ->
                viewModel.setProcessing(false)
                when (result) {
                    is Billing.Outcome.Success -> {
                        context?.let { showRegisterDialog(it) }
                    }
                    is Billing.Outcome.Error -> {
                        showError(result.cause)
                    }
                    is Billing.Outcome.Cancelled,
                    is Billing.Outcome.Restricted,
                    is Billing.Outcome.NeedsLogin,
                    -> {
                        context?.also {
                            showRegisterCredentialSheet(it)
                        }
                    }
                }
            }
        }
        // The provider is active only while the view is resumed and goes away with the view
        // lifecycle; only the home/up item is consumed, and it acts as back.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
                    if (menuItem.itemId == android.R.id.home) {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                        true
                    } else {
                        false
                    }

                override fun onCreateMenu(
                    menu: Menu,
                    menuInflater: MenuInflater,
                ) { // nop
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED,
        )
    }

    /**
     * Reports the cause under this fragment's logged screen name, and does nothing when detached.
     */
    private fun showError(cause: Throwable) {
        context?.let {
            ErrorReporter().report(
                context = it,
                exception = cause,
                screenName = ScreenLogger.screenName(this),
            )
        }
    }

    /**
     * Its result returns to the ACCEPTED/OPEN_LIBRARY listener in onCreate through this request
     * key; the dialog is shown on the activity's fragment manager in GUEST_LOGOUT mode.
     */
    private fun showGuestReleaseDialog() {
        GuestAccountReleaseAttentionDialog
            .newInstance(
                requestKey = REQUEST_KEY_SETTING_ACCOUNT_RELEASE_ATTENTION,
                mode = Mode.GUEST_LOGOUT,
            ).show(
                requireActivity().supportFragmentManager,
                GuestAccountReleaseAttentionDialog::class.simpleName,
            )
    }

    /**
     * Offers two paths: register a credential through the bottom sheet, or register an account
     * through the guest release attention dialog.
     */
    private fun showRegisterMethodDialog(context: Context) {
        val dialog = RegisterMethodDialogFactory()
            .create(
                context = context,
                onRegisterCredential = {
                    SelectRegisterCredentialMethodBottomSheetDialog()
                        .apply {
                            // Shown on the activity's fragment manager under the sheet's own tag,
                            // and skipped if the fragment is detached.
                            this@SettingFragment.activity?.supportFragmentManager?.also {
                                show(it, tag)
                            }
                        }
                },
                onRegisterAccount = {
                    showGuestReleaseDialog()
                },
            )
        DialogManager.getInstance().show(dialog)
    }

    /**
     * A single-option variant of showRegisterMethodDialog that only offers credential
     * registration.
     */
    private fun showRegisterCredentialSheet(
        context: Context,
    ) {
        val dialog = CredentialSheetFactory()
            .create(
                context = context,
                onRegisterCredential = {
                    SelectRegisterCredentialMethodBottomSheetDialog()
                        .apply {
                            this@SettingFragment.activity?.supportFragmentManager?.also {
                                show(it, tag)
                            }
                        }
                },
            )
        DialogManager.getInstance().show(dialog)
    }

    /**
     * Login is checked again at the moment of acceptance, not when the dialog opened. Logged in
     * leads to releasing the guest account; otherwise the user must first pick a registration
     * method.
     */
    private fun showRegisterDialog(context: Context) {
        val dialog = RegisterDialogFactory()
            .create(
                context = context,
                onAccepted = {
                    val authChecker = AuthChecker(AuthStore(context))
                    if (authChecker.isLoggedIn()) {
                        viewModel.releaseGuestAccount(context)
                    } else {
                        showRegisterMethodDialog(context)
                    }
                },
            )
        DialogManager.getInstance().show(dialog)
    }

    /**
     * Request keys under which fragment results are delivered to the listeners registered in
     * onCreate.
     */
    companion object {
        private const val REQUEST_KEY_SETTING_ACCOUNT_RELEASE_ATTENTION =
            "account_release_attention_from_setting"
        private const val REQUEST_KEY_SETTING_UPDATE_USER_INFO = "setting_update_user_info"
    }
}
