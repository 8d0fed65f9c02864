/*
 * Maps the status strings found in followed-mylist entries to enum values.
 */
package evnotec.following

enum class MylistStatus(val code: String) {
    PUBLIC("public"),
    PRIVATE("private"),
    DELETED("deleted");

    companion object {
        fun fromCode(code: String): MylistStatus {
            for (status in values()) {
                if (code == status.code) {
                    return status
                }
            }
            // Matching is exact and case-sensitive, so "Public" or an empty string ends up here.
            throw IllegalArgumentException("Unknown code.")
        }
    }
}
