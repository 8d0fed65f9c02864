/*
 * Maps session error detail strings to constants, returning UNKNOWN when no value matches exactly.
 * SessionApiException substitutes NOT_SPECIFIED itself when the detail is null.
 */
package app.account;

public enum SessionErrorDetail {
    REQUEST_EXPIRED("REQUEST_EXPIRED"),
    NOT_SPECIFIED("NOT_SPECIFIED"),
    UNKNOWN("unknown"),
    ;

    public final String value;

    SessionErrorDetail(String value) {
        this.value = value;
    }

    public static SessionErrorDetail[] all() {
        return new SessionErrorDetail[] {
                REQUEST_EXPIRED,
                NOT_SPECIFIED,
                UNKNOWN
        };
    }

    /**
     * The literal string "NOT_SPECIFIED" also maps to NOT_SPECIFIED, the same constant used for a
     * null detail.
     */
    public static SessionErrorDetail fromValue(String value) {
        for (SessionErrorDetail v : SessionErrorDetail.values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return UNKNOWN;
    }
}
