/*
 * Decides whether a display target string includes Android, using two parsers that differ only in
 * how they treat missing text.
 */
package bravano.track

object DisplayTargetFilter {

    enum class DisplayTarget {
        ANDROID, I_OS, ALL, UNKNOWN;

        companion object DisplayTargetParser {
            /**
             * Null, empty and unlisted text all map to UNKNOWN.
             */
            fun fromSwitchText(displaySwitchText: String?): DisplayTarget {
                return when (displaySwitchText) {
                    "android" -> ANDROID
                    "ios" -> I_OS
                    "all" -> ALL
                    else -> UNKNOWN
                }
            }

            fun fromTargetText(displayTargetText: String?): DisplayTarget {
                return when {
                    displayTargetText == "android" -> ANDROID
                    displayTargetText == "ios" -> I_OS
                    // Unlike fromSwitchText, null or empty text means ALL here; matching is exact,
                    // so "Android" gives UNKNOWN.
                    displayTargetText.isNullOrEmpty() -> ALL
                    else -> UNKNOWN
                }
            }
        }
    }

    /**
     * For null input this returns false, while isAndroidDisplayTarget returns true; "all" passes
     * both.
     */
    fun isAndroidTarget(displayTargetText: String?): Boolean {
        val displayTarget = DisplayTarget.DisplayTargetParser.fromSwitchText(displayTargetText)
        return displayTarget == DisplayTarget.ANDROID || displayTarget == DisplayTarget.ALL
    }

    fun isAndroidDisplayTarget(displayTargetText: String?): Boolean {
        val displayTarget = DisplayTarget.DisplayTargetParser.fromTargetText(displayTargetText)
        return displayTarget == DisplayTarget.ANDROID || displayTarget == DisplayTarget.ALL
    }
}
