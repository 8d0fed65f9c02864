/*
 * Implements the DAO for the watch_track_item table with Room runtime helpers: SQL bound by
 * position and cursors read by column name. findByUserId, insert and incrementRetryCount block the
 * calling thread. saveAll and deleteEnabledBefore are suspend functions that pass a Callable to
 * CoroutinesRoom.execute. One KvValueConverter handles the enabled timestamp text for writes,
 * reads and the delete comparison.
 */
package dorveto;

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

import app.database.KvValueConverter;
import app.db.playlistmediacache.DorveToDao;
import app.db.playlistmediacache.DorveToItem;

import timestamp.Timestamp;

/**
 * Room DAO for watch_track_item: watch tracking records kept until they are sent.
 */
public final class DorveToDaoImpl implements DorveToDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DorveToItem> __insertionAdapterOfDorveToItem;

  /**
   * One converter instance encodes timestamps for insert and delete and decodes them when reading
   * rows.
   */
  private final KvValueConverter __timestampConverter = new KvValueConverter();

  public DorveToDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDorveToItem = new EntityInsertionAdapter<DorveToItem>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so the database assigns a new key; with OR REPLACE, a
        // row that conflicts on a constraint is replaced instead of failing.
        return "INSERT OR REPLACE INTO `watch_track_item` (`watch_track_item_id`,`watch_track_item_user_id`,`watch_track_item_body`,`watch_track_item_retry_count`,`watch_track_item_enabled_timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final DorveToItem entity) {
        // Bind indexes 1 to 5 follow the column list in createQuery.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getUserId());
        statement.bindString(3, entity.getBody());
        statement.bindLong(4, entity.getRetryCount());
        statement.bindString(5, __timestampConverter.encode(entity.getEnabledTimestamp()));
      }
    };
  }

  @Override
  public List<DorveToItem> findByUserId(final long userId, final int limit) {
    // Rows come back in ascending id order, at most limit of them; in SQLite a negative LIMIT
    // means no limit.
    final String _sql = "SELECT * FROM watch_track_item WHERE watch_track_item_user_id = ? ORDER BY watch_track_item_id ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, userId);
    _statement.bindLong(2, limit);
    __db.assertNotSuspendingTransaction();
    // Runs with no transaction and no cancellation signal, blocking the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<DorveToItem> _result = new ArrayList<DorveToItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new DorveToItem(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "watch_track_item_id")), _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "watch_track_item_user_id")), _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "watch_track_item_body")), _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "watch_track_item_retry_count")), __timestampConverter.decode(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "watch_track_item_enabled_timestamp")))));
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final DorveToItem item) {
    // Room's check throws if this runs inside a suspending transaction; otherwise the insert
    // commits in its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDorveToItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void incrementRetryCount(final List<Long> ids, final int amount) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SQL is assembled at run time because the IN list needs one placeholder per id; for ids
    // [5, 9] and amount 1 it ends "+ ? WHERE watch_track_item_id IN (?,?)" with binds 1, 5, 9.
    _stringBuilder.append("UPDATE watch_track_item SET watch_track_item_retry_count = watch_track_item_retry_count + ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE watch_track_item_id IN (");
    final int _inputSize_ids = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_ids);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // amount takes index 1, so the ids start at index 2.
    _stmt.bindLong(_argIndex, amount);
    _argIndex++;
    for (Long _item : ids) {
      // A null id binds NULL, which equals no row's id, so it updates nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object saveAll(final List<DorveToItem> items, final Continuation<? super Unit> $completion) {
    // The true flag makes Room run the Callable inside a transaction on its own executor while the
    // caller suspends.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // One compiled statement is rebound and run once per item, all in a single transaction;
          // an empty list commits without running it.
          final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM watch_track_item WHERE watch_track_item_id = ?");
          for (DorveToItem _item : items) {
            _stmt.bindLong(1, _item.getId());
            _stmt.executeUpdateDelete();
          }
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteEnabledBefore(final Timestamp enabledTimestamp, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The comparison is on the encoded text, so "before" follows the text order of the
        // encoding.
        final String _sql = "DELETE FROM watch_track_item WHERE watch_track_item_enabled_timestamp < ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        final String _tmp1 = __timestampConverter.encode(enabledTimestamp);
        // A null encoding binds NULL, and a comparison with NULL matches no row, so nothing is
        // deleted.
        if (_tmp1 == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, _tmp1);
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
