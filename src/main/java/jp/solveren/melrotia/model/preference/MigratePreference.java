package jp.solveren.melrotia.model.preference;

/**
 * マイグレーションに関する設定をまとめたものです。
 */
public interface MigratePreference {

    /**
     * 保存済みパスワードを移行済みか判定します。
     *
     * @return 設定を保存済みパスワードを移行済みのとき<code>true</code>。
     */
    boolean migratedPassword();

    /**
     * 保存済みパスワードを移行済みかを設定します。
     *
     * @param value
     *          設定を保存済みパスワードを移行済みのとき<code>true</code>。
     */
    void migratedPassword(boolean value);
}
