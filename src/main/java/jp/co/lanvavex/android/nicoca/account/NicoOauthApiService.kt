package jp.co.lanvavex.android.nicoca.account

import jp.co.lanvavex.android.nicoca.account.model.TokenEndpointResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * OAuth のトークンエンドポイント。
 */
interface NicoOauthApiService {
    /**
     * 認可コードと PKCE の code verifier をアクセストークンに交換する。
     */
    @FormUrlEncoded
    @POST("oauth2/token")
    suspend fun token(
        @Field("grant_type") grantType: String,
        @Field("code") code: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("code_verifier") codeVerifier: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
    ): Response<TokenEndpointResponse>
}
