/*
 * Moves the schema from version 4 to 5 by copying rows into tables built from the current DAO
 * definitions, not by altering columns in place. Each INSERT lists old and new column names in
 * matching positions, so position, not name, decides where each value lands.
 */
package jp.solveren.melrotia.util.db;

import jp.solveren.melrotia.model.local.MusicDao;
import jp.solveren.melrotia.model.local.PlaylistDao;

import org.greenrobot.greendao.database.Database;

/**
 * Playlist
 * <li>rename MY_LIST_ID column to MYLIST_ID</li>
 * <li>rename IS_OTHERS_MYLIST column to IS_PUBLIC_MYLIST</li>
 * <li>rename PLAY_LIST table to PLAYLIST</li>
 * Music
 * <li>rename PLAY_LIST_ID column to PLAYLIST_ID</li>
 */
public class MigrateV4ToV5 extends MigrationImpl {

    @Override
    public int getVersion() {
        return 4;
    }

    public int getNextVersion() {
        return 5;
    }

    @Override
    public Migration getPrevious() {
        return new MigrateV3ToV4();
    }

    @Override
    public int migrate(Database database, int versionCode) {
        prepareMigration(database, versionCode);

        // The true argument makes creation a no-op if PLAYLIST already exists.
        PlaylistDao.createTable(database, true);
        // RENAME MY_LIST_ID TO MYLIST_ID and IS_OTHERS_MYLIST TO IS_PUBLIC_MYLIST.
        database.execSQL("INSERT INTO PLAYLIST(_id,TITLE,SORT_ORDER,LAST_PLAY_DATE,USER_ID,MYLIST_ID,TOTAL,IS_PUBLIC,IS_PUBLIC_MYLIST) " +
                "SELECT _id,TITLE,SORT_ORDER,LAST_PLAY_DATE,USER_ID,MY_LIST_ID,TOTAL,IS_PUBLIC,IS_OTHERS_MYLIST " +
                "FROM PLAY_LIST;");
        // The old table is dropped only after the copy. The _id values were carried over, so MUSIC
        // rows still point at the same playlists.
        database.execSQL("DROP TABLE PLAY_LIST");

        // MUSIC keeps its name, so the old table is moved aside first. Without this, createTable
        // would find MUSIC already present and skip it, and the INSERT would target the old column
        // layout.
        database.execSQL("ALTER TABLE MUSIC RENAME TO TMP_MUSIC");
        MusicDao.createTable(database, true);
        // RENAME PLAY_LIST_ID TO PLAYLIST_ID
        database.execSQL("INSERT INTO MUSIC(_id,TITLE,VIDEO_ID,PLAY_COUNT,LENGTH_IN_SECONDS,SORT_ORDER,PLAYLIST_ID,IS_PAID,THREAD_ID,CHANNEL_THREAD_ID,ORIGINAL_ORDER_IN_MYLIST) " +
                "SELECT _id,TITLE,VIDEO_ID,PLAY_COUNT,LENGTH_IN_SECONDS,SORT_ORDER,PLAY_LIST_ID,IS_PAID,THREAD_ID,CHANNEL_THREAD_ID,ORIGINAL_ORDER_IN_MYLIST " +
                "FROM TMP_MUSIC;");
        database.execSQL("DROP TABLE TMP_MUSIC");

        return getNextVersion();
    }

}
