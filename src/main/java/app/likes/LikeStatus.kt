/*
 * Status strings of a like entry. fromCode needs an exact, case-sensitive match, so memberOnly
 * maps to MEMBER_ONLY while MemberOnly throws IllegalArgumentException.
 */
package app.likes

enum class LikeStatus(val code: String) {
    PUBLIC("public"),
    HIDDEN("hidden"),
    DELETED("deleted"),
    MEMBER_ONLY("memberOnly");

    companion object {
        fun fromCode(code: String): LikeStatus {
            return values().find { it.code == code } ?: throw IllegalArgumentException("Unknown code.")
        }
    }
}
