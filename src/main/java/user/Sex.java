/*
 * Lists sex values with their string codes and maps a code back to its constant.
 */
package user;

public enum Sex {
    MALE("male"),
    FEMALE("female"),
    OTHER("other"),
    UNANSWERED("unanswered");

    public static Sex[] getAll() {
        return new Sex[]{MALE, FEMALE, OTHER, UNANSWERED};
    }

    /**
     * An unmatched or null code falls back to OTHER, not to UNANSWERED.
     */
    public static Sex fromCode(String string) {
        for (Sex sex : values()) {
            if (sex.getCode().equals(string)) {
                return sex;
            }
        }
        return OTHER;
    }

    public final String code;

    Sex(String s) {
        code = s;
    }

    public String getCode() {
        return code;
    }
}
