/*
 * Builds one greenDAO session over a database. For each of the five entity DAOs it takes that
 * DAO's config from the map, clones it, gives the clone an identity scope of the requested type,
 * creates the DAO over it and registers the DAO by entity class. The getters hand out those DAO
 * instances, and clear() empties every identity scope so that later loads read from the database
 * again.
 */
package jp.solveren.melrotia.model.local;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs; each one holds this session's identity scope for its
     * entity.
     */
    private final DaoConfig musicDaoConfig;
    private final DaoConfig playlistDaoConfig;
    private final DaoConfig userLoginDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig playHistoryDaoConfig;

    private final MusicDao musicDao;
    private final PlaylistDao playlistDao;
    private final UserLoginDao userLoginDao;
    private final SearchHistoryDao searchHistoryDao;
    private final PlayHistoryDao playHistoryDao;

    /**
     * The map must hold a config for each of the five DAO classes; a missing entry makes get()
     * return null and the clone() call throw. Each config is cloned before initIdentityScope, so
     * the scope belongs to this session and is not shared with other sessions built from the same
     * map.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        musicDaoConfig = daoConfigMap.get(MusicDao.class).clone();
        musicDaoConfig.initIdentityScope(type);

        playlistDaoConfig = daoConfigMap.get(PlaylistDao.class).clone();
        playlistDaoConfig.initIdentityScope(type);

        userLoginDaoConfig = daoConfigMap.get(UserLoginDao.class).clone();
        userLoginDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        playHistoryDaoConfig = daoConfigMap.get(PlayHistoryDao.class).clone();
        playHistoryDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has its scope, since each DAO is built from
        // its config.
        musicDao = new MusicDao(musicDaoConfig, this);
        playlistDao = new PlaylistDao(playlistDaoConfig, this);
        userLoginDao = new UserLoginDao(userLoginDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        playHistoryDao = new PlayHistoryDao(playHistoryDaoConfig, this);

        // Registering by entity class lets the inherited generic methods such as insert or load
        // find the right DAO from an entity's class.
        registerDao(Music.class, musicDao);
        registerDao(Playlist.class, playlistDao);
        registerDao(UserLogin.class, userLoginDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(PlayHistory.class, playHistoryDao);
    }

    /**
     * Drops cached entities from all five identity scopes without touching any rows, so an entity
     * loaded afterwards is read from the database into a new object rather than taken from the
     * cache.
     */
    public void clear() {
        musicDaoConfig.clearIdentityScope();
        playlistDaoConfig.clearIdentityScope();
        userLoginDaoConfig.clearIdentityScope();
        searchHistoryDaoConfig.clearIdentityScope();
        playHistoryDaoConfig.clearIdentityScope();
    }

    public MusicDao getMusicDao() {
        return musicDao;
    }

    public PlaylistDao getPlaylistDao() {
        return playlistDao;
    }

    public UserLoginDao getUserLoginDao() {
        return userLoginDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public PlayHistoryDao getPlayHistoryDao() {
        return playHistoryDao;
    }

}
