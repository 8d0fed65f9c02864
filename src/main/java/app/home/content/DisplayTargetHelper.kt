/*
 * Turns raw config strings into display decisions: a null, blank or "2" display target means show
 * to all, and an OS switch counts for Android unless it reads "ios".
 */
package app.home.content

object DisplayTargetHelper {

    fun isDisplayAll(displayTargetText: String?) = displayTargetText.isNullOrEmpty()
        || displayTargetText.isBlank()
        || displayTargetText == "2"

    fun isAndroidTarget(osApplySwitch: String?): Boolean {
        val target = OsTarget.parse(osApplySwitch)
        return target == OsTarget.ANDROID || target == OsTarget.ALL
    }

    enum class OsTarget {
        ANDROID, I_OS, ALL;

        companion object {
            fun parse(osApplySwitch: String?): OsTarget {
                // Matching is exact and case-sensitive, so null or any other text, such as
                // "Android", falls through to ALL.
                return when (osApplySwitch) {
                    "android" -> ANDROID
                    "ios" -> I_OS
                    else -> ALL
                }
            }
        }
    }
}
