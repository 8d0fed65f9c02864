/*
 * Implements the play history DAO on Room. Each query method binds its arguments into a statement
 * and runs a Callable through CoroutinesRoom.execute, so a suspend caller gets the result, and
 * every row read goes through __readGroupedPlayHistory. Reads pass false for the transaction flag
 * together with a cancellation signal. Writes pass true and wrap their statement in
 * beginTransaction, setTransactionSuccessful and endTransaction. Three converters translate stored
 * values: the history type is stored as an integer id, thumbnail URLs as one string, and played_at
 * as an encoded string. All the hand-written SELECT and DELETE statements except
 * deleteGroupedPlayHistory's filter on is_deleted = 0, yet insert and update write that flag as
 * given.
 */
package app.db.mediacache;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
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

import timestamp.Timestamp;

/**
 * Room DAO for grouped_play_history: one row per played content (a video, playlist, ranking...)
 * per user, with the time it was last played.
 */
public final class PlayHistoryDaoImpl implements GroupedPlayHistoryDao {
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT used by insertGroupedPlayHistory.
   */
  private final EntityInsertionAdapter<GroupedPlayHistory> __insertionAdapterOfGroupedPlayHistory;

  /**
   * Builds and binds the UPDATE keyed by id that updateGroupedPlayHistory uses.
   */
  private final EntityDeletionOrUpdateAdapter<GroupedPlayHistory> __updateAdapterOfGroupedPlayHistory;

  /**
   * A single instance encodes played_at when writing and decodes it when reading, so both
   * directions use the same format.
   */
  private final KvValueConverter __timestampConverter = new KvValueConverter();

  private final PlayHistoryTypeConverter __playHistoryTypeConverter = new PlayHistoryTypeConverter();

  private final ThumbnailUrlsConverter __thumbnailUrlsConverter = new ThumbnailUrlsConverter();

  public PlayHistoryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupedPlayHistory = new EntityInsertionAdapter<GroupedPlayHistory>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL for an id of 0 so the database assigns one. For example, an
        // entity with id 0 gets a fresh id, while id 7 is written as 7. With OR ABORT, inserting
        // an id that already exists fails the statement.
        return "INSERT OR ABORT INTO `grouped_play_history` (`grouped_play_history_item_id`,`user_id`,`content_id`,`content_id_sub`,`play_history_type`,`title`,`description`,`thumbnail_urls`,`played_at`,`is_deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final GroupedPlayHistory entity) {
        // The bind positions must follow the column order in the INSERT string above.
        statement.bindLong(1, entity.getGroupedPlayHistoryId());
        statement.bindString(2, entity.getUserId());
        statement.bindString(3, entity.getContentId());
        // Only content_id_sub and description may be null. The other strings go through
        // bindString, which does not accept null.
        if (entity.getContentIdSub() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getContentIdSub());
        }
        // The enum is stored as the integer from toId and read back with toType, so the two must
        // stay inverse.
        statement.bindLong(5, __playHistoryTypeConverter.toId(entity.getPlayHistoryType()));
        statement.bindString(6, entity.getTitle());
        if (entity.getDescription() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDescription());
        }
        statement.bindString(8, __thumbnailUrlsConverter.toStorageString(entity.getThumbnailUrls()));
        statement.bindString(9, __timestampConverter.encode(entity.getPlayedAt()));
        // SQLite has no boolean type, so the flag is written as 1 or 0 and read back as != 0.
        statement.bindLong(10, entity.isDeleted() ? 1 : 0);
      }
    };
    this.__updateAdapterOfGroupedPlayHistory = new EntityDeletionOrUpdateAdapter<GroupedPlayHistory>(__db) {
      @Override
      public String createQuery() {
        // The id becomes the last placeholder because it is the WHERE key. In the bind below every
        // column moves down one position from the insert, and the id goes to position 10.
        return "UPDATE OR ABORT `grouped_play_history` SET `user_id` = ?,`content_id` = ?,`content_id_sub` = ?,`play_history_type` = ?,`title` = ?,`description` = ?,`thumbnail_urls` = ?,`played_at` = ?,`is_deleted` = ? WHERE `grouped_play_history_item_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final GroupedPlayHistory entity) {
        statement.bindString(1, entity.getUserId());
        statement.bindString(2, entity.getContentId());
        if (entity.getContentIdSub() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getContentIdSub());
        }
        statement.bindLong(4, __playHistoryTypeConverter.toId(entity.getPlayHistoryType()));
        statement.bindString(5, entity.getTitle());
        if (entity.getDescription() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDescription());
        }
        statement.bindString(7, __thumbnailUrlsConverter.toStorageString(entity.getThumbnailUrls()));
        statement.bindString(8, __timestampConverter.encode(entity.getPlayedAt()));
        statement.bindLong(9, entity.isDeleted() ? 1 : 0);
        statement.bindLong(10, entity.getGroupedPlayHistoryId());
      }
    };
  }

  @Override
  public Object listGroupedPlayHistories(final int limit, final String userId, final Continuation<? super List<GroupedPlayHistory>> $completion) {
    // ORDER BY compares the stored played_at strings, so "newest first" holds only if the encoding
    // sorts in time order.
    final String _sql = "SELECT * FROM grouped_play_history WHERE is_deleted = 0 AND user_id = ? ORDER BY played_at DESC LIMIT ?";
    // Acquires a pooled statement sized for two arguments; it is released in the finally block
    // after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // A null userId binds NULL, and because user_id = NULL is never true in SQL, the query then
    // returns no rows.
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    // A limit of 0 yields an empty list, and a negative LIMIT in SQLite means no upper bound.
    _statement.bindLong(2, limit);
    // Lets a cancelled coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<GroupedPlayHistory>>() {
      @Override
      public List<GroupedPlayHistory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from getCount, and each moveToNext adds one entity.
          final List<GroupedPlayHistory> _result = new ArrayList<GroupedPlayHistory>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readGroupedPlayHistory(_cursor));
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
  public Object deleteAllGroupedPlayHistories(final String userId, final Continuation<? super Unit> $completion) {
    // true runs the callable as a write. The explicit transaction below covers the single DELETE.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Only rows with is_deleted = 0 are removed; rows already flagged as deleted stay in the
        // table.
        final String _sql = "DELETE FROM grouped_play_history WHERE is_deleted = 0 AND user_id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        if (userId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, userId);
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
  public Object findGroupedPlayHistoryById(final int groupedPlayHistoryId, final Continuation<? super GroupedPlayHistory> $completion) {
    // Gives null both when the id does not exist and when that row has is_deleted set.
    final String _sql = "SELECT * FROM grouped_play_history WHERE is_deleted = 0 AND grouped_play_history_item_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, groupedPlayHistoryId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<GroupedPlayHistory>() {
      @Override
      public GroupedPlayHistory call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final GroupedPlayHistory _result;
          // If moveToFirst returns false there is no row, and the suspend call resumes with null.
          if (_cursor.moveToFirst()) {
            _result = __readGroupedPlayHistory(_cursor);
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
  public Object deleteGroupedPlayHistoriesBefore(final String userId, final Timestamp playedAt, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The comparison is strictly less-than on encoded strings, so a row at exactly the cutoff
        // time is kept and only earlier rows are deleted.
        final String _sql = "DELETE FROM grouped_play_history WHERE is_deleted = 0 AND played_at < ? AND user_id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        final String _tmp1 = __timestampConverter.encode(playedAt);
        // If encode returns null, NULL is bound, played_at < NULL is never true, and nothing is
        // deleted.
        if (_tmp1 == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, _tmp1);
        }
        if (userId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, userId);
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
  public Object findGroupedPlayHistoryByContent(final String contentId, final PlayHistoryType playHistoryType, final Continuation<? super GroupedPlayHistory> $completion) {
    // There is no user filter here, so a match from any user can be returned. Only the first row
    // is read, which is the newest across all users.
    final String _sql = "SELECT * FROM grouped_play_history WHERE is_deleted = 0 AND content_id = ? AND play_history_type = ? ORDER BY played_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (contentId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, contentId);
    }
    _statement.bindLong(2, __playHistoryTypeConverter.toId(playHistoryType));
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<GroupedPlayHistory>() {
      @Override
      public GroupedPlayHistory call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final GroupedPlayHistory _result;
          if (_cursor.moveToFirst()) {
            _result = __readGroupedPlayHistory(_cursor);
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
  public Object findGroupedPlayHistoryBySub(final String contentId, final String contentIdSub, final PlayHistoryType playHistoryType, final String userId, final Continuation<? super GroupedPlayHistory> $completion) {
    // This is plain equality, so a null contentIdSub binds NULL and matches nothing. A row stored
    // with a null sub cannot be found through this method.
    final String _sql = "SELECT * FROM grouped_play_history WHERE is_deleted = 0 AND content_id = ? AND content_id_sub = ? AND play_history_type = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    if (contentId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, contentId);
    }
    if (contentIdSub == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, contentIdSub);
    }
    _statement.bindLong(3, __playHistoryTypeConverter.toId(playHistoryType));
    if (userId == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindString(4, userId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<GroupedPlayHistory>() {
      @Override
      public GroupedPlayHistory call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final GroupedPlayHistory _result;
          if (_cursor.moveToFirst()) {
            _result = __readGroupedPlayHistory(_cursor);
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
  public Object deleteGroupedPlayHistory(final GroupedPlayHistory groupedPlayHistory, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // There is no is_deleted filter, so the row with this id is deleted whatever its flag.
        // Only the entity's id is read.
        final String _sql = "DELETE FROM grouped_play_history WHERE grouped_play_history_item_id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        _stmt.bindLong(1, groupedPlayHistory.getGroupedPlayHistoryId());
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
  public Object insertGroupedPlayHistory(final GroupedPlayHistory groupedPlayHistory, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the row id. For an entity with id 0 this is the id the database assigned.
          final Long _result = __insertionAdapterOfGroupedPlayHistory.insertAndReturnId(groupedPlayHistory);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateGroupedPlayHistory(final GroupedPlayHistory groupedPlayHistory, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle matches on the id only. If no row has that id, nothing changes and no error is
          // raised.
          __updateAdapterOfGroupedPlayHistory.handle(groupedPlayHistory);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object findGroupedPlayHistoryByContentAndUser(final String contentId, final PlayHistoryType playHistoryType, final String userId, final Continuation<? super GroupedPlayHistory> $completion) {
    // LIMIT 1 without ORDER BY means that when several rows match, this query does not fix which
    // one comes back.
    final String _sql = "SELECT * FROM grouped_play_history WHERE is_deleted = 0 AND content_id = ? AND play_history_type = ? AND user_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (contentId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, contentId);
    }
    _statement.bindLong(2, __playHistoryTypeConverter.toId(playHistoryType));
    if (userId == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, userId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<GroupedPlayHistory>() {
      @Override
      public GroupedPlayHistory call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final GroupedPlayHistory _result;
          if (_cursor.moveToFirst()) {
            _result = __readGroupedPlayHistory(_cursor);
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
  public Object findLatestGroupedPlayHistory(final String userId, final Continuation<? super GroupedPlayHistory> $completion) {
    // The newest non-deleted row for the user, by the same string ordering as
    // listGroupedPlayHistories.
    final String _sql = "SELECT * FROM grouped_play_history WHERE is_deleted = 0 AND user_id = ? ORDER BY played_at DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<GroupedPlayHistory>() {
      @Override
      public GroupedPlayHistory call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final GroupedPlayHistory _result;
          if (_cursor.moveToFirst()) {
            _result = __readGroupedPlayHistory(_cursor);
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
  public Object findLatestEvnotecAdGroupedPlayHistory(final String userId, final PlayHistoryType playHistoryType, final Continuation<? super GroupedPlayHistory> $completion) {
    // The same query as findLatestGroupedPlayHistory with an added type filter, so it returns the
    // user's newest row of that type.
    final String _sql = "SELECT * FROM grouped_play_history WHERE is_deleted = 0 AND user_id = ? AND play_history_type = ? ORDER BY played_at DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    _statement.bindLong(2, __playHistoryTypeConverter.toId(playHistoryType));
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<GroupedPlayHistory>() {
      @Override
      public GroupedPlayHistory call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final GroupedPlayHistory _result;
          if (_cursor.moveToFirst()) {
            _result = __readGroupedPlayHistory(_cursor);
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
   * Maps the cursor's current row to an entity. Column indexes are looked up by name on each call,
   * so the column order of SELECT * does not matter, and a missing column throws.
   */
  private GroupedPlayHistory __readGroupedPlayHistory(final Cursor _cursor) {
    // The two nullable columns are checked with isNull first, so a NULL becomes null instead of a
    // string.
    final int _cursorIndexOfContentIdSub = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id_sub");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
    return new GroupedPlayHistory(
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "grouped_play_history_item_id")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "user_id")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "content_id")),
        _cursor.isNull(_cursorIndexOfContentIdSub) ? null : _cursor.getString(_cursorIndexOfContentIdSub),
        __playHistoryTypeConverter.toType(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "play_history_type"))),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title")),
        _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription),
        __thumbnailUrlsConverter.fromString(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_urls"))),
        __timestampConverter.decode(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "played_at"))),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted")) != 0);
  }

  /**
   * Room asks which converters must be supplied from outside. The list is empty because this class
   * creates its converters in its own fields.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
