/*
 * Lists the supported areas, each with a string code, and maps a code back to its constant.
 */
package user;

public enum Area {

    JP("JP"),
    US("US"),
    TW("TW"),
    UNKNOWN("unknown");

    public static Area[] getAll() {
        return new Area[]{JP, US, TW, UNKNOWN};
    }

    /**
     * Matches the code exactly and case-sensitively; null or an unmatched code such as "jp" yields
     * UNKNOWN.
     */
    public static Area fromCode(String string) {
        for (Area area : values()) {
            if (area.getCode().equals(string)) {
                return area;
            }
        }
        return UNKNOWN;
    }

    public final String code;

    Area(String s) {
        code = s;
    }

    public String getCode() {
        return code;
    }
}
