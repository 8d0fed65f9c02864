/*
 * Maps Music objects to the MUSIC table for greenDAO. It creates and drops the table, binds an
 * entity's fields to statement parameters for insert and update, reads rows back from a cursor and
 * writes generated ids onto inserted entities. Each property's ordinal, its column position in
 * createTable, its cursor offset in readEntity and its bind index minus one must all agree, so a
 * new column has to go into every one of them at the same position. It also keeps a lazily built
 * query that lists the Music rows of one playlist by sort order.
 */
package jp.solveren.melrotia.model.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "MUSIC".
 */
public class MusicDao extends AbstractDao<Music, Long> {

    public static final String TABLENAME = "MUSIC";

    /**
     * Properties of entity Music.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and the fourth marks the primary key, which is
         * stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property VideoId = new Property(2, String.class, "videoId", false, "VIDEO_ID");
        public final static Property PlayCount = new Property(3, int.class, "playCount", false, "PLAY_COUNT");
        public final static Property LengthInSeconds = new Property(4, long.class, "lengthInSeconds", false, "LENGTH_IN_SECONDS");
        public final static Property SortOrder = new Property(5, long.class, "sortOrder", false, "SORT_ORDER");
        public final static Property PlaylistId = new Property(6, Long.class, "playlistId", false, "PLAYLIST_ID");
        public final static Property IsPaid = new Property(7, boolean.class, "isPaid", false, "IS_PAID");
        public final static Property ThreadId = new Property(8, String.class, "threadId", false, "THREAD_ID");
        public final static Property ChannelThreadId = new Property(9, String.class, "channelThreadId", false, "CHANNEL_THREAD_ID");
        public final static Property OriginalOrderInMylist = new Property(10, int.class, "originalOrderInMylist", false, "ORIGINAL_ORDER_IN_MYLIST");
    }

    /**
     * Built once on first use and then reused; the build is guarded by synchronizing on this DAO.
     */
    private Query<Music> playlist_MusicListQuery;

    public MusicDao(DaoConfig config) {
        super(config);
    }

    public MusicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and has no effect
        // on an existing table; with false it fails if MUSIC already exists. TITLE, VIDEO_ID and
        // the numeric columns are NOT NULL.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT NOT NULL ," + // 1: title
                "\"VIDEO_ID\" TEXT NOT NULL ," + // 2: videoId
                "\"PLAY_COUNT\" INTEGER NOT NULL ," + // 3: playCount
                "\"LENGTH_IN_SECONDS\" INTEGER NOT NULL ," + // 4: lengthInSeconds
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 5: sortOrder
                "\"PLAYLIST_ID\" INTEGER," + // 6: playlistId
                "\"IS_PAID\" INTEGER NOT NULL ," + // 7: isPaid
                "\"THREAD_ID\" TEXT," + // 8: threadId
                "\"CHANNEL_THREAD_ID\" TEXT," + // 9: channelThreadId
                "\"ORIGINAL_ORDER_IN_MYLIST\" INTEGER NOT NULL );"); // 10: originalOrderInMylist
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC\"";
        db.execSQL(sql);
    }

    /**
     * Statements are reused, so the bindings are cleared first. A null field then skips its bind
     * and leaves that parameter NULL instead of keeping the previous entity's value.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Music entity) {
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so SQLite assigns a new row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The bind index is the ordinal plus one; for example, title has ordinal 1 and binds at 2.
        // The title and videoId are passed to bindString without a null check, so both must be
        // non-null here.
        stmt.bindString(2, entity.getTitle());
        stmt.bindString(3, entity.getVideoId());
        stmt.bindLong(4, entity.getPlayCount());
        stmt.bindLong(5, entity.getLengthInSeconds());
        stmt.bindLong(6, entity.getSortOrder());

        Long playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindLong(7, playlistId);
        }
        // Booleans are stored as integers: true as 1 and false as 0.
        stmt.bindLong(8, entity.getIsPaid() ? 1L : 0L);

        String threadId = entity.getThreadId();
        if (threadId != null) {
            stmt.bindString(9, threadId);
        }

        String channelThreadId = entity.getChannelThreadId();
        if (channelThreadId != null) {
            stmt.bindString(10, channelThreadId);
        }
        stmt.bindLong(11, entity.getOriginalOrderInMylist());
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload, but on a plain Android
     * SQLiteStatement; the two bodies must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Music entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getTitle());
        stmt.bindString(3, entity.getVideoId());
        stmt.bindLong(4, entity.getPlayCount());
        stmt.bindLong(5, entity.getLengthInSeconds());
        stmt.bindLong(6, entity.getSortOrder());

        Long playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindLong(7, playlistId);
        }
        stmt.bindLong(8, entity.getIsPaid() ? 1L : 0L);

        String threadId = entity.getThreadId();
        if (threadId != null) {
            stmt.bindString(9, threadId);
        }

        String channelThreadId = entity.getChannelThreadId();
        if (channelThreadId != null) {
            stmt.bindString(10, channelThreadId);
        }
        stmt.bindLong(11, entity.getOriginalOrderInMylist());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is read at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Music readEntity(Cursor cursor, int offset) {
        // Nullable numeric columns are checked with isNull first, so they come back as null rather
        // than 0. With offset 2, for example, playlistId is read from cursor column 8, and any
        // nonzero IS_PAID reads as true.
        Music entity = new Music( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // title
                cursor.getString(offset + 2), // videoId
                cursor.getInt(offset + 3), // playCount
                cursor.getLong(offset + 4), // lengthInSeconds
                cursor.getLong(offset + 5), // sortOrder
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // playlistId
                cursor.getShort(offset + 7) != 0, // isPaid
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // threadId
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // channelThreadId
                cursor.getInt(offset + 10) // originalOrderInMylist
        );
        return entity;
    }

    /**
     * Refreshes an existing Music in place from the same column positions instead of creating a
     * new object.
     */
    @Override
    public void readEntity(Cursor cursor, Music entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setVideoId(cursor.getString(offset + 2));
        entity.setPlayCount(cursor.getInt(offset + 3));
        entity.setLengthInSeconds(cursor.getLong(offset + 4));
        entity.setSortOrder(cursor.getLong(offset + 5));
        entity.setPlaylistId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setIsPaid(cursor.getShort(offset + 7) != 0);
        entity.setThreadId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChannelThreadId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOriginalOrderInMylist(cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(Music entity, long rowId) {
        // Writes the new row id back onto the inserted object, so a later update or delete of that
        // object finds its row and hasKey becomes true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Music entity) {
        // A null entity yields a null key rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Music entity) {
        // False for a Music that has not been inserted yet; unlike getKey, this throws on a null
        // entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because Music has setters, which lets greenDAO refresh it in place through the
        // three-argument readEntity.
        return true;
    }

    /** Internal query to resolve the "musicList" to-many relationship of Playlist. */
    public List<Music> _queryPlaylist_MusicList(Long playlistId) {
        // Returns the Music rows whose PLAYLIST_ID equals playlistId, ordered by SORT_ORDER
        // ascending. Synchronizing keeps two threads from building the shared query at the same
        // time.
        synchronized (this) {
            if (playlist_MusicListQuery == null) {
                QueryBuilder<Music> queryBuilder = queryBuilder();
                // The null is only a placeholder for parameter 0; each call supplies the real
                // playlist id through setParameter.
                queryBuilder.where(Properties.PlaylistId.eq(null));
                // T is the alias greenDAO gives the queried table.
                queryBuilder.orderRaw("T.'SORT_ORDER' ASC");
                playlist_MusicListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy tied to the calling thread, so setting its parameter
        // does not disturb callers on other threads.
        Query<Music> query = playlist_MusicListQuery.forCurrentThread();
        query.setParameter(0, playlistId);
        return query.list();
    }

}
