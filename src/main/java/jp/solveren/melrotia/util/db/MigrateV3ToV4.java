/*
 * Moves the schema from version 3 to 4 by adding two integer flag columns to PLAY_LIST, then
 * returns 4. Its predecessor is the 2-to-3 step.
 */
package jp.solveren.melrotia.util.db;

import org.greenrobot.greendao.database.Database;

public class MigrateV3ToV4 extends MigrationImpl {

    @Override
    public int getVersion() {
        return 3;
    }

    public int getNextVersion() {
        return 4;
    }

    @Override
    public Migration getPrevious() {
        return new MigrateV2ToV3();
    }

    @Override
    public int migrate(Database database, int versionCode) {
        prepareMigration(database, versionCode);

        // Neither new column has a default, so existing playlists get NULL in both.
        database.execSQL("ALTER TABLE PLAY_LIST ADD COLUMN 'IS_PUBLIC' INTEGER");
        database.execSQL("ALTER TABLE PLAY_LIST ADD COLUMN 'IS_OTHERS_MYLIST' INTEGER");

        return getNextVersion();
    }
}
