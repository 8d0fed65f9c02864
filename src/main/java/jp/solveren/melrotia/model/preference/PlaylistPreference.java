package jp.solveren.melrotia.model.preference;

/**
 * プレイリストに関する設定をまとめたものです。
 */
public interface PlaylistPreference {

    /**
     * プレイリストのチュートリアルが完了しているかを取得します。
     *
     * @return プレイリストのチュートリアルが完了しているとき<code>true</code>。
     */
    boolean playlistTutorialCompleted();

    /**
     * プレイリストのチュートリアルが完了しているかを設定します。
     *
     * @param value
     *          プレイリストのチュートリアルが完了しているとき<code>true</code>。
     */
    void playlistTutorialCompleted(boolean value);
}
