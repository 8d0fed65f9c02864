/*
 * Lists supported languages with lower-case codes such as "ja-jp", and maps a code back to its
 * constant.
 */
package user;

public enum Language {
    JA_JP("ja-jp"),
    EN_US("en-us"),
    ZH_TW("zh-tw"),
    UNKNOWN("unknown");

    public static Language[] getAll() {
        return new Language[]{JA_JP, EN_US, ZH_TW, UNKNOWN};
    }

    /**
     * The match is case-sensitive: "ja-JP" does not equal "ja-jp" and falls back to UNKNOWN, as
     * null does.
     */
    public static Language fromCode(String string) {
        for (Language language : values()) {
            if (language.getCode().equals(string)) {
                return language;
            }
        }
        return UNKNOWN;
    }

    public final String code;

    Language(String s) {
        code = s;
    }

    public String getCode() {
        return code;
    }
}
