package jp.solveren.melrotia.model.preference;

/**
 * 機能に関する設定をまとめたものです。
 */
public interface FeaturePreference {

    /**
     * マイリストの削除時の確認ダイアログを出すかを取得します。
     *
     * @return マイリストの削除時の確認ダイアログを出すとき<code>true</code>。
     */
    boolean confirmDeleteMylist();

    /**
     * マイリストの削除時の確認ダイアログを出すかを設定します。
     *
     * @param value
     *          マイリストの削除時の確認ダイアログを出すとき<code>true</code>。
     */
    void confirmDeleteMylist(boolean value);
}
