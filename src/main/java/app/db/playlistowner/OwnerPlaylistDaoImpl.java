/*
 * Reads, adds and deletes rows of the search_history table through Room, each method running its
 * SQL as a coroutine via CoroutinesRoom.execute and handing its result back through the
 * Continuation. Timestamps pass through one KvValueConverter instance: encode turns a
 * SearchHistory timestamp into the string bound to search_timestamp, and decode turns that string
 * back when findAll builds entities. The write methods run with the in-transaction flag and wrap
 * their statement in begin, set-successful and end, so a write that throws is rolled back. The
 * read uses a pooled RoomSQLiteQuery and a cancellation signal, so cancelling the calling
 * coroutine stops the query.
 */
package app.db.playlistowner;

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

/**
 * Room DAO for search_history: one row per keyword with the time it was last searched.
 */
public final class OwnerPlaylistDaoImpl implements SearchHistoryDao {
  /**
   * Every statement here is compiled on this database, and every write transaction begins and ends
   * on it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor; its SQL uses INSERT OR REPLACE, so with one row per keyword,
   * saving a keyword already stored replaces that row and its timestamp instead of adding a second
   * row.
   */
  private final EntityInsertionAdapter<SearchHistory> __insertionAdapterOfSearchHistory;

  private final KvValueConverter __timestampConverter = new KvValueConverter();

  public OwnerPlaylistDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `search_history` (`keyword`,`search_timestamp`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final SearchHistory entity) {
        statement.bindString(1, entity.getKeyword());
        statement.bindString(2, __timestampConverter.encode(entity.getSearchTimestamp()));
      }
    };
  }

  @Override
  public Object findAll(final Continuation<? super List<SearchHistory>> $completion) {
    // Oldest first, ordered by the encoded search_timestamp value as it is stored.
    final String _sql = "SELECT * FROM search_history ORDER BY search_timestamp ASC";
    // Pooled query with zero bind arguments; it must be released once the cursor is done, which
    // the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SearchHistory>>() {
      @Override
      public List<SearchHistory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized to the row count; an empty table yields an empty list.
          final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new SearchHistory(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "keyword")), __timestampConverter.decode(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "search_timestamp")))));
          }
          return _result;
        } finally {
          // Runs even when a column lookup or decode throws, so the cursor is closed and the
          // pooled query returned on every path.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByKeywords(final List<String> keywords, final Continuation<? super Unit> $completion) {
    // The SQL is built inside the callable because its placeholder count depends on the size of
    // the list.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM search_history WHERE keyword IN (");
        final int _inputSize_keywords = keywords.size();
        // One placeholder per keyword: for ["a","b"] the SQL becomes DELETE FROM search_history
        // WHERE keyword IN (?,?) with a bound at 1 and b at 2, and an empty list leaves IN (),
        // which matches no rows.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_keywords);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : keywords) {
          // A null item binds NULL, which equals no keyword and so deletes nothing.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          // Reached only if the delete did not throw; otherwise endTransaction rolls the delete
          // back.
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final String _sql = "DELETE FROM search_history";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);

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
  public Object insert(final SearchHistory history, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSearchHistory.insert(history);
          __db.setTransactionSuccessful();
          // Returning inside try still runs the finally, so the transaction ends after being
          // marked successful and the insert commits.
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
