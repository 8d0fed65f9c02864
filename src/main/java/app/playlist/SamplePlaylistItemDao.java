/*
 * Stores and reads sample_playlist_item rows, each keyed by an owner playlist id and a slot index
 * and pointing at a playlist_item row. Every overridden method hands a Callable to
 * CoroutinesRoom.execute, so the caller suspends while Room runs the database work. Inserts go
 * through one INSERT OR REPLACE adapter built in the constructor, and deletes compile a statement
 * per call; each write runs in its own begin, mark-successful, end transaction. Reads map cursor
 * rows by column name with two private helpers, the richer one adding the joined playlist item and
 * media columns for a whole owner.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.database.KvValueConverter;
import app.library.playlist.PlaylistItemWithMedia;
import app.library.playlist.SamplePlaylistItemWithMedia;

/**
 * Room DAO for sample_playlist_item: the up to four items shown as a library playlist's thumbnails,
 * one row per slot.
 */
public final class SamplePlaylistItemDao extends SampleItemStore {
  /**
   * Shared by every query, and used to open the transactions that wrap each write.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every upsert, so its SQL and bind order are fixed
   * for the DAO's life.
   */
  private final EntityInsertionAdapter<SamplePlaylistItem> __insertionAdapterOfSamplePlaylistItem;

  /**
   * Turns stored timestamp strings back into values when playlist item and media rows are read;
   * nothing here encodes with it.
   */
  private final KvValueConverter __timestampConverter = new KvValueConverter();

  /**
   * Only builds the insertion adapter; no query runs until a method is called.
   */
  public SamplePlaylistItemDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSamplePlaylistItem = new EntityInsertionAdapter<SamplePlaylistItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a key conflict into a replacement of the existing row instead of an
        // error, so writing the same row twice does not throw.
        return "INSERT OR REPLACE INTO `sample_playlist_item` (`owner_playlist_id`,`playlist_item_index`,`playlist_item_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final SamplePlaylistItem entity) {
        // Indices are 1-based and must follow the column list in the INSERT: owner playlist id,
        // slot index, item id.
        statement.bindLong(1, entity.getOwnerPlaylistId());
        statement.bindLong(2, entity.getPlaylistItemIndex());
        statement.bindLong(3, entity.getPlaylistItemId());
      }
    };
  }

  @Override
  public Object upsertSampleItem(final SamplePlaylistItem samplePlaylistItem, final Continuation<? super Unit> $completion) {
    // Passing true marks the block as transactional, so Room runs it on its transaction dispatcher
    // rather than the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // block rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfSamplePlaylistItem.insert(samplePlaylistItem);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Removes every sample slot belonging to the given owner playlists in one statement.
   */
  @Override
  public Object deleteByOwners(final List<Long> ownerPlaylistIds, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // One placeholder is appended per id, so the SQL text depends on list size: three ids give
        // "IN (?,?,?)".
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM sample_playlist_item WHERE owner_playlist_id IN (");
        final int _inputSize_ownerPlaylistIds = ownerPlaylistIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_ownerPlaylistIds);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled on each call because the placeholder count changes with the input.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : ownerPlaylistIds) {
          // A null element binds SQL NULL, which matches no row under IN, so it deletes nothing.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        // Binding happens before the transaction opens; only the execution runs inside it.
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
   * Same pattern as deleteByOwners but keyed on playlist_item_id, so it clears every slot, in any
   * owner playlist, that points at one of the given items.
   */
  @Override
  public Object deleteByItemIds(final List<Long> playlistItemIds, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // For ids [7, 9] this becomes "... IN (?,?)" with 7 bound at index 1 and 9 at index 2.
        _stringBuilder.append("DELETE FROM sample_playlist_item WHERE playlist_item_id IN (");
        final int _inputSize_playlistItemIds = playlistItemIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_playlistItemIds);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : playlistItemIds) {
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

  @Override
  public Object getSampleItem(final long ownerPlaylistId, final int index, final Continuation<? super SamplePlaylistItem> $completion) {
    // Filters on owner playlist and slot index together; only the first matching row is read.
    final String _sql = "SELECT * FROM sample_playlist_item WHERE owner_playlist_id = ? AND playlist_item_index = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, ownerPlaylistId);
    _statement.bindLong(2, index);
    // Lets Room abort the query if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SamplePlaylistItem>() {
      @Override
      public SamplePlaylistItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final SamplePlaylistItem _result;
          // An empty result gives null rather than an exception, so callers must handle an
          // unfilled slot.
          if (_cursor.moveToFirst()) {
            _result = __readSampleItem(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Both run whether mapping succeeds or throws; the statement is released only after its
          // cursor is closed.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllPlaylistItemIds(final Continuation<? super List<Long>> $completion) {
    // DISTINCT collapses an item that fills slots in several playlists into one id; no
    // placeholders, hence zero arguments to acquire.
    final String _sql = "SELECT DISTINCT playlist_item_id FROM sample_playlist_item";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // A NULL column becomes a null element rather than 0.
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
   * Loads every sample slot of every playlist owned by ownerId, with its playlist item and media.
   */
  @Override
  public Object getOwnerItems(final long ownerId, final Continuation<? super List<SamplePlaylistItemWithMedia>> $completion) {
    // The inner joins drop slots whose owner playlist or playlist item row is missing, while the
    // LEFT JOIN keeps items with no media row and leaves their media columns null. media.media_id
    // is aliased to joined_media_id because playlist_item.media_id already uses the name media_id.
    // Ordering by owner playlist then slot index groups each playlist's samples in slot order.
    final String _sql = "SELECT sample_playlist_item.*, playlist_item.playlist_id, playlist_item.remote_item_id, playlist_item.media_id, playlist_item.playlist_item_added_timestamp, playlist_item.is_private_playlist_item, playlist_item.is_deleted_playlist_item, playlist_item.playlist_item_memo, media.media_id AS joined_media_id, media.media_title, media.media_owner_id, media.media_duration, media.media_thumbnail_url, media.media_album_art_url, media.media_view_count, media.media_like_count, media.media_mylist_count, media.media_comment_count, media.media_registered_timestamp, media.is_premium_limited_media, media.is_payment_required_media, media.is_melrotia_restricted_media, media.loudness, media.media_cache_enabled_timestamp FROM sample_playlist_item INNER JOIN owner_playlist ON sample_playlist_item.owner_playlist_id = owner_playlist.owner_playlist_id INNER JOIN playlist_item ON sample_playlist_item.playlist_item_id = playlist_item.playlist_item_id LEFT JOIN media ON playlist_item.media_id = media.media_id WHERE owner_playlist.owner_id = ? ORDER BY sample_playlist_item.owner_playlist_id, sample_playlist_item.playlist_item_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, ownerId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // True here, unlike the other reads, because the block opens its own transaction around a
    // query over four tables.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<SamplePlaylistItemWithMedia>>() {
      @Override
      public List<SamplePlaylistItemWithMedia> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final List<SamplePlaylistItemWithMedia> _result = new ArrayList<SamplePlaylistItemWithMedia>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              _result.add(__readSampleItemWithMedia(_cursor));
            }
            // Reached only after every row is mapped; an exception while reading skips it and
            // endTransaction rolls back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Removes the single slot addressed by the item's owner playlist id and index.
   */
  @Override
  public Object deleteSampleItem(final SamplePlaylistItem samplePlaylistItem, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // playlist_item_id on the passed item is not part of the filter, so whatever item
        // currently fills that slot is deleted.
        final String _sql = "DELETE FROM sample_playlist_item WHERE owner_playlist_id = ? AND playlist_item_index = ?";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        _stmt.bindLong(1, samplePlaylistItem.getOwnerPlaylistId());
        _stmt.bindLong(2, samplePlaylistItem.getPlaylistItemIndex());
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
   * Columns are found by name, so this works both on SELECT * rows and on the joined rows of
   * getOwnerItems, where sample_playlist_item.* supplies the same names; a missing column makes
   * getColumnIndexOrThrow throw.
   */
  private SamplePlaylistItem __readSampleItem(final Cursor _cursor) {
    return new SamplePlaylistItem(
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "owner_playlist_id")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_item_index")),
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_item_id")));
  }

  private SamplePlaylistItemWithMedia __readSampleItemWithMedia(final Cursor _cursor) {
    // The playlist item id is taken from the sample row, which the join condition makes equal to
    // playlist_item.playlist_item_id.
    final SamplePlaylistItem _sampleItem = __readSampleItem(_cursor);
    // Nullable columns are checked with isNull first so a stored NULL maps to null rather than a
    // default number or string.
    final int _cursorIndexOfRemoteItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_item_id");
    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
    final PlaylistItem _item = new PlaylistItem(
        _sampleItem.getPlaylistItemId(),
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id")),
        _cursor.isNull(_cursorIndexOfRemoteItemId) ? null : _cursor.getLong(_cursorIndexOfRemoteItemId),
        _cursor.isNull(_cursorIndexOfMediaId) ? null : _cursor.getString(_cursorIndexOfMediaId),
        __timestampConverter.decode(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_item_added_timestamp"))),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_private_playlist_item")) != 0,
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_playlist_item")) != 0,
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_item_memo")));
    // A null joined_media_id means the LEFT JOIN found no media row, so _media stays null and no
    // media columns are read.
    final int _cursorIndexOfJoinedMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "joined_media_id");
    Media _media = null;
    if (!_cursor.isNull(_cursorIndexOfJoinedMediaId)) {
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_owner_id");
      final int _cursorIndexOfRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "media_registered_timestamp");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "media_thumbnail_url");
      final int _cursorIndexOfAlbumArt = CursorUtil.getColumnIndexOrThrow(_cursor, "media_album_art_url");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_like_count");
      final int _cursorIndexOfLoudness = CursorUtil.getColumnIndexOrThrow(_cursor, "loudness");
      final int _cursorIndexOfCacheEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "media_cache_enabled_timestamp");
      // Columns without an isNull check are read directly, so a NULL there would come back as the
      // cursor's default value.
      _media = new Media(
          _cursor.getString(_cursorIndexOfJoinedMediaId),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "media_title")),
          _cursor.isNull(_cursorIndexOfOwnerId) ? null : _cursor.getLong(_cursorIndexOfOwnerId),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration")),
          _cursor.isNull(_cursorIndexOfThumbnail) ? null : _cursor.getString(_cursorIndexOfThumbnail),
          _cursor.isNull(_cursorIndexOfAlbumArt) ? null : _cursor.getString(_cursorIndexOfAlbumArt),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "media_view_count")),
          _cursor.isNull(_cursorIndexOfLikeCount) ? null : _cursor.getLong(_cursorIndexOfLikeCount),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "media_mylist_count")),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "media_comment_count")),
          __timestampConverter.decode(_cursor.isNull(_cursorIndexOfRegistered) ? null : _cursor.getString(_cursorIndexOfRegistered)),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_premium_limited_media")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_payment_required_media")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_melrotia_restricted_media")) != 0,
          _cursor.isNull(_cursorIndexOfLoudness) ? null : _cursor.getFloat(_cursorIndexOfLoudness),
          __timestampConverter.decode(_cursor.isNull(_cursorIndexOfCacheEnabled) ? null : _cursor.getString(_cursorIndexOfCacheEnabled)));
    }
    // Pairs the sample slot with its playlist item and the media, which may be null.
    return new SamplePlaylistItemWithMedia(_sampleItem, new PlaylistItemWithMedia(_item, _media));
  }

  /**
   * Returns an empty list; the timestamp converter is created inside this class instead of being
   * passed in.
   */
  public static List<Class<?>> requiredConverters() {
    return Collections.emptyList();
  }
}
