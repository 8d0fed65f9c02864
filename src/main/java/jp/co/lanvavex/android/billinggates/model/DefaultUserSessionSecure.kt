package jp.co.lanvavex.android.billinggates.model

/**
 * ユーザーセッション
 */
data class DefaultUserSessionSecure(

        /**
         * セキュアなユーザーセッション
         * never null
         */
        override val userSessionSecure: String

) : UserSession {

    /**
     * デフォルトのユーザーセッション
     */
    override val userSession: String? = null

}
