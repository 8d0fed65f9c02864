/*
 * Room-backed access to the owner table, implementing the suspending operations declared by
 * PlaylistSyncSource. insertOwner, deleteOwner and fetchOwnerId each pass a Callable to
 * CoroutinesRoom.execute, which runs it away from the calling coroutine and resumes the
 * continuation with the result. Writes pass true and wrap their statement in begin/commit/end, so
 * a throwing statement rolls back. Owner types are stored as integers through the shared converter
 * field, which is used both when binding inserts and when filtering lookups. resolveOwner instead
 * wraps the inherited logic in one Room transaction.
 */
package app.playlist;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class OwnerDao extends PlaylistSyncSource {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<PlaylistOwner> __insertionAdapterOfPlaylistOwner;
    /**
     * Shared compiled DELETE; each use must acquire it and then release it so later calls can
     * reuse it.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteOwner;
    /**
     * Maps PlaylistOwnerType to the integer written to, and matched against, owner_type.
     */
    public final PlaylistOwnerTypeMapper converter = new PlaylistOwnerTypeMapper();

    public OwnerDao(final RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfPlaylistOwner = new EntityInsertionAdapter<PlaylistOwner>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a new owner is inserted without an
                // explicit owner_id, while a nonzero id is written as given and OR REPLACE
                // replaces any row it conflicts with.
                return "INSERT OR REPLACE INTO `owner` (`owner_id`,`owner_type`,`specific_owner_id`,`owner_name`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PlaylistOwner entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, converter.toInt(entity.getType()));
                if (entity.getSpecificId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getSpecificId());
                }

                if (entity.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getName());
                }

            }
        };
        this.__preparedStmtOfDeleteOwner = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM owner WHERE owner_id = ?";
            }
        };
    }

    /**
     * Room reads this to learn which type converters the database must supply; none are listed
     * because owner types go through the converter field.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Resolves to the row id reported by the insert; the row is committed only if
     * insertAndReturnId does not throw, otherwise endTransaction rolls it back.
     */
    @Override
    public Object insertOwner(final PlaylistOwner owner, final Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                OwnerDao.this.__db.beginTransaction();

                Long ownerId;
                try {
                    ownerId = OwnerDao.this.__insertionAdapterOfPlaylistOwner.insertAndReturnId(owner);
                    OwnerDao.this.__db.setTransactionSuccessful();
                } finally {
                    OwnerDao.this.__db.endTransaction();
                }

                return ownerId;
            }
        }, continuation);
    }

    @Override
    public Object deleteOwner(final long id, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is released in the finally block after the transaction ends, so it
                // goes back for reuse even if the delete throws.
                SupportSQLiteStatement statement = OwnerDao.this.__preparedStmtOfDeleteOwner.acquire();
                statement.bindLong(1, id);
                OwnerDao.this.__db.beginTransaction();

                Unit result;
                try {
                    statement.executeUpdateDelete();
                    OwnerDao.this.__db.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    OwnerDao.this.__db.endTransaction();
                    OwnerDao.this.__preparedStmtOfDeleteOwner.release(statement);
                }

                return result;
            }
        }, continuation);
    }

    @Override
    public Object fetchOwnerId(final PlaylistOwnerType type, final String specificOwnerId, final Continuation<? super Long> continuation) {
        // Acquired and bound on the calling thread before execute; released in the Callable's
        // finally block once the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT owner_id FROM owner WHERE owner_type = ? AND specific_owner_id = ?", 2);
        _statement.bindLong(1, converter.toInt(type));
        // A null specificOwnerId binds NULL, and specific_owner_id = NULL is never true in SQL, so
        // it always yields no row and a null result.
        if (specificOwnerId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, specificOwnerId);
        }

        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // false means no transaction is opened for this read; the cancellation signal lets a
        // cancelled coroutine interrupt the running query.
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                Cursor cursor = DBUtil.query(OwnerDao.this.__db, _statement, false, null);

                Long result;
                try {
                    // Null when no owner matches or the stored id is NULL
                    Long ownerId = null;
                    // Only the first row is read; if several owners share the type and specific
                    // id, whichever SQLite returns first wins.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        ownerId = cursor.getLong(0);
                    }

                    result = ownerId;
                } finally {
                    cursor.close();
                    _statement.release();
                }

                return result;
            }
        }, continuation);
    }

    /**
     * withTransaction hands the inherited method a continuation tied to the transaction, so
     * database calls it makes through this DAO join that transaction and commit or roll back
     * together.
     */
    @Override
    public Object resolveOwner(final PlaylistOwner playlistOwner, final Continuation<? super Long> continuation) {
        // Runs the inherited implementation inside a database transaction
        return RoomDatabaseKt.withTransaction(this.__db, (transactionContinuation) -> OwnerDao.super.resolveOwner(playlistOwner, transactionContinuation), continuation);
    }
}
