package jp.solveren.melrotia.model.preference;

/**
 * Only one version is kept; setting a new value replaces the previous one.
 */
public interface UpdatePreference {

    /**
     * Minimum supported version ですでに提示済の最後のバージョンを取得します
     *
     * @return Minimum supported version ですでに提示済の最後のバージョン値
     */
    int lastNgVersion();

    /**
     * Minimum supported version ですでに提示済の最後のバージョンを設定します。
     *
     * @param value
     *          Minimum supported version ですでに提示済の最後のバージョン値
     */
    void lastNgVersion(int value);
}
