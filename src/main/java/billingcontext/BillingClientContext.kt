package billingcontext

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import billing2.ClientContext
import jp.solveren.melrotia.R

/**
 * 課金ライブラリに渡すアプリ情報。
 */
class BillingClientContext(private val context: Context) : ClientContext {

    override fun getApiKey(): String = context.getString(R.string.billing_gates_api_key)

    @Suppress("DEPRECATION")
    override fun getVersionCode(): Int = packageInfo().versionCode

    override fun getPackageName(): String = context.packageName

    override fun getAppVersion(): String = packageInfo().versionName ?: ""

    @SuppressLint("HardwareIds")
    override fun getDeviceId(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    private fun packageInfo() = if (Build.VERSION.SDK_INT >= 33) {
        context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
    } else {
        context.packageManager.getPackageInfo(context.packageName, 0)
    }
}
