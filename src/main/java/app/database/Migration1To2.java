/*
 * Room migration from schema version 1 to 2 that adds a nullable media_like_count column to media;
 * existing rows get NULL.
 */
package app.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration1To2 extends Migration {

    public Migration1To2() {
        super(1, 2);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `media` ADD COLUMN `media_like_count` INTEGER DEFAULT NULL");
    }
}
