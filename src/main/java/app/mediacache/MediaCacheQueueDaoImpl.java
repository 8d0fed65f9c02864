/*
 * Stores and reads rows of the media_cache_item_queue table through Room, and each public method
 * suspends by handing a Callable to CoroutinesRoom.execute. Writes go through the adapters or
 * shared statements built in the constructor, inside a transaction that commits only if
 * setTransactionSuccessful is reached. Reads bind their arguments to a pooled RoomSQLiteQuery
 * before the Callable runs, then map at most one cursor row into a MediaCacheItemQueue, or null
 * when no row matches. Queue order comes from priority, with the row id breaking ties in getLast
 * and getNextRemovable, and the is_remove flag splits rows between getFirst and getNextRemovable.
 */
package app.mediacache;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class MediaCacheQueueDaoImpl implements MediaCacheQueueDao {
  /**
   * Every adapter, shared statement and query in this class runs against this one database, so all
   * of them share its transactions and its connection pool.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by each insert call, which keeps the compiled INSERT
   * statement instead of preparing it again.
   */
  public final EntityInsertionAdapter<MediaCacheItemQueue> __insertionAdapterOfMediaCacheItemQueue;

  public final EntityDeletionOrUpdateAdapter<MediaCacheItemQueue> __deletionAdapterOfMediaCacheItemQueue;

  /**
   * Shared statements hand out one compiled statement at a time; each acquire must be paired with
   * a release, which the delete-by-pair and clear methods do in their finally blocks.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByMediaAndPlaylist;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MediaCacheQueueDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMediaCacheItemQueue = new EntityInsertionAdapter<MediaCacheItemQueue>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw and cancel the statement. nullif turns an id
        // of 0 into NULL, so an entity built with id 0 is inserted with a NULL key, while any
        // nonzero id is written as given.
        return "INSERT OR ABORT INTO `media_cache_item_queue` (`media_cache_queue_id`,`media_id`,`playlist_id`,`priority`,`is_remove`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MediaCacheItemQueue entity) {
        statement.bindLong(1, entity.getMediaCacheQueueId());
        // A null media id is stored as SQL NULL, and such a row can't be reached later by
        // getByMediaId, find or the media-and-playlist delete, because their media_id = ? tests
        // are never true for NULL.
        if (entity.getMediaId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMediaId());
        }
        statement.bindLong(3, entity.getPlaylistId());
        statement.bindLong(4, entity.getPriority());
        // is_remove is stored as 1 or 0. getNextRemovable filters on is_remove = 1 and
        // find binds the same encoding, so any other stored value would be
        // missed by both.
        final int _tmp = entity.isRemove() ? 1 : 0;
        statement.bindLong(5, _tmp);
      }
    };
    this.__deletionAdapterOfMediaCacheItemQueue = new EntityDeletionOrUpdateAdapter<MediaCacheItemQueue>(__db) {
      @Override
      public String createQuery() {
        // Only the id column identifies the row to remove, so the other fields of the passed
        // entity don't need to match what is stored.
        return "DELETE FROM `media_cache_item_queue` WHERE `media_cache_queue_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MediaCacheItemQueue entity) {
        statement.bindLong(1, entity.getMediaCacheQueueId());
      }
    };
    this.__preparedStmtOfDeleteByMediaAndPlaylist = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM media_cache_item_queue WHERE media_id = ? AND playlist_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM media_cache_item_queue";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final MediaCacheItemQueue item, final Continuation<? super Unit> $completion) {
    // Passing true asks Room to run the Callable as a write in a transaction. The explicit begin
    // and end around the adapter call make the insert commit only when no exception escapes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If this throws, for example on an OR ABORT conflict, setTransactionSuccessful is
          // skipped and endTransaction in the finally rolls the work back before the exception
          // reaches the caller.
          __insertionAdapterOfMediaCacheItemQueue.insert(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final MediaCacheItemQueue item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle deletes by id; when no row has that id, nothing is removed and the call still
          // commits normally.
          __deletionAdapterOfMediaCacheItemQueue.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getByMediaId(final String mediaId,
      final Continuation<? super MediaCacheItemQueue> $completion) {
    final String _sql = "SELECT * FROM media_cache_item_queue WHERE media_id = ?";
    // The query is acquired and bound on the calling thread but released only in the Callable's
    // finally, so every path through call() must reach that finally or the pooled statement is
    // never returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL here makes media_id = NULL, which SQL treats as unknown, so a null mediaId
    // always yields a null result rather than rows with a NULL media_id.
    if (mediaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mediaId);
    }
    // The signal is passed with the Callable so that cancelling the calling coroutine can also
    // cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MediaCacheItemQueue>() {
      @Override
      public MediaCacheItemQueue call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so this throws if the table lacks any of these columns.
          final int _cursorIndexOfMediaCacheQueueId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_cache_queue_id");
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfIsRemove = CursorUtil.getColumnIndexOrThrow(_cursor, "is_remove");
          final MediaCacheItemQueue _result;
          // The query has no ORDER BY or LIMIT, so when several rows share the media id only the
          // first one the cursor returns is mapped, and which one that is isn't fixed.
          if (_cursor.moveToFirst()) {
            final int _tmpMediaCacheQueueId;
            _tmpMediaCacheQueueId = _cursor.getInt(_cursorIndexOfMediaCacheQueueId);
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _tmpMediaId = null;
            } else {
              _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final boolean _tmpIsRemove;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRemove);
            // Any nonzero stored value reads back as true, matching the 1 written for true by the
            // insertion adapter.
            _tmpIsRemove = _tmp != 0;
            _result = new MediaCacheItemQueue(_tmpMediaCacheQueueId,_tmpMediaId,_tmpPlaylistId,_tmpPriority,_tmpIsRemove);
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
  public Object getLast(final Continuation<? super MediaCacheItemQueue> $completion) {
    // Picks the highest priority and, among equal priorities, the smallest id; with rows (id 1,
    // priority 2), (id 2, priority 5) and (id 3, priority 5), id 2 is returned, and an empty table
    // gives null.
    final String _sql = "SELECT * FROM media_cache_item_queue ORDER BY priority DESC, media_cache_queue_id ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MediaCacheItemQueue>() {
      @Override
      public MediaCacheItemQueue call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMediaCacheQueueId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_cache_queue_id");
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfIsRemove = CursorUtil.getColumnIndexOrThrow(_cursor, "is_remove");
          final MediaCacheItemQueue _result;
          if (_cursor.moveToFirst()) {
            final int _tmpMediaCacheQueueId;
            _tmpMediaCacheQueueId = _cursor.getInt(_cursorIndexOfMediaCacheQueueId);
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _tmpMediaId = null;
            } else {
              _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final boolean _tmpIsRemove;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRemove);
            _tmpIsRemove = _tmp != 0;
            _result = new MediaCacheItemQueue(_tmpMediaCacheQueueId,_tmpMediaId,_tmpPlaylistId,_tmpPriority,_tmpIsRemove);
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
  public Object getNextRemovable(final Continuation<? super MediaCacheItemQueue> $completion) {
    // Same ordering as getLast, limited to rows whose is_remove is 1.
    final String _sql = "SELECT * FROM media_cache_item_queue WHERE is_remove = 1 ORDER BY priority DESC, media_cache_queue_id ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MediaCacheItemQueue>() {
      @Override
      public MediaCacheItemQueue call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Mapping below is the same as in getByMediaId and getLast, so a column change has to be
          // made in each copy.
          final int _cursorIndexOfMediaCacheQueueId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_cache_queue_id");
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfIsRemove = CursorUtil.getColumnIndexOrThrow(_cursor, "is_remove");
          final MediaCacheItemQueue _result;
          if (_cursor.moveToFirst()) {
            final int _tmpMediaCacheQueueId;
            _tmpMediaCacheQueueId = _cursor.getInt(_cursorIndexOfMediaCacheQueueId);
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _tmpMediaId = null;
            } else {
              _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final boolean _tmpIsRemove;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRemove);
            _tmpIsRemove = _tmp != 0;
            _result = new MediaCacheItemQueue(_tmpMediaCacheQueueId,_tmpMediaId,_tmpPlaylistId,_tmpPriority,_tmpIsRemove);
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
  public Object find(final String mediaId, final long playlistId,
      final boolean isRemove, final Continuation<? super MediaCacheItemQueue> $completion) {
    // All three columns must match, so a row with the same media and playlist but the other
    // is_remove value is not returned.
    final String _sql = "SELECT * FROM media_cache_item_queue WHERE media_id = ? AND playlist_id = ? AND is_remove = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (mediaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mediaId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, playlistId);
    _argIndex = 3;
    // The boolean is turned into 1 or 0 the same way the insertion adapter writes it, so the
    // equality test lines up with stored values.
    final int _tmp = isRemove ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MediaCacheItemQueue>() {
      @Override
      public MediaCacheItemQueue call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMediaCacheQueueId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_cache_queue_id");
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfIsRemove = CursorUtil.getColumnIndexOrThrow(_cursor, "is_remove");
          final MediaCacheItemQueue _result;
          if (_cursor.moveToFirst()) {
            final int _tmpMediaCacheQueueId;
            _tmpMediaCacheQueueId = _cursor.getInt(_cursorIndexOfMediaCacheQueueId);
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _tmpMediaId = null;
            } else {
              _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final boolean _tmpIsRemove;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsRemove);
            _tmpIsRemove = _tmp_1 != 0;
            _result = new MediaCacheItemQueue(_tmpMediaCacheQueueId,_tmpMediaId,_tmpPlaylistId,_tmpPriority,_tmpIsRemove);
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
  public Object getFirst(final Continuation<? super MediaCacheItemQueue> $completion) {
    // Lowest priority first among the rows not marked for removal.
    final String _sql = "SELECT * FROM media_cache_item_queue WHERE is_remove = ? ORDER BY priority ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The only argument is fixed at 0, so rows with is_remove set to 1 are never candidates here.
    _statement.bindLong(1, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MediaCacheItemQueue>() {
      @Override
      public MediaCacheItemQueue call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMediaCacheQueueId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_cache_queue_id");
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfIsRemove = CursorUtil.getColumnIndexOrThrow(_cursor, "is_remove");
          final MediaCacheItemQueue _result;
          // Ordering is by priority alone, so when several unremoved rows share the lowest
          // priority, which of them is returned is not determined by this query.
          if (_cursor.moveToFirst()) {
            final String _tmpMediaId = _cursor.isNull(_cursorIndexOfMediaId) ? null : _cursor.getString(_cursorIndexOfMediaId);
            _result = new MediaCacheItemQueue(_cursor.getInt(_cursorIndexOfMediaCacheQueueId),_tmpMediaId,_cursor.getLong(_cursorIndexOfPlaylistId),_cursor.getInt(_cursorIndexOfPriority),_cursor.getInt(_cursorIndexOfIsRemove) != 0);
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
  public Object count(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM media_cache_item_queue";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // COUNT(*) returns one row even for an empty table, giving 0; the fallback 0 covers a
          // cursor with no rows at all.
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getMaxPriority(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT MAX(priority) FROM media_cache_item_queue";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            // MAX over an empty table still yields one row, but its value is NULL, so an empty
            // queue returns null rather than 0; with priorities 1, 4 and 2 the result is 4.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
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
  public Object delete(final String mediaId, final long playlistId,
      final Continuation<? super Unit> $completion) {
    // Removes every row with this media id and playlist id, whatever their is_remove value or
    // priority, and a null mediaId removes nothing.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Both arguments are bound before e(), and f(_stmt) sits in the finally so it runs even
        // when executeUpdateDelete() throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMediaAndPlaylist.acquire();
        int _argIndex = 1;
        if (mediaId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, mediaId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, playlistId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByMediaAndPlaylist.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clear(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Removes every queue row in one statement; the acquire, transaction and release follow
        // the same pattern as the media-and-playlist delete above.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Every mapped column is an int, long, String or boolean handled directly by the binding code,
   * so no type converters are listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
