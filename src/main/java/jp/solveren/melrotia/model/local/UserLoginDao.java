/*
 * Maps UserLogin objects to rows of the USER_LOGIN SQLite table under greenDAO's AbstractDao,
 * which calls the methods here. On insert or update the library calls bindValues to copy entity
 * fields into statement parameters 1 to 6. On query it calls readKey and readEntity to read the
 * columns back from a cursor, starting at a given offset. Properties, createTable, both bindValues
 * overloads and both readEntity overloads share one column order, so adding or moving a column
 * means changing all of them together.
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
 * DAO for table "USER_LOGIN".
*/
public class UserLoginDao extends AbstractDao<UserLogin, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_LOGIN";

    /**
     * Properties of entity UserLogin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column index within the entity's block of
         * cursor columns, and readEntity adds that index to its offset; ordinal 0 with column
         * "_id" marks the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SessionKey = new Property(1, String.class, "sessionKey", false, "SESSION_KEY");
        /**
         * Expire and isUserPremium are declared with primitive long and boolean, so they cannot
         * hold null, which matches their NOT NULL columns.
         */
        public final static Property Expire = new Property(2, long.class, "expire", false, "EXPIRE");
        public final static Property IsUserPremium = new Property(3, boolean.class, "isUserPremium", false, "IS_USER_PREMIUM");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property Password = new Property(5, byte[].class, "password", false, "PASSWORD");
    }

    public UserLoginDao(DaoConfig config) {
        super(config);
    }

    public UserLoginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "USER_LOGIN", so a
        // second call on an existing table does nothing; with false, SQLite rejects the statement
        // if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_LOGIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SESSION_KEY\" TEXT NOT NULL ," + // 1: sessionKey
                "\"EXPIRE\" INTEGER NOT NULL ," + // 2: expire
                "\"IS_USER_PREMIUM\" INTEGER NOT NULL ," + // 3: isUserPremium
                "\"USER_ID\" TEXT," + // 4: userId
                "\"PASSWORD\" BLOB);"); // 5: password
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_LOGIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserLogin entity) {
        // The same statement may be bound for several entities in turn, and a null userId or
        // password is simply left unbound; clearing first makes those parameters NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT key assigns the next row id
        // on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getSessionKey());
        stmt.bindLong(3, entity.getExpire());
        // The boolean is stored as 1 or 0, and readEntity turns it back with getShort != 0, so
        // true goes in as 1 and comes out as true.
        stmt.bindLong(4, entity.getIsUserPremium() ? 1L: 0L);
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        byte[] password = entity.getPassword();
        if (password != null) {
            stmt.bindBlob(6, password);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserLogin entity) {
        // Binds exactly as the DatabaseStatement overload does, but on a plain SQLiteStatement;
        // the two must stay identical so rows match whichever one the library uses.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getSessionKey());
        stmt.bindLong(3, entity.getExpire());
        stmt.bindLong(4, entity.getIsUserPremium() ? 1L: 0L);
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        byte[] password = entity.getPassword();
        if (password != null) {
            stmt.bindBlob(6, password);
        }
    }

    @Override
    public Long getKey(UserLogin entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserLogin entity) {
        // Unlike getKey, this does not check for a null entity; it becomes true once an id is set,
        // for example by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block: offset 0 for a plain query, or a
        // later offset when these columns follow others in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the library update rows and refresh entities in place, which the
        // readEntity overload that fills an existing entity supports.
        return true;
    }
    
    @Override
    public UserLogin readEntity(Cursor cursor, int offset) {
        // The arguments follow both the constructor order and the Properties indexes; only the
        // nullable columns id, userId and password are checked with isNull, and the NOT NULL ones
        // are read directly.
        UserLogin entity = new UserLogin( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // sessionKey
            cursor.getLong(offset + 2), // expire
            cursor.getShort(offset + 3) != 0, // isUserPremium
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5) // password
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserLogin entity, int offset) {
        // Overwrites every field of an existing object from the row, so it must set the same six
        // fields as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionKey(cursor.getString(offset + 1));
        entity.setExpire(cursor.getLong(offset + 2));
        entity.setIsUserPremium(cursor.getShort(offset + 3) != 0);
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPassword(cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserLogin entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's rowId is the "_id" value, so storing it
        // keeps the entity's key in step with its row.
        entity.setId(rowId);
        return rowId;
    }
}
