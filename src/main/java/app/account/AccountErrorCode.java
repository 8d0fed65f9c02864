/*
 * Maps account error-detail strings from API responses to constants. fromValue checks each
 * constant in declaration order for an exact, case-sensitive match and otherwise returns UNKNOWN,
 * so null or unexpected input never throws.
 */
package app.account;

public enum AccountErrorCode {
    NOT_FOUND("NOT_FOUND"),
    UNREGISTERED("UNREGISTERED"),
    BANNED("BANNED"),
    ACCOUNT_STOPPED("ACCOUNT_STOPPED"),
    ACCOUNT_SUSPENDED("ACCOUNT_SUSPENDED"),
    UNKNOWN("unknown")
    ;

    public final String value;

    AccountErrorCode(String value) {
        this.value = value;
    }

    /**
     * Builds a new array on each call, holding the same constants in the same order as values().
     */
    public static AccountErrorCode[] all() {
        return new AccountErrorCode[] {
                NOT_FOUND,
                UNREGISTERED,
                BANNED,
                ACCOUNT_STOPPED,
                ACCOUNT_SUSPENDED,
                UNKNOWN
        };
    }

    public static AccountErrorCode fromValue(String value) {
        for (AccountErrorCode v : AccountErrorCode.values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return UNKNOWN;
    }
}
