/*
 * Maps general API error code strings to constants. fromValue compares against each constant's
 * value exactly and case-sensitively, and falls back to UNKNOWN for null or unmatched input.
 */
package app.account;

public enum ApiErrorCode {
    BAD_REQUEST("BAD_REQUEST"),
    CSRF_VERIFICATION_FAILED("CSRF_VERIFICATION_FAILED"),
    UNAUTHORIZED("UNAUTHORIZED"),
    SYSTEM_ERROR("SYSTEM_ERROR"),
    MAINTENANCE("MAINTENANCE"),
    UNKNOWN("unknown"),
    ;

    public final String value;

    ApiErrorCode(String value) {
        this.value = value;
    }

    public static ApiErrorCode[] all() {
        return new ApiErrorCode[] {
                BAD_REQUEST,
                CSRF_VERIFICATION_FAILED,
                UNAUTHORIZED,
                SYSTEM_ERROR,
                MAINTENANCE,
                UNKNOWN
        };
    }

    /**
     * Example: "MAINTENANCE" yields MAINTENANCE, while "maintenance" or null yields UNKNOWN.
     */
    public static ApiErrorCode fromValue(String value) {
        for (ApiErrorCode v : ApiErrorCode.values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return UNKNOWN;
    }
}
