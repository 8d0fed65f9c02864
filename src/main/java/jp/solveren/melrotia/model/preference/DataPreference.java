package jp.solveren.melrotia.model.preference;

/**
 * データに関する設定をまとめたものです。
 */
public interface DataPreference {

    /**
     * 動画キャッシュに使える空き容量の量を取得します。
     *
     * @return 動画キャッシュに使える空き容量の量
     */
    Float cacheLimit();

    /**
     * 動画キャッシュに使える空き容量の量を設定します。
     *
     * @param value
     *          動画キャッシュに使える空き容量の量
     */
    void cacheLimit(Float value);

    /**
     * モバイルデータを使用するかを取得します。
     *
     * @return モバイルデータを使用をするとき<code>true</code>。
     */
    boolean useCellularData();

    /**
     * モバイルデータを使用するかを設定します。
     *
     * @param value
     *          モバイルデータを使用をするとき<code>true</code>。
     */
    void useCellularData(boolean value);
}
