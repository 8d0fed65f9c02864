/*
 * Signs a user in through one of two paths and then authenticates and stores the resulting login.
 * The web path turns an authorization-code URI into an AccountPassport, and the guest path creates
 * a guest account. Both paths convert their result into SessionCredentials and pass it to the same
 * private authentication step. That step authenticates, records the user as a playlist owner in
 * the database, saves the result in LoginUserPreferences and only then reports success. Callers
 * get the outcome through one of two listener interfaces, which AuthCallbacks adapts to a common
 * pair of lambdas.
 */
package app.login

import android.content.Context
import android.net.Uri
import app.auth.AuthenticationResult
import app.auth.AuthenticationUseCase
import app.auth.SessionCredentials
import app.api4.ApiRequestExecutor
import app.playlist.PlaylistOwner
import app.playlist.PlaylistOwnerType
import app.premiumuser.LoginUserPreferences
import app.account.api.WebLoginService
import commonutil.Logger
import commonutil.TimePointUtils
import jp.co.lanvavex.android.nicoca.account.model.AccountPassport
import jp.solveren.melrotia.R
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import user.UserRemoteDataSource

/**
 * ログインを補助するデリゲートクラス
 */
class LoginDelegate(context: Context) {
    companion object {
        private val tag = LoginDelegate::class.java.simpleName
    }

    /**
     * Comes from the application singleton rather than the constructor's context, and is shared by
     * both delegates and by each UserRemoteDataSource created for authentication.
     */
    private val clientContext = MelrotiaApplication.getInstance().clientContext
    private val webLoginDelegate = WebLoginDelegate(clientContext, WebLoginService(context))
    private val nativeLoginDelegate = GuestLoginDelegate(clientContext)

    /**
     * Passes three blocks to ApiRequestExecutor: the action authenticates and resolves the owner
     * id, the success block persists both, and the error block maps any failure to a message.
     */
    private fun authenticateByAuthenticationRequest(
        context: Context,
        coroutineScope: CoroutineScope,
        authenticationRequest: SessionCredentials,
        authCallbacks: AuthCallbacks
    ) {
        val authenticationUseCase = AuthenticationUseCase(UserRemoteDataSource(clientContext))
        ApiRequestExecutor.requestSuspendAction(
            coroutineScope,
            {
                val authenticationResult = authenticationUseCase.authenticate(authenticationRequest)
                // ログインして取得したユーザー情報でOwnerを作成してデータベースに保存する
                val ownerIdInDatabase = MelrotiaDatabase.getInstance().searchHistoryDao.resolveOwner(
                    PlaylistOwner(
                        type = PlaylistOwnerType.USER, specificId = "${authenticationResult.nicoUserInfo.userId}",
                        name = authenticationResult.nicoUserInfo.nickname
                    )
                )
                // The authentication result and the owner id are paired so the success block can
                // save both together.
                AuthenticationResultWithOwnerId(authenticationResult, ownerIdInDatabase)
            },
            { result: AuthenticationResultWithOwnerId ->
                // 取得成功(onSuccess)したらLoginUserPreferencesに保存
                coroutineScope.launch {
                    // The preferences write runs on the IO dispatcher, and the Main-thread
                    // callback below waits for it to finish.
                    withContext(Dispatchers.IO) {
                        LoginUserPreferences(context).apply {
                            saveAuthenticationResult(
                                result.authenticationResultWith,
                                TimePointUtils.now()
                            )
                            setOwnerIdInDb(result.ownerIdInDatabase)
                        }
                    }
                    // Success is reported only after the login has been saved, so a listener
                    // reacting to it can already read the stored login.
                    withContext(Dispatchers.Main) {
                        authCallbacks.onSuccess()
                    }
                }
            },
            { error: Throwable ->
                Logger.logDebug(tag, "authenticate failed. reason: $error")
                // The Throwable is only logged, and the caller always receives the same general
                // login error string, whatever the cause.
                authCallbacks.onFailure.invoke(
                    context.getString(R.string.error_login_login_general)
                )
            }
        )
    }

    fun authorizeWithUrl(
        context: Context, authorizationCodeUrl: Uri, coroutineScope: CoroutineScope,
        loginMessageListener: LoginMessageListener
    ) {
        Logger.logDebug(tag, "authorizationCodeUrl : $authorizationCodeUrl")
        // Errors and cancellation from the web step reach the listener directly, and only a
        // passport continues to authentication.
        webLoginDelegate.getAccountPassport(
            context, authorizationCodeUrl, coroutineScope,
            object : WebLoginDelegate.Listener {
                override fun onSuccess(accountPassport: AccountPassport) {
                    // 認証成功(onSuccess)したらユーザー認証を行い、結果を保存する
                    authenticateByAuthenticationRequest(
                        context,
                        coroutineScope,
                        SessionCredentials.fromAccountPassport(accountPassport),
                        AuthCallbacks.fromMessageListener(loginMessageListener)
                    )
                }

                override fun onError(message: String) {
                    loginMessageListener.onFailure(message)
                }

                override fun onCancel() {
                    loginMessageListener.onCancel()
                }
            })
    }

    /**
     * Matches the text anywhere in the full URI string, not just at the start.
     */
    fun isAuthorizationCallback(uri: Uri) =
        uri.toString().contains("melrotia://login.authorized")

    fun clearWebSession(context: Context) {
        webLoginDelegate.startLogin(context)
    }

    fun loginNative(context: Context, coroutineScope: CoroutineScope, loginResultListener: LoginResultListener) {
        // A guest-creation failure is passed through with its own LoginErrorResult and display
        // type, and authentication never starts.
        nativeLoginDelegate.createGuestAccount(
            context,
            coroutineScope,
            object : GuestLoginDelegate.Listener {
                override fun onSuccess(result: SessionCredentials) {
                    authenticateByAuthenticationRequest(
                        context, coroutineScope, result, AuthCallbacks.fromResultListener(loginResultListener)
                    )
                }

                override fun onFailure(loginErrorResult: LoginErrorResult) {
                    loginResultListener.onError(loginErrorResult)
                }
            }
        )
    }

    interface LoginMessageListener {
        fun onSuccess()
        fun onCancel()
        fun onFailure(message: String)
    }

    interface LoginResultListener {
        fun onSuccess()
        fun onError(loginErrorResult: LoginErrorResult)
    }

    /**
     * 認証処理の呼び出し元に返すため、成功／失敗時のコールバックを受け取る。
     */
    class AuthCallbacks(
        val onSuccess: () -> Unit,
        val onFailure: (String) -> Unit,
    ) {
        companion object {
            /**
             * Every authentication failure reported through this adapter is shown as a SNACK_BAR.
             */
            fun fromResultListener(listener: LoginResultListener): AuthCallbacks {
                return AuthCallbacks(
                    onSuccess = { listener.onSuccess() },
                    onFailure = {
                        listener.onError(LoginErrorResult(it, LoginErrorDisplayType.SNACK_BAR))
                    }
                )
            }

            /**
             * The message is forwarded unchanged to the listener's onFailure.
             */
            fun fromMessageListener(listener: LoginMessageListener): AuthCallbacks {
                return AuthCallbacks(
                    onSuccess = { listener.onSuccess() },
                    onFailure = { listener.onFailure(it) }
                )
            }
        }
    }

    /**
     * Private carrier for the value the request action returns to the success block.
     */
    private data class AuthenticationResultWithOwnerId(
        val authenticationResultWith: AuthenticationResult,
        val ownerIdInDatabase: Long,
    )
}
