/*
 * Exercises the greenDAO entities and DAOs on an in-memory SQLite database opened fresh before
 * each test. The tests cover music order in a playlist, search history ordering, the
 * add-to-playlist choices and a schema migration from version 1. Where entities were just written,
 * the session is cleared before reading back, so values come from the database rather than from
 * cached objects. The migration test builds its own bare schema and data, then opens a new
 * DaoMaster on that database after migrating.
 */
package jp.solveren.melrotia.model.local;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import jp.solveren.melrotia.util.db.MigrateV4ToV5;
import jp.solveren.melrotia.viewmodel.AddPlaylistViewModel;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The old Java version's greenDAO store, on an in-memory database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldLocalStoreTest {
    private DaoSession session;

    @Before
    public void openDatabase() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null);
        // A null name to DevOpenHelper opens an in-memory database, so no test sees another test's
        // rows.
        session = new DaoMaster(helper.getWritableDb()).newSession();
    }

    @Test
    public void playlistKeepsItsMusicsInAddedOrder() {
        Playlist playlist = new Playlist(null, "Drive", 0, 0, null, null, null, null, null);
        session.getPlaylistDao().insert(playlist);
        playlist.addMusic(new Music(null, "first", "sm1", 0, 60, 0, null, false, null, null, 0));
        playlist.addMusics(Arrays.asList(
                new Music(null, "second", "sm2", 0, 70, 0, null, false, null, null, 1),
                new Music(null, "third", "sm3", 0, 80, 0, null, false, null, null, 2)));

        // Clearing the session empties its identity scope. load then builds a new Playlist, and
        // its lazily loaded music list is queried from the database instead of coming from the
        // object that was added to.
        session.clear();
        Playlist stored = session.getPlaylistDao().load(playlist.getId());
        List<Music> musics = stored.getMusicList();
        assertEquals(3, musics.size());
        // Checks the third added music (sm3): it must sit last and hold sort order 2.
        assertEquals("sm3", musics.get(2).getVideoId());
        assertEquals(2L, musics.get(2).getSortOrder());
    }

    @Test
    public void searchingAKeywordAgainMovesItToTheTop() throws InterruptedException {
        SearchHistoryDao dao = session.getSearchHistoryDao();
        SearchHistory.recordHistory("piano", dao).toBlocking().single();
        SearchHistory.recordHistory("guitar", dao).toBlocking().single();
        // The 1.1 second pause puts the second "piano" record clearly after "guitar" in time, so
        // the first position shows the move to the top.
        Thread.sleep(1100);
        SearchHistory.recordHistory("piano", dao).toBlocking().single();

        List<SearchHistory> histories = SearchHistory.histories(dao).toBlocking().single();
        // Two entries, not three: recording a keyword again changes its existing entry instead of
        // adding a row.
        assertEquals(2, histories.size());
        assertEquals("piano", histories.get(0).getKeyword());
    }

    @Test
    public void addToPlaylistChoicesLeaveOutOnlyPublicMylists() {
        PlaylistDao dao = session.getPlaylistDao();
        dao.insert(new Playlist(null, "Mine", 0, 0, null, null, null, null, null));
        // Only "Mine" may remain among the choices. The playlist built with the extra values 1,
        // 5L, true and true is the one left out.
        dao.insert(new Playlist(null, "Public", 1, 0, null, 5L, null, true, true));

        List<AddPlaylistViewModel> choices = AddPlaylistViewModel
                .loadPlaylists(dao, RuntimeEnvironment.getApplication()).toBlocking().single();
        assertEquals(1, choices.size());
        assertEquals("Mine", choices.get(0).getTitle());
    }

    @Test
    public void aVersion1DatabaseIsUpgradedStepByStep() {
        // SQLiteDatabase.create(null) gives an in-memory database, on which the version 1 tables
        // are created by hand.
        Database db = new StandardDatabase(SQLiteDatabase.create(null));
        db.execSQL("CREATE TABLE MUSIC (_id INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT NOT NULL, VIDEO_ID TEXT NOT NULL,"
                + " PLAY_COUNT INTEGER NOT NULL, LENGTH_IN_SECONDS INTEGER NOT NULL, SORT_ORDER INTEGER NOT NULL, PLAY_LIST_ID INTEGER)");
        db.execSQL("CREATE TABLE USER_LOGIN (_id INTEGER PRIMARY KEY AUTOINCREMENT, SESSION_KEY TEXT NOT NULL, EXPIRE INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE PLAY_LIST (_id INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, SORT_ORDER INTEGER NOT NULL,"
                + " LAST_PLAY_DATE INTEGER NOT NULL, USER_ID INTEGER, MY_LIST_ID INTEGER)");
        // Playlist 7, with mylist id 42, and a music row pointing at it let the test check that
        // both the data and the link survive the upgrade.
        db.execSQL("INSERT INTO PLAY_LIST VALUES (7, 'Old list', 0, 0, NULL, 42)");
        db.execSQL("INSERT INTO MUSIC VALUES (1, 'song', 'sm9', 3, 200, 0, 7)");

        // migrate returns the version it reached: starting at 1, it must end at 5.
        assertEquals(5, new MigrateV4ToV5().migrate(db, 1));

        DaoSession upgraded = new DaoMaster(db).newSession();
        Playlist playlist = upgraded.getPlaylistDao().load(7L);
        assertEquals(Long.valueOf(42L), playlist.getMylistId());
        assertEquals("sm9", playlist.getMusicList().get(0).getVideoId());
    }
}
