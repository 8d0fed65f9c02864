/*
 * Room migration from version 2 to 3 that only creates two new tables and leaves existing data
 * untouched.
 */
package app.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration2To3 extends Migration {

    public Migration2To3() {
        super(2, 3);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // One row per user and media pair. grouped_play_history_item_id repeats the autoincrement
        // key of grouped_play_history, but no foreign key is declared, so SQLite does not enforce
        // the link.
        String playHistory = "CREATE TABLE IF NOT EXISTS `play_history` (" +
                "`user_id` TEXT NOT NULL, " +
                "`media_id` TEXT NOT NULL, " +
                "`grouped_play_history_item_id` INTEGER NOT NULL, " +
                "`played_at` TEXT NOT NULL, " +
                "PRIMARY KEY(`user_id`, `media_id`)" +
                ")";
        database.execSQL(playHistory);
        // thumbnail_urls is a single non-null TEXT column, so any set of URLs has to be encoded
        // into one string.
        String groupedPlayHistory = "CREATE TABLE IF NOT EXISTS `grouped_play_history` (" +
                "`grouped_play_history_item_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`user_id` TEXT NOT NULL, " +
                "`content_id` TEXT NOT NULL, " +
                "`content_id_sub` TEXT, " +
                "`play_history_type` INTEGER NOT NULL, " +
                "`title` TEXT NOT NULL, " +
                "`description` TEXT, " +
                "`thumbnail_urls` TEXT NOT NULL, " +
                "`played_at` TEXT NOT NULL" +
                ")";
        database.execSQL(groupedPlayHistory);
    }
}
