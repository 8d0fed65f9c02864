package jp.co.lanvavex.evnotec.domain.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 認証済みニコニコユーザ情報を保持する
 */
@JsonClass(generateAdapter = true)
data class NicoSession(
    @param:Json(name = "user_id") val userId: Long,
    @param:Json(name = "user_session") val userSession: String,
    @param:Json(name = "api_session") val apiSession: String,
    @param:Json(name = "is_premium") val isPremium: Boolean,
)
