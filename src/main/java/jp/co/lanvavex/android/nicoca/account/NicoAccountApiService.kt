package jp.co.lanvavex.android.nicoca.account

import jp.co.lanvavex.android.nicoca.account.model.AccountPassportResponse
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * アカウント API。
 */
interface NicoAccountApiService {
    /**
     * アクセストークン (authorization = "Bearer <token>") でアカウントパスポートを発行する。
     */
    @POST("api/v1/account-passports")
    suspend fun createAccountPassport(@Header("Authorization") authorization: String): Response<AccountPassportResponse>
}
