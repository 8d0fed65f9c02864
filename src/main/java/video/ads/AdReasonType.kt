/*
 * Maps ad-reason code strings to enum constants; fromCode needs an exact, case-sensitive match and
 * otherwise falls back to UNKNOWN.
 */
package video.ads

enum class AdReasonType(val code: String) {
    /**
     * 非プレミアムユーザーへの広告の表示理由
     */
    NON_PREMIUM_USER_ADS("non_premium_user_ads"),

    /**
     * 権利者の収益化の広告の表示理由
     */
    RIGHTS_HOLDER_REVENUE("rights_holder_revenue"),

    /**
     * 不明（定義されていない値）
     */
    UNKNOWN("unknown");

    companion object {
        /**
         * Linear search over all constants: "rights_holder_revenue" gives RIGHTS_HOLDER_REVENUE,
         * while "foo" gives UNKNOWN.
         */
        fun fromCode(value: String): AdReasonType {
            val foundValue = values().find { it.code == value }

            return foundValue ?: UNKNOWN
        }
    }
}
