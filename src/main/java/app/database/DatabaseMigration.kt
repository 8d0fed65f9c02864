/*
 * Upgrades the schema in one transaction: it creates the following-user activity table, adds four
 * nullable timestamp columns to owner_playlist, then fills two of them from the custom sort order.
 */
package app.database

import androidx.sqlite.db.SupportSQLiteDatabase

object DatabaseMigration {
    fun migrate(db: SupportSQLiteDatabase) {
        db.beginTransaction()
        // フォロー中ユーザのアクティビティテーブルを追加
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS following_user_activity (
                    user_id INTEGER NOT NULL,
                    following_user_id INTEGER NOT NULL,
                    last_played_date_time BIGINT,
                    followed_date_time BIGINT,
                    updated_date_time BIGINT NOT NULL,
                    PRIMARY KEY(user_id, following_user_id)
                );"""
        )
        // Existing rows get null in each new column until the updates below fill some of them.
        db.execSQL("ALTER TABLE owner_playlist ADD COLUMN added_date_time BIGINT DEFAULT null;")
        db.execSQL("ALTER TABLE owner_playlist ADD COLUMN pinned_date_time BIGINT DEFAULT null;")
        db.execSQL("ALTER TABLE owner_playlist ADD COLUMN last_played_date_time BIGINT DEFAULT null;")
        db.execSQL("ALTER TABLE owner_playlist ADD COLUMN invisible_set_date_time BIGINT DEFAULT null;")
        // 固定の基準時刻(エポックミリ秒)にカスタムソート順を加算して日時を設定
        db.execSQL("UPDATE owner_playlist SET added_date_time = playlist_custom_sort_order + ${1662908400000}")
        // Only hidden playlists get a hide time. A row with sort order 3 gets the base plus 3 ms,
        // so sorting by either column matches the custom order.
        db.execSQL("UPDATE owner_playlist SET invisible_set_date_time = playlist_custom_sort_order + ${1662908400000} WHERE is_invisible_playlist = 1")

        // Without this mark, endTransaction rolls back every statement above.
        db.setTransactionSuccessful()
        db.endTransaction()
    }
}
