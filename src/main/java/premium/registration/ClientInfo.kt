/*
 * Supplies billing client details. The package name comes from the given context; the version
 * code, app version and user agent come from the application's shared client context. deviceId
 * stays null until assigned.
 */
package premium.registration

import android.content.Context
import billing2.ClientContext
import jp.solveren.melrotia.ui.MelrotiaApplication

class ClientInfo(context: Context) : ClientContext {
    override val packageName: String = context.packageName
    override val versionCode: Int
    override var deviceId: String? = null
    override val appVersion: String
    override val userAgent: String

    init {
        val androidClientContext = MelrotiaApplication.getInstance().clientContext
        appVersion = androidClientContext.frontendVersion
        versionCode = androidClientContext.versionCode
        userAgent = androidClientContext.userAgent
    }
}
