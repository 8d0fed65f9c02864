/*
 * Lists preview-support levels, each carrying a string code equal to its constant name, and maps
 * codes back to constants.
 */
package preview

enum class PreviewSupport(val code: String) {
    PURELY("PURELY"),
    PPV_PREVIEW_SUPPORTED("PPV_PREVIEW_SUPPORTED"),
    CHANNEL_ADMISSION_PREVIEW_SUPPORTED("CHANNEL_ADMISSION_PREVIEW_SUPPORTED"),
    PPV_AND_CHANNEL_ADMISSION_PREVIEW_SUPPORTED("PPV_AND_CHANNEL_ADMISSION_PREVIEW_SUPPORTED"),
    FOO_VIDEO_SUPPORTED("FOO_VIDEO_SUPPORTED"),
    PREMIUM_ONLY_VIDEO_PREVIEW_SUPPORTED("PREMIUM_ONLY_VIDEO_PREVIEW_SUPPORTED"),
    PAYMENT_PREVIEW_SUPPORTED("PAYMENT_PREVIEW_SUPPORTED"),
    VIDEO_LIVE_PREVIEW_SUPPORTED("VIDEO_LIVE_PREVIEW_SUPPORTED"),
    ;

    companion object {
        /**
         * Scans the values in order with a case-sensitive match, so an unknown code such as
         * "purely" throws IllegalArgumentException.
         */
        fun fromCode(code: String): PreviewSupport {
            for (value in values()) {
                if (code == value.code) {
                    return value
                }
            }
            throw IllegalArgumentException("invalid code.")
        }
    }
}
