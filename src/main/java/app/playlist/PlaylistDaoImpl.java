/*
 * Implements PlaylistRepository on a Room database for the playlist table. Every call is a suspend
 * function bridged through CoroutinesRoom.execute. Reads run a RoomSQLiteQuery and map each row
 * with __readPlaylist, while writes compile a statement and run it inside a transaction. Playlist
 * kind, sort key, sort order and the cache timestamp are turned into stored values by the
 * converter fields. Inserts go through one insertion adapter that replaces any row clashing on a
 * unique key.
 */
package app.playlist;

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

import app.database.KvValueConverter;
import app.database.SortKeyConverter;
import app.database.SortOrderConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import timestamp.Timestamp;

/**
 * Room DAO for the playlist table: one row per playlist, shared by every owner that has it in
 * their library.
 */
public final class PlaylistDaoImpl extends PlaylistRepository {
  /**
   * Every statement and transaction of this class runs on this database.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and used only by insertPlaylist.
   */
  private final EntityInsertionAdapter<Playlist> __insertionAdapterOfPlaylist;

  /**
   * Maps PlaylistKind to the integer stored in playlist_type and back. Insert, read and every
   * query by type go through it, so bound values compare equal to stored ones.
   */
  private final PlaylistKindMapper __playlistKindMapper = new PlaylistKindMapper();

  /**
   * Encodes the sort key to its string column on insert and decodes it in __readPlaylist.
   */
  private final SortKeyConverter __sortKeyConverter = new SortKeyConverter();

  /**
   * Encodes the sort order to its string column on insert and decodes it in __readPlaylist.
   */
  private final SortOrderConverter __sortOrderConverter = new SortOrderConverter();

  /**
   * Converts the cache-enabled Timestamp to and from its string column. A null result from encode
   * is stored as SQL NULL.
   */
  private final KvValueConverter __timestampConverter = new KvValueConverter();

  /**
   * Only stores the database and prepares the insertion adapter; no query runs here.
   */
  public PlaylistDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) lets SQLite assign a new playlist_id to a playlist whose id is still 0.
        return "INSERT OR REPLACE INTO `playlist` (`playlist_id`,`playlist_type`,`specific_playlist_id`,`playlist_owner_id`,`is_private_playlist`,`is_deleted_playlist`,`playlist_title`,`default_items_sort_key`,`default_items_sort_order`,`items_count`,`items_total_duration`,`playlist_cache_enabled_timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder indexes must match the column list in createQuery one to one, so adding a
      // column means changing both the SQL and these binds.
      @Override
      public void bind(final SupportSQLiteStatement statement, final Playlist entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, __playlistKindMapper.toOrdinal(entity.getType()));
        statement.bindLong(3, entity.getSpecificId());
        // The owner is nullable, and bindLong cannot take null, so a missing owner is stored as
        // NULL.
        if (entity.getOwnerId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getOwnerId());
        }
        // SQLite has no boolean type. Flags are stored as 1 or 0, and __readPlaylist turns any
        // non-zero value back into true.
        statement.bindLong(5, entity.isPrivate() ? 1 : 0);
        statement.bindLong(6, entity.isDeleted() ? 1 : 0);
        // Title, sort key and sort order are bound with no null branch, so they must be non-null.
        // bindString rejects null.
        statement.bindString(7, entity.getTitle());
        statement.bindString(8, __sortKeyConverter.encode(entity.getDefaultItemsSortKey()));
        statement.bindString(9, __sortOrderConverter.encode(entity.getDefaultItemsSortOrder()));
        statement.bindLong(10, entity.getItemsCount());
        // An unknown total duration stays NULL rather than 0, and __readPlaylist returns it as
        // null, so unknown and zero stay distinct.
        if (entity.getItemsTotalDuration() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getItemsTotalDuration());
        }
        // The timestamp is encoded once and then bound as a string, or as NULL when the encoding
        // is null.
        final String _tmp = __timestampConverter.encode(entity.getCacheEnabledTimestamp());
        if (_tmp == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp);
        }
      }
    };
  }

  /**
   * Deletes every row whose id is in playlistIds with one DELETE ... IN statement. The SQL is
   * built at call time because the placeholder count equals the list size; for example, three ids
   * give IN (?,?,?). Ids with no row are ignored.
   */
  @Override
  public Object deletePlaylists(final List<Long> playlistIds, final Continuation<? super Unit> $completion) {
    // true routes this write to Room's transaction executor, whereas reads below pass false and
    // use its query executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM playlist WHERE playlist_id IN (");
        final int _inputSize_playlistIds = playlistIds.size();
        // Appends one ? per id, separated by commas, so the bind loop below fills indexes 1 to
        // size.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_playlistIds);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Binds in list order starting at index 1. A null element is bound as NULL, which matches
        // no row because a comparison with NULL is never true.
        for (Long _item : playlistIds) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        // The delete and its commit form one transaction. If executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the change back.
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

  /**
   * Reads one playlist by id, returning null when no row has it.
   */
  @Override
  public Object getPlaylist(final long playlistId, final Continuation<? super Playlist> $completion) {
    final String _sql = "SELECT * FROM playlist WHERE playlist_id = ?";
    // acquire takes a pooled query with one argument slot. release in the finally block returns it
    // to the pool, so it must run even when reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, playlistId);
    // CoroutinesRoom.execute cancels this signal when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Playlist>() {
      @Override
      public Playlist call() throws Exception {
        // false asks DBUtil not to copy the cursor into memory first. The cursor is closed in
        // finally, before the query is released.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Playlist _result;
          // Only the first row is mapped; an empty cursor gives null.
          if (_cursor.moveToFirst()) {
            _result = __readPlaylist(_cursor);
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
  public Object getPlaylistByOwner(final long ownerId, final Continuation<? super Playlist> $completion) {
    // Without ORDER BY, SQLite decides which row LIMIT 1 keeps when several playlists share the
    // owner.
    final String _sql = "SELECT * FROM playlist WHERE playlist_owner_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, ownerId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Playlist>() {
      @Override
      public Playlist call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Playlist _result;
          if (_cursor.moveToFirst()) {
            _result = __readPlaylist(_cursor);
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
   * Matches on both kind and specificId. The kind is bound through the same mapper as on insert,
   * so only rows saved with that kind can match.
   */
  @Override
  public Object getPlaylistBySpecificId(final PlaylistKind type, final long specificId, final Continuation<? super Playlist> $completion) {
    final String _sql = "SELECT * FROM playlist WHERE playlist_type = ? AND specific_playlist_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, __playlistKindMapper.toOrdinal(type));
    _statement.bindLong(2, specificId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Playlist>() {
      @Override
      public Playlist call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Playlist _result;
          // Only the first matching row is returned, and null when none matches.
          if (_cursor.moveToFirst()) {
            _result = __readPlaylist(_cursor);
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
   * Uses the same match as getPlaylistBySpecificId but reads only playlist_id, which skips the
   * full row mapping.
   */
  @Override
  public Object getPlaylistIdBySpecificId(final PlaylistKind type, final long specificId, final Continuation<? super Long> $completion) {
    final String _sql = "SELECT playlist_id FROM playlist WHERE playlist_type = ? AND specific_playlist_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, __playlistKindMapper.toOrdinal(type));
    _statement.bindLong(2, specificId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // Returns null both when no row matches and when the value is NULL. Column 0 is
          // playlist_id, the only column selected.
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getLong(0);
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
   * Lists the owners of the given playlists. IS NOT NULL drops playlists without an owner, and ids
   * with no row add nothing, so the result can be shorter than playlistIds. Duplicates are kept
   * per row: two playlists owned by 5 give [5, 5]. A repeated input id matches its row only once,
   * so ids [1, 1] give one entry.
   */
  @Override
  public Object getOwnerIds(final List<Long> playlistIds, final Continuation<? super List<Long>> $completion) {
    // Unlike the writes, the SQL and its bindings are prepared before execute, on the calling
    // thread.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT playlist_owner_id FROM playlist WHERE playlist_id IN (");
    final int _inputSize_playlistIds = playlistIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_playlistIds);
    _stringBuilder.append(") AND playlist_owner_id IS NOT NULL");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the number of placeholders appended above.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize_playlistIds);
    int _argIndex = 1;
    for (Long _item : playlistIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount only sizes the list. Rows are added in the order SQLite returns them, which
          // no ORDER BY fixes.
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(_cursor.isNull(0) ? null : _cursor.getLong(0));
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
   * Returns every playlist of one kind in no specified order, or an empty list when there are
   * none.
   */
  @Override
  public Object getPlaylistsByType(final PlaylistKind type, final Continuation<? super List<Playlist>> $completion) {
    final String _sql = "SELECT * FROM playlist WHERE playlist_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The kind is bound as its mapped integer, the same value insert stores.
    _statement.bindLong(1, __playlistKindMapper.toOrdinal(type));
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Playlist>>() {
      @Override
      public List<Playlist> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readPlaylist(_cursor));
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
   * Inserts or replaces the playlist and returns its row id. With id 0, nullif turns the id into
   * NULL, SQLite picks a new id, and that id is returned. With an existing id, the old row is
   * replaced and the same id comes back.
   */
  @Override
  public Object insertPlaylist(final Playlist playlist, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // If the insert throws, setTransactionSuccessful is never reached and endTransaction rolls
        // back.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfPlaylist.insertAndReturnId(playlist);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Sets the title of one playlist. An id with no row changes nothing and raises no error.
   */
  @Override
  public Object updateTitle(final long playlistId, final String title, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final String _sql = "UPDATE playlist SET playlist_title = ? WHERE playlist_id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // A null title is bound as NULL.
        if (title == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, title);
        }
        _stmt.bindLong(2, playlistId);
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

  /**
   * Overwrites the stored count rather than adding to it, so the value passed is the new total.
   */
  @Override
  public Object updateItemsCount(final long playlistId, final int itemsCount, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final String _sql = "UPDATE playlist SET items_count = ? WHERE playlist_id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        _stmt.bindLong(1, itemsCount);
        _stmt.bindLong(2, playlistId);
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

  /**
   * Takes a primitive long, so it can set a duration but never clear it back to NULL. Within this
   * class, only insert can store a null duration.
   */
  @Override
  public Object updateItemsTotalDuration(final long playlistId, final long itemsTotalDuration, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final String _sql = "UPDATE playlist SET items_total_duration = ? WHERE playlist_id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        _stmt.bindLong(1, itemsTotalDuration);
        _stmt.bindLong(2, playlistId);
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

  /**
   * Stores the flag as 1 or 0, the same encoding insert uses and __readPlaylist reads back.
   */
  @Override
  public Object updatePrivate(final long playlistId, final boolean isPrivate, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final String _sql = "UPDATE playlist SET is_private_playlist = ? WHERE playlist_id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        _stmt.bindLong(1, isPrivate ? 1 : 0);
        _stmt.bindLong(2, playlistId);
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

  /**
   * A timestamp that encodes to null clears the column. clearCacheEnabledTimestamps does the same
   * for many ids in one statement.
   */
  @Override
  public Object updateCacheEnabledTimestamp(final long playlistId, final Timestamp cacheEnabledTimestamp, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final String _sql = "UPDATE playlist SET playlist_cache_enabled_timestamp = ? WHERE playlist_id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        final String _tmp1 = __timestampConverter.encode(cacheEnabledTimestamp);
        if (_tmp1 == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, _tmp1);
        }
        _stmt.bindLong(2, playlistId);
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

  /**
   * Only sets is_deleted_playlist; the row stays. None of the reads in this class filters on the
   * flag, so such rows are still returned.
   */
  @Override
  public Object updateDeleted(final long playlistId, final boolean isDeleted, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final String _sql = "UPDATE playlist SET is_deleted_playlist = ? WHERE playlist_id = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        _stmt.bindLong(1, isDeleted ? 1 : 0);
        _stmt.bindLong(2, playlistId);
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

  /**
   * Builds its placeholders like deletePlaylists but sets the cache timestamp to NULL instead of
   * removing rows. Ids with no row are ignored.
   */
  @Override
  public Object clearCacheEnabledTimestamps(final List<Long> playlistIds, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE playlist SET playlist_cache_enabled_timestamp = NULL WHERE playlist_id IN (");
        final int _inputSize_playlistIds = playlistIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_playlistIds);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : playlistIds) {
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
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  /**
   * Empties the whole table with one unfiltered DELETE inside a transaction.
   */
  @Override
  public Object deleteAllPlaylists(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final String _sql = "DELETE FROM playlist";
        // The statement has no placeholders, so nothing is bound before it runs.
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

  /**
   * Maps the cursor's current row to a Playlist. Columns are found by name, so it works for any
   * SELECT that returns all twelve columns, and it throws if one is missing. The indexes are
   * looked up again for each row, because only the cursor is passed in.
   */
  private Playlist __readPlaylist(final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_type");
    final int _cursorIndexOfSpecificId = CursorUtil.getColumnIndexOrThrow(_cursor, "specific_playlist_id");
    final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_owner_id");
    final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "is_private_playlist");
    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_playlist");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_title");
    final int _cursorIndexOfSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "default_items_sort_key");
    final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "default_items_sort_order");
    final int _cursorIndexOfItemsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "items_count");
    final int _cursorIndexOfTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "items_total_duration");
    final int _cursorIndexOfCacheEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_cache_enabled_timestamp");
    // Nullable owner and duration columns come back as null rather than 0. Flags are true for any
    // non-zero value, and decode receives null for a NULL timestamp column.
    return new Playlist(
        _cursor.getLong(_cursorIndexOfId),
        __playlistKindMapper.toKind(_cursor.getInt(_cursorIndexOfType)),
        _cursor.getLong(_cursorIndexOfSpecificId),
        _cursor.isNull(_cursorIndexOfOwnerId) ? null : _cursor.getLong(_cursorIndexOfOwnerId),
        _cursor.getInt(_cursorIndexOfIsPrivate) != 0,
        _cursor.getInt(_cursorIndexOfIsDeleted) != 0,
        _cursor.getString(_cursorIndexOfTitle),
        __sortKeyConverter.decode(_cursor.getString(_cursorIndexOfSortKey)),
        __sortOrderConverter.decode(_cursor.getString(_cursorIndexOfSortOrder)),
        _cursor.getInt(_cursorIndexOfItemsCount),
        _cursor.isNull(_cursorIndexOfTotalDuration) ? null : _cursor.getLong(_cursorIndexOfTotalDuration),
        __timestampConverter.decode(_cursor.isNull(_cursorIndexOfCacheEnabled) ? null : _cursor.getString(_cursorIndexOfCacheEnabled)));
  }

  /**
   * Returns an empty list: no converter must be supplied from outside, since the four used here
   * are built in the fields above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
