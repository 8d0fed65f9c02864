/*
 * Maps Playlist objects to the PLAYLIST table for greenDAO, column by column like the other DAOs.
 * It creates and removes the table, binds fields for insert and update, reads rows from a cursor
 * and writes back generated ids. Unlike MusicDao, it keeps the DaoSession it was built with and
 * hands it to each Playlist it attaches, so a Playlist can reach the session's other DAOs. Most
 * columns are nullable, and the two Boolean fields keep three states: null, true and false.
 */
package jp.solveren.melrotia.model.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PLAYLIST".
 */
public class PlaylistDao extends AbstractDao<Playlist, Long> {

    public static final String TABLENAME = "PLAYLIST";

    /**
     * Properties of entity Playlist.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 must match the column positions in createTable and the cursor offsets in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property SortOrder = new Property(2, long.class, "sortOrder", false, "SORT_ORDER");
        public final static Property LastPlayDate = new Property(3, long.class, "lastPlayDate", false, "LAST_PLAY_DATE");
        public final static Property UserId = new Property(4, Long.class, "userId", false, "USER_ID");
        public final static Property MylistId = new Property(5, Long.class, "mylistId", false, "MYLIST_ID");
        public final static Property Total = new Property(6, Long.class, "total", false, "TOTAL");
        public final static Property IsPublic = new Property(7, Boolean.class, "isPublic", false, "IS_PUBLIC");
        /**
         * The field isVelveVia is stored in the column IS_PUBLIC_MYLIST, and queries through this
         * property use that column name.
         */
        public final static Property IsVelveVia = new Property(8, Boolean.class, "isVelveVia", false, "IS_PUBLIC_MYLIST");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity passes that null on.
     */
    private DaoSession daoSession;

    public PlaylistDao(DaoConfig config) {
        super(config);
    }

    public PlaylistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is empty unless ifNotExists is true, so the plain form fails on an existing
        // table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAYLIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT ," + // 1: title
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 2: sortOrder
                "\"LAST_PLAY_DATE\" INTEGER NOT NULL ," + // 3: lastPlayDate
                "\"USER_ID\" INTEGER ," + // 4: userId
                "\"MYLIST_ID\" INTEGER ," + // 5: mylistId
                "\"TOTAL\" INTEGER ," + // 6: total
                "\"IS_PUBLIC\" INTEGER ," + // 7: isPublic
                "\"IS_PUBLIC_MYLIST\" INTEGER);"); // 8: isVelveVia
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYLIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Playlist entity) {
        // The bindings are cleared first because statements are reused. Every nullable field that
        // is null then skips its bind and is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        // sortOrder and lastPlayDate are primitives in NOT NULL columns and are always bound.
        stmt.bindLong(3, entity.getSortOrder());
        stmt.bindLong(4, entity.getLastPlayDate());
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(5, userId);
        }
        Long mylistId = entity.getMylistId();
        if (mylistId != null) {
            stmt.bindLong(6, mylistId);
        }
        Long total = entity.getTotal();
        if (total != null) {
            stmt.bindLong(7, total);
        }
        // A Boolean binds 1 for true, 0 for false and nothing for null, so the column can hold
        // three states.
        Boolean isPublic = entity.getIsPublic();
        if (isPublic != null) {
            stmt.bindLong(8, isPublic ? 1L : 0L);
        }
        Boolean isVelveVia = entity.getIsVelveVia();
        if (isVelveVia != null) {
            stmt.bindLong(9, isVelveVia ? 1L : 0L);
        }
    }

    /**
     * The Android SQLiteStatement twin of the overload above; keep the bind indexes identical in
     * both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Playlist entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        stmt.bindLong(3, entity.getSortOrder());
        stmt.bindLong(4, entity.getLastPlayDate());
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(5, userId);
        }
        Long mylistId = entity.getMylistId();
        if (mylistId != null) {
            stmt.bindLong(6, mylistId);
        }
        Long total = entity.getTotal();
        if (total != null) {
            stmt.bindLong(7, total);
        }
        Boolean isPublic = entity.getIsPublic();
        if (isPublic != null) {
            stmt.bindLong(8, isPublic ? 1L : 0L);
        }
        Boolean isVelveVia = entity.getIsVelveVia();
        if (isVelveVia != null) {
            stmt.bindLong(9, isVelveVia ? 1L : 0L);
        }
    }

    /**
     * Runs the inherited attach step and then gives the entity this session, which lets a loaded
     * Playlist resolve its relations through other DAOs.
     */
    @Override
    protected final void attachEntity(Playlist entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Each nullable column is tested with isNull, so its field becomes null rather than 0 or
     * false. With offset 0, for example, IS_PUBLIC is read from column 7, and any nonzero value
     * reads as true.
     */
    @Override
    public Playlist readEntity(Cursor cursor, int offset) {
        Playlist entity = new Playlist( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.getLong(offset + 2), // sortOrder
                cursor.getLong(offset + 3), // lastPlayDate
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // userId
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // mylistId
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // total
                cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isPublic
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // isVelveVia
        );
        return entity;
    }

    /**
     * Uses the same column mapping as the constructor form above, but writes into an existing
     * Playlist.
     */
    @Override
    public void readEntity(Cursor cursor, Playlist entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSortOrder(cursor.getLong(offset + 2));
        entity.setLastPlayDate(cursor.getLong(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setMylistId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTotal(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setIsPublic(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setIsVelveVia(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Playlist entity, long rowId) {
        // Stores the generated row id on the inserted Playlist, so hasKey turns true and later
        // updates reach the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Playlist entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Playlist entity) {
        // Throws on a null entity, while getKey returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to refresh a Playlist in place with the three-argument readEntity.
        return true;
    }

}
