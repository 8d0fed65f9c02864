/*
 * Maps status code strings to a fixed set of enum constants, with UNKNOWN as the catch-all for any
 * string that matches none of them.
 */
package watch

enum class VideoStatus(val code: String) {
    DELETED_VIDEO("DELETED_VIDEO"),
    HIDDEN_VIDEO("HIDDEN_VIDEO"),
    NOT_FOUND("NOT_FOUND"),
    COMMUNITY_MEMBER_ONLY("COMMUNITY_MEMBER_ONLY"),
    CHANNEL_MEMBER_ONLY("CHANNEL_MEMBER_ONLY"),
    PPV_VIDEO("PPV_VIDEO"),
    PPV_OR_CHANNEL_MEMBER_VIDEO("PPV_OR_CHANNEL_MEMBER_VIDEO"),
    HARMFUL_VIDEO("HARMFUL_VIDEO"),
    ADULT_VIDEO("ADULT_VIDEO"),
    DOMESTIC_VIDEO("DOMESTIC_VIDEO"),
    DELETED_COMMUNITY_VIDEO("DELETED_COMMUNITY_VIDEO"),
    DELETED_CHANNEL_VIDEO("DELETED_CHANNEL_VIDEO"),
    FORCE_REDIRECT("FORCE_REDIRECT"),
    ADMINISTRATOR_DELETE_VIDEO("ADMINISTRATOR_DELETE_VIDEO"),
    RIGHT_HOLDER_DELETE_VIDEO("RIGHT_HOLDER_DELETE_VIDEO"),
    SIMULTANEOUS_LIMITED_VIDEO("SIMULTANEOUS_LIMITED_VIDEO"),
    NOT_ALLOWED("NOT_ALLOWED"),
    ONLY_HLS("ONLY_HLS"),
    UNKNOWN("UNKNOWN");

    companion object {
        /**
         * Matching compares each constant's code exactly, in declaration order, and is
         * case-sensitive, so "not_found" or an empty string gives UNKNOWN rather than throwing.
         */
        fun fromCode(code: String): VideoStatus {
            return values().firstOrNull { it.code == code } ?: UNKNOWN
        }
    }
}
