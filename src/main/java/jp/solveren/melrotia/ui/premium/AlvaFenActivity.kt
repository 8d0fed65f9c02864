/*
 * Shows the premium subscription landing screen: it loads product prices through the view model on
 * first start, renders prices, notices and a merit web page, and starts monthly or yearly
 * purchases or a restore through a billing gateway. The activity owns the view binding, the
 * billing gateway and one blocking progress dialog; all three are set up in onCreate or on demand
 * and released in onDestroy. Purchase and restore calls show the progress dialog first, and the
 * result handlers collected from the view model always dismiss it before showing a success or
 * error dialog.
 */
package jp.solveren.melrotia.ui.premium

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible

import app.account.dialog.AlvaFenDialog
import app.analytics.AnalyticsTracker
import app.analytics.Screen
import app.binding.AlvaFenBinding
import app.browser.UrlOpener
import app.dialog.DialogManager
import app.login2.NicoUserInfoUpdater
import app.styles.collectIn
import app.ui.util.setSafeClickListener

import billing2.BillingGateway
import billing2.DefaultBillingGates

import premium.registration.AlvaFenErrorDialogInfo
import premium.registration.AlvaFenErrorMapper
import premium.registration.AlvaFenNotice

import jp.co.lanvavex.android.billinggates.model.ErrorCode
import jp.co.lanvavex.android.billinggates.model.ProductInfo
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.premium.AlvaFenViewModel.AlvaFenContent
import jp.solveren.melrotia.ui.premium.AlvaFenViewModel.QueryProductInfoResult
import jp.solveren.melrotia.ui.premium.AlvaFenViewModel.RestoreResult
import jp.solveren.melrotia.ui.premium.AlvaFenViewModel.ServerStatus
import jp.solveren.melrotia.ui.premium.AlvaFenViewModel.SubscribeResult2
import jp.solveren.melrotia.ui.premium.AlvaFenViewModel.UpdateUserInfoResult

class AlvaFenActivity : AppCompatActivity() {

    /**
     * Plain entry point that passes no extras, so everything shown comes from the load started in
     * onStart.
     */
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AlvaFenActivity::class.java))
        }
    }

    private val viewModel: AlvaFenViewModel by viewModels()
    /**
     * One listener is shared by the upper and lower button containers, so taps in either container
     * reach the same purchase and link handlers.
     */
    private val buttonsListener = object : AlvaFenButtonsContainerView.EventListener {
        override fun onMonthlyClick() {
            purchaseMonthly()
        }

        override fun onYearlyClick() {
            purchaseYearly()
        }

        override fun onPremiumTermsClick() {
            openWebUrl(getString(R.string.premium_terms_url))
        }

        override fun onEvnotecTermsClick() {
            openWebUrl(getString(R.string.evnotec_terms_url))
        }

        override fun onPrivacyProtectionClick() {
            openWebUrl(getString(R.string.privacy_protection_url))
        }
    }
    /**
     * Non-null only between onCreate and onDestroy; helpers reach views through safe calls, so a
     * callback arriving after destroy changes nothing.
     */
    private var binding: AlvaFenBinding? = null
    private var progressDialog: Dialog? = null
    /**
     * Created in onCreate and destroyed and nulled in onDestroy; every purchase, restore and load
     * path returns early while it is null.
     */
    private var billingManager: BillingGateway? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, so a recreated activity logs the screen again.
        AnalyticsTracker.logScreen(Screen.PremiumLandingScreen)
        val binding = AlvaFenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.binding = binding

        billingManager = DefaultBillingGates(applicationContext)
        binding.alvaFenToolbarContainer.setTitle(getString(R.string.premium_registration_title))
        binding.alvaFenToolbarContainer.toolbar.apply {
            setNavigationIcon(ContextCompat.getDrawable(this@AlvaFenActivity, R.drawable.ic_android_arrow_back))
            navigationIcon?.setTint(ContextCompat.getColor(this@AlvaFenActivity, R.color.toolbar_text))

            // Routing through the back dispatcher makes the toolbar arrow behave exactly like the
            // system back action, including any registered callbacks.
            setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        }

        binding.alvaFenHeaderNote.run {
            FallbackSpacingHelper.setFallbackLineSpacing(this)
            BreakStrategyHelper.setBreakStrategy(this)
        }

        binding.alvaFenUpperButtonsContainerView.eventListener = buttonsListener
        binding.alvaFenLowerButtonsContainerView.eventListener = buttonsListener
        // Despite the name, launchPurchase starts a restore, and only after the user confirms it
        // in a dialog.
        binding.alvaFenHeaderRestore.setSafeClickListener { launchPurchase() }
        with(binding.alvaFenMeritWebView) {
            // The merit page is loaded with JavaScript on; the SuppressLint on onCreate covers
            // this line.
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Lets the view model know the merit page finished; what that changes is
                    // decided by the view model.
                    viewModel.notifyWebViewLoadCompleted()
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // Only a failed main-frame load hides the web view; failing images or scripts
                    // leave the partly loaded page visible.
                    if (view != null && request?.isForMainFrame == true) {
                        view.visibility = View.GONE
                    }
                }
            }
            loadUrl(getString(R.string.premium_merit_url))
        }

        // Content is LiveData, so the latest state is rendered again after recreation; restore and
        // subscribe results arrive as separate collected streams tied to this activity.
        viewModel.content.observe(this) { renderContent(it) }
        viewModel.restoreResults.collectIn(this) { onRestoreResult(it) }
        viewModel.subscribeResults.collectIn(this) { onSubscribeResult(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The progress dialog is dismissed before the binding is dropped, so a showing dialog is
        // not left on the finished activity's window.
        dismissProgress()
        binding = null

        billingManager?.destroy()
        billingManager = null
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, for example after a terms page opened in
        // a browser; this guard keeps the product load from repeating once content is loaded.
        if (viewModel.isContentLoaded) {
            return
        }

        // The overlay is hidden again only by renderContent when the product query succeeds; on a
        // failed query it stays up behind the error dialog.
        binding?.alvaFenProgressOverlay?.visibility = View.VISIBLE
        val gatesContext = billingManager ?: return
        viewModel.loadContent(
            context = this,
            billingGates = gatesContext,
            premiumMonthlyProductId = getString(R.string.premium_monthly_product_id),
            premiumYearlyProductId = getString(R.string.premium_yearly_product_id)
        )
    }

    /**
     * setFallbackLineSpacing exists only from API 28, so older devices return without change;
     * passing false stops fallback fonts from adding extra line height to the header note.
     */
    object FallbackSpacingHelper {
        @JvmStatic
        fun setFallbackLineSpacing(textView: TextView) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return
            }
            textView.setFallbackLineSpacing(false)
        }
    }

    object BreakStrategyHelper {
        /**
         * The simple strategy fills each line with as many words as fit instead of balancing line
         * lengths.
         */
        fun setBreakStrategy(textView: TextView) {
            textView.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
        }
    }

    /**
     * Does nothing until content exists with a successful query that includes a monthly product;
     * the progress dialog is shown only right before subscribe, so every shown dialog has a
     * pending result that will dismiss it.
     */
    private fun purchaseMonthly() {
        val contentState = viewModel.content.value ?: return
        val queryProductInfoResult = contentState.queryProductInfoResult ?: return

        when (queryProductInfoResult) {
            is QueryProductInfoResult.Succeeded -> {
                val premiumMonthlyProductInfo =
                    queryProductInfoResult.premiumMonthlyProductInfo ?: return
                val gatesContext = billingManager ?: return
                showProgressDialog()

                viewModel.subscribe(
                    billingGates = gatesContext,
                    activity = this,
                    productInfo = premiumMonthlyProductInfo
                )
            }
            is QueryProductInfoResult.Failed -> {
                // Nothing to do
            }
        }
    }

    /**
     * Same gating as purchaseMonthly, but for the yearly product.
     */
    private fun purchaseYearly() {
        val contentState = viewModel.content.value ?: return
        val queryProductInfoResult = contentState.queryProductInfoResult ?: return

        when (queryProductInfoResult) {
            is QueryProductInfoResult.Succeeded -> {
                val premiumYearlyProductInfo =
                    queryProductInfoResult.premiumYearlyProductInfo ?: return
                val gatesContext = billingManager ?: return
                showProgressDialog()

                viewModel.subscribe(
                    billingGates = gatesContext,
                    activity = this,
                    productInfo = premiumYearlyProductInfo
                )
            }
            is QueryProductInfoResult.Failed -> {
                // Nothing to do
            }
        }
    }

    /**
     * Binds the same notice into both notice views; a null notice hides and clears both. The
     * notice button opens its link in Custom Tabs with a session, unlike the terms links, which go
     * through openWebUrl.
     */
    private fun showPremiumNotices(notice: AlvaFenNotice?) {
        val views = listOfNotNull(binding?.alvaFenUpperNoticeView, binding?.alvaFenLowerNoticeView)
        for (view in views) {
            if (notice != null) {
                view.isVisible = true
                view.bind(notice, object : AlvaFenNoticeView.NoticeEventListener {
                    override fun onNoticeButtonClick() {
                        UrlOpener.openUriWithCustomTabsAndSession(
                            this@AlvaFenActivity,
                            Uri.parse(notice.buttonLinkUrl)
                        )
                    }
                })
            } else {
                view.isGone = true
                view.clear()
            }
        }
    }

    private fun openWebUrl(url: String) {
        UrlOpener.openUri(this, Uri.parse(url))
    }

    /**
     * A null product is passed through unchanged, so the button containers decide how a missing
     * monthly price is shown.
     */
    private fun showMonthlyPrice(premiumPrice: ProductInfo?) {
        val views = listOfNotNull(binding?.alvaFenUpperButtonsContainerView, binding?.alvaFenLowerButtonsContainerView)
        for (view in views) {
            view.setRegistrationButtonMonthly(
                product = premiumPrice
            )
        }
    }

    private fun showYearlyPrice(premiumPrice: ProductInfo?) {
        val views = listOfNotNull(binding?.alvaFenUpperButtonsContainerView, binding?.alvaFenLowerButtonsContainerView)
        for (view in views) {
            view.setRegistrationButtonYearly(
                product = premiumPrice
            )
        }
    }

    /**
     * The callback, if any, runs when the user closes the dialog; it defaults to null for dialogs
     * that need no follow-up.
     */
    private fun showDialogWithCallback(
        reason: AlvaFenDialog.CloseReason,
        callback: (() -> Unit)? = null
    ) {
        val dialog = AlvaFenDialog().createCloseDialog(
            activity = this,
            closeReason = reason,
            onClose = callback
        )

        DialogManager.getInstance().show2(dialog)
    }

    /**
     * createErrorDialog may return null, in which case no dialog is shown at all.
     */
    private fun showErrorDialog(info: AlvaFenErrorDialogInfo, errorCode: ErrorCode?) {
        val dialog =
            AlvaFenDialog().createErrorDialog(this, info, errorCode) ?: return

        DialogManager.getInstance().show2(dialog)
    }

    /**
     * Reuses nothing: if a dialog is already showing it returns, otherwise it builds a new
     * non-cancelable one so back or outside taps cannot hide it while a billing call runs; only
     * dismissProgress closes it.
     */
    private fun showProgressDialog() {
        if (this.progressDialog?.isShowing == true) {
            return
        }

        val progressDialog = Dialog(this)
        progressDialog.setCancelable(false)
        progressDialog.window?.apply {
            // requestWindowFeature must come before setContentView, which is why it is called here
            // ahead of the content being set.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            )
            // A transparent window background makes only the overlay layout visible.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        progressDialog.setContentView(R.layout.dialog_premium_registration_overlay_progress)

        this.progressDialog = progressDialog
        progressDialog.show()
    }

    /**
     * Steps run in a fixed order: maintenance shows a close dialog and returns before anything
     * else is drawn; an already-premium user gets a close dialog, but prices are still rendered; a
     * null query result means loading is still under way, so the overlay stays.
     */
    private fun renderContent(content: AlvaFenContent) {
        when (content.serverStatus) {
            ServerStatus.UNDER_MAINTENANCE -> {
                showDialogWithCallback(
                    reason = AlvaFenDialog.CloseReason.MAINTENANCE
                )
                return
            }
            else -> {
                // Nothing to do
            }
        }

        when (val result = content.updateUserInfoResult) {
            is UpdateUserInfoResult.Succeeded -> {
                if (result.nicoUserInfo.isPremium) {
                    showDialogWithCallback(
                        reason = AlvaFenDialog.CloseReason.ALREADY_PREMIUM
                    )
                }
            }
            else -> {
                // Nothing to do
            }
        }

        when (val result = content.queryProductInfoResult) {
            is QueryProductInfoResult.Succeeded -> {
                showMonthlyPrice(result.premiumMonthlyProductInfo)
                showYearlyPrice(result.premiumYearlyProductInfo)
                showPremiumNotices(content.alvaFenNotice)

                binding?.alvaFenProgressOverlay?.visibility = View.GONE
                binding?.alvaFenLayout?.visibility = View.VISIBLE
            }
            is QueryProductInfoResult.Failed -> {
                // The mapper turns the error type into dialog text, and the raw error code,
                // possibly null, is passed along to the dialog.
                showErrorDialog(
                    info = AlvaFenErrorMapper.mapProductInfoError(result.errorType),
                    errorCode = result.errorType?.errorCode
                )
            }
            null -> {
                // Nothing to do
            }
        }
    }

    /**
     * The billing gateway is checked when the user confirms, not when the dialog opens, so a
     * gateway released in between skips the restore.
     */
    private fun launchPurchase() {
        val dialog = AlvaFenDialog().createRestoreDialog(this) {
            val gatesContext = billingManager ?: return@createRestoreDialog
            showProgressDialog()

            viewModel.restore(this, gatesContext)
        }

        DialogManager.getInstance().show2(dialog)
    }

    /**
     * Progress is dismissed first whatever the outcome. When the user info needs updating, the
     * update starts only after the success dialog is closed.
     */
    private fun onRestoreResult(result: RestoreResult) {
        dismissProgress()
        when (result) {
            is RestoreResult.Succeeded -> {
                if (result.isUserInfoUpdateRequired) {
                    showDialogWithCallback(
                        reason = AlvaFenDialog.CloseReason.RESTORE_SUCCESS
                    ) {
                        NicoUserInfoUpdater.launchUpdate()
                    }
                } else {
                    showDialogWithCallback(
                        reason = AlvaFenDialog.CloseReason.RESTORE_SUCCESS
                    )
                }
            }
            is RestoreResult.Failed -> {
                showErrorDialog(
                    info = AlvaFenErrorMapper.mapRestoreError(result.errorType),
                    errorCode = result.errorType?.errorCode
                )
            }
        }
    }

    /**
     * Mirrors onRestoreResult for purchases: dismiss progress, then show a success dialog, which
     * may trigger a user info update on close, or a mapped error dialog.
     */
    private fun onSubscribeResult(result: SubscribeResult2) {
        dismissProgress()
        when (result) {
            is SubscribeResult2.Succeeded -> {
                if (result.isUserInfoUpdateRequired) {
                    showDialogWithCallback(
                        reason = AlvaFenDialog.CloseReason.SUBSCRIBE_SUCCESS
                    ) {
                        NicoUserInfoUpdater.launchUpdate()
                    }
                } else {
                    showDialogWithCallback(
                        reason = AlvaFenDialog.CloseReason.SUBSCRIBE_SUCCESS
                    )
                }
            }
            is SubscribeResult2.Failed -> {
                showErrorDialog(
                    info = AlvaFenErrorMapper.mapSubscribeError(result.errorType),
                    errorCode = result.errorType?.errorCode
                )
            }
        }
    }

    /**
     * Safe to call when nothing is showing; clearing the reference makes the next
     * showProgressDialog build a fresh dialog.
     */
    private fun dismissProgress() {
        val progressDialog = this.progressDialog ?: return
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        this.progressDialog = null
    }
}
