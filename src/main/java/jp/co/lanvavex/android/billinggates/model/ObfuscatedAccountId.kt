package jp.co.lanvavex.android.billinggates.model

import com.squareup.moshi.Json

/**
 * 購入フローに渡す難読化されたアカウントID
 */
data class ObfuscatedAccountId(
        @Json(name = "obfuscated_account_id") val obfuscatedAccountId: String
)
