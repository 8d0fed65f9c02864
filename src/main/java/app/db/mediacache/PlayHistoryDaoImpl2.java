/*
 * Implements PlayHistoryDao over Room for the play_history table. It inserts or replaces rows and
 * deletes them four ways: by an entity's key columns, by user, by user with a played_at cutoff, or
 * by grouped id. It reads back a single row or a newest-first page. The constructor builds one
 * insertion adapter, one deletion adapter and three shared delete statements against the same
 * RoomDatabase. Each suspend method hands a Callable to CoroutinesRoom.execute, which runs it and
 * resumes the given Continuation with its result. Writes run between beginTransaction and
 * endTransaction, and reads map cursor columns back into PlayHistory, turning played_at into a
 * Timestamp through the shared KvValueConverter.
 */
package app.db.mediacache;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import app.database.KvValueConverter;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PlayHistoryDaoImpl2 implements PlayHistoryDao {
  /**
   * Database that every adapter and statement below is bound to; it also supplies the transaction
   * calls that each write wraps around its work.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor; because its SQL is INSERT OR REPLACE, a row that conflicts with
   * an existing one replaces it instead of failing the insert.
   */
  public final EntityInsertionAdapter<PlayHistory> __insertionAdapterOfPlayHistory;

  /**
   * Matches a row by user_id, media_id and is_evnotec_ad only, so the entity's grouped id and
   * played_at play no part in which row is deleted.
   */
  public final EntityDeletionOrUpdateAdapter<PlayHistory> __deletionAdapterOfPlayHistory;

  /**
   * Shared statements are reused across calls; a caller must acquire one, bind it and release it
   * afterwards, which each delete method does in its finally block.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllPlayHistory;

  public final SharedSQLiteStatement __preparedStmtOfDeleteBeforePlayHistory;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByGroupedIdPlayHistory;

  /**
   * Turns Timestamp values into the string stored in played_at and back; the same instance serves
   * inserts, the cutoff delete and every read.
   */
  public final KvValueConverter __kvValueConverter = new KvValueConverter();

  /**
   * Only records the database and builds the adapters and statements; no SQL runs until a DAO
   * method uses them.
   */
  public PlayHistoryDaoImpl2(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlayHistory = new EntityInsertionAdapter<PlayHistory>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind positions 1 to 5 in bind below, so adding or moving a
        // column means changing both together.
        return "INSERT OR REPLACE INTO `play_history` (`user_id`,`media_id`,`is_evnotec_ad`,`grouped_play_history_item_id`,`played_at`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PlayHistory entity) {
        // A null id is bound as SQL NULL through bindNull rather than being passed to bindString.
        if (entity.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUserId());
        }
        if (entity.getMediaId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMediaId());
        }
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; reads
        // treat any non-zero value as true.
        final int _tmp = entity.isEvnotecAd() ? 1 : 0;
        statement.bindLong(3, _tmp);
        // The grouped id is a primitive and is always bound, so this insert never writes NULL into
        // that column.
        statement.bindLong(4, entity.getGroupedPlayHistoryId());
        // played_at holds the converter's string form, and a null encoding is stored as NULL. The
        // cutoff delete and the newest-first queries compare these strings as text, so their
        // results follow the string order of the encoded form.
        final String _tmp_1 = __kvValueConverter.encode(entity.getPlayedAt());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfPlayHistory = new EntityDeletionOrUpdateAdapter<PlayHistory>(__db) {
      @Override
      public String createQuery() {
        // Any stored row with the same user, media and flag is removed, whatever its grouped id or
        // time.
        return "DELETE FROM `play_history` WHERE `user_id` = ? AND `media_id` = ? AND `is_evnotec_ad` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PlayHistory entity) {
        if (entity.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUserId());
        }
        if (entity.getMediaId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMediaId());
        }
        final int _tmp = entity.isEvnotecAd() ? 1 : 0;
        statement.bindLong(3, _tmp);
      }
    };
    this.__preparedStmtOfDeleteAllPlayHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row for one user. A null userId binds NULL, and since user_id = NULL is
        // never true in SQL, that call deletes nothing.
        final String _query = "DELETE FROM play_history WHERE user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBeforePlayHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is inclusive, so a row played exactly at the cutoff is deleted too.
        final String _query = "DELETE FROM play_history WHERE user_id = ? AND played_at <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByGroupedIdPlayHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Not limited to one user: every row sharing the grouped id is removed.
        final String _query = "DELETE FROM play_history WHERE grouped_play_history_item_id = ?";
        return _query;
      }
    };
  }

  /**
   * Lists converters Room must supply to this DAO; the DAO builds its own KvValueConverter field
   * and declares none here.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertPlayHistory(final PlayHistory model, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful must run before endTransaction or the write is rolled back; if
        // the insert throws, it is skipped and the finally block ends the transaction without
        // committing.
        __db.beginTransaction();
        try {
          __insertionAdapterOfPlayHistory.insert(model);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deletePlayHistory(final PlayHistory model, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfPlayHistory.handle(model);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAllPlayHistories(final String userId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back to the shared slot even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPlayHistory.acquire();
        if (userId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, userId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllPlayHistory.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deletePlayHistoriesBefore(final String userId, final timestamp.Timestamp timestamp,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBeforePlayHistory.acquire();
        if (userId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, userId);
        }
        // A null encoding binds NULL, and played_at <= NULL is never true, so such a call removes
        // no rows.
        final String _tmp = __kvValueConverter.encode(timestamp);
        if (_tmp == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, _tmp);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteBeforePlayHistory.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deletePlayHistoryById(final int groupedId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroupedIdPlayHistory.acquire();
        // The int is widened for bindLong; reads use getInt, so stored ids stay in int range on
        // this path.
        _stmt.bindLong(1, groupedId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByGroupedIdPlayHistory.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object findPlayHistoryByMedia(final String userId, final String mediaId, final boolean isEvnotecAd,
      final Continuation<? super PlayHistory> $completion) {
    final String _sql = "SELECT * FROM play_history WHERE user_id = ? AND media_id = ? AND is_evnotec_ad = ?";
    // The query object comes from Room's pool for its argument count and is released in the
    // finally block after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    if (mediaId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, mediaId);
    }
    final int _tmp = isEvnotecAd ? 1 : 0;
    _statement.bindLong(3, _tmp);
    // Lets CoroutinesRoom cancel the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    // false means the read does not run as a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PlayHistory>() {
      @Override
      public PlayHistory call() throws Exception {
        // The false argument asks DBUtil not to copy the cursor; this Callable reads it directly
        // and closes it in finally.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before any row is read;
          // getColumnIndexOrThrow throws if the SELECT * result lacks a column.
          final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfMediaId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfIsEvnotecAd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_evnotec_ad");
          final int _cursorIndexOfGroupedPlayHistoryItemId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "grouped_play_history_item_id");
          final int _cursorIndexOfPlayedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "played_at");
          final PlayHistory _result;
          // Only the first row is mapped; an empty result gives null.
          if (_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _tmpMediaId = null;
            } else {
              _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            final boolean _tmpIsEvnotecAd;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsEvnotecAd);
            // Any non-zero stored value reads as true, matching the 1 or 0 written by the insert.
            _tmpIsEvnotecAd = _tmp_1 != 0;
            final int _tmpGroupedPlayHistoryItemId;
            _tmpGroupedPlayHistoryItemId = _cursor.getInt(_cursorIndexOfGroupedPlayHistoryItemId);
            final String _tmpPlayedAt;
            if (_cursor.isNull(_cursorIndexOfPlayedAt)) {
              _tmpPlayedAt = null;
            } else {
              _tmpPlayedAt = _cursor.getString(_cursorIndexOfPlayedAt);
            }
            // A NULL played_at reaches decode as null; what comes back in that case depends on the
            // converter.
            final timestamp.Timestamp _tmp_2 = __kvValueConverter.decode(_tmpPlayedAt);
            // Arguments follow the table's column order: user, media, flag, grouped id, played_at.
            _result = new PlayHistory(_tmpUserId,_tmpMediaId,_tmpIsEvnotecAd,_tmpGroupedPlayHistoryItemId,_tmp_2);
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

  @Override
  public Object findPlayHistoryById(final int groupedId,
      final Continuation<? super PlayHistory> $completion) {
    final String _sql = "SELECT * FROM play_history WHERE grouped_play_history_item_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, groupedId);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PlayHistory>() {
      @Override
      public PlayHistory call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfMediaId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfIsEvnotecAd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_evnotec_ad");
          final int _cursorIndexOfGroupedPlayHistoryItemId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "grouped_play_history_item_id");
          final int _cursorIndexOfPlayedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "played_at");
          final PlayHistory _result;
          if (_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _tmpMediaId = null;
            } else {
              _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            final boolean _tmpIsEvnotecAd;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEvnotecAd);
            _tmpIsEvnotecAd = _tmp != 0;
            final int _tmpGroupedPlayHistoryItemId;
            _tmpGroupedPlayHistoryItemId = _cursor.getInt(_cursorIndexOfGroupedPlayHistoryItemId);
            final String _tmpPlayedAt;
            if (_cursor.isNull(_cursorIndexOfPlayedAt)) {
              _tmpPlayedAt = null;
            } else {
              _tmpPlayedAt = _cursor.getString(_cursorIndexOfPlayedAt);
            }
            final timestamp.Timestamp _tmp_1 = __kvValueConverter.decode(_tmpPlayedAt);
            _result = new PlayHistory(_tmpUserId,_tmpMediaId,_tmpIsEvnotecAd,_tmpGroupedPlayHistoryItemId,_tmp_1);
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

  @Override
  public Object findPlayHistoryAt(final int offset, final String userId,
      final Continuation<? super PlayHistory> $completion) {
    // OFFSET is the second placeholder, so the method's first argument is bound at position 2
    // after user_id.
    final String _sql = "SELECT * FROM play_history WHERE user_id = ? ORDER BY played_at DESC LIMIT 1 OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    _statement.bindLong(2, offset);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PlayHistory>() {
      @Override
      public PlayHistory call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfMediaId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfIsEvnotecAd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_evnotec_ad");
          final int _cursorIndexOfGroupedPlayHistoryItemId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "grouped_play_history_item_id");
          final int _cursorIndexOfPlayedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "played_at");
          final PlayHistory _result;
          if (_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _tmpMediaId = null;
            } else {
              _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            final boolean _tmpIsEvnotecAd;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEvnotecAd);
            _tmpIsEvnotecAd = _tmp != 0;
            final int _tmpGroupedPlayHistoryItemId;
            _tmpGroupedPlayHistoryItemId = _cursor.getInt(_cursorIndexOfGroupedPlayHistoryItemId);
            final String _tmpPlayedAt;
            if (_cursor.isNull(_cursorIndexOfPlayedAt)) {
              _tmpPlayedAt = null;
            } else {
              _tmpPlayedAt = _cursor.getString(_cursorIndexOfPlayedAt);
            }
            final timestamp.Timestamp _tmp_1 = __kvValueConverter.decode(_tmpPlayedAt);
            _result = new PlayHistory(_tmpUserId,_tmpMediaId,_tmpIsEvnotecAd,_tmpGroupedPlayHistoryItemId,_tmp_1);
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

  @Override
  public Object listPlayHistories(final int limit, final String userId,
      final Continuation<? super List<PlayHistory>> $completion) {
    final String _sql = "SELECT * FROM play_history WHERE user_id = ? ORDER BY played_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    _statement.bindLong(2, limit);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PlayHistory>>() {
      @Override
      public List<PlayHistory> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfMediaId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfIsEvnotecAd = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_evnotec_ad");
          final int _cursorIndexOfGroupedPlayHistoryItemId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "grouped_play_history_item_id");
          final int _cursorIndexOfPlayedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "played_at");
          // Sized to the cursor's row count so the list does not grow while being filled.
          final List<PlayHistory> _result = new ArrayList<PlayHistory>(_cursor.getCount());
          // The cursor starts before the first row, so this loop visits each row once and does
          // nothing when the result is empty.
          while(_cursor.moveToNext()) {
            final PlayHistory _item;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _tmpMediaId = null;
            } else {
              _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            final boolean _tmpIsEvnotecAd;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEvnotecAd);
            _tmpIsEvnotecAd = _tmp != 0;
            final int _tmpGroupedPlayHistoryItemId;
            _tmpGroupedPlayHistoryItemId = _cursor.getInt(_cursorIndexOfGroupedPlayHistoryItemId);
            final String _tmpPlayedAt;
            if (_cursor.isNull(_cursorIndexOfPlayedAt)) {
              _tmpPlayedAt = null;
            } else {
              _tmpPlayedAt = _cursor.getString(_cursorIndexOfPlayedAt);
            }
            final timestamp.Timestamp _tmp_1 = __kvValueConverter.decode(_tmpPlayedAt);
            _item = new PlayHistory(_tmpUserId,_tmpMediaId,_tmpIsEvnotecAd,_tmpGroupedPlayHistoryItemId,_tmp_1);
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
}
