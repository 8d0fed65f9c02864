package jp.solveren.melrotia.model.preference;

/**
 * Sort and order types are stored as raw strings, so any value is accepted without checking here.
 */
public interface SearchConditionPreference {

    /**
     * 検索条件のソートタイプを取得します。
     *
     * @return 検索条件のソートタイプ
     */
    String sortTypeValue();

    /**
     * 検索条件のソートタイプを設定します。
     *
     * @param value
     *          検索条件のソートタイプ
     */
    void sortTypeValue(String value);

    /**
     * 検索条件のオーダータイプを取得します。
     *
     * @return 検索条件のオーダータイプ
     */
    String orderTypeValue();

    /**
     * 検索条件のオーダータイプを設定します。
     *
     * @param value
     *          検索条件のオーダータイプ
     */
    void orderTypeValue(String value);

}
