package jp.co.lanvavex.android.billinggates.model

/**
 * 課金サーバに送るユーザーセッション。どちらか一方だけを持つ。
 */
interface UserSession {

    /**
     * ユーザーセッション
     */
    val userSession: String?

    /**
     * セキュアなユーザーセッション
     */
    val userSessionSecure: String?
}
