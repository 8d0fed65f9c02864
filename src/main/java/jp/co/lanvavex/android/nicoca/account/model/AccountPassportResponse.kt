package jp.co.lanvavex.android.nicoca.account.model

/**
 * アカウントパスポート発行 API の応答 ({"meta":{...},"data":{...}})。data だけを読む。
 */
data class AccountPassportResponse(
    val data: AccountPassport?,
)
