/*
 * Maps the string labels found in media responses to a closed set of content kinds, with UNKNOWN
 * as the catch-all for any label it does not recognize.
 */
package media

enum class ContentType(val type: String) {
    VIDEO("video"),
    PURE_AD_PREROLL("pureAdPreroll"),
    PURE_AD_MIDROLL("pureAdMidroll"),
    PURE_AD_POSTROLL("pureAdPostroll"),
    HOUSE_AD_PREROLL("houseAdPreroll"),
    HOUSE_AD_MIDROLL("houseAdMidroll"),
    HOUSE_AD_POSTROLL("houseAdPostroll"),
    NETWORK_AD_PREROLL("networkAdPreroll"),
    NETWORK_AD_MIDROLL("networkAdMidroll"),
    NETWORK_AD_POSTROLL("networkAdPostroll"),
    OBVILIX_VIDEO_INTRODUCE("obvilixVideoIntroduce"),
    OBVILIX_BILLBOARD("obvilixBillboard"),

    MARQUEE("marquee"),
    UNKNOWN("unknown"),
    ;

    companion object {
        // Falls back to UNKNOWN when no entry carries the given value
        fun fromValue(value: String): ContentType {
            // Compares exactly and case-sensitively against every entry, so "Video" yields
            // UNKNOWN, not VIDEO.
            return values().find { it.type == value } ?: UNKNOWN
        }
    }
}
