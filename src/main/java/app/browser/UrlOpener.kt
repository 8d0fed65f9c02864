/*
 * Opens web links in a Custom Tabs browser, optionally after exchanging them for a session URL
 * through an API call. openUriWithCustomTabsAndSession builds the session URL asynchronously and
 * passes the result to openUri, or the original URI on error. openUri launches through
 * openWithCustomTabs. It shows a Chrome update dialog when no suitable browser package is found,
 * and a generic message when launching throws. The shared lastUri field drops a repeat request for
 * the same URI while one is pending.
 */
package app.browser

import android.content.Context
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import app.api4.ApiRequestExecutor
import app.dialog.DialogManager
import app.dialog.MelrotiaAlertDialogBuilder
import app.adapter.Notifier
import app.launcher.PlayStoreLauncher
import app.session.SessionUrlBuilder
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import request.id.CoroutineScopeFactory

object UrlOpener {
    fun openUri(context: Context, uri: Uri) {
        runCatching {
            openWithCustomTabs(context, uri)
        }.onSuccess { isOpen ->
            if (!isOpen) {
                // A false result means no browser package was found, so the user is offered the
                // Play Store instead of a silent failure.
                DialogManager.getInstance().show2(createChromeUpdateDialog(context))
            }
        }.onFailure {
            // Any exception from building or launching the intent ends here as one generic
            // open-failure message.
            val message = context.getString(R.string.error_common_open_url_general)
            Notifier.showInContext(context, message)
        }
    }

    // 処理中のURI。同じURIを続けて開かないようにする
    private var lastUri: Uri? = null

    fun openUriWithCustomTabsAndSession(context: Context, uri: Uri) {
        // Drops a second tap on the same link while its session request is pending; lastUri is
        // reset in the success and non-cancel error callbacks below.
        if (lastUri == uri) return

        lastUri = uri

        // On error the plain URI is still opened, so the link works without a session.
        ApiRequestExecutor.requestWithSession(
            coroutineScope = CoroutineScopeFactory.createScope(),
            action = { session ->
                SessionUrlBuilder(MelrotiaApplication.getInstance().clientContext).build(session, uri.toString())
            },
            onSuccess = { redirectUrl ->
                openUri(context, Uri.parse(redirectUrl))
                lastUri = null
            },
            onErrorWithoutCancel = {
                openUri(context, uri)
                lastUri = null
            }
        )
    }

    fun openWithCustomTabs(context: Context, uri: Uri): Boolean {
        // Returns false without launching when neither the default Custom Tabs provider nor
        // BrowserPackageFinder yields a package.
        val packageName = getCustomTabsPackage(context) ?: return false
        val customTabsIntent = CustomTabsIntent.Builder().apply {
            setDefaultColorSchemeParams(CustomTabColorSchemeParams.Builder()
                .setToolbarColor(ContextCompat.getColor(context, R.color.toolbar_background))
                .build())
            setShowTitle(true)
        }.build()
        // Pinning the package sends the launch to the browser found above instead of letting the
        // system pick a handler.
        customTabsIntent.intent.setPackage(packageName)
        customTabsIntent.launchUrl(context, uri)
        return true
    }

    fun isCustomTabsAvailable(context: Context) = getCustomTabsPackage(context) != null

    fun getCustomTabsPackage(context: Context): String? {
        // Passing null asks only for the default browser's Custom Tabs package;
        // BrowserPackageFinder is tried only when that is null.
        val packageName = CustomTabsClient.getPackageName(context, null)
        return packageName ?: BrowserPackageFinder.find(context)
    }

    fun createChromeUpdateDialog(context: Context): AlertDialog {
        return MelrotiaAlertDialogBuilder(context)
            .setMessage(R.string.notice_for_required_update_and_enable_google_chrome)
            .setPositiveButton(R.string.move_to_store) { _, _ ->
                PlayStoreLauncher.openPlayStoreForChrome(context)
            }
            .setNegativeButton(R.string.cancel, null)
            .setCancelable(true)
            .create()
    }
}
