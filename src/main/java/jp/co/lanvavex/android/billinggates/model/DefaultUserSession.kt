package jp.co.lanvavex.android.billinggates.model

/**
 * デフォルトのUserSession実装
 */
data class DefaultUserSession(

        /**
         * デフォルトのユーザーセッション
         */
        override val userSession: String

) : UserSession {

    /**
     * セキュアなユーザーセッション
     * 常にnull
     */
    override val userSessionSecure: String? = null

}
