package app.follow

/**
 * meta.errorCode of a failed unfollow. Codes the app does not know become UNKNOWN.
 */
enum class UnfollowErrorCode(val code: String) {
    BAD_REQUEST("BAD_REQUEST"),
    UNAUTHORIZED("UNAUTHORIZED"),
    BLOCKED_USER("BLOCKED_USER"),
    NOT_FOUND("NOT_FOUND"),
    CONFLICT("CONFLICT"),
    TOO_MANY_REQUESTS("TOO_MANY_REQUESTS"),
    INTERNAL_SERVER_ERROR("INTERNAL_SERVER_ERROR"),
    MAINTENANCE("MAINTENANCE"),
    GATEWAY_TIMEOUT("GATEWAY_TIMEOUT"),
    UNKNOWN("UNKNOWN");

    companion object {
        fun resolve(code: String?): UnfollowErrorCode = entries.firstOrNull { it.code == code } ?: UNKNOWN
    }
}
