/*
 * Names the error codes a user API response can carry and maps a code string back to its constant.
 */
package user;

public enum UserApiErrorCode {
    BAD_REQUEST("BAD_REQUEST"),
    NEED_LOGIN("NEED_LOGIN"),
    INVALID_PARAM("INVALID_PARAM"),
    SYSTEM_ERROR("SYSTEM_ERROR"),
    MAINTENANCE("MAINTENANCE"),
    UNKNOWN("unknown");


    public static UserApiErrorCode[] getAll() {
        return new UserApiErrorCode[]{BAD_REQUEST, NEED_LOGIN, INVALID_PARAM, SYSTEM_ERROR, MAINTENANCE, UNKNOWN};
    }

    /**
     * Compares the code field exactly, so any other string, including null or lower-case
     * "bad_request", yields UNKNOWN. This enum has no getCode, so callers read the code field
     * directly.
     */
    public static UserApiErrorCode fromCode(String string) {
        for (UserApiErrorCode errorCode : values()) {
            if (errorCode.code.equals(string)) {
                return errorCode;
            }
        }
        return UNKNOWN;
    }

    public final String code;

    UserApiErrorCode(String s) {
        code = s;
    }
}
