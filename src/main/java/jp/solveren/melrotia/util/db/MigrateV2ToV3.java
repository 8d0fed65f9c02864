/*
 * Moves the schema from version 2 to 3 by adding columns to USER_LOGIN, PLAY_LIST and MUSIC, then
 * returns 3. getPrevious links back to the 1-to-2 step, so the chain can be walked down to version
 * 1.
 */
package jp.solveren.melrotia.util.db;

import org.greenrobot.greendao.database.Database;

public class MigrateV2ToV3 extends MigrationImpl {

    @Override
    public int getVersion() {
        return 2;
    }

    public int getNextVersion() {
        return 3;
    }

    @Override
    public Migration getPrevious() {
        return new MigrateV1ToV2();
    }

    @Override
    public int migrate(Database database, int versionCode) {
        prepareMigration(database, versionCode);

        // user login table
        database.execSQL("ALTER TABLE USER_LOGIN ADD COLUMN 'USER_ID' TEXT");
        database.execSQL("ALTER TABLE USER_LOGIN ADD COLUMN 'PASSWORD' BLOB");
        // play list table
        database.execSQL("ALTER TABLE PLAY_LIST ADD COLUMN 'TOTAL' INTEGER");
        // music table
        database.execSQL("ALTER TABLE MUSIC ADD COLUMN 'THREAD_ID' TEXT");
        database.execSQL("ALTER TABLE MUSIC ADD COLUMN 'CHANNEL_THREAD_ID' TEXT");
        // The other columns added here are nullable, so existing rows get NULL in them. This one
        // is NOT NULL, so it needs the default, and existing rows get 0.
        database.execSQL("ALTER TABLE MUSIC ADD COLUMN 'ORIGINAL_ORDER_IN_MYLIST' INTEGER NOT NULL DEFAULT 0");

        return getNextVersion();
    }
}
