/*
 * Moves the schema from version 1 to 2 by adding a MUSIC paid flag and a USER_LOGIN premium flag,
 * both non-null integers defaulting to 0, then returns 2 as the version reached.
 */
package jp.solveren.melrotia.util.db;

import org.greenrobot.greendao.database.Database;

public class MigrateV1ToV2 extends MigrationImpl {

    @Override
    public int getVersion() {
        return 1;
    }

    public int getNextVersion() {
        return 2;
    }

    @Override
    public Migration getPrevious() {
        // Returns null, so walking getPrevious back from later steps stops at this step.
        return null;
    }

    @Override
    public int migrate(Database database, int versionCode) {
        prepareMigration(database, versionCode);
        // music table
        database.execSQL("ALTER TABLE MUSIC ADD COLUMN 'IS_PAID' INTEGER NOT NULL DEFAULT 0");
        //user login table
        database.execSQL("ALTER TABLE USER_LOGIN ADD COLUMN 'IS_USER_PREMIUM' INTEGER NOT NULL DEFAULT 0");

        return getNextVersion();
    }
}
