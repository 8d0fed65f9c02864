/*
 * Supplies the billing library's ClientContext from an Android Context. Every property is computed
 * again on each access, and packageInfo queries the package manager each time it is called.
 */
package billingcontext

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import app.config.ClientInfo
import billing2.ClientContext

/**
 * 課金ライブラリに渡すアプリ情報。
 */
class BillingClientContext(private val context: Context) : ClientContext {

    override val userAgent: String
        get() = ClientInfo(context).userAgent

    @Suppress("DEPRECATION")
    override val versionCode: Int
        get() = packageInfo().versionCode

    override val packageName: String
        get() = context.packageName

    override val appVersion: String
        get() = packageInfo().versionName ?: ""

    @get:SuppressLint("HardwareIds")
    override val deviceId: String?
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * API 33 added the PackageInfoFlags overload and deprecated the int overload, so this branches
     * on SDK level; both calls ask with no flags.
     */
    private fun packageInfo() = if (Build.VERSION.SDK_INT >= 33) {
        context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
    } else {
        context.packageManager.getPackageInfo(context.packageName, 0)
    }
}
