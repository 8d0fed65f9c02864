/*
 * Lists item visibility states with the code strings the API sends, and converts a code back to
 * its constant.
 */
package mylist2

enum class MylistItemStatus(val code: String) {
    PUBLIC("public"),
    HIDDEN("hidden"),
    DELETED("deleted"),
    MEMBER_ONLY("memberOnly");

    companion object {
        /**
         * Matching is exact, so "memberOnly" maps to MEMBER_ONLY but "MemberOnly" throws.
         */
        fun fromCode(code: String): MylistItemStatus {
            return when (code) {
                PUBLIC.code -> PUBLIC
                HIDDEN.code -> HIDDEN
                DELETED.code -> DELETED
                MEMBER_ONLY.code -> MEMBER_ONLY
                else -> throw IllegalArgumentException("Unknown code.")
            }
        }
    }
}
