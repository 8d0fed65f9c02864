package jp.solveren.melrotia.model.preference;

/**
 * nicosid() and nicosid(String) read and write the same stored value.
 */
public interface NicosidPreference {

    /**
     * nicosidを取得します。
     *
     * @return nicosid
     */
    String nicosid();

    /**
     * nicosidを設定します。
     *
     * @param value
     *          nicosid
     */
    void nicosid(String value);
}
