/*
 * Stores, lists and deletes per-user save_watch_session_delete_data rows through Room, running
 * each query as a coroutine via CoroutinesRoom.execute. created_date_time is kept as epoch
 * milliseconds: one DateTimeConverter turns an OffsetDateTime into a long on insert and in
 * deleteBefore, and back into an OffsetDateTime when getLatest and getAll build entities from a
 * cursor. The writes run with the in-transaction flag and commit only when their statement
 * finishes without throwing. The reads bind their arguments on the calling thread into a pooled
 * RoomSQLiteQuery, which is released after the cursor closes. Every read and delete filters by
 * user_id.
 */
package app.db.savewatch;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.database.DateTimeConverter;

import org.threeten.bp.OffsetDateTime;

/**
 * Room DAO for save_watch_session_delete_data: save-watch sessions still to be deleted on the
 * server, per user.
 */
public final class SaveWatchSessionDeleteDaoImpl implements WatchSessionRepository {
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE: a new row that conflicts with a stored one on the table's primary or unique
   * key replaces it instead of failing.
   */
  private final EntityInsertionAdapter<SaveWatchSessionDeleteData> __insertionAdapterOfSaveWatchSessionDeleteData;

  private final DateTimeConverter __dateTimeConverter = new DateTimeConverter();

  public SaveWatchSessionDeleteDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSaveWatchSessionDeleteData = new EntityInsertionAdapter<SaveWatchSessionDeleteData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `save_watch_session_delete_data` (`media_id`,`progress_key`,`user_id`,`created_date_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final SaveWatchSessionDeleteData entity) {
        statement.bindString(1, entity.getMediaId());
        statement.bindString(2, entity.getProgressKey());
        statement.bindString(3, entity.getUserId());
        // Stored as epoch milliseconds so that created_date_time compares and sorts numerically in
        // deleteBefore and getLatest.
        statement.bindLong(4, __dateTimeConverter.toEpochMillis(entity.getCreatedDateTime()));
      }
    };
  }

  @Override
  public Object deleteBefore(final String userId, final OffsetDateTime baseDateTime, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Strictly before: with the base at 1000 ms, a row at 999 is deleted and a row at 1000 is
        // kept, and only the given user's rows are touched.
        final String _sql = "DELETE FROM save_watch_session_delete_data WHERE user_id = ? AND created_date_time < ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // A null user binds NULL, and user_id = NULL is never true, so no row is deleted.
        if (userId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, userId);
        }
        final Long _tmp2 = __dateTimeConverter.toEpochMillis(baseDateTime);
        // The converter can give null here; a NULL bound makes the comparison never true, so no
        // row is deleted.
        if (_tmp2 == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindLong(2, _tmp2);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  @Override
  public Object getLatest(final String userId, final int countLimit, final Continuation<? super List<SaveWatchSessionDeleteData>> $completion) {
    // Newest first, cut to countLimit rows: with five stored rows and countLimit 3, the three with
    // the largest created_date_time come back; 0 yields an empty list, and in SQLite a negative
    // limit means no limit.
    final String _sql = "SELECT * FROM save_watch_session_delete_data WHERE user_id = ? ORDER BY created_date_time DESC LIMIT ?";
    // Both arguments are bound here, before the callable runs, and the pooled query is released in
    // the finally block after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    _statement.bindLong(2, countLimit);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SaveWatchSessionDeleteData>>() {
      @Override
      public List<SaveWatchSessionDeleteData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<SaveWatchSessionDeleteData> _result = new ArrayList<SaveWatchSessionDeleteData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Each row is rebuilt from media_id, progress_key, user_id and created_date_time, the
            // last converted back from milliseconds.
            _result.add(new SaveWatchSessionDeleteData(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "media_id")), _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "progress_key")), _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "user_id")), __dateTimeConverter.fromEpochMillis(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "created_date_time")))));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final String userId, final Continuation<? super List<SaveWatchSessionDeleteData>> $completion) {
    // No ORDER BY, so the SQL does not define the order of the returned rows.
    final String _sql = "SELECT * FROM save_watch_session_delete_data WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SaveWatchSessionDeleteData>>() {
      @Override
      public List<SaveWatchSessionDeleteData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<SaveWatchSessionDeleteData> _result = new ArrayList<SaveWatchSessionDeleteData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new SaveWatchSessionDeleteData(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "media_id")), _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "progress_key")), _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "user_id")), __dateTimeConverter.fromEpochMillis(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "created_date_time")))));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final String mediaId, final String progressKey, final String userId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // All three values must match for a row to go; a null among them binds NULL and matches
        // nothing.
        final String _sql = "DELETE FROM save_watch_session_delete_data WHERE media_id = ? AND progress_key = ? AND user_id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        if (mediaId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, mediaId);
        }
        if (progressKey == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, progressKey);
        }
        if (userId == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindString(3, userId);
        }
        // The delete runs in a transaction that commits only if the statement does not throw.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  @Override
  public Object insert(final SaveWatchSessionDeleteData saveWatchSessionDeleteData, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSaveWatchSessionDeleteData.insert(saveWatchSessionDeleteData);
          __db.setTransactionSuccessful();
          // The finally still runs after this return, so the transaction ends after being marked
          // successful and the insert commits.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Empty, because the converter is created by this DAO itself and none has to be supplied from
   * outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
