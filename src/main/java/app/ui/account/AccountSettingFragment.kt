/*
 * Runs the account settings screen: profile, SNS and email buttons open web pages in custom tabs,
 * the muted-user entry pushes a list screen, and the unregister button starts a subscription check
 * in AccountSettingViewModel. The view model answers through two streams. subscriptionInfoLiveData
 * sets the membership status label and its tap action through handleState and bindStatusAction.
 * accountActionFlow picks which release dialog to show. An Idle state opens
 * AccountReleaseAttentionDialog, whose result comes back through the fragment result listener
 * registered in onCreate under the same request key. The billing gateway is created with each
 * view, handed to the view model in onStart and destroyed with the view.
 */
package app.ui.account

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
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import account.release.AccountReleasableCheckDelegate.State
import account.release.SubscriptionStatusLoader.LoadState
import app.account.dialog.AccountReleaseAttentionDialog
import app.account.dialog.AccountReleaseDialogFactory
import app.account.dialog.SubscriptionDialog
import app.account.dialog.SubscriptionDialog.MessageType
import app.adapter.ActivityActionBarHelper
import app.adapter.MainTab
import app.binding.CommonSettingToolbarBinding
import app.binding.AccountSettingFragmentBinding
import app.browser.UrlOpener
import app.dialog.DialogManager
import app.premiumuser.LoginUserPreferences
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import app.styles.createLogger
import app.ui.util.setSafeClickListener
import app.url.MelrotiaUrls
import billing2.BillingGateway
import billing2.DefaultBillingGates
import commonutil.TimeFormatter
import commonutil.TimePointUtils
import jp.solveren.melrotia.R
import jp.solveren.melrotia.activity.MainActivity
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.common.autoCleared
import app.mute2.MutedOwnerListRootFragment
import play.SubscriptionLinks
import premium.ui.LorviTixNavigator
import jp.co.lanvavex.android.billinggates.model.SubscriptionInfo

/**
 * アカウント設定画面
 */
class AccountSettingFragment : Fragment() {
    /**
     * Both bindings exist only while the view does, so showLoading, hideLoading and
     * bindStatusAction may run only between onCreateView and onDestroyView.
     */
    private var binding by autoCleared<AccountSettingFragmentBinding>()
    private var toolbarBinding by autoCleared<CommonSettingToolbarBinding>()

    private val viewModel by viewModels<AccountSettingViewModel>()
    /**
     * Null outside the view's lifetime, so onStart skips the billing update whenever no gateway
     * exists.
     */
    private var billingGates: BillingGateway? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate so a result is still delivered after the fragment is recreated;
        // the key must equal the one passed in showUnregisterAttention.
        setFragmentResultListener("account_release_attention_from_account_setting") { _, result ->
            val dialogResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33 and above use the typed lookup; older releases fall back to the untyped
                // call with a safe cast, so a value of another type becomes null.
                result.getSerializable("result_data", AccountReleaseAttentionDialog.DialogResult::class.java)
            } else {
                @Suppress("UNCHECKED_CAST", "DEPRECATION")
                result.getSerializable("result_data") as? AccountReleaseAttentionDialog.DialogResult
            }

            // A null result, or any value other than the two handled here, does nothing.
            when (dialogResult) {
                AccountReleaseAttentionDialog.DialogResult.ACCEPTED -> {
                    // Acceptance in the attention dialog continues unregistration on the web page
                    // that openEnvironmentUrl builds.
                    openEnvironmentUrl()
                }

                AccountReleaseAttentionDialog.DialogResult.OPEN_LIBRARY -> {
                    (activity as? MainContentActivity)?.showTab(MainTab.LIBRARY, true)
                }

                else -> {}
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AccountSettingFragmentBinding.inflate(layoutInflater)
        // The toolbar binding is bound to the same root, so the toolbar views must be part of this
        // fragment's layout.
        toolbarBinding = CommonSettingToolbarBinding.bind(binding.root)

        // ActionBarの設定
        ActivityActionBarHelper.setActionBar(requireActivity(), toolbarBinding.toolbar)

        // With no context the gateway stays null and no billing update is requested later.
        context?.let { billingGates = DefaultBillingGates(it) }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Destroyed and cleared together, so the next onCreateView builds a fresh gateway instead
        // of reusing a destroyed one.
        billingGates?.destroy()
        billingGates = null
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, including the return from a custom tab or the store page. The
        // overlay shown here stays until the next emission of subscriptionInfoLiveData or
        // accountActionFlow hides it.
        context?.let {
            viewModel.loadAndUpdateNicoUserInfoIfNeeded(it)

            billingGates?.let { gates ->
                showLoading()
                viewModel.updateBillingGates(gates)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        attachCrashlyticsObserver("AccountSettingFragment")

        val actionBar = ActivityActionBarHelper.getActionBar(requireActivity())
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeAsUpIndicator(R.drawable.ic_android_arrow_back)

        toolbarBinding.toolbarText.text = requireContext().getText(R.string.account_setting)

        binding.editProfile.setSafeClickListener {
            context?.let {
                UrlOpener.openUriWithCustomTabsAndSession(it, MelrotiaUrls.buildProfileUri())
                // The view model is marked before leaving for the browser, as it is after every
                // external page this screen opens.
                viewModel.markNeedsRefresh()
            }
        }
        binding.registerSns.setSafeClickListener {
            context?.let {
                UrlOpener.openUriWithCustomTabsAndSession(it, MelrotiaUrls.buildLoginUri())
                viewModel.markNeedsRefresh()
            }
        }
        binding.registerEmail.setSafeClickListener {
            context?.let {
                UrlOpener.openUriWithCustomTabsAndSession(it, MelrotiaUrls.buildRegisterMailUri())
                viewModel.markNeedsRefresh()
            }
        }
        binding.mutedUserList.setSafeClickListener {
            TabNavigator.pushFragment(activity, MutedOwnerListRootFragment.newInstance())
        }

        binding.unregisterAccount.setSafeClickListener {
            // The overlay stays up until accountActionFlow reports the result of the sync, and the
            // collector below picks the dialog.
            showLoading()
            viewModel.syncSubscriptionInfo()
        }

        // Observers use the view's lifecycle, so they stop before autoCleared releases the
        // bindings.
        val lifecycleOwner = viewLifecycleOwner

        viewModel.dialogEvent.observe(lifecycleOwner) {
            // Only the premium flag of the emitted value is used, and it drives the membership
            // badge.
            val isPremium = it.isPremium()
            binding.membershipStatus.setPremium(isPremium)
        }
        viewModel.unregisterEvent.observe(lifecycleOwner) {
            // Unregistration is finished by starting MainActivity again.
            activity?.let { it1 -> MainActivity.start(it1) }
        }
        viewModel.subscriptionInfoLiveData.observe(lifecycleOwner) {
            hideLoading()
            handleState(it)
        }
        // Each state hides the overlay first. Idle means nothing blocks the release, so the
        // attention dialog is shown.
        viewModel.accountActionFlow.collectIn(lifecycleOwner) { state ->
            hideLoading()
            when (state) {
                State.Idle -> showUnregisterAttention()
                is State.PausedSubscriptionExists -> {
                    context?.let {
                        showSubscriptionPrompt(it, state.subscriptionInfo)
                    }
                }

                is State.AccountPassportIsNotLostable -> {
                    context?.let {
                        // When subscription info is present the user is asked to stop the
                        // subscription; otherwise only the help dialog is offered.
                        state.subscriptionInfo?.let { subscriptionInfo ->
                            showSubscriptionPrompt(it, subscriptionInfo)
                        } ?: showHelpDialog(it)
                    }
                }

                is State.CanceledSubscriptionButAccountPassportIsNotLostable -> {
                    // A canceled subscription that still blocks the release leads to the purchase
                    // dialog instead.
                    context?.let { showPurchaseDialog(it, state.subscriptionInfo) }
                }

                is State.Error -> {
                    showError(state.throwable)
                }
            }
        }


        // Bound to the view lifecycle and RESUMED, so the provider is removed with the view and
        // only handles taps while the screen is resumed.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    return when (menuItem.itemId) {
                        // The toolbar's up arrow is handled like the system back action.
                        android.R.id.home -> {
                            activity?.onBackPressedDispatcher?.onBackPressed()
                            true
                        }

                        else -> {
                            // Returning false leaves other menu items to the other handlers.
                            false
                        }
                    }
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    private fun hasIabSubscription(): Boolean {
        // Reads the stored login user; a missing user counts as not premium.
        return LoginUserPreferences(requireContext()).userInfo?.isPremium() ?: false
    }

    private fun openSubscriptionPage(subscriptionInfo: SubscriptionInfo?) {
        // A null subscription skips both the refresh mark and the navigation.
        if (subscriptionInfo == null) return
        viewModel.markNeedsRefresh()
        startActivity(
            SubscriptionLinks.buildSubscriptionIntent(
                subscriptionInfo.subscriptionId,
                subscriptionInfo.packageName
            )
        )
    }

    private fun showLoginDialog() {
        activity?.let { LorviTixNavigator.openRegistration(it) }
    }

    private fun hideLoading() {
        binding.progressOverlay.visibility = View.GONE
    }

    private fun showLoading() {
        binding.progressOverlay.visibility = View.VISIBLE
    }

    /**
     * A Result holds either a value or an exception, so only one of the two blocks below binds the
     * status view.
     */
    private fun handleState(state: Result<LoadState>) {
        state.getOrNull()?.let {
            when (it) {
                is LoadState.Active -> bindStatusAction(text = null) { openSubscriptionPage(it.expiredSoon) }
                LoadState.Expired -> bindStatusAction(text = null) {
                    showErrorDialog(MessageType.NOT_IAB_SUBSCRIPTION)
                }

                is LoadState.Canceled -> {
                    // Canceled: expiresAt is parsed as RFC 3339, formatted as a date and put into
                    // the expiration template; any failure in these steps shows the error text
                    // instead.
                    val date = try {
                        getString(R.string.premium_iab_expiration_date).format(
                            TimeFormatter.getInstance().formatDate(
                                TimePointUtils.parseRfc3339(
                                    it.expiredSoon.expiresAt
                                ).toDate()
                            )
                        )
                    } catch (e: Exception) {
                        getString(R.string.premium_iab_course_type_error)
                    }

                    bindStatusAction(text = date) { openSubscriptionPage(it.expiredSoon) }
                }

                is LoadState.Paused -> {
                    // A missing autoResumedAt and a parse failure both give the error text, which
                    // is still put into the pause template.
                    val date = it.expiredSoon.autoResumedAt?.let { resumedAt ->
                        try {
                            TimeFormatter.getInstance().formatDate(TimePointUtils.parseRfc3339(resumedAt).toDate())
                        } catch (e: Exception) {
                            getString(R.string.premium_iab_course_type_error)
                        }
                    } ?: getString(R.string.premium_iab_course_type_error)
                    val pauseText = getString(R.string.premium_iab_pause_text).format(date)

                    bindStatusAction(text = pauseText) {
                        showSubscriptionDialog(it.expiredSoon)
                    }
                }

                LoadState.NoSubscription -> bindStatusAction(text = null) {
                    // The tap depends on stored preferences: a premium user gets the
                    // NOT_IAB_SUBSCRIPTION message, anyone else is sent to registration.
                    if (hasIabSubscription()) {
                        showErrorDialog(MessageType.NOT_IAB_SUBSCRIPTION)
                    } else {
                        showLoginDialog()
                    }
                }
            }
        }

        state.exceptionOrNull()?.let {
            // A failed load leaves no label and makes a tap show the generic error dialog.
            bindStatusAction(text = null) { showErrorDialog(MessageType.ERROR) }
        }
    }

    /**
     * Each load state overwrites both the label and the click action, so only the most recent
     * state's action runs on tap. A null text is passed through to setExpiryText as is.
     */
    private fun bindStatusAction(text: String?, onClick: () -> Unit) {
        binding.membershipStatus.setExpiryText(text)
        binding.membershipStatus.setOnClickListener { onClick() }
    }

    private fun showSubscriptionDialog(subscriptionInfo: SubscriptionInfo) {
        // Without an attached context nothing is shown.
        context?.let { ctx ->
            DialogManager.getInstance().show2(
                SubscriptionDialog().createResumeDialog(
                    ctx,
                    subscriptionInfo
                ) { openSubscriptionPage(it) }
            )
        }
    }

    private fun showHelpDialog(context: Context) {
        // The help URL comes from a string resource and is opened with the context passed in.
        val dialog = AccountReleaseDialogFactory().createOpenHelpDialog(context) {
            val uri = Uri.parse(context.getString(R.string.melrotia_help_url))
            UrlOpener.openUri(context, uri)
        }
        DialogManager.getInstance().show2(dialog)
    }

    private fun showErrorDialog(messageType: MessageType) {
        context?.let { ctx ->
            DialogManager.getInstance().show2(SubscriptionDialog().createMessageDialog(ctx, messageType))
        }
    }

    private fun showPurchaseDialog(context: Context, subscriptionInfo: SubscriptionInfo) {
        val dialog = AccountReleaseDialogFactory().createExpiredSubscriptionDialog(context, subscriptionInfo)
        DialogManager.getInstance().show2(dialog)
    }

    private fun showSubscriptionPrompt(context: Context, subscriptionInfo: SubscriptionInfo) {
        // Confirming the stop dialog opens the store's subscription page for this subscription and
        // marks the view model for refresh.
        val dialog = AccountReleaseDialogFactory().createStopSubscriptionDialog(context) {
            openSubscriptionPage(subscriptionInfo)
        }
        DialogManager.getInstance().show2(dialog)
    }

    private fun showError(throwable: Throwable) {
        context?.let {
            // A new handler and logger are created for each error shown.
            AccountReleasableErrorHandler().showReleasableError(it, throwable, createLogger())
        }
    }

    private fun showUnregisterAttention() {
        // The request key must match the listener from onCreate, or the accept and library choices
        // are lost.
        AccountReleaseAttentionDialog.newInstance(
            "account_release_attention_from_account_setting",
            AccountReleaseAttentionDialog.ReleaseReason.GUEST_UNREGISTER,
        ).show(requireActivity().supportFragmentManager, AccountReleaseAttentionDialog::class.simpleName)
    }

    private fun openEnvironmentUrl() {
        context?.let {
            // The unregister URI depends on the application's environment setting, read from the
            // application singleton at tap time.
            val environmentSetting = MelrotiaApplication.getInstance().clientContext.environmentSetting
            val uri = viewModel.buildUnregisterUri(environmentSetting)
            UrlOpener.openUriWithCustomTabsAndSession(it, uri)
            viewModel.markNeedsRefresh()
        }
    }

    companion object {
        fun newInstance(): AccountSettingFragment = AccountSettingFragment()
    }
}
