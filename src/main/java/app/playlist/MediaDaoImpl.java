/*
 * Reads and writes rows of the SQLite `media` table through Room and turns each row into a Media
 * object or, in a batch lookup, into a MediaWithOwner paired with its row from the `owner` table.
 * Every public operation wraps its work in a Callable handed to CoroutinesRoom.execute, so callers
 * suspend while the database work runs. Writes either use the insertion adapter or acquire one of
 * the shared compiled statements, bind arguments, run inside a transaction and release the
 * statement. Timestamps pass through the shared KvValueConverter as strings in both directions,
 * and owner types pass through PlaylistOwnerTypeMapper as integers. The batch lookup collects the
 * owner ids from its media rows, fills them in through loadOwnersInChunks, and then builds the
 * result from the same cursor.
 */
package app.playlist;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.database.KvValueConverter;
import app.library.playlist.MediaWithOwner;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import timestamp.Timestamp;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements MediaService on one RoomDatabase; all fields are set once in the constructor and
 * shared by every call, so the compiled statements below are reused across calls rather than
 * rebuilt.
 */
public final class MediaDaoImpl implements MediaService {
  /**
   * Database every query, transaction and statement in this class runs against; it is also passed
   * to the adapter and shared statements so they compile against it.
   */
  public final RoomDatabase __db;

  /**
   * Writes a whole Media row; its bind method fixes which Media getter feeds which of the 16
   * placeholders.
   */
  public final EntityInsertionAdapter<Media> insertionAdapter;

  /**
   * Converts Timestamp values to the strings stored in both timestamp columns and back; the same
   * instance serves every read and write path.
   */
  public final KvValueConverter converter;

  /**
   * Only loadOwnersInChunks uses this, to turn the integer `owner_type` column into a
   * PlaylistOwnerType.
   */
  public final PlaylistOwnerTypeMapper ownerTypeConverter;

  /**
   * Reusable DELETE by media_id, acquired and released in deleteMedia.
   */
  public final SharedSQLiteStatement deleteStatement;

  /**
   * Reusable UPDATE of one row's cache timestamp, used by updateCacheTimestamp.
   */
  public final SharedSQLiteStatement updateCacheStatement;

  /**
   * Reusable UPDATE of one row's loudness, used by updateLoudness.
   */
  public final SharedSQLiteStatement updateLoudnessStatement;

  /**
   * Reusable UPDATE with no WHERE clause that nulls the cache timestamp of every row; clearAll
   * runs it.
   */
  public final SharedSQLiteStatement clearCacheStatement;

  /**
   * The two converters are created here rather than injected, which is why getRequiredConverters
   * reports none.
   */
  public MediaDaoImpl(final RoomDatabase database) {
    this.converter = new KvValueConverter();
    this.ownerTypeConverter = new PlaylistOwnerTypeMapper();
    this.__db = database;

    this.insertionAdapter = new EntityInsertionAdapter<Media>(database) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row whose unique key already exists is removed and the new row
        // inserted, so saveMedia works as an upsert; the column order here fixes the placeholder
        // positions used in bind.
        return "INSERT OR REPLACE INTO `media` (`media_id`,`media_title`,`media_owner_id`,`media_duration`,`media_thumbnail_url`,`media_album_art_url`,`media_view_count`,`media_like_count`,`media_mylist_count`,`media_comment_count`,`media_registered_timestamp`,`is_premium_limited_media`,`is_payment_required_media`,`is_melrotia_restricted_media`,`loudness`,`media_cache_enabled_timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement vstatement, Media v) {
        if (v.getId() == null) {
          vstatement.bindNull(1);
        } else {
          vstatement.bindString(1, v.getId());
        }
        if (v.getTitle() == null) {
          vstatement.bindNull(2);
        } else {
          vstatement.bindString(2, v.getTitle());
        }
        if (v.getOwnerId() == null) {
          vstatement.bindNull(3);
        } else {
          vstatement.bindLong(3, v.getOwnerId());
        }
        // Duration, view, mylist and comment counts are bound with no null branch because the
        // getters are used as primitive longs.
        vstatement.bindLong(4, v.getDuration());
        if (v.getThumbnailUrl() == null) {
          vstatement.bindNull(5);
        } else {
          vstatement.bindString(5, v.getThumbnailUrl());
        }
        if (v.getAlbumArtUrl() == null) {
          vstatement.bindNull(6);
        } else {
          vstatement.bindString(6, v.getAlbumArtUrl());
        }
        vstatement.bindLong(7, v.getViewCount());
        if (v.getLikeCount() == null) {
          vstatement.bindNull(8);
        } else {
          vstatement.bindLong(8, v.getLikeCount());
        }
        vstatement.bindLong(9, v.getMylistCount());
        vstatement.bindLong(10, v.getCommentCount());
        final String _tmp;
        // The registered timestamp is stored as the converter's string; if the converter yields
        // null, column 11 is stored as NULL.
        _tmp = converter.encode(v.getRegisteredTimestamp());
        if (_tmp == null) {
          vstatement.bindNull(11);
        } else {
          vstatement.bindString(11, _tmp);
        }
        final int _tmp_1;
        // Booleans are stored as integers 1 and 0, matching the readers below, which treat any
        // nonzero value as true.
        _tmp_1 = v.isPremiumLimited() ? 1 : 0;
        vstatement.bindLong(12, _tmp_1);
        final int _tmp_2;
        _tmp_2 = v.isPaymentRequired() ? 1 : 0;
        vstatement.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = v.isMelrotiaRestricted() ? 1 : 0;
        vstatement.bindLong(14, _tmp_3);
        if (v.getLoudness() == null) {
          vstatement.bindNull(15);
        } else {
          // Loudness is written with bindDouble and read back with getFloat, so the stored value
          // is the float widened to a double.
          vstatement.bindDouble(15, v.getLoudness());
        }
        final String _tmp_4;
        // The cache-enabled timestamp uses the same converter; a null result leaves column 16
        // NULL.
        _tmp_4 = converter.encode(v.getCacheEnabledTimestamp());
        if (_tmp_4 == null) {
          vstatement.bindNull(16);
        } else {
          vstatement.bindString(16, _tmp_4);
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Binding a null id here makes the comparison `media_id = NULL`, which SQL never treats as
        // true, so no row is deleted.
        final String _query = "DELETE FROM media WHERE media_id = ?";
        return _query;
      }
    };
    this.updateCacheStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the encoded timestamp and placeholder 2 the media id, the order
        // updateCacheTimestamp binds them in.
        final String _query = "UPDATE media SET media_cache_enabled_timestamp = ? WHERE media_id = ?";
        return _query;
      }
    };
    this.updateLoudnessStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Placeholder 1 is loudness and placeholder 2 the media id.
        final String _query = "UPDATE media SET loudness = ? WHERE media_id = ?";
        return _query;
      }
    };
    this.clearCacheStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Touches every row of the table, leaving all other columns unchanged.
        final String _query = "UPDATE media SET media_cache_enabled_timestamp = NULL";
        return _query;
      }
    };
  }

  /**
   * Loads the media rows whose ids are in mediaIds and pairs each with its owner; the list can be
   * shorter than the input, since ids with no row are simply absent, and duplicate ids still yield
   * each row once because IN matches a row once. Row order is whatever SQLite returns, not the
   * input order.
   */
  @Override
  public Object fetchMediaList(final List<String> mediaIds,
      Continuation<? super List<MediaWithOwner>> $completion) {
    // The SQL is built at call time because the IN list needs one placeholder per id; for ids
    // ["a","b","c"] it becomes `... IN(?,?,?)` with three arguments.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM media WHERE media_id IN(");
    final int _inputSize = mediaIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Placeholder positions start at 1; a null id is bound as NULL, which matches no row inside
    // IN.
    for (String _item : mediaIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The signal is created before execution so the coroutine machinery can cancel the query when
    // the caller is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The true flag asks Room to run the callable on its transaction dispatcher, since this call
    // reads two tables and opens a transaction below.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<MediaWithOwner>>() {
      @Override
      public List<MediaWithOwner> call() throws Exception {
        // The media query and the owner query both run inside this transaction, so the owners are
        // read from the same database state as the media rows.
        __db.beginTransaction();
        try {
          // The query statement is released in the inner finally only after both passes over the
          // cursor are done.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // Column positions are looked up by name once; a missing column throws here before any
            // row is read.
            final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
            final int _cursorIndexOfMediaTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "media_title");
            final int _cursorIndexOfMediaOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_owner_id");
            final int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
            final int _cursorIndexOfMediaThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_thumbnail_url");
            final int _cursorIndexOfMediaAlbumArtUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_album_art_url");
            final int _cursorIndexOfMediaViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_view_count");
            final int _cursorIndexOfMediaLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_like_count");
            final int _cursorIndexOfMediaMylistCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_mylist_count");
            final int _cursorIndexOfMediaCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_comment_count");
            final int _cursorIndexOfMediaRegisteredTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "media_registered_timestamp");
            final int _cursorIndexOfIsPremiumLimitedMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "is_premium_limited_media");
            final int _cursorIndexOfIsPaymentRequiredMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "is_payment_required_media");
            final int _cursorIndexOfIsMelrotiaRestrictedMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "is_melrotia_restricted_media");
            final int _cursorIndexOfLoudness = CursorUtil.getColumnIndexOrThrow(_cursor, "loudness");
            final int _cursorIndexOfMediaCacheEnabledTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "media_cache_enabled_timestamp");
            // collect all ids of PlaylistOwner for loading @Relation
            final LongSparseArray<PlaylistOwner> _collectionOwner = new LongSparseArray<PlaylistOwner>();
            // First pass: each non-null owner id becomes a key with a null value, so repeated ids
            // collapse; rows with owner ids 7, 7 and 12 give keys {7, 12} and a two-placeholder
            // owner query.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfMediaOwnerId)) {
                  final long _tmpKey = _cursor.getLong(_cursorIndexOfMediaOwnerId);
                  _collectionOwner.put(_tmpKey, null);
              }
            }
            // Get required PlaylistOwner items
            _cursor.moveToPosition(-1);
            // The cursor was rewound to before the first row just above, so the second loop starts
            // from row 0 again; this call replaces the null values with loaded owners, and keys
            // with no owner row stay null.
            loadOwnersInChunks(_collectionOwner);
            // Sized to the row count because the second pass adds exactly one item per row.
            final List<MediaWithOwner> _result = new ArrayList<MediaWithOwner>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final MediaWithOwner _item_1;
              // Only when every column of the row is NULL is the Media left null; a row with any
              // non-null column is built in full.
              final boolean _isNullMedia = _cursor.isNull(_cursorIndexOfMediaId) && _cursor.isNull(_cursorIndexOfMediaTitle) && _cursor.isNull(_cursorIndexOfMediaOwnerId) && _cursor.isNull(_cursorIndexOfMediaDuration) && _cursor.isNull(_cursorIndexOfMediaThumbnailUrl) && _cursor.isNull(_cursorIndexOfMediaAlbumArtUrl) && _cursor.isNull(_cursorIndexOfMediaViewCount) && _cursor.isNull(_cursorIndexOfMediaLikeCount) && _cursor.isNull(_cursorIndexOfMediaMylistCount) && _cursor.isNull(_cursorIndexOfMediaCommentCount) && _cursor.isNull(_cursorIndexOfMediaRegisteredTimestamp) && _cursor.isNull(_cursorIndexOfIsPremiumLimitedMedia) && _cursor.isNull(_cursorIndexOfIsPaymentRequiredMedia) && _cursor.isNull(_cursorIndexOfIsMelrotiaRestrictedMedia) && _cursor.isNull(_cursorIndexOfLoudness) && _cursor.isNull(_cursorIndexOfMediaCacheEnabledTimestamp);
              final Media _tmpMedia;
              if (_isNullMedia) {
                _tmpMedia = null;
              } else {
                final String _tmpMediaId;
                if (_cursor.isNull(_cursorIndexOfMediaId)) {
                  _tmpMediaId = null;
                } else {
                  _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
                }
                final String _tmpMediaTitle;
                if (_cursor.isNull(_cursorIndexOfMediaTitle)) {
                  _tmpMediaTitle = null;
                } else {
                  _tmpMediaTitle = _cursor.getString(_cursorIndexOfMediaTitle);
                }
                final Long _tmpMediaOwnerId;
                if (_cursor.isNull(_cursorIndexOfMediaOwnerId)) {
                  _tmpMediaOwnerId = null;
                } else {
                  _tmpMediaOwnerId = _cursor.getLong(_cursorIndexOfMediaOwnerId);
                }
                final long _tmpMediaDuration;
                // Primitive fields are read with no null check, unlike the nullable columns around
                // them.
                _tmpMediaDuration = _cursor.getLong(_cursorIndexOfMediaDuration);
                final String _tmpMediaThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfMediaThumbnailUrl)) {
                  _tmpMediaThumbnailUrl = null;
                } else {
                  _tmpMediaThumbnailUrl = _cursor.getString(_cursorIndexOfMediaThumbnailUrl);
                }
                final String _tmpMediaAlbumArtUrl;
                if (_cursor.isNull(_cursorIndexOfMediaAlbumArtUrl)) {
                  _tmpMediaAlbumArtUrl = null;
                } else {
                  _tmpMediaAlbumArtUrl = _cursor.getString(_cursorIndexOfMediaAlbumArtUrl);
                }
                final long _tmpMediaViewCount;
                _tmpMediaViewCount = _cursor.getLong(_cursorIndexOfMediaViewCount);
                final Long _tmpMediaLikeCount;
                if (_cursor.isNull(_cursorIndexOfMediaLikeCount)) {
                  _tmpMediaLikeCount = null;
                } else {
                  _tmpMediaLikeCount = _cursor.getLong(_cursorIndexOfMediaLikeCount);
                }
                final long _tmpMediaMylistCount;
                _tmpMediaMylistCount = _cursor.getLong(_cursorIndexOfMediaMylistCount);
                final long _tmpMediaCommentCount;
                _tmpMediaCommentCount = _cursor.getLong(_cursorIndexOfMediaCommentCount);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfMediaRegisteredTimestamp)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfMediaRegisteredTimestamp);
                }
                final Timestamp _tmpMediaRegisteredTimestamp;
                // The converter decodes the stored string, or null when the column is NULL, into
                // the Timestamp given to Media.
                _tmpMediaRegisteredTimestamp = converter.decode(_tmp_1);
                final boolean _tmpIsPremiumLimitedMedia;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsPremiumLimitedMedia);
                // Stored integers become booleans by comparing with zero, so 1 reads as true and
                // any other nonzero value too.
                _tmpIsPremiumLimitedMedia = _tmp_2 != 0;
                final boolean _tmpIsPaymentRequiredMedia;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaymentRequiredMedia);
                _tmpIsPaymentRequiredMedia = _tmp_3 != 0;
                final boolean _tmpIsMelrotiaRestrictedMedia;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsMelrotiaRestrictedMedia);
                _tmpIsMelrotiaRestrictedMedia = _tmp_4 != 0;
                final Float _tmpLoudness;
                if (_cursor.isNull(_cursorIndexOfLoudness)) {
                  _tmpLoudness = null;
                } else {
                  // A non-null loudness is read as a float, matching the Float field of Media.
                  _tmpLoudness = _cursor.getFloat(_cursorIndexOfLoudness);
                }
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfMediaCacheEnabledTimestamp)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getString(_cursorIndexOfMediaCacheEnabledTimestamp);
                }
                final Timestamp _tmpMediaCacheEnabledTimestamp;
                _tmpMediaCacheEnabledTimestamp = converter.decode(_tmp_5);
                _tmpMedia = new Media(_tmpMediaId,_tmpMediaTitle,_tmpMediaOwnerId,_tmpMediaDuration,_tmpMediaThumbnailUrl,_tmpMediaAlbumArtUrl,_tmpMediaViewCount,_tmpMediaLikeCount,_tmpMediaMylistCount,_tmpMediaCommentCount,_tmpMediaRegisteredTimestamp,_tmpIsPremiumLimitedMedia,_tmpIsPaymentRequiredMedia,_tmpIsMelrotiaRestrictedMedia,_tmpLoudness,_tmpMediaCacheEnabledTimestamp);
              }
              final PlaylistOwner _tmpOwner;
              final Long _tmpKey_1;
              // The owner key is read again from the current row rather than from the Media built
              // above, so it works even when that Media is null.
              if (_cursor.isNull(_cursorIndexOfMediaOwnerId)) {
                _tmpKey_1 = null;
              } else {
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfMediaOwnerId);
              }
              if (_tmpKey_1 != null) {
                // A key collected in the first pass whose owner row was missing maps to null here,
                // so such an item gets a null owner.
                _tmpOwner = _collectionOwner.get(_tmpKey_1);
              } else {
                _tmpOwner = null;
              }
              // Each row produces one MediaWithOwner, even when both the media and the owner are
              // null.
              _item_1 = new MediaWithOwner(_tmpMedia,_tmpOwner);
              _result.add(_item_1);
            }
            // Marked successful only after every row is built; an exception before this makes
            // endTransaction roll back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Closing the cursor and releasing the query happen even when mapping throws.
            _cursor.close();
            _statement.release();
          }
        } finally {
          // Ends the transaction on every path; it commits only if setTransactionSuccessful ran.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Sets the cache timestamp of the one row whose media_id equals mediaId; no row changes when the
   * id is absent or null.
   */
  @Override
  public Object updateCacheTimestamp(final String mediaId, final Timestamp timestamp,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquiring the shared statement reuses its compiled form; it must be handed back through
        // release, which the finally block does.
        final SupportSQLiteStatement _stmt = updateCacheStatement.acquire();
        final String _tmp;
        // The timestamp is encoded the same way as in the insertion adapter so later reads decode
        // it back.
        _tmp = converter.encode(timestamp);
        if (_tmp == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, _tmp);
        }
        if (mediaId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, mediaId);
        }
        // Arguments are bound before the transaction starts; the update itself runs inside it.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Both calls in this finally run whether or not _stmt.executeUpdateDelete() throws.
          __db.endTransaction();
          updateCacheStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Stores the whole Media as one row, replacing any existing row with a conflicting key, inside a
   * write transaction.
   */
  @Override
  public Object saveMedia(final Media media, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The adapter compiles its INSERT OR REPLACE, binds the fields through bind and executes
          // it.
          insertionAdapter.insert(media);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Returns the row with the given media_id as a Media, or null when there is no such row.
   */
  @Override
  public Object findMedia(final String mediaId, Continuation<? super Media> $completion) {
    final String _sql = "SELECT * FROM media WHERE media_id = ?";
    // A fixed query with exactly one argument, bound below before execution.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, which matches no row, so the result is null.
    if (mediaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mediaId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // False: this single read runs without a transaction, unlike fetchMediaList.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Media>() {
      @Override
      public Media call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfMediaTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "media_title");
          final int _cursorIndexOfMediaOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_owner_id");
          final int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
          final int _cursorIndexOfMediaThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_thumbnail_url");
          final int _cursorIndexOfMediaAlbumArtUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_album_art_url");
          final int _cursorIndexOfMediaViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_view_count");
          final int _cursorIndexOfMediaLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_like_count");
          final int _cursorIndexOfMediaMylistCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_mylist_count");
          final int _cursorIndexOfMediaCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_comment_count");
          final int _cursorIndexOfMediaRegisteredTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "media_registered_timestamp");
          final int _cursorIndexOfIsPremiumLimitedMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "is_premium_limited_media");
          final int _cursorIndexOfIsPaymentRequiredMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "is_payment_required_media");
          final int _cursorIndexOfIsMelrotiaRestrictedMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "is_melrotia_restricted_media");
          final int _cursorIndexOfLoudness = CursorUtil.getColumnIndexOrThrow(_cursor, "loudness");
          final int _cursorIndexOfMediaCacheEnabledTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "media_cache_enabled_timestamp");
          final Media _result;
          // Only the first row is mapped; when the cursor is empty the result is null instead.
          if (_cursor.moveToFirst()) {
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _tmpMediaId = null;
            } else {
              _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            final String _tmpMediaTitle;
            if (_cursor.isNull(_cursorIndexOfMediaTitle)) {
              _tmpMediaTitle = null;
            } else {
              _tmpMediaTitle = _cursor.getString(_cursorIndexOfMediaTitle);
            }
            final Long _tmpMediaOwnerId;
            if (_cursor.isNull(_cursorIndexOfMediaOwnerId)) {
              _tmpMediaOwnerId = null;
            } else {
              _tmpMediaOwnerId = _cursor.getLong(_cursorIndexOfMediaOwnerId);
            }
            final long _tmpMediaDuration;
            _tmpMediaDuration = _cursor.getLong(_cursorIndexOfMediaDuration);
            final String _tmpMediaThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfMediaThumbnailUrl)) {
              _tmpMediaThumbnailUrl = null;
            } else {
              _tmpMediaThumbnailUrl = _cursor.getString(_cursorIndexOfMediaThumbnailUrl);
            }
            final String _tmpMediaAlbumArtUrl;
            if (_cursor.isNull(_cursorIndexOfMediaAlbumArtUrl)) {
              _tmpMediaAlbumArtUrl = null;
            } else {
              _tmpMediaAlbumArtUrl = _cursor.getString(_cursorIndexOfMediaAlbumArtUrl);
            }
            final long _tmpMediaViewCount;
            _tmpMediaViewCount = _cursor.getLong(_cursorIndexOfMediaViewCount);
            final Long _tmpMediaLikeCount;
            if (_cursor.isNull(_cursorIndexOfMediaLikeCount)) {
              _tmpMediaLikeCount = null;
            } else {
              _tmpMediaLikeCount = _cursor.getLong(_cursorIndexOfMediaLikeCount);
            }
            final long _tmpMediaMylistCount;
            _tmpMediaMylistCount = _cursor.getLong(_cursorIndexOfMediaMylistCount);
            final long _tmpMediaCommentCount;
            _tmpMediaCommentCount = _cursor.getLong(_cursorIndexOfMediaCommentCount);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfMediaRegisteredTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfMediaRegisteredTimestamp);
            }
            final Timestamp _tmpMediaRegisteredTimestamp;
            _tmpMediaRegisteredTimestamp = converter.decode(_tmp);
            final boolean _tmpIsPremiumLimitedMedia;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPremiumLimitedMedia);
            _tmpIsPremiumLimitedMedia = _tmp_1 != 0;
            final boolean _tmpIsPaymentRequiredMedia;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPaymentRequiredMedia);
            _tmpIsPaymentRequiredMedia = _tmp_2 != 0;
            final boolean _tmpIsMelrotiaRestrictedMedia;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsMelrotiaRestrictedMedia);
            _tmpIsMelrotiaRestrictedMedia = _tmp_3 != 0;
            final Float _tmpLoudness;
            if (_cursor.isNull(_cursorIndexOfLoudness)) {
              _tmpLoudness = null;
            } else {
              _tmpLoudness = _cursor.getFloat(_cursorIndexOfLoudness);
            }
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMediaCacheEnabledTimestamp)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfMediaCacheEnabledTimestamp);
            }
            final Timestamp _tmpMediaCacheEnabledTimestamp;
            _tmpMediaCacheEnabledTimestamp = converter.decode(_tmp_4);
            _result = new Media(_tmpMediaId,_tmpMediaTitle,_tmpMediaOwnerId,_tmpMediaDuration,_tmpMediaThumbnailUrl,_tmpMediaAlbumArtUrl,_tmpMediaViewCount,_tmpMediaLikeCount,_tmpMediaMylistCount,_tmpMediaCommentCount,_tmpMediaRegisteredTimestamp,_tmpIsPremiumLimitedMedia,_tmpIsPaymentRequiredMedia,_tmpIsMelrotiaRestrictedMedia,_tmpLoudness,_tmpMediaCacheEnabledTimestamp);
          } else {
            // No matching row gives a null Media rather than an exception.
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
   * Deletes the row with the given media_id in a write transaction; missing or null ids delete
   * nothing.
   */
  @Override
  public Object deleteMedia(final String mediaId, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        // The id is bound before the transaction, and the statement is released in finally after
        // it ends.
        if (mediaId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, mediaId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          deleteStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Despite its name this only nulls media_cache_enabled_timestamp on every row; no rows are
   * deleted and no other column changes.
   */
  @Override
  public Object clearAll(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Uses the shared statement with no arguments, so nothing needs binding before execution.
        final SupportSQLiteStatement _stmt = clearCacheStatement.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          clearCacheStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns one Media whose media_owner_id equals ownerId, or null if none.
   */
  @Override
  public Object findByOwner(final long ownerId, Continuation<? super Media> $completion) {
    // LIMIT 1 stops at the first match; with no ORDER BY, the query does not specify which
    // matching row that is.
    final String _sql = "SELECT * FROM media WHERE media_owner_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The owner id is a primitive long, so there is no null branch here.
    _statement.bindLong(_argIndex, ownerId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Media>() {
      @Override
      public Media call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfMediaTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "media_title");
          final int _cursorIndexOfMediaOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_owner_id");
          final int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
          final int _cursorIndexOfMediaThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_thumbnail_url");
          final int _cursorIndexOfMediaAlbumArtUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_album_art_url");
          final int _cursorIndexOfMediaViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_view_count");
          final int _cursorIndexOfMediaLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_like_count");
          final int _cursorIndexOfMediaMylistCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_mylist_count");
          final int _cursorIndexOfMediaCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_comment_count");
          final int _cursorIndexOfMediaRegisteredTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "media_registered_timestamp");
          final int _cursorIndexOfIsPremiumLimitedMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "is_premium_limited_media");
          final int _cursorIndexOfIsPaymentRequiredMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "is_payment_required_media");
          final int _cursorIndexOfIsMelrotiaRestrictedMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "is_melrotia_restricted_media");
          final int _cursorIndexOfLoudness = CursorUtil.getColumnIndexOrThrow(_cursor, "loudness");
          final int _cursorIndexOfMediaCacheEnabledTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "media_cache_enabled_timestamp");
          final Media _result;
          // Mapping mirrors findMedia: first row only, null when there is none.
          if (_cursor.moveToFirst()) {
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _tmpMediaId = null;
            } else {
              _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            final String _tmpMediaTitle;
            if (_cursor.isNull(_cursorIndexOfMediaTitle)) {
              _tmpMediaTitle = null;
            } else {
              _tmpMediaTitle = _cursor.getString(_cursorIndexOfMediaTitle);
            }
            final Long _tmpMediaOwnerId;
            if (_cursor.isNull(_cursorIndexOfMediaOwnerId)) {
              _tmpMediaOwnerId = null;
            } else {
              _tmpMediaOwnerId = _cursor.getLong(_cursorIndexOfMediaOwnerId);
            }
            final long _tmpMediaDuration;
            _tmpMediaDuration = _cursor.getLong(_cursorIndexOfMediaDuration);
            final String _tmpMediaThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfMediaThumbnailUrl)) {
              _tmpMediaThumbnailUrl = null;
            } else {
              _tmpMediaThumbnailUrl = _cursor.getString(_cursorIndexOfMediaThumbnailUrl);
            }
            final String _tmpMediaAlbumArtUrl;
            if (_cursor.isNull(_cursorIndexOfMediaAlbumArtUrl)) {
              _tmpMediaAlbumArtUrl = null;
            } else {
              _tmpMediaAlbumArtUrl = _cursor.getString(_cursorIndexOfMediaAlbumArtUrl);
            }
            final long _tmpMediaViewCount;
            _tmpMediaViewCount = _cursor.getLong(_cursorIndexOfMediaViewCount);
            final Long _tmpMediaLikeCount;
            if (_cursor.isNull(_cursorIndexOfMediaLikeCount)) {
              _tmpMediaLikeCount = null;
            } else {
              _tmpMediaLikeCount = _cursor.getLong(_cursorIndexOfMediaLikeCount);
            }
            final long _tmpMediaMylistCount;
            _tmpMediaMylistCount = _cursor.getLong(_cursorIndexOfMediaMylistCount);
            final long _tmpMediaCommentCount;
            _tmpMediaCommentCount = _cursor.getLong(_cursorIndexOfMediaCommentCount);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfMediaRegisteredTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfMediaRegisteredTimestamp);
            }
            final Timestamp _tmpMediaRegisteredTimestamp;
            _tmpMediaRegisteredTimestamp = converter.decode(_tmp);
            final boolean _tmpIsPremiumLimitedMedia;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPremiumLimitedMedia);
            _tmpIsPremiumLimitedMedia = _tmp_1 != 0;
            final boolean _tmpIsPaymentRequiredMedia;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPaymentRequiredMedia);
            _tmpIsPaymentRequiredMedia = _tmp_2 != 0;
            final boolean _tmpIsMelrotiaRestrictedMedia;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsMelrotiaRestrictedMedia);
            _tmpIsMelrotiaRestrictedMedia = _tmp_3 != 0;
            final Float _tmpLoudness;
            if (_cursor.isNull(_cursorIndexOfLoudness)) {
              _tmpLoudness = null;
            } else {
              _tmpLoudness = _cursor.getFloat(_cursorIndexOfLoudness);
            }
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMediaCacheEnabledTimestamp)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfMediaCacheEnabledTimestamp);
            }
            final Timestamp _tmpMediaCacheEnabledTimestamp;
            _tmpMediaCacheEnabledTimestamp = converter.decode(_tmp_4);
            _result = new Media(_tmpMediaId,_tmpMediaTitle,_tmpMediaOwnerId,_tmpMediaDuration,_tmpMediaThumbnailUrl,_tmpMediaAlbumArtUrl,_tmpMediaViewCount,_tmpMediaLikeCount,_tmpMediaMylistCount,_tmpMediaCommentCount,_tmpMediaRegisteredTimestamp,_tmpIsPremiumLimitedMedia,_tmpIsPaymentRequiredMedia,_tmpIsMelrotiaRestrictedMedia,_tmpLoudness,_tmpMediaCacheEnabledTimestamp);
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
   * Sets loudness on the one row with the given media_id; no row changes when the id is absent or
   * null.
   */
  @Override
  public Object updateLoudness(final String mediaId, final float loudness,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateLoudnessStatement.acquire();
        // The float argument is bound through bindDouble, the only floating binder used here.
        _stmt.bindDouble(1, loudness);
        if (mediaId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, mediaId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          updateLoudnessStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns the owner id of the given media row, or null when the row is missing or its owner id
   * is NULL.
   */
  @Override
  public Object findOwnerId(final String mediaId, Continuation<? super Long> $completion) {
    // The IS NOT NULL filter means a row with no owner yields no result row at all, so the method
    // returns null through the empty-cursor branch.
    final String _sql = "SELECT DISTINCT media_owner_id FROM media WHERE media_id = ? AND media_owner_id IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mediaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mediaId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            // Column 0 is the only selected column, media_owner_id.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            // Empty cursor: no such media row, or its owner id is NULL.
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
   * Returns every media row referenced by playlist_item rows with the given playlist_id; an empty
   * list when there are none.
   */
  @Override
  public Object findMediaByPlaylist(final long playlistId, Continuation<? super List<Media>> $completion) {
    // The subquery means a media id listed twice in the playlist still yields one Media, and items
    // with no media row are skipped; order is not specified.
    final String _sql = "SELECT * FROM media WHERE media_id IN (SELECT media_id FROM playlist_item WHERE playlist_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, playlistId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Media>>() {
      @Override
      public List<Media> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfMediaTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "media_title");
          final int _cursorIndexOfMediaOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_owner_id");
          final int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
          final int _cursorIndexOfMediaThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_thumbnail_url");
          final int _cursorIndexOfMediaAlbumArtUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_album_art_url");
          final int _cursorIndexOfMediaViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_view_count");
          final int _cursorIndexOfMediaLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_like_count");
          final int _cursorIndexOfMediaMylistCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_mylist_count");
          final int _cursorIndexOfMediaCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_comment_count");
          final int _cursorIndexOfMediaRegisteredTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "media_registered_timestamp");
          final int _cursorIndexOfIsPremiumLimitedMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "is_premium_limited_media");
          final int _cursorIndexOfIsPaymentRequiredMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "is_payment_required_media");
          final int _cursorIndexOfIsMelrotiaRestrictedMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "is_melrotia_restricted_media");
          final int _cursorIndexOfLoudness = CursorUtil.getColumnIndexOrThrow(_cursor, "loudness");
          final int _cursorIndexOfMediaCacheEnabledTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "media_cache_enabled_timestamp");
          // Sized to the row count; each row becomes one Media and none are skipped.
          final List<Media> _result = new ArrayList<Media>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Media _item;
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _tmpMediaId = null;
            } else {
              _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            final String _tmpMediaTitle;
            if (_cursor.isNull(_cursorIndexOfMediaTitle)) {
              _tmpMediaTitle = null;
            } else {
              _tmpMediaTitle = _cursor.getString(_cursorIndexOfMediaTitle);
            }
            final Long _tmpMediaOwnerId;
            if (_cursor.isNull(_cursorIndexOfMediaOwnerId)) {
              _tmpMediaOwnerId = null;
            } else {
              _tmpMediaOwnerId = _cursor.getLong(_cursorIndexOfMediaOwnerId);
            }
            final long _tmpMediaDuration;
            _tmpMediaDuration = _cursor.getLong(_cursorIndexOfMediaDuration);
            final String _tmpMediaThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfMediaThumbnailUrl)) {
              _tmpMediaThumbnailUrl = null;
            } else {
              _tmpMediaThumbnailUrl = _cursor.getString(_cursorIndexOfMediaThumbnailUrl);
            }
            final String _tmpMediaAlbumArtUrl;
            if (_cursor.isNull(_cursorIndexOfMediaAlbumArtUrl)) {
              _tmpMediaAlbumArtUrl = null;
            } else {
              _tmpMediaAlbumArtUrl = _cursor.getString(_cursorIndexOfMediaAlbumArtUrl);
            }
            final long _tmpMediaViewCount;
            _tmpMediaViewCount = _cursor.getLong(_cursorIndexOfMediaViewCount);
            final Long _tmpMediaLikeCount;
            if (_cursor.isNull(_cursorIndexOfMediaLikeCount)) {
              _tmpMediaLikeCount = null;
            } else {
              _tmpMediaLikeCount = _cursor.getLong(_cursorIndexOfMediaLikeCount);
            }
            final long _tmpMediaMylistCount;
            _tmpMediaMylistCount = _cursor.getLong(_cursorIndexOfMediaMylistCount);
            final long _tmpMediaCommentCount;
            _tmpMediaCommentCount = _cursor.getLong(_cursorIndexOfMediaCommentCount);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfMediaRegisteredTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfMediaRegisteredTimestamp);
            }
            final Timestamp _tmpMediaRegisteredTimestamp;
            _tmpMediaRegisteredTimestamp = converter.decode(_tmp);
            final boolean _tmpIsPremiumLimitedMedia;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPremiumLimitedMedia);
            _tmpIsPremiumLimitedMedia = _tmp_1 != 0;
            final boolean _tmpIsPaymentRequiredMedia;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPaymentRequiredMedia);
            _tmpIsPaymentRequiredMedia = _tmp_2 != 0;
            final boolean _tmpIsMelrotiaRestrictedMedia;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsMelrotiaRestrictedMedia);
            _tmpIsMelrotiaRestrictedMedia = _tmp_3 != 0;
            final Float _tmpLoudness;
            if (_cursor.isNull(_cursorIndexOfLoudness)) {
              _tmpLoudness = null;
            } else {
              _tmpLoudness = _cursor.getFloat(_cursorIndexOfLoudness);
            }
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMediaCacheEnabledTimestamp)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfMediaCacheEnabledTimestamp);
            }
            final Timestamp _tmpMediaCacheEnabledTimestamp;
            _tmpMediaCacheEnabledTimestamp = converter.decode(_tmp_4);
            _item = new Media(_tmpMediaId,_tmpMediaTitle,_tmpMediaOwnerId,_tmpMediaDuration,_tmpMediaThumbnailUrl,_tmpMediaAlbumArtUrl,_tmpMediaViewCount,_tmpMediaLikeCount,_tmpMediaMylistCount,_tmpMediaCommentCount,_tmpMediaRegisteredTimestamp,_tmpIsPremiumLimitedMedia,_tmpIsPaymentRequiredMedia,_tmpIsMelrotiaRestrictedMedia,_tmpLoudness,_tmpMediaCacheEnabledTimestamp);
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
   * Nulls the cache timestamp of every row whose media_id is in mediaIds, in one UPDATE inside a
   * write transaction.
   */
  @Override
  public Object clearCacheTimestamps(final List<String> mediaIds,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is built inside the callable because the number of placeholders depends on
        // the list size, so a shared fixed statement can't be used.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE media SET media_cache_enabled_timestamp = NULL WHERE media_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, mediaIds.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh on each call, since the SQL text changes with the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Each id fills the next placeholder starting at 1; a null id binds NULL and matches no
        // row.
        for (String _item : mediaIds) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex ++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Fills the values of map with PlaylistOwner rows keyed by owner_id; callers put the wanted ids
   * in as keys with null values, and keys without an owner row keep null.
   */
  public final void loadOwnersInChunks(final LongSparseArray<PlaylistOwner> map) {
    // An empty key set needs no query, and would otherwise produce an empty IN list.
    if (map.isEmpty()) {
      return;
    }
    // Large key sets are loaded in chunks of 999 keys
    if (map.size() > 999) {
      // Keys are copied into inner maps of at most 999 entries, each loaded by a recursive call;
      // 2500 keys become chunks of 999, 999 and 502, so three owner queries run.
      LongSparseArray<PlaylistOwner> _tmpInnerMap = new LongSparseArray<PlaylistOwner>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is loaded at once; its size is exactly 999, so the recursive call takes the
        // single-query path instead of chunking again.
        if (_tmpIndex == 999) {
          loadOwnersInChunks(_tmpInnerMap);
          // Copies the loaded owners back under the same keys in the caller's map.
          map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<PlaylistOwner>(999);
          _tmpIndex = 0;
        }
      }
      // Loads the last chunk when the key count is not a multiple of 999.
      if (_tmpIndex > 0) {
        loadOwnersInChunks(_tmpInnerMap);
        map.putAll(_tmpInnerMap);
      }
      // The chunked path has already filled map, so the single-query code below must not run on
      // the full key set.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The four columns are selected in a fixed order, so the loop below reads them by position 0
    // to 3.
    _stringBuilder.append("SELECT `owner_id`,`owner_type`,`specific_owner_id`,`owner_name` FROM `owner` WHERE `owner_id` IN (");
    final int _inputSize = map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Placeholder i+1 gets the i-th key, so the number of IN entries equals map.size() and matches
    // _argCount.
    for (int i = 0; i < map.size(); i++) {
      final long _item = map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // This read uses no transaction of its own; in fetchMediaList it runs inside the caller's
    // transaction.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the key column is missing the method returns with every value still null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "owner_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      while (_cursor.moveToNext()) {
        final Long _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getLong(_itemKeyIndex);
        }
        // Only ids that were asked for are stored; a row whose id is not a key is ignored.
        if (_tmpKey != null && map.containsKey(_tmpKey)) {
          final long _tmpId;
          // Position 0 is owner_id, the same value as the key just checked.
          _tmpId = _cursor.getLong(0);
          final PlaylistOwnerType _tmpType;
          final int _tmp;
          // The integer owner type is mapped to PlaylistOwnerType by the shared mapper.
          _tmp = _cursor.getInt(1);
          _tmpType = ownerTypeConverter.toOwnerType(_tmp);
          final String _tmpSpecificId;
          if (_cursor.isNull(2)) {
            _tmpSpecificId = null;
          } else {
            _tmpSpecificId = _cursor.getString(2);
          }
          final String _tmpName;
          if (_cursor.isNull(3)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(3);
          }
          // The owner's specific id and name may be null; id and type are always set.
          final PlaylistOwner _value = new PlaylistOwner(_tmpId,_tmpType,_tmpSpecificId,_tmpName);
          // Put overwrites the null placeholder for this key, so later lookups in fetchMediaList
          // find the owner.
          map.put(_tmpKey, _value);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns an empty list because both converters are created in the constructor rather than
   * supplied from outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
