/*
 * Stores, trims, looks up and streams rows of the following_user_activity table, always scoped to
 * one user_id, on top of the Room database passed to the constructor. The constructor prepares one
 * insertion adapter and three reusable delete statements. Each suspend method wraps its work in a
 * Callable and hands it to CoroutinesRoom, which runs it on the database's executors and resumes
 * the Continuation with the result. Write methods bind their arguments, run inside a transaction
 * and give their shared statement back in a finally block. Read methods map each cursor row to a
 * FollowingUserActivity, turning epoch-millisecond columns back into OffsetDateTime values through
 * the shared dateConverter.
 */
package app.db.playhistory;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.DateTimeConverter;

import org.threeten.bp.OffsetDateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * All fields are public but set once, either at declaration or in the constructor, and then shared
 * by every call on this instance.
 */
@SuppressWarnings("unchecked")
public final class FollowingUserActivityDaoImpl implements FollowingUserActivityRepository {
    /**
     * The same instance that the adapter and the three statements are built on; it supplies the
     * transactions, queries and table-change tracking used below.
     */
    public final RoomDatabase database;

    /**
     * Writes a whole entity with INSERT OR REPLACE, so a row that conflicts on a unique or primary
     * key is overwritten instead of making the insert fail.
     */
    public final EntityInsertionAdapter<FollowingUserActivity> insertionAdapter;

    /**
     * Turns OffsetDateTime into nullable epoch milliseconds on write and back on read. It is
     * created directly here, and getRequiredConverters lists no converter for Room to supply.
     */
    public final DateTimeConverter dateConverter = new DateTimeConverter();

    /**
     * Backs deletePage. Its three placeholders are userId, userId again, and the number of newest
     * rows to keep.
     */
    public final SharedSQLiteStatement deleteExcessStatement;

    /**
     * Backs delete. Its placeholders are userId and followingUserId, in that order.
     */
    public final SharedSQLiteStatement deleteStatement;

    /**
     * Backs deleteAll. Its single placeholder is userId.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public FollowingUserActivityDaoImpl(final RoomDatabase db) {
        this.database = db;
        // bind() fills positions 1 to 5 in the column order of the INSERT, so a change to the
        // column list must be matched by the bind indexes.
        this.insertionAdapter = new EntityInsertionAdapter<FollowingUserActivity>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `following_user_activity` (`user_id`,`following_user_id`,`last_played_date_time`,`followed_date_time`,`updated_date_time`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FollowingUserActivity entity) {
                statement.bindLong(1, entity.getUserId());
                statement.bindLong(2, entity.getFollowingUserId());
                // Each date goes through toEpochMillis, and a null result is bound as SQL NULL.
                // Passing a null Long to bindLong, which takes a primitive long, would throw on
                // unboxing.
                final Long _tmp;
                _tmp = dateConverter.toEpochMillis(entity.getLastPlayedDateTime());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = dateConverter.toEpochMillis(entity.getFollowedDateTime());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = dateConverter.toEpochMillis(entity.getUpdatedDateTime());
                if (_tmp_2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp_2);
                }
            }
        };
        // The subquery sorts this user's rows newest first by updated_date_time and skips the
        // first ? rows. In SQLite, LIMIT -1 means no upper bound, so every remaining older row is
        // selected for deletion. Example: with 5 rows and keepRows 3, the 2 oldest are deleted;
        // with keepRows 0, all of them are. SQLite sorts NULL last in descending order, so rows
        // with no updated_date_time are removed first. The outer user_id filter is repeated
        // because the subquery returns only following_user_id values, which could also match other
        // users' rows.
        this.deleteExcessStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String query = "\n" +
                        "            DELETE FROM following_user_activity WHERE user_id = ? AND following_user_id IN (\n" +
                        "                SELECT following_user_id FROM following_user_activity\n" +
                        "                    WHERE user_id = ? ORDER BY updated_date_time DESC LIMIT -1 OFFSET ?\n" +
                        "            )\n" +
                        "        ";
                return query;
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM following_user_activity WHERE user_id = ? AND following_user_id = ?";
                return query;
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM following_user_activity WHERE user_id = ?";
                return query;
            }
        };
    }

    /**
     * This is a suspend function as seen from Java, so it returns Object: either the result or a
     * suspension marker. setTransactionSuccessful is reached only if the insert does not throw.
     * Otherwise endTransaction in the finally block rolls the write back.
     */
    @Override
    public Object insert(final FollowingUserActivity following, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    insertionAdapter.insert(following);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Removes the single (userId, followingUserId) row. Deleting a pair that does not exist
     * changes nothing and raises no error.
     */
    @Override
    public Object delete(final long userId, final long followingUserId,
                         Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // acquire hands out the shared compiled statement, and arguments are bound before
                // the transaction opens. release runs in finally even when execution throws, which
                // returns the statement so later calls can reuse it.
                final SupportSQLiteStatement _stmt = deleteStatement.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, userId);
                _argIndex = 2;
                _stmt.bindLong(_argIndex, followingUserId);
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Clears every row belonging to userId. Rows of other users are untouched.
     */
    @Override
    public Object deleteAll(final long userId, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, userId);
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteAllStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Keeps only the keepRows most recently updated rows of userId and deletes the rest. keepRows
     * is the first parameter, yet it binds to the last placeholder.
     */
    @Override
    public Object deletePage(final int keepRows, final long userId,
                             Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteExcessStatement.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, userId);
                _argIndex = 2;
                // userId is bound twice: once for the outer DELETE and once for the subquery.
                _stmt.bindLong(_argIndex, userId);
                _argIndex = 3;
                _stmt.bindLong(_argIndex, keepRows);
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteExcessStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Resumes with the row for the given pair, or with null when no such row exists.
     */
    @Override
    public Object find(final long userId, final long followingUserId,
                       Continuation<? super FollowingUserActivity> $completion) {
        final String _sql = "SELECT * FROM following_user_activity WHERE user_id = ? AND following_user_id = ?";
        // The pooled query is taken before scheduling and released in the callable's finally
        // block, so each find call uses it exactly once.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, followingUserId);
        // The signal lets cancellation of the calling coroutine abort a query that is still
        // running.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means a plain read that is not wrapped in a transaction.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<FollowingUserActivity>() {
            @Override
            public FollowingUserActivity call() throws Exception {
                // Column indexes are resolved by name once per cursor. getColumnIndexOrThrow fails
                // at once if the result lacks one of the columns.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    final int _cursorIndexOfFollowingUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "following_user_id");
                    final int _cursorIndexOfLastPlayedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_date_time");
                    final int _cursorIndexOfFollowedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "followed_date_time");
                    final int _cursorIndexOfUpdatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_date_time");
                    final FollowingUserActivity _result;
                    // Only the first row is read, and any further rows are ignored.
                    if (_cursor.moveToFirst()) {
                        final long _tmpUserId;
                        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                        final long _tmpFollowingUserId;
                        _tmpFollowingUserId = _cursor.getLong(_cursorIndexOfFollowingUserId);
                        final OffsetDateTime _tmpLastPlayedDateTime;
                        final Long _tmp;
                        // isNull is checked first, so a NULL column reaches fromEpochMillis as
                        // null rather than as whatever getLong returns for it.
                        if (_cursor.isNull(_cursorIndexOfLastPlayedDateTime)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfLastPlayedDateTime);
                        }
                        _tmpLastPlayedDateTime = dateConverter.fromEpochMillis(_tmp);
                        final OffsetDateTime _tmpFollowedDateTime;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfFollowedDateTime)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfFollowedDateTime);
                        }
                        _tmpFollowedDateTime = dateConverter.fromEpochMillis(_tmp_1);
                        final OffsetDateTime _tmpUpdatedDateTime;
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfUpdatedDateTime)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedDateTime);
                        }
                        _tmpUpdatedDateTime = dateConverter.fromEpochMillis(_tmp_2);
                        // Constructor arguments follow the order userId, followingUserId,
                        // lastPlayed, followed, updated. Several of them share a type, so a swap
                        // would still compile.
                        _result = new FollowingUserActivity(_tmpUserId, _tmpFollowingUserId, _tmpLastPlayedDateTime, _tmpFollowedDateTime, _tmpUpdatedDateTime);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Resumes with up to count rows of userId, newest updated_date_time first. count 0 gives an
     * empty list, and SQLite treats a negative LIMIT as no limit. When nothing matches, the list
     * is empty, never null.
     */
    @Override
    public Object getRecent(final int count, final long userId,
                            Continuation<? super List<FollowingUserActivity>> $completion) {
        final String _sql = "SELECT * FROM following_user_activity WHERE user_id = ? ORDER BY updated_date_time DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, count);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<FollowingUserActivity>>() {
            @Override
            public List<FollowingUserActivity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    final int _cursorIndexOfFollowingUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "following_user_id");
                    final int _cursorIndexOfLastPlayedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_date_time");
                    final int _cursorIndexOfFollowedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "followed_date_time");
                    final int _cursorIndexOfUpdatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_date_time");
                    // Pre-sized to the cursor's row count, which is also the final size of the
                    // list.
                    final List<FollowingUserActivity> _result = new ArrayList<FollowingUserActivity>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits every row
                    // exactly once.
                    while (_cursor.moveToNext()) {
                        final FollowingUserActivity _item;
                        final long _tmpUserId;
                        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                        final long _tmpFollowingUserId;
                        _tmpFollowingUserId = _cursor.getLong(_cursorIndexOfFollowingUserId);
                        final OffsetDateTime _tmpLastPlayedDateTime;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfLastPlayedDateTime)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfLastPlayedDateTime);
                        }
                        _tmpLastPlayedDateTime = dateConverter.fromEpochMillis(_tmp);
                        final OffsetDateTime _tmpFollowedDateTime;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfFollowedDateTime)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfFollowedDateTime);
                        }
                        _tmpFollowedDateTime = dateConverter.fromEpochMillis(_tmp_1);
                        final OffsetDateTime _tmpUpdatedDateTime;
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfUpdatedDateTime)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedDateTime);
                        }
                        _tmpUpdatedDateTime = dateConverter.fromEpochMillis(_tmp_2);
                        _item = new FollowingUserActivity(_tmpUserId, _tmpFollowingUserId, _tmpLastPlayedDateTime, _tmpFollowedDateTime, _tmpUpdatedDateTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Returns a Flow that runs the same query as getRecent when collected. It runs the query again
     * each time Room reports a change to following_user_activity, emitting a fresh list every
     * time. The query is bound once here and reused for every run.
     */
    @Override
    public Flow<List<FollowingUserActivity>> observeRecent(int count, long userId) {
        final String _sql = "SELECT * FROM following_user_activity WHERE user_id = ? ORDER BY updated_date_time DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, count);
        // The array names the tables that invalidation tracking watches. A query that read further
        // tables would need them listed too, or changes to them would not trigger a new emission.
        return CoroutinesRoom.createFlow(database, false, new String[]{"following_user_activity"}, new Callable<List<FollowingUserActivity>>() {
            @Override
            public List<FollowingUserActivity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    final int _cursorIndexOfFollowingUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "following_user_id");
                    final int _cursorIndexOfLastPlayedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_date_time");
                    final int _cursorIndexOfFollowedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "followed_date_time");
                    final int _cursorIndexOfUpdatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_date_time");
                    final List<FollowingUserActivity> _result = new ArrayList<FollowingUserActivity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FollowingUserActivity _item;
                        final long _tmpUserId;
                        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                        final long _tmpFollowingUserId;
                        _tmpFollowingUserId = _cursor.getLong(_cursorIndexOfFollowingUserId);
                        final OffsetDateTime _tmpLastPlayedDateTime;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfLastPlayedDateTime)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfLastPlayedDateTime);
                        }
                        _tmpLastPlayedDateTime = dateConverter.fromEpochMillis(_tmp);
                        final OffsetDateTime _tmpFollowedDateTime;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfFollowedDateTime)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfFollowedDateTime);
                        }
                        _tmpFollowedDateTime = dateConverter.fromEpochMillis(_tmp_1);
                        final OffsetDateTime _tmpUpdatedDateTime;
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfUpdatedDateTime)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedDateTime);
                        }
                        _tmpUpdatedDateTime = dateConverter.fromEpochMillis(_tmp_2);
                        _item = new FollowingUserActivity(_tmpUserId, _tmpFollowingUserId, _tmpLastPlayedDateTime, _tmpFollowedDateTime, _tmpUpdatedDateTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed after each run, because the bound statement is
                    // needed for the next run.
                    _cursor.close();
                }
            }

            // The pooled query is released only when this callable is garbage-collected, since no
            // single run of the Flow is known to be the last.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Empty because this class builds its own DateTimeConverter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }
}
