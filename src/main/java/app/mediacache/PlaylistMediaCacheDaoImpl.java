/*
 * Stores and reads rows of the playlist_media_cache table, each pairing a media id with a playlist
 * id, through Room and suspending calls run by CoroutinesRoom.execute. Inserts replace a
 * conflicting row instead of failing, and deletes of one entity match it on both its media id and
 * playlist id. Writes run in an explicit transaction that commits only when the statement finishes
 * without throwing. Reads bind arguments to a pooled query first and release it in the Callable's
 * finally, returning either every row for a media id or the single matching pair.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PlaylistMediaCacheDaoImpl implements PlaylistMediaCacheDao {
  /**
   * All adapters, the shared delete statement and the queries run against this one database and
   * share its transactions.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<PlaylistMediaCache> __insertionAdapterOfPlaylistMediaCache;

  public final EntityDeletionOrUpdateAdapter<PlaylistMediaCache> __deletionAdapterOfPlaylistMediaCache;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PlaylistMediaCacheDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylistMediaCache = new EntityInsertionAdapter<PlaylistMediaCache>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts with an existing one on a unique constraint
        // replaces it rather than throwing, so inserting the same pair twice leaves the table
        // without an error.
        return "INSERT OR REPLACE INTO `playlist_media_cache` (`media_id`,`playlist_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PlaylistMediaCache entity) {
        // A null media id is stored as NULL, and such a row then can't be matched by the delete
        // adapter or either lookup, since their media_id = ? tests are never true for NULL.
        if (entity.getMediaId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getMediaId());
        }
        statement.bindLong(2, entity.getPlaylistId());
      }
    };
    this.__deletionAdapterOfPlaylistMediaCache = new EntityDeletionOrUpdateAdapter<PlaylistMediaCache>(__db) {
      @Override
      public String createQuery() {
        // Both columns must match for a row to be deleted; an entity whose pair isn't stored
        // deletes nothing and still commits.
        return "DELETE FROM `playlist_media_cache` WHERE `media_id` = ? AND `playlist_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PlaylistMediaCache entity) {
        if (entity.getMediaId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getMediaId());
        }
        statement.bindLong(2, entity.getPlaylistId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM playlist_media_cache";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final PlaylistMediaCache playlistMediaCache,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If the insert throws, the finally ends the transaction without the success mark, so
          // nothing is committed and the exception reaches the caller.
          __insertionAdapterOfPlaylistMediaCache.insert(playlistMediaCache);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final PlaylistMediaCache playlistMediaCache,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfPlaylistMediaCache.handle(playlistMediaCache);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // f(_stmt) is in the finally so it runs even when executeUpdateDelete() throws; E() is skipped in that case.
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

  @Override
  public Object getByMediaId(final String mediaId,
      final Continuation<? super List<PlaylistMediaCache>> $completion) {
    // Returns every playlist row for this media id, so one media id can map to several playlist
    // ids.
    final String _sql = "SELECT * FROM playlist_media_cache WHERE media_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mediaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mediaId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PlaylistMediaCache>>() {
      @Override
      public List<PlaylistMediaCache> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
          // The list is sized from the cursor's row count, and an unmatched or null mediaId
          // returns an empty list, never null.
          final List<PlaylistMediaCache> _result = new ArrayList<PlaylistMediaCache>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item_1;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _item_1 = null;
            } else {
              _item_1 = _cursor.getString(_cursorIndexOfMediaId);
            }
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            // Rows are added in the order the cursor returns them; the query has no ORDER BY, so
            // that order isn't fixed.
            _result.add(new PlaylistMediaCache(_item_1,_tmpPlaylistId));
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
  public Object getByMediaIdAndPlaylistId(final String mediaId, final long playlistId,
      final Continuation<? super PlaylistMediaCache> $completion) {
    // Matches the same two columns the delete adapter uses, so a row this finds is the one
    // delete(entity) would remove.
    final String _sql = "SELECT * FROM playlist_media_cache WHERE media_id = ? AND playlist_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (mediaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mediaId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, playlistId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PlaylistMediaCache>() {
      @Override
      public PlaylistMediaCache call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
          final PlaylistMediaCache _result;
          // Only the first matching row is mapped, and no match, including a null mediaId, gives
          // null.
          if (_cursor.moveToFirst()) {
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _tmpMediaId = null;
            } else {
              _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            _result = new PlaylistMediaCache(_tmpMediaId,_tmpPlaylistId);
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
   * The entity's String and long columns are bound directly, so no type converters are listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
