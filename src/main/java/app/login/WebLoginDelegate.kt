/*
 * Runs a two-step web login with a code verifier. startLogin generates a verifier, saves it in
 * LoginUserPreferences and starts authorization. When the redirect arrives, getAccountPassport
 * reads the saved verifier and the code query parameter and exchanges them for an AccountPassport.
 * startLogin must therefore run first, because the verifier passes between the two only through
 * preferences.
 */
package app.login

import android.content.Context
import android.net.Uri
import api.ClientContext
import app.account.api.WebLoginService
import app.browser.UrlOpener
import app.dialog.DialogManager
import app.premiumuser.LoginUserPreferences
import jp.co.lanvavex.android.nicoca.account.model.AccountPassport
import jp.co.lanvavex.android.nicoca.account.model.failure
import jp.co.lanvavex.android.nicoca.account.model.success
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pkce.CodeVerifierGenerator

class WebLoginDelegate(
    private val clientContext: ClientContext,
    private val webLoginService: WebLoginService
) {

    /**
     * onCancel covers the user backing out (error=access_denied), onError receives a ready-to-show
     * message, and onSuccess receives the fetched passport.
     */
    interface Listener {
        fun onCancel()
        fun onSuccess(accountPassport: AccountPassport)
        fun onError(message: String)
    }

    fun startLogin(context: Context) {
        val codeVerifier = CodeVerifierGenerator.generateCodeVerifier()
        val loginUserPreferences = LoginUserPreferences(context)
        // Saved before authorization starts, so it is still there when the redirect arrives and
        // getAccountPassport reads it.
        loginUserPreferences.setCodeVerifier(codeVerifier)

        val clientId = clientContext.environmentSetting.nicoOauthClientId
        // When startAuthorization returns false, the user is shown the dialog from
        // UrlOpener.createChromeUpdateDialog instead.
        if (!webLoginService.startAuthorization(clientId, codeVerifier, REDIRECT_URI)) {
            UrlOpener.createChromeUpdateDialog(context).apply {
                DialogManager.getInstance().show2(this)
            }
        }
    }

    fun getAccountPassport(
        context: Context,
        authorizationCodeUrl: Uri,
        coroutineScope: CoroutineScope,
        listener: Listener
    ) {
        // Listener callbacks are invoked from this coroutine, which runs on the Main dispatcher.
        coroutineScope.launch(Dispatchers.Main) {
            val authorizationCode = authorizationCodeUrl.getQueryParameter("code")
            val loginUserPreferences = LoginUserPreferences(context)
            val savedCodeVerifier = loginUserPreferences.codeVerifier

            // A missing or empty code means the redirect carries an error instead; the error
            // parameter, which may be null, decides between cancel and an error message.
            if (authorizationCode.isNullOrEmpty()) {
                // エラーによるコールバック
                val errorParam = authorizationCodeUrl.getQueryParameter("error")
                if (LoginErrorMessages.isAccessDenied(errorParam)) {
                    // ログイン画面をキャンセルした際はエラー表示をしない
                    listener.onCancel()
                    return@launch
                } else {
                    listener.onError(LoginErrorMessages.oauthErrorMessage(context, errorParam))
                }
            } else if (savedCodeVerifier.isNullOrEmpty()) {
                listener.onError(LoginErrorMessages.generalErrorMessage(context))
            } else {
                val clientId = clientContext.environmentSetting.nicoOauthClientId
                val nicoOauthClientSecret = clientContext.environmentSetting.nicoOauthClientSecret

                // 認証コードと code verifier を元にアカウントパスポートを取得
                val result = webLoginService.fetchAccountPassport(
                    clientId,
                    nicoOauthClientSecret,
                    REDIRECT_URI,
                    authorizationCode,
                    savedCodeVerifier
                )
                // A success with null data and a failure with null error both fall back to the
                // general WL-E00 message.
                result.success {
                    val accountPassport = result.data
                    if (accountPassport != null) {
                        listener.onSuccess(accountPassport)
                    } else {
                        listener.onError(LoginErrorMessages.generalErrorMessage(context))
                    }
                }.failure {
                    val error = result.error
                    if (error != null) {
                        listener.onError(LoginErrorMessages.errorMessageFor(context, error))
                    } else {
                        listener.onError(LoginErrorMessages.generalErrorMessage(context))
                    }
                }
            }
            // 取得処理が成功もしくは失敗した時点で code verifier の利用が終わったのでクリアする
            LoginUserPreferences(context).removeCodeVerifier()
        }
    }

    companion object {
        /**
         * The same value is passed to startAuthorization and fetchAccountPassport.
         */
        private const val REDIRECT_URI = "melrotia://login.authorized"
    }

}
