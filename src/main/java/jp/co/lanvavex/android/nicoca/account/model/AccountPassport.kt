package jp.co.lanvavex.android.nicoca.account.model

import com.squareup.moshi.Json

/**
 * アクセストークンと引き換えに発行されるアカウントパスポートと、そのユーザーのセッション。
 */
data class AccountPassport(
    @Json(name = "account_passport") val accountPassport: String,
    @Json(name = "user_session") val userSession: String,
)
