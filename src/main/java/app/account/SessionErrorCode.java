/*
 * Maps session API error code strings to constants. fromValue scans the constants for an exact,
 * case-sensitive match on value and returns UNKNOWN when none matches, including for null.
 */
package app.account;

public enum SessionErrorCode {
    BAD_REQUEST("BAD_REQUEST"),
    CSRF_VERIFICATION_FAILED("CSRF_VERIFICATION_FAILED"),
    FORBIDDEN("FORBIDDEN"),
    NOT_AUTHORIZED("NOT_AUTHORIZED"),
    SYSTEM_ERROR("SYSTEM_ERROR"),
    MAINTENANCE("MAINTENANCE"),
    UNKNOWN("unknown"),
    ;

    public final String value;

    SessionErrorCode(String value) {
        this.value = value;
    }

    public static SessionErrorCode[] all() {
        return new SessionErrorCode[] {
                BAD_REQUEST,
                CSRF_VERIFICATION_FAILED,
                FORBIDDEN,
                NOT_AUTHORIZED,
                SYSTEM_ERROR,
                MAINTENANCE,
                UNKNOWN
        };
    }

    /**
     * Example: "NOT_AUTHORIZED" yields NOT_AUTHORIZED, while "FORBIDDEN " with a trailing space
     * yields UNKNOWN.
     */
    public static SessionErrorCode fromValue(String value) {
        for (SessionErrorCode v : SessionErrorCode.values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return UNKNOWN;
    }
}
