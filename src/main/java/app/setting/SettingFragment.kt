/*
 * Runs the settings screen: it shows the user's icon, nickname, premium status and up to two news
 * items, and has rows that push child fragments or open URLs. Data comes from SettingViewModel
 * through LiveData and a flow observed on the view lifecycle. A BillingGateway is created per view
 * in onCreateView, observed in onStart and destroyed in onDestroyView. Logout runs through a chain
 * of dialogs: the account dialog, the guest confirmation, then the release attention dialog. That
 * last dialog's result returns through a fragment result listener and calls viewModel.logout, and
 * the resulting LOGOUT state calls MainActivity.start.
 */
package app.setting

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import app.account.dialog.AccountReleaseAttentionDialog
import app.account.dialog.AccountReleaseDialogFactory
import app.account.dialog.GuestLogoutDialog
import app.adapter.ActivityActionBarHelper
import app.adapter.MainTab
import app.analytics.Screen
import app.binding.FragmentSettingBinding
import app.browser.UrlOpener
import app.dialog.DialogManager
import app.dialog.LogoutDialogFactory
import app.imageloader.ImageLoader
import app.premiumuser.LoginUserPreferences
import app.premiumuser.LoginUserService
import app.setting.cache.CacheSettingFragment
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import app.styles.createLogger
import app.ui.account.AccountReleasableErrorHandler
import app.ui.account.AccountSettingFragment
import app.ui.util.setSafeClickListener
import app.video.providerinfo.VideoProviderInfoDisplay
import account.release.AccountReleasableCheckDelegate
import appinfo.AppInfoFragment
import billing2.BillingGateway
import billing2.DefaultBillingGates
import jp.solveren.melrotia.R
import jp.solveren.melrotia.activity.MainActivity
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import premium.ui.LorviTixNavigator
import jp.solveren.melrotia.ui.setting.SelectRegisterCredentialMethodBottomSheetDialog
import jp.solveren.melrotia.ui.setting.player.PlayerSettingFragment
import ui.hiddenplaylistlist.HiddenPlaylistListFragment
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Holds no state of its own beyond the binding and the billing gateway; user, news and logout
 * state all live in the view model obtained by viewModels().
 */
internal class SettingFragment : Fragment() {

    /**
     * Reassigned in every onCreateView, so the listeners and observers set in onViewCreated always
     * work on the current view's binding.
     */
    private var binding: FragmentSettingBinding by autoCleared()
    private val viewModel: SettingViewModel by viewModels()
    /**
     * Exists only between onCreateView and onDestroyView; while it is null, onStart skips showing
     * progress and observing billing.
     */
    private var ad: BillingGateway? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ScreenViewLogger(Screen.SettingScreen).bind(this)

        // Fires when another screen posts "setting_update_user_info"; it re-allows the user info
        // load that onResume triggers, and does nothing once detached.
        setFragmentResultListener("setting_update_user_info") { _, _ ->
            context ?: return@setFragmentResultListener
            viewModel.allowLoadUserInfo()
        }
        // The key matches the requestCode given in showLogoutDialog. The result is read as a
        // Serializable under "result_data", using the typed overload on API 33+ and a cast before
        // that; a missing or mistyped value ends the callback.
        setFragmentResultListener("account_release_attention_from_setting") { _, result ->
            val dialogResult =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.getSerializable("result_data", AccountReleaseAttentionDialog.DialogResult::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    result.getSerializable("result_data") as? AccountReleaseAttentionDialog.DialogResult
                }
                    ?: return@setFragmentResultListener

            when (dialogResult) {
                // Logging out here ends in the LOGOUT state that the stateLiveData observer turns
                // into MainActivity.start.
                AccountReleaseAttentionDialog.DialogResult.ACCEPTED -> {
                    val ctx = context ?: return@setFragmentResultListener
                    viewModel.logout(ctx)
                }
                AccountReleaseAttentionDialog.DialogResult.OPEN_LIBRARY -> {
                    // Navigate to the library tab.
                    (activity as? MainContentActivity)?.showTab(MainTab.LIBRARY, true)
                }
                else -> Unit
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSettingBinding.inflate(layoutInflater)
        ActivityActionBarHelper.setActionBar(requireActivity(), binding.settingToolbar)
        context?.let { ad = DefaultBillingGates(it) }

        // Attach the video provider info view to the setting content.
        VideoProviderInfoDisplay.create().attachInfoView(binding.settingContent, requireActivity())

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Destroyed before nulling so each view's gateway is released; the next onCreateView makes
        // a fresh one.
        ad?.destroy()
        ad = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from a pushed screen such as AccountSettingFragment
        // can refresh the profile when the view model decides it is needed.
        context?.let {
            viewModel.loadAndUpdateNicoUserInfoIfNeeded(it)
        }
    }

    override fun onStart() {
        super.onStart()
        // Evnotec info is requested only once per view model, so it is not refetched on every
        // start.
        if (!viewModel.isNicoInfoRequested()) viewModel.loadEvnotecInfo()
        // The overlay stays visible until billingResultLiveData emits and hideProgress runs in its
        // observer.
        ad?.let {
            showProgress()
            viewModel.observeBillingGates(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("SettingFragment")
        // The up arrow set here is handled as back by the menu provider registered at the end of
        // this method.
        ActivityActionBarHelper.getActionBar(requireActivity())?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_android_arrow_back)
        }

        // Shown only to non-premium users (see the userInfoLiveData observer); opens registration
        // and informs the view model.
        binding.settingEvvoTraLeadButton.setSafeClickListener {
            activity?.let { hostActivity ->
                LorviTixNavigator.openRegistration(hostActivity)
                viewModel.onSettingShown()
            }
        }

        binding.settingPlayer.setSafeClickListener {
            activity?.let { hostActivity ->
                TabNavigator.pushFragment(hostActivity, PlayerSettingFragment())
            }
        }
        binding.settingCache.setSafeClickListener {
            activity?.let { hostActivity ->
                TabNavigator.pushFragment(hostActivity, CacheSettingFragment())
            }
        }
        binding.hiddenPlaylistList.setSafeClickListener {
            activity?.let { hostActivity ->
                TabNavigator.pushFragment(hostActivity, HiddenPlaylistListFragment())
            }
        }

        // Explicitly loginable users get the logout dialog at once. Otherwise the overlay is shown
        // while the subscription check runs, and its state, collected from subscriptionFlow, picks
        // the dialog.
        binding.settingLogoutButton.setSafeClickListener {
            context?.let {
                val repository = LoginUserService(LoginUserPreferences(it))
                if (repository.isExplicitlyLoginable) {
                    showAccountDialog(it)
                } else {
                    showProgress()
                    viewModel.updateSubscriptionInfo()
                }
            }
        }
        binding.settingEvnotecInfoList.setSafeClickListener {
            it.context.let { context ->
                UrlOpener.openUriWithCustomTabsAndSession(context, context.getString(R.string.evnotec_info_transition_url).toUri())
            }
        }
        binding.settingAppInfo.setSafeClickListener {
            activity?.let { hostActivity ->
                TabNavigator.pushFragment(hostActivity, AppInfoFragment())
            }
        }

        binding.settingHelp.setSafeClickListener {
            it.context.let { context ->
                UrlOpener.openUri(context, context.getString(R.string.melrotia_help_url).toUri())
            }
        }
        binding.settingAppFeedback.setSafeClickListener {
            it.context.let { context ->
                UrlOpener.openUriWithCustomTabsAndSession(context, context.getString(R.string.app_feedback_url).toUri())
            }
        }

        // Inside run, this is viewLifecycleOwner, so every observer below is tied to the view and
        // dropped in onDestroyView; a recreated view registers fresh ones instead of stacking
        // duplicates on the fragment.
        viewLifecycleOwner.run {
            viewModel.stateLiveData.observe(this) {
                when (it) {
                    SettingViewModel.LogoutState.LOGOUT -> {
                        activity?.let { MainActivity.start(it) }
                    }
                    else -> Unit
                }
            }
            viewModel.userInfoLiveData.observe(this) {
                context?.let { ctx ->
                    ImageLoader.loadUrlWithPlaceholder(
                        ctx,
                        it.icons.largeIconUrl,
                        binding.settingProfileIcon,
                        placeholderDrawable = ContextCompat.getDrawable(ctx, R.drawable.thumbnail_empty_playlist),
                    )
                }
                binding.settingUserName.text = it.nickname

                // Premium hides the registration button and shows the premium label; non-premium
                // does the reverse.
                if (it.isPremium()) {
                    binding.settingPremiumText.visibility = View.VISIBLE
                    binding.settingEvvoTraLeadButton.visibility = View.GONE
                } else {
                    binding.settingPremiumText.visibility = View.GONE
                    binding.settingEvvoTraLeadButton.visibility = View.VISIBLE
                    viewModel.onSettingHidden()
                }
            }
            binding.settingProfileContainer.setSafeClickListener {
                activity?.let { hostActivity ->
                    TabNavigator.pushFragment(
                        hostActivity,
                        AccountSettingFragment.newInstance(),
                    )
                }
            }
            // Two fixed slots take items by position, so the list must hold at most two entries; a
            // third would index past infoViewsList. With fewer entries, the unused slots keep
            // whatever they showed before.
            viewModel.evnotecInfoLiveData.observe(this) { evnotecInfoList ->
                val infoViewsList = listOf(
                    EvnotecInfoViews(
                        binding.settingEvnotecInfoDetail1,
                        binding.settingEvnotecInfoDetail1Text,
                        binding.settingEvnotecInfoDetail1Date,
                    ),
                    EvnotecInfoViews(
                        binding.settingEvnotecInfoDetail2,
                        binding.settingEvnotecInfoDetail2Text,
                        binding.settingEvnotecInfoDetail2Date,
                    )
                )
                evnotecInfoList.mapIndexed { index, info -> infoViewsList[index] to info }.forEach { (views, info) ->
                    views.titleView.text = info.title
                    // A four-digit year, then month and day padded to two digits, separated by
                    // slashes in the default locale; a new formatter is built for each item.
                    views.dateTextView.text = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(info.date.toDate())
                    // Each slot's listener captures its own item's URL, and a new emission
                    // replaces it.
                    views.rootView.setSafeClickListener {
                        UrlOpener.openUriWithCustomTabsAndSession(it.context, info.articleUrl.toUri())
                    }
                }
            }
            viewModel.billingResultLiveData.observe(this) {
                hideProgress()
            }

            // Each emission first clears the overlay shown by the logout button. Idle leads to the
            // normal logout dialog. Paused subscription and the two passport states lead to the
            // register-credential dialog, and Error goes to the releasable error handler.
            viewModel.subscriptionFlow.collectIn(this) {
                hideProgress()
                when (it) {
                    is AccountReleasableCheckDelegate.State.Idle -> {
                        context?.let {c ->
                            showAccountDialog(c)
                        }
                    }
                    is AccountReleasableCheckDelegate.State.PausedSubscriptionExists -> {
                        context?.let {c ->
                            showInfoDialog(c)
                        }
                    }
                    is AccountReleasableCheckDelegate.State.AccountPassportIsNotLostable -> {
                        context?.let {c ->
                            showInfoDialog(c)
                        }
                    }
                    is AccountReleasableCheckDelegate.State.CanceledSubscriptionButAccountPassportIsNotLostable -> {
                        context?.let {c ->
                            showInfoDialog(c)
                        }
                    }
                    is AccountReleasableCheckDelegate.State.Error -> {
                        showError(it.throwable)
                    }
                }
            }
        }

        // Bound to viewLifecycleOwner with RESUMED, so the provider takes part only while the view
        // is resumed and is removed with the view; it adds no items and only consumes home.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    android.R.id.home -> {
                        // Up acts the same as system back, so the pushed screen is popped by
                        // whatever back handling the activity has.
                        activity?.onBackPressedDispatcher?.onBackPressed()
                        true
                    }
                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun showProgress() {
        binding.settingProgressOverlay.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        binding.settingProgressOverlay.visibility = View.GONE
    }

    /**
     * Does nothing once detached; otherwise shows the release error with a logger created for this
     * fragment.
     */
    private fun showError(e: Throwable) {
        context?.let {
            AccountReleasableErrorHandler().showReleasableError(
                it,
                e,
                createLogger()
            )
        }
    }

    /**
     * The request code must stay equal to the key registered in onCreate, or the ACCEPTED and
     * OPEN_LIBRARY results are never handled here.
     */
    private fun showLogoutDialog() {
        AccountReleaseAttentionDialog
            .newInstance(
                requestCode = "account_release_attention_from_setting",
                accountReleaseReason = AccountReleaseAttentionDialog.ReleaseReason.GUEST_LOGOUT,
            )
            .show(
                requireActivity().supportFragmentManager,
                AccountReleaseAttentionDialog::class.simpleName,
            )
    }

    /**
     * Shown to users who are not explicitly loginable: the first callback offers credential
     * registration, the second goes on to the release attention dialog.
     */
    private fun showConfirmDialog(context: Context) {
        val dialog = GuestLogoutDialog().create(
            context,
            {
                // The sheet is shown only when the host activity, and so its fragment manager, is
                // still there.
                activity?.supportFragmentManager.let {
                    val dialogFragment = SelectRegisterCredentialMethodBottomSheetDialog()
                    if (it != null) {
                        dialogFragment.show(it, dialogFragment.tag)
                    }
                }
            },
            {
                showLogoutDialog()
            }
        )
        DialogManager.getInstance().show2(dialog)
    }

    /**
     * Used when the subscription check finds the account cannot simply be released; its only
     * action opens the credential method sheet.
     */
    private fun showInfoDialog(context: Context) {
        val dialog = AccountReleaseDialogFactory().createRegisterCredentialDialog(
            context,
            {
                activity?.supportFragmentManager.let {
                    val dialogFragment = SelectRegisterCredentialMethodBottomSheetDialog()
                    if (it != null) {
                        dialogFragment.show(it, dialogFragment.tag)
                    }
                }
            }
        )
        DialogManager.getInstance().show2(dialog)
    }

    /**
     * On confirm, the login type is read again from preferences. Explicitly loginable users are
     * logged out directly, while the rest pass through the guest confirmation first.
     */
    private fun showAccountDialog(context: Context) {
        val dialog = LogoutDialogFactory().create(context) {
            val repository = LoginUserService(LoginUserPreferences(context))
            if (repository.isExplicitlyLoginable) {
                viewModel.logout(context)
            } else {
                showConfirmDialog(context)
            }
        }
        DialogManager.getInstance().show2(dialog)
    }

    /**
     * Groups the three views of one news slot, so the observer can pair each slot with an item by
     * index.
     */
    private data class EvnotecInfoViews(
        val rootView: View,
        val titleView: TextView,
        val dateTextView: TextView,
    )
}
