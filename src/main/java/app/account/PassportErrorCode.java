/*
 * Maps passport API error code strings to constants. fromValue looks for an exact, case-sensitive
 * match among the constants' values and returns UNKNOWN for null or anything unmatched.
 */
package app.account;

public enum PassportErrorCode {
    BAD_REQUEST("BAD_REQUEST"),
    CSRF_VERIFICATION_FAILED("CSRF_VERIFICATION_FAILED"),
    INVALID_ACCOUNT_PASSPORT("INVALID_ACCOUNT_PASSPORT"),
    SYSTEM_ERROR("SYSTEM_ERROR"),
    MAINTENANCE("MAINTENANCE"),
    UNKNOWN("unknown"),
    ;

    public final String value;

    PassportErrorCode(String value) {
        this.value = value;
    }

    public static PassportErrorCode[] all() {
        return new PassportErrorCode[] {
                BAD_REQUEST,
                CSRF_VERIFICATION_FAILED,
                INVALID_ACCOUNT_PASSPORT,
                SYSTEM_ERROR,
                MAINTENANCE,
                UNKNOWN
        };
    }

    /**
     * Example: "INVALID_ACCOUNT_PASSPORT" yields INVALID_ACCOUNT_PASSPORT; a lowercase spelling
     * yields UNKNOWN.
     */
    public static PassportErrorCode fromValue(String value) {
        for (PassportErrorCode v : PassportErrorCode.values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return UNKNOWN;
    }
}
