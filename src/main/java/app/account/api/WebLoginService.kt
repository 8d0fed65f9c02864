/*
 * Runs the browser sign-in in two steps that must use the same code verifier. startAuthorization
 * sends only its S256 challenge in the authorize URL. After the redirect brings back a code,
 * fetchAccountPassport sends the verifier itself along with that code. fetchAccountPassport runs
 * on the IO dispatcher: it calls the token service, then the account service with the access token
 * as a Bearer header. It returns token errors, passport errors and I/O failures as Result.Failure
 * instead of throwing them. One Moshi instance serves both service factories and the token error
 * adapter.
 */
package app.account.api

import android.content.Context
import android.net.Uri
import api.EnvironmentSetting
import app.browser.UrlOpener
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import jp.co.lanvavex.android.nicoca.account.model.AccountPassport
import jp.co.lanvavex.android.nicoca.account.model.AccountPassportErrorType
import jp.co.lanvavex.android.nicoca.account.model.Result
import jp.co.lanvavex.android.nicoca.account.model.TokenEndpointErrorResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import pkce.CodeVerifierGenerator
import java.io.IOException
import java.io.InterruptedIOException

/**
 * ブラウザでの Web ログイン (OAuth 認可コード + PKCE)。認可ページを開き、リダイレクトで受け取った
 * 認可コードをアクセストークンに、アクセストークンをアカウントパスポートに交換する。
 */
class WebLoginService(private val context: Context) {
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    /**
     * 認可ページを Custom Tabs で開く。開けるブラウザが無ければ false を返す。
     */
    fun startAuthorization(clientId: String, codeVerifier: String, redirectUri: String): Boolean {
        // route is applied to the bare authorize URL before the query is appended, so only the
        // scheme, host and port can change and the parameters survive.
        val uri = Uri.parse(EnvironmentSetting.route(OauthApiServiceFactory.getBaseUrl() + "/oauth2/authorize")).buildUpon()
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("redirect_uri", redirectUri)
            .appendQueryParameter("code_challenge", CodeVerifierGenerator.generateCodeChallenge(codeVerifier))
            .appendQueryParameter("code_challenge_method", "S256")
            .build()
        return UrlOpener.openWithCustomTabs(context, uri)
    }

    /**
     * 失敗はサーバーのエラーコード、通信できなければ ConnectionError / Timeout、読めない応答は
     * HttpError として Failure で返す。
     */
    suspend fun fetchAccountPassport(
        clientId: String,
        clientSecret: String,
        redirectUri: String,
        authorizationCode: String,
        codeVerifier: String,
    ): Result<AccountPassport, AccountPassportErrorType> = withContext(Dispatchers.IO) {
        try {
            val token = OauthApiServiceFactory(moshi).createNicoOauthApiService()
                .token("authorization_code", authorizationCode, redirectUri, codeVerifier, clientId, clientSecret)
            // A success status with no body or no token is handled the same way as an error
            // status.
            val accessToken = token.body()?.accessToken
            if (!token.isSuccessful || accessToken == null) {
                // The token error body is parsed with Moshi, and a body that does not fit the
                // adapter becomes null through runCatching. Only a parsed error reaches
                // mapErrorCode; anything else ends in HttpError.
                val error = token.errorBody()?.string()?.let {
                    runCatching { moshi.adapter(TokenEndpointErrorResponse::class.java).fromJson(it) }.getOrNull()
                }
                return@withContext Result.Failure(error?.let { PassportErrorMapper.mapErrorCode(it.errorCode) }
                    ?: AccountPassportErrorType.HttpError())
            }
            val passport = AccountApiServiceFactory(moshi).createNicoAccountApiService()
                .createAccountPassport("Bearer $accessToken")
            if (!passport.isSuccessful) {
                // The passport error body has a different shape from the token error body,
                // meta.errorCode, so it is read with org.json. Invalid JSON, no body or no meta
                // give null and then HttpError.
                val errorCode = passport.errorBody()?.string()?.let {
                    try {
                        JSONObject(it).optJSONObject("meta")?.optString("errorCode")
                    } catch (e: JSONException) {
                        null
                    }
                }
                return@withContext Result.Failure(errorCode?.let { PassportErrorMapper.mapErrorCode(it) }
                    ?: AccountPassportErrorType.HttpError())
            }
            // passport.body()?.data is wrapped as is, so a success with no body yields
            // Success(null).
            Result.Success(passport.body()?.data)
        } catch (e: InterruptedIOException) {
            // InterruptedIOException is a subclass of IOException, so it must be caught first. A
            // socket timeout becomes Timeout, and any other I/O failure becomes ConnectionError.
            Result.Failure(AccountPassportErrorType.Timeout())
        } catch (e: IOException) {
            Result.Failure(AccountPassportErrorType.ConnectionError())
        }
    }
}
