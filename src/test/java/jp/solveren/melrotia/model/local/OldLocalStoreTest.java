package jp.solveren.melrotia.model.local;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Arrays;
import java.util.List;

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

        session.clear();
        Playlist stored = session.getPlaylistDao().load(playlist.getId());
        List<Music> musics = stored.getMusicList();
        assertEquals(3, musics.size());
        assertEquals("sm3", musics.get(2).getVideoId());
        assertEquals(2L, musics.get(2).getSortOrder());
    }

    @Test
    public void searchingAKeywordAgainMovesItToTheTop() throws InterruptedException {
        SearchHistoryDao dao = session.getSearchHistoryDao();
        SearchHistory.recordHistory("piano", dao).toBlocking().single();
        SearchHistory.recordHistory("guitar", dao).toBlocking().single();
        Thread.sleep(1100);
        SearchHistory.recordHistory("piano", dao).toBlocking().single();

        List<SearchHistory> histories = SearchHistory.histories(dao).toBlocking().single();
        assertEquals(2, histories.size());
        assertEquals("piano", histories.get(0).getKeyword());
    }
}
