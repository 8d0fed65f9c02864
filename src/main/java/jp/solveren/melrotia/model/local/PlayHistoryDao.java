/*
 * Maps PlayHistory to the PLAY_HISTORY SQLite table through greenDAO's AbstractDao, keyed by the
 * Long id held in the _id column. The columns keep a fixed order: id, videoId, date,
 * playTypeValue, pushed. The Properties ordinals, the bind positions (ordinal plus one) and the
 * cursor offsets all follow that order, so they must change together. updateKeyAfterInsert copies
 * the new row id back into the entity after an insert.
 */
package jp.solveren.melrotia.model.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PlayHistoryDao extends AbstractDao<PlayHistory, Long> {

    public static final String TABLENAME = "PLAY_HISTORY";

    /**
     * Properties of entity PlayHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals follow the column order, and only Id is the primary key, stored under the
         * column name _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VideoId = new Property(1, String.class, "videoId", false, "VIDEO_ID");
        public final static Property Date = new Property(2, long.class, "date", false, "DATE");
        public final static Property PlayTypeValue = new Property(3, int.class, "playTypeValue", false, "PLAY_TYPE_VALUE");
        public final static Property Pushed = new Property(4, boolean.class, "pushed", false, "PUSHED");
    }


    public PlayHistoryDao(DaoConfig config) {
        super(config);
    }

    public PlayHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VIDEO_ID\" TEXT NOT NULL ," + // 1: videoId
                "\"DATE\" INTEGER NOT NULL ," + // 2: date
                "\"PLAY_TYPE_VALUE\" INTEGER NOT NULL ," + // 3: playTypeValue
                "\"PUSHED\" INTEGER NOT NULL );"); // 4: pushed

    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayHistory entity) {
        // Clearing first matters when a statement is reused. A null id must leave position 1
        // unbound, which is SQL NULL, so that AUTOINCREMENT picks the key instead of reusing the
        // previous entity's id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // videoId must be non-null to satisfy the NOT NULL column.
        stmt.bindString(2, entity.getVideoId());
        stmt.bindLong(3, entity.getDate());
        stmt.bindLong(4, entity.getPlayTypeValue());
        // The boolean is stored as 1 or 0, and both readEntity methods turn any nonzero value back
        // into true.
        stmt.bindLong(5, entity.getPushed() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayHistory entity) {
        // Binds the same way as the method above, but for the platform SQLiteStatement type
        // instead of greenDAO's DatabaseStatement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getVideoId());
        stmt.bindLong(3, entity.getDate());
        stmt.bindLong(4, entity.getPlayTypeValue());
        stmt.bindLong(5, entity.getPushed() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so its columns can follow
        // other columns in a joined query. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public PlayHistory readEntity(Cursor cursor, int offset) {
        PlayHistory entity = new PlayHistory(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // videoId
                cursor.getLong(offset + 2), // date
                cursor.getInt(offset + 3), // playTypeValue
                cursor.getShort(offset + 4) != 0 // pushed
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, PlayHistory entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets as the readEntity that
        // constructs a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVideoId(cursor.getString(offset + 1));
        entity.setDate(cursor.getLong(offset + 2));
        entity.setPlayTypeValue(cursor.getInt(offset + 3));
        entity.setPushed(cursor.getShort(offset + 4) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(PlayHistory entity, long rowId) {
        // Runs after an insert so the entity object carries its assigned key, which later updates
        // and deletes need to find the row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(PlayHistory entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(PlayHistory entity) {
        // An entity without an id has not been inserted yet. Unlike getKey, a null entity here
        // throws NullPointerException.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
