package jp.solveren.melrotia.model.preference;

/**
 * UUIDに関する設定をまとめたものです。
 */
public interface UuidPreference {

    /**
     * UUIDを取得します。
     *
     * @return UUID
     */
    String uuid();

    /**
     * UUIDを設定します。
     *
     * @param value
     *          UUID
     */
    void uuid(String value);
}
