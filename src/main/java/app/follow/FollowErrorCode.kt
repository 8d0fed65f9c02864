/*
 * Names the error codes that a failed follow can report, each constant holding the exact string
 * the server sends in meta.errorCode.
 */
package app.follow

/**
 * meta.errorCode of a failed follow. Codes the app does not know become UNKNOWN.
 */
enum class FollowErrorCode(val code: String) {
    BAD_REQUEST("BAD_REQUEST"),
    UNAUTHORIZED("UNAUTHORIZED"),
    BLOCKED_USER("BLOCKED_USER"),
    CONFLICT("CONFLICT"),
    LIMIT_EXCEEDED("LIMIT_EXCEEDED"),
    BLOCKED_BY_FOLLOWEE("BLOCKED_BY_FOLLOWEE"),
    BLOCKED_BY_FOLLOWER("BLOCKED_BY_FOLLOWER"),
    NOT_FOUND("NOT_FOUND"),
    TOO_MANY_REQUESTS("TOO_MANY_REQUESTS"),
    INTERNAL_SERVER_ERROR("INTERNAL_SERVER_ERROR"),
    MAINTENANCE("MAINTENANCE"),
    GATEWAY_TIMEOUT("GATEWAY_TIMEOUT"),
    UNKNOWN("UNKNOWN");

    companion object {
        /**
         * Takes the first entry whose code matches exactly and case-sensitively, so "conflict" in
         * lowercase or a null code yields UNKNOWN.
         */
        fun resolve(code: String?): FollowErrorCode = entries.firstOrNull { it.code == code } ?: UNKNOWN
    }
}
