/*
 * Room migration from version 3 to 4. It adds an is_deleted column to grouped_play_history and
 * adds is_evnotec_ad to the play_history primary key. SQLite's ALTER TABLE cannot change a primary
 * key, so play_history is rebuilt: a new table is created, rows are copied, the old table is
 * dropped and the new one renamed.
 */
package app.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration3To4 extends Migration {

    public Migration3To4() {
        super(3, 4);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // SQLite accepts NOT NULL on an added column only because a non-null default is given;
        // every existing row gets 0.
        database.execSQL("ALTER TABLE `grouped_play_history` " +
                "ADD COLUMN `is_deleted` INTEGER NOT NULL DEFAULT 0");
        String playHistory = "CREATE TABLE IF NOT EXISTS `_new_play_history` (" +
                "`user_id` TEXT NOT NULL, " +
                "`media_id` TEXT NOT NULL, " +
                "`is_evnotec_ad` INTEGER NOT NULL DEFAULT 0, " +
                "`grouped_play_history_item_id` INTEGER NOT NULL, " +
                "`played_at` TEXT NOT NULL, " +
                "PRIMARY KEY(`user_id`, `media_id`, `is_evnotec_ad`)" +
                ")";
        database.execSQL(playHistory);
        // is_evnotec_ad is not copied, so every existing row gets 0.
        String insert = "INSERT INTO `_new_play_history` (" +
                "`grouped_play_history_item_id`," +
                "`user_id`," +
                "`media_id`," +
                "`played_at`" +
                ") SELECT " +
                "`grouped_play_history_item_id`," +
                "`user_id`," +
                "`media_id`," +
                "`played_at` " +
                "FROM `play_history`";
        // Copying must happen before the drop, or the existing history rows are lost.
        database.execSQL(insert);
        database.execSQL("DROP TABLE `play_history`");
        // The rename can only run after the drop, since the name play_history is taken until then.
        database.execSQL("ALTER TABLE `_new_play_history` RENAME TO `play_history`");
    }
}
