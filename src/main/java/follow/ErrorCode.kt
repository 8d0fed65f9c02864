/*
 * Maps error code strings from follow API error bodies to typed values.
 */
package follow

enum class ErrorCode(val code: String) {
    BAD_REQUEST("badRequest"),
    NO_USER_SESSION("noUserSession"),
    INVALID_USER_SESSION("invalidUserSession"),
    NOT_FOUND("notFound"),
    REGULAR_ACCOUNT_LIMIT("regularAccountLimit"),
    PREMIUM_ACCOUNT_LIMIT("premiumAccountLimit"),
    INTERNAL_SERVER_ERROR("internalServerError"),
    MAINTENANCE("maintenance"),
    UNKNOWN("UNKNOWN"),
    ;

    companion object {
        fun fromCode(code: String): ErrorCode {
            for (entry in entries) {
                if (code == entry.code) {
                    return entry
                }
            }
            // Matching is exact and case-sensitive, so a code such as "NotFound" falls back to
            // UNKNOWN rather than throwing, unlike the result enums.
            return UNKNOWN
        }
    }
}
