/*
 * Builds account web page URIs by joining a path onto the configured account base URL and
 * appending query parameters. Every builder reads the environment settings from the application
 * singleton, so each result follows the environment that is current at the time of the call.
 */
package app.url

import android.net.Uri
import api.RequestParams
import commonutil.UrlUtils
import jp.solveren.melrotia.ui.MelrotiaApplication

/**
 * MelrotiaApplication に依存する URL 生成
 */
object MelrotiaUrls {
    /**
     * Each builder reads the environment when it is called, so MelrotiaApplication.instance must
     * already be set.
     */
    fun buildRegisterMailUri(): Uri {
        val registerMailAddressUrl = UrlUtils.joinPath(
            MelrotiaApplication.instance.clientContext.environmentSetting.accountBaseUrl,
            "/my/contacts/emails/register"
        )

        // Parameters are appended after the path is joined, so they end up in the query string of
        // the final URI.
        val params = RequestParams()
        params.putString(
            "continue",
            "melrotia://register_mail_address_credential_complete/"
        )
        params.putInt("is_webview", 1)
        return Uri.parse(UrlUtils.appendParams(registerMailAddressUrl, params))
    }

    fun buildProfileUri(): Uri {
        val nicoLiveBasePath = MelrotiaApplication.instance.clientContext.environmentSetting.accountBaseUrl
        val melrotiaUrlScheme = MelrotiaApplication.instance.clientContext.environmentSetting.urlScheme

        // The from parameter carries the configured URL scheme, read from the same environment as
        // the base URL.
        val params = RequestParams()
        params.putInt("nolinks", 1)
        params.putInt("title", 0)
        params.putString("from", melrotiaUrlScheme)

        return Uri.parse(
            UrlUtils.appendParams(
                UrlUtils.joinPath(
                    nicoLiveBasePath,
                    "/my/profile"
                ), params
            )
        )
    }

    /**
     * /my/linkages/login のページURL
     */
    fun buildLoginUri(): Uri {
        // Uses the same base URL as the other builders, with only fixed numeric flags, all 0, as
        // parameters.
        val registerMailAddressUrl = UrlUtils.joinPath(
            MelrotiaApplication.instance.clientContext.environmentSetting.accountBaseUrl,
            "/my/linkages/login"
        )

        val params = RequestParams()
        params.putInt("title", 0)
        params.putInt("ps4", 0)
        params.putInt("psvita", 0)
        return Uri.parse(UrlUtils.appendParams(registerMailAddressUrl, params))
    }
}
