/*
 * Maps the error-code strings an API sends back to enum constants, and each constant's string
 * value is its own name. fromValue looks the string up one constant at a time and falls back to
 * UNKNOWN, so an unlisted code never throws. getAll hands out every constant in declaration order.
 */
package app.api;

public enum ApiErrorCode {
    BAD_REQUEST("BAD_REQUEST"),
    INVALID_PARAMETER("INVALID_PARAMETER"),
    UNAUTHORIZED("UNAUTHORIZED"),
    FORBIDDEN("FORBIDDEN"),
    NOT_FOUND("NOT_FOUND"),
    NOT_FOUND_ITEM("NOT_FOUND_ITEM"),
    NOT_FOUND_MYLIST("NOT_FOUND_MYLIST"),
    CONFLICT("CONFLICT"),
    INTERNAL_SERVER_ERROR("INTERNAL_SERVER_ERROR"),
    CREATE_LIMIT_EXCEEDED("CREATE_LIMIT_EXCEEDED"),
    REACHED_LIMIT_BY_USER("REACHED_LIMIT_BY_USER"),
    REACHED_LIMIT_BY_MYLIST("REACHED_LIMIT_BY_MYLIST"),
    FOLLOWING_LIMIT_EXCEEDED("FOLLOWING_LIMIT_EXCEEDED"),
    TAG_TOO_LONG("TAG_TOO_LONG"),
    TAG_ALREADY_REGISTERED("TAG_ALREADY_REGISTERED"),
    TAG_LIMIT_EXCEEDED("TAG_LIMIT_EXCEEDED"),
    PAYLOAD_TOO_LARGE("PAYLOAD_TOO_LARGE"),
    TOO_MANY_REQUESTS("TOO_MANY_REQUESTS"),
    BUSY("BUSY"),
    MAINTENANCE("MAINTENANCE"),
    GATEWAY_TIMEOUT("GATEWAY_TIMEOUT"),
    REGULAR_USER_LIMIT_EXCEEDED("REGULAR_USER_LIMIT_EXCEEDED"),
    USER_LIMIT_EXCEEDED("USER_LIMIT_EXCEEDED"),
    LIMIT_EXCEEDED("LIMIT_EXCEEDED"),
    DAILY_LIMIT_EXCEEDED("DAILY_LIMIT_EXCEEDED"),
    PREMIUM_ONLY("PREMIUM_ONLY"),
    APP_ONLY("APP_ONLY"),
    NOT_ALLOWED("NOT_ALLOWED"),
    BOT_USER("BOT_USER"),
    BANNED("BANNED"),
    ISOLATED("ISOLATED"),
    DUPLICATE_ENTRY("DUPLICATE_ENTRY"),
    PROGRESS_LIMITATION("PROGRESS_LIMITATION"),
    FORBIDDEN_WATCH("FORBIDDEN_WATCH"),
    BLOCKED_USER("BLOCKED_USER"),
    UNKNOWN("UNKNOWN");

    /**
     * The exact string that fromValue compares against. For every constant it is spelled the same
     * as the constant's name.
     */
    public final String value;

    ApiErrorCode(String value) {
        this.value = value;
    }

    /**
     * Builds a new array on each call, so a caller that reorders or overwrites the result does not
     * affect what other callers get.
     */
    public static ApiErrorCode[] getAll() {
        return new ApiErrorCode[]{BAD_REQUEST, INVALID_PARAMETER, UNAUTHORIZED, FORBIDDEN, NOT_FOUND,
                NOT_FOUND_ITEM, NOT_FOUND_MYLIST, CONFLICT, INTERNAL_SERVER_ERROR, CREATE_LIMIT_EXCEEDED,
                REACHED_LIMIT_BY_USER, REACHED_LIMIT_BY_MYLIST, FOLLOWING_LIMIT_EXCEEDED, TAG_TOO_LONG,
                TAG_ALREADY_REGISTERED, TAG_LIMIT_EXCEEDED, PAYLOAD_TOO_LARGE, TOO_MANY_REQUESTS, BUSY,
                MAINTENANCE, GATEWAY_TIMEOUT, REGULAR_USER_LIMIT_EXCEEDED, USER_LIMIT_EXCEEDED, LIMIT_EXCEEDED,
                DAILY_LIMIT_EXCEEDED, PREMIUM_ONLY, APP_ONLY, NOT_ALLOWED, BOT_USER, BANNED, ISOLATED,
                DUPLICATE_ENTRY, PROGRESS_LIMITATION, FORBIDDEN_WATCH, BLOCKED_USER, UNKNOWN};
    }

    /**
     * Matching uses e.value.equals(value), so it is case-sensitive and a null argument matches
     * nothing. For example, "not_found" and null both yield UNKNOWN, while "NOT_FOUND" yields
     * NOT_FOUND.
     */
    public static ApiErrorCode fromValue(String value) {
        for (ApiErrorCode e : ApiErrorCode.values()) {
            if (e.value.equals(value)) return e;
        }
        return UNKNOWN;
    }

    public String getValue() {
        return value;
    }
}
