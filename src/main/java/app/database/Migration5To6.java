/*
 * Room migration from version 5 to 6 that only creates save_watch_session_delete_data, with one
 * row per media, progress key and user combination.
 */
package app.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration5To6 extends Migration {

    public Migration5To6() {
        super(5, 6);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // The three-column primary key rejects a second row with the same media_id, progress_key
        // and user_id.
        String create = "CREATE TABLE IF NOT EXISTS `save_watch_session_delete_data` (" +
                "`media_id` TEXT NOT NULL, " +
                "`progress_key` TEXT NOT NULL, " +
                "`user_id` TEXT NOT NULL, " +
                "`created_date_time` INTEGER NOT NULL, " +
                "PRIMARY KEY(`media_id`, `progress_key`, `user_id`)" +
                ")";
        database.execSQL(create);
    }
}
