/*
 * Describes a video's ad setup: a list of ad slots, each with a placement type, an optional timing
 * in milliseconds and extra string parameters. The set as a whole also has an optional reason and
 * its own parameters.
 */
package videoads

/**
 * 動画広告に関する設定を表すクラス
 */
interface VideoAds {
    val items: List<Item>

    val reason: VideoAdsReason?
    val additionalParams: Map<String, String>

    enum class VideoAdsReason(val code: String) {
        NON_PREMIUM_USER_ADS("non_premium_user_ads"),
        RIGHTS_HOLDER_REVENUE("rights_holder_revenue");

        companion object {
            /**
             * Matches the code exactly and case-sensitively; an unknown code throws
             * IllegalArgumentException rather than returning null.
             */
            fun fromCode(code: String): VideoAdsReason {
                return values().firstOrNull { it.code == code }
                    ?: throw IllegalArgumentException("invalid code.")
            }
        }
    }

    interface Item {
        val type: VideoAdsItemType
        val timingMs: Long?
        val additionalParams: Map<String, String>

        enum class VideoAdsItemType(val code: String) {
            PREROLL("preroll"),
            MIDROLL("midroll"),
            POSTROLL("postroll");

            companion object {
                /**
                 * Same lookup rule as VideoAdsReason.fromCode.
                 */
                fun fromCode(code: String): VideoAdsItemType {
                    return values().firstOrNull { it.code == code }
                        ?: throw IllegalArgumentException("invalid code.")
                }
            }
        }
    }
}
