/*
 * Supplies the API client with this app's identity, device details and per-user state. The
 * language tag, frontend id and timeout are returned as literals, and device fields come from
 * Build. versionName and siteId are read once in init and then reused, while getVersionCode asks
 * the package manager on every call. Credential, session, tracking id, server settings, session
 * provider and logger are each built from the Context anew on every call, so they reflect whatever
 * is stored at that moment.
 */
package app.config

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import api.ClientContext
import api.EnvironmentSetting
import app.account.Credential
import app.client.ApiRequestLogger
import app.client.ApiSessionProvider
import app.locale.LocaleResolver
import app.locale2.LanguageTag
import app.log2.RequestLogger
import app.login2.NicoSessionProvider
import app.premiumuser.LoginUserPreferences
import app.tracking.NicosIdProvider
import commonutil.Logger
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import jp.solveren.melrotia.R
import app.login2.NicoSessionFactory

internal class ClientInfo(private val context: Context) : ClientContext {
    /**
     * Holds the package versionName, or "4.0.0" if the lookup fails; returned by
     * getFrontendVersion and placed after Version/ in the user agent.
     */
    val versionName: String
    val siteId: String

    override fun getLanguageTag(): LanguageTag {
        return LanguageTag.JA_JP
    }

    override fun getFrontendVersion(): String {
        return versionName
    }

    override fun getFrontendId(): Int {
        return 75
    }

    /**
     * Read from the installed package on each call; 0 if the lookup fails.
     */
    override fun getVersionCode(): Int {
        return try {
            @Suppress("DEPRECATION")
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode
        } catch (ex: Exception) {
            0
        }
    }

    override fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    override fun getModelName(): String {
        return Build.DEVICE
    }

    fun minSdkVersion(): Int {
        return 17
    }

    fun targetSdkVersion(): Int {
        return 17
    }

    override fun getUserAgent(): String {
        // Yields, for example, Evnotec/1.0 (Linux; U; Android <release>; <locale tag>; <siteId>
        // <model>) Version/<versionName>, with siteId joined into the pattern itself rather than
        // passed as an argument.
        return String.format(
            "Evnotec/%s (Linux; U; Android %s; %s; " + siteId + " %s) Version/%s",
            "1.0",
            Build.VERSION.RELEASE,
            LocaleResolver.resolveAppLocale(context).tag,
            Build.MODEL,
            versionName
        )
    }

    override fun getNicosid(): String {
        val tracker = NicosIdProvider(context)
        return tracker.getOrCreateNicosid()
    }

    override fun getCredential(): Credential? {
        // A fresh preferences object is made per call, so the passport reflects the currently
        // stored login.
        val preferences = LoginUserPreferences(context)
        return preferences.accountPassport
    }

    override fun getSession(): NicoSession? {
        val preferences = LoginUserPreferences(context)
        // Combines the stored user info and user session on each call; the result may be null.
        return NicoSessionFactory.createSession(preferences.userInfo, preferences.userSession)
    }

    override fun getEnvironmentSetting(): EnvironmentSetting {
        return ServerConfig(context)
    }

    override fun getTimeout(): Int {
        return 10 * 1000
    }

    override fun getSessionProvider(): ApiSessionProvider {
        // Passes this so the provider works from the same client context.
        return NicoSessionProvider(context, this)
    }

    override fun getApiRequestLogger(): ApiRequestLogger {
        return RequestLogger()
    }

    companion object {
        private val TAG: String = ClientInfo::class.java.simpleName
    }

    init {
        // If the package lookup throws or gives no name, the version falls back to the fixed "4.0.0".
        val name: String = try {
            val packageName: String = context.getPackageName()
            // API 33 added the PackageInfoFlags overload; older releases take the int-flags one.
            val packageInfo = if (Build.VERSION.SDK_INT >= 33) {
                context.getPackageManager().getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
            } else {
                context.getPackageManager().getPackageInfo(packageName, 0)
            }
            packageInfo.versionName ?: "4.0.0"
        } catch (ex: Exception) {
            "4.0.0"
        }
        versionName = name
        siteId = context.getString(R.string.site_id)
        // This runs last because getUserAgent() reads versionName and siteId, which are only assigned
        // just above.
        Logger.logDebug(TAG, getUserAgent())
    }
}
