package jp.solveren.melrotia.model.preference;

/**
 * 地域に関する設定をまとめたものです。
 */
public interface LocalePreference {

    /**
     * 国を取得します。
     *
     * @return 国
     */
    String country();

    /**
     * 国を設定します。
     *
     * @param value
     *          国
     */
    void country(String value);

    /**
     * 言語を取得します。
     *
     * @return 言語
     */
    String language();

    /**
     * 言語を設定します。
     *
     * @param value
     *          言語
     */
    void language(String value);
}
