/*
 * Stores, deletes and reads playlist_item rows through Room, turning each suspend call into a
 * Callable run by CoroutinesRoom.execute with the caller's continuation. Writes go through an
 * insertion adapter that replaces clashing rows, and the two deletes build an IN list with one
 * placeholder per element. The media id lists pick their sort order inside SQL from bound flags
 * and names. Full item reads run in a transaction: each joined cursor row becomes a PlaylistItem
 * and a MediaWithOwner at the same index in two lists, and __withCacheItems then adds cache rows
 * and zips them by that index. The timestamp converter and owner type mapper are shared by the
 * binder and all readers.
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
import app.download.cache.MediaCacheItemWithPlaylist;
import app.library.playlist.ItemInPlaylist;
import app.library.playlist.MediaWithOwner;
import app.mediacache.MediaCacheItem;
import app.mediacache.PlaylistMediaCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import timestamp.Timestamp;

/**
 * Room DAO for the playlist_item table. Item reads join each item's media and the media's owner,
 * then load the media cache rows of those media in one more query per table.
 */
public final class PlaylistItemDaoImpl extends PlaylistItemDao {
  /**
   * Database that every statement here is compiled against and that owns the transactions the
   * write and joined-read methods open and close.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by insertPlaylistItem, so the INSERT statement text
   * is fixed for the life of the DAO.
   */
  private final EntityInsertionAdapter<PlaylistItem> __insertionAdapterOfPlaylistItem;

  /**
   * Turns timestamps into the stored string form when binding and back when reading the added,
   * registered and cache enabled timestamp columns, so both directions must use this same
   * converter.
   */
  private final KvValueConverter __timestampConverter = new KvValueConverter();

  /**
   * Maps the integer stored in owner.owner_type to the owner type passed to PlaylistOwner.
   */
  private final PlaylistOwnerTypeMapper __ownerTypeMapper = new PlaylistOwnerTypeMapper();

  /**
   * Takes the database to run on and builds the insertion adapter before any method can use it.
   */
  public PlaylistItemDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylistItem = new EntityInsertionAdapter<PlaylistItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: an item with the id of a stored row, or with the same playlist and media,
        // takes that row's place.
        return "INSERT OR REPLACE INTO `playlist_item` (`playlist_item_id`,`playlist_id`,`remote_item_id`,`media_id`,`playlist_item_added_timestamp`,`is_private_playlist_item`,`is_deleted_playlist_item`,`playlist_item_memo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      // Bind positions 1 to 8 must follow the column order in createQuery; moving a column there
      // without moving its bind here writes values into the wrong columns.
      @Override
      public void bind(final SupportSQLiteStatement statement, final PlaylistItem entity) {
        // Because the SQL wraps this value in nullif(?, 0), an id of 0 is sent as NULL and SQLite
        // picks the row id, while any other id names the row to write or replace.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getPlaylistId());
        // A missing remote id is stored as SQL NULL, which __readPlaylistItem turns back into a
        // null Long.
        if (entity.getRemoteItemId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getRemoteItemId());
        }
        if (entity.getMediaId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMediaId());
        }
        // Stored as the converter's string, which __readPlaylistItem decodes with the same
        // converter.
        statement.bindString(5, __timestampConverter.encode(entity.getAddedTimestamp()));
        // Booleans go in as 1 or 0; the readers treat any non-zero value as true.
        statement.bindLong(6, entity.isPrivate() ? 1 : 0);
        statement.bindLong(7, entity.isDeleted() ? 1 : 0);
        statement.bindString(8, entity.getMemo());
      }
    };
  }

  /**
   * Deletes the items whose ids are listed. The SQL is built per call: three ids give "IN (?,?,?)"
   * bound at positions 1 to 3. SQLite accepts an empty list, which matches no row.
   */
  @Override
  public Object deleteByPlaylistItemIds(final List<Long> playlistItemIds, final Continuation<? super Unit> $completion) {
    // The true flag runs the Callable on Room's transaction dispatcher, and the Callable also
    // opens its own transaction around the delete.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM playlist_item WHERE playlist_item_id IN (");
        final int _inputSize_playlistItemIds = playlistItemIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_playlistItemIds);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled only after the placeholders are appended, since the statement text depends on
        // the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : playlistItemIds) {
          // A null element is bound as NULL, and "x IN (NULL)" is never true, so it removes
          // nothing.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        // The delete and its success mark sit in one transaction; if executeUpdateDelete throws,
        // endTransaction in the finally block rolls it back.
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
   * Removes every item of each listed playlist, using the same per-call IN list and transaction
   * steps as deleteByPlaylistItemIds.
   */
  @Override
  public Object deleteByPlaylistIds(final List<Long> playlistIds, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM playlist_item WHERE playlist_id IN (");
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
   * Returns media ids of one playlist ordered by an item column. ORDER BY holds two terms: the ASC
   * term gives a value only when the flag is true, the DESC term only when it is false, and the
   * unused term is NULL on every row. With true and "ADDED_AT", rows sort by added timestamp
   * ascending; an unknown name leaves both terms NULL and the order unspecified. Items whose media
   * row is missing give a null id.
   */
  @Override
  public Object listItemIdsSortedBy(final long playlistId, final String sortColumnName, final boolean byAscending, final int limit, final Continuation<? super List<String>> $completion) {
    final String _sql = "SELECT media.media_id FROM playlist_item LEFT JOIN media ON playlist_item.media_id = media.media_id WHERE playlist_item.playlist_id = ? ORDER BY CASE WHEN ? THEN CASE ? WHEN 'ADDED_AT' THEN playlist_item.playlist_item_added_timestamp WHEN 'MYLIST_COMMENT' THEN playlist_item.playlist_item_memo END END ASC, CASE WHEN NOT ? THEN CASE ? WHEN 'ADDED_AT' THEN playlist_item.playlist_item_added_timestamp WHEN 'MYLIST_COMMENT' THEN playlist_item.playlist_item_memo END END DESC LIMIT ?";
    // The count 6 must match the placeholders in order: playlist, flag, name, flag, name, limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    _statement.bindLong(1, playlistId);
    _statement.bindLong(2, byAscending ? 1 : 0);
    if (sortColumnName == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, sortColumnName);
    }
    // The flag is bound a second time because the DESC term reads its own placeholder under NOT.
    _statement.bindLong(4, byAscending ? 1 : 0);
    if (sortColumnName == null) {
      _statement.bindNull(5);
    } else {
      _statement.bindString(5, sortColumnName);
    }
    // Applied after ordering; in SQLite a negative limit means no limit.
    _statement.bindLong(6, limit);
    // Lets cancelling the calling coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: a single read needs no transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Column 0 is media.media_id from the LEFT JOIN, which is NULL when the item's media
            // row does not exist.
            _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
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
   * Same two-term ASC/DESC scheme as listItemIdsSortedBy, but the names pick media columns:
   * registered timestamp, view, mylist and comment counts, duration or title. A name outside these
   * six leaves the order unspecified.
   */
  @Override
  public Object listItemIdsSortedByColumn(final long playlistId, final String sortColumnName, final boolean byAscending, final int limit, final Continuation<? super List<String>> $completion) {
    final String _sql = "SELECT media.media_id FROM playlist_item LEFT JOIN media ON playlist_item.media_id = media.media_id WHERE playlist_item.playlist_id = ? ORDER BY CASE WHEN ? THEN CASE ? WHEN 'REGISTERED_AT' THEN media.media_registered_timestamp WHEN 'VIEW_COUNT' THEN media.media_view_count WHEN 'MYLIST_COUNT' THEN media.media_mylist_count WHEN 'COMMENT_COUNT' THEN media.media_comment_count WHEN 'DURATION' THEN media.media_duration WHEN 'TITLE' THEN media.media_title END END ASC, CASE WHEN NOT ? THEN CASE ? WHEN 'REGISTERED_AT' THEN media.media_registered_timestamp WHEN 'VIEW_COUNT' THEN media.media_view_count WHEN 'MYLIST_COUNT' THEN media.media_mylist_count WHEN 'COMMENT_COUNT' THEN media.media_comment_count WHEN 'DURATION' THEN media.media_duration WHEN 'TITLE' THEN media.media_title END END DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    _statement.bindLong(1, playlistId);
    _statement.bindLong(2, byAscending ? 1 : 0);
    if (sortColumnName == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, sortColumnName);
    }
    _statement.bindLong(4, byAscending ? 1 : 0);
    if (sortColumnName == null) {
      _statement.bindNull(5);
    } else {
      _statement.bindString(5, sortColumnName);
    }
    // Placeholders bind in the same order as in listItemIdsSortedBy, ending with the limit.
    _statement.bindLong(6, limit);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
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
   * Orders one playlist's media ids by a custom sort order. The sort table is filtered by
   * ownerPlaylistId inside the ON clause, not WHERE, so items without a sort row stay in the
   * result with a NULL order, and SQLite puts NULLs first in ascending order.
   */
  @Override
  public Object listCustomSortedItemIds(final long ownerPlaylistId, final long playlistId, final int limit, final Continuation<? super List<String>> $completion) {
    final String _sql = "SELECT media.media_id FROM playlist_item LEFT JOIN media ON playlist_item.media_id = media.media_id LEFT JOIN playlist_item_custom_sort_order ON playlist_item_custom_sort_order.playlist_item_id = playlist_item.playlist_item_id AND playlist_item_custom_sort_order.owner_playlist_id = ? WHERE playlist_item.playlist_id = ? ORDER BY playlist_item_custom_sort_order.item_custom_sort_order ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Bind order follows the SQL: owner playlist in the join condition first, then the playlist
    // filter, then the limit.
    _statement.bindLong(1, ownerPlaylistId);
    _statement.bindLong(2, playlistId);
    _statement.bindLong(3, limit);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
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
   * All media ids of one playlist; with no ORDER BY the order is whatever SQLite returns.
   */
  @Override
  public Object listAllMediaIds(final long playlistId, final Continuation<? super List<String>> $completion) {
    final String _sql = "SELECT media.media_id FROM playlist_item LEFT JOIN media ON playlist_item.media_id = media.media_id WHERE playlist_item.playlist_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, playlistId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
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
   * Reads every item of a playlist with its media, owner and cache rows. The media id is aliased
   * to joined_media_id because playlist_item.* already has a media_id column; the alias keeps
   * "media_id" unique for __readPlaylistItem and lets __readMediaWithOwner tell whether a media
   * row was found.
   */
  @Override
  public Object findPlaylistItems(final long playlistId, final Continuation<? super List<ItemInPlaylist>> $completion) {
    final String _sql = "SELECT playlist_item.*, media.media_id AS joined_media_id, media.media_title, media.media_owner_id, media.media_duration, media.media_thumbnail_url, media.media_album_art_url, media.media_view_count, media.media_like_count, media.media_mylist_count, media.media_comment_count, media.media_registered_timestamp, media.is_premium_limited_media, media.is_payment_required_media, media.is_melrotia_restricted_media, media.loudness, media.media_cache_enabled_timestamp, owner.* FROM playlist_item LEFT JOIN media ON playlist_item.media_id = media.media_id LEFT JOIN owner ON media.media_owner_id = owner.owner_id WHERE playlist_item.playlist_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, playlistId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The explicit transaction covers this query and the two cache queries in __withCacheItems, so
    // all three see the same database state.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<ItemInPlaylist>>() {
      @Override
      public List<ItemInPlaylist> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final List<PlaylistItem> _items = new ArrayList<PlaylistItem>();
            final List<MediaWithOwner> _medias = new ArrayList<MediaWithOwner>();
            // Every row adds to both lists, keeping an item and its media at the same index, which
            // __withCacheItems depends on when it zips them.
            while (_cursor.moveToNext()) {
              _items.add(__readPlaylistItem(_cursor));
              _medias.add(__readMediaWithOwner(_cursor));
            }
            // Called before setTransactionSuccessful so the cache reads stay inside the
            // transaction.
            final List<ItemInPlaylist> _result = __withCacheItems(_items, _medias);
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          // Runs even when reading throws, so the transaction is never left open.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Same joined read as findPlaylistItems but over all playlists that hold one media id. A null id
   * is bound as NULL, and "= NULL" matches nothing, giving an empty list.
   */
  @Override
  public Object findPlaylistItemsByMediaId(final String mediaId, final Continuation<? super List<ItemInPlaylist>> $completion) {
    final String _sql = "SELECT playlist_item.*, media.media_id AS joined_media_id, media.media_title, media.media_owner_id, media.media_duration, media.media_thumbnail_url, media.media_album_art_url, media.media_view_count, media.media_like_count, media.media_mylist_count, media.media_comment_count, media.media_registered_timestamp, media.is_premium_limited_media, media.is_payment_required_media, media.is_melrotia_restricted_media, media.loudness, media.media_cache_enabled_timestamp, owner.* FROM playlist_item LEFT JOIN media ON playlist_item.media_id = media.media_id LEFT JOIN owner ON media.media_owner_id = owner.owner_id WHERE playlist_item.media_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (mediaId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, mediaId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<ItemInPlaylist>>() {
      @Override
      public List<ItemInPlaylist> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final List<PlaylistItem> _items = new ArrayList<PlaylistItem>();
            final List<MediaWithOwner> _medias = new ArrayList<MediaWithOwner>();
            while (_cursor.moveToNext()) {
              _items.add(__readPlaylistItem(_cursor));
              _medias.add(__readMediaWithOwner(_cursor));
            }
            final List<ItemInPlaylist> _result = __withCacheItems(_items, _medias);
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
   * Joined read of the items in one playlist whose media id is in the list. Placeholders come
   * first and the playlist id last: two ids give "IN (?,?) AND playlist_item.playlist_id = ?"
   * bound at 1, 2 and 3.
   */
  @Override
  public Object findItemsByMediaIds(final long playlistId, final List<String> mediaIds, final Continuation<? super List<ItemInPlaylist>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT playlist_item.*, media.media_id AS joined_media_id, media.media_title, media.media_owner_id, media.media_duration, media.media_thumbnail_url, media.media_album_art_url, media.media_view_count, media.media_like_count, media.media_mylist_count, media.media_comment_count, media.media_registered_timestamp, media.is_premium_limited_media, media.is_payment_required_media, media.is_melrotia_restricted_media, media.loudness, media.media_cache_enabled_timestamp, owner.* FROM playlist_item LEFT JOIN media ON playlist_item.media_id = media.media_id LEFT JOIN owner ON media.media_owner_id = owner.owner_id WHERE playlist_item.media_id IN (");
    final int _inputSize_mediaIds = mediaIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_mediaIds);
    _stringBuilder.append(") AND playlist_item.playlist_id = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Argument count is the list size plus one for the playlist id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize_mediaIds + 1);
    int _argIndex = 1;
    for (String _item : mediaIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // After the loop, _argIndex points to the slot just past the list, which is the playlist
    // placeholder.
    _statement.bindLong(_argIndex, playlistId);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<ItemInPlaylist>>() {
      @Override
      public List<ItemInPlaylist> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final List<PlaylistItem> _items = new ArrayList<PlaylistItem>();
            final List<MediaWithOwner> _medias = new ArrayList<MediaWithOwner>();
            while (_cursor.moveToNext()) {
              _items.add(__readPlaylistItem(_cursor));
              _medias.add(__readMediaWithOwner(_cursor));
            }
            final List<ItemInPlaylist> _result = __withCacheItems(_items, _medias);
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
   * Looks up the row id of the item that pairs a playlist with a media id, or null when none
   * exists; with several matches LIMIT 1 returns one of them.
   */
  @Override
  public Object findPlaylistItemRowId(final long playlistId, final String mediaId, final Continuation<? super Long> $completion) {
    final String _sql = "SELECT playlist_item_id FROM playlist_item WHERE playlist_id = ? AND media_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, playlistId);
    if (mediaId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, mediaId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // An empty cursor or a NULL value both give null.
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
   * Inserts or replaces one item and returns the row id SQLite reports for the written row.
   */
  @Override
  public Object insertPlaylistItem(final PlaylistItem playlistItem, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfPlaylistItem.insertAndReturnId(playlistItem);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Returns the first matching playlist_item row from any playlist, or null when none. No join is
   * made, so __readPlaylistItem reads media_id straight from the table.
   */
  @Override
  public Object findPlaylistItemByMediaId(final String mediaId, final Continuation<? super PlaylistItem> $completion) {
    final String _sql = "SELECT * FROM playlist_item WHERE media_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (mediaId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, mediaId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<PlaylistItem>() {
      @Override
      public PlaylistItem call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final PlaylistItem _result;
            // Only the first row is read; LIMIT 1 allows no other.
            if (_cursor.moveToFirst()) {
              _result = __readPlaylistItem(_cursor);
            } else {
              _result = null;
            }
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
   * Single-item form of the joined read: it reuses the list path with at most one element and
   * unwraps it.
   */
  @Override
  public Object findPlaylistItem(final long playlistId, final String mediaId, final Continuation<? super ItemInPlaylist> $completion) {
    final String _sql = "SELECT playlist_item.*, media.media_id AS joined_media_id, media.media_title, media.media_owner_id, media.media_duration, media.media_thumbnail_url, media.media_album_art_url, media.media_view_count, media.media_like_count, media.media_mylist_count, media.media_comment_count, media.media_registered_timestamp, media.is_premium_limited_media, media.is_payment_required_media, media.is_melrotia_restricted_media, media.loudness, media.media_cache_enabled_timestamp, owner.* FROM playlist_item LEFT JOIN media ON playlist_item.media_id = media.media_id LEFT JOIN owner ON media.media_owner_id = owner.owner_id WHERE playlist_item.playlist_id = ? AND playlist_item.media_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, playlistId);
    if (mediaId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, mediaId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<ItemInPlaylist>() {
      @Override
      public ItemInPlaylist call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final List<PlaylistItem> _items = new ArrayList<PlaylistItem>();
            final List<MediaWithOwner> _medias = new ArrayList<MediaWithOwner>();
            if (_cursor.moveToFirst()) {
              _items.add(__readPlaylistItem(_cursor));
              _medias.add(__readMediaWithOwner(_cursor));
            }
            final List<ItemInPlaylist> _list = __withCacheItems(_items, _medias);
            // An empty list means no row matched, so the result is null.
            final ItemInPlaylist _result = _list.isEmpty() ? null : _list.get(0);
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
   * count(*) always yields one row; the 0 fallback applies only if the cursor is empty.
   */
  @Override
  public Object countPlaylistItems(final long playlistId, final Continuation<? super Long> $completion) {
    final String _sql = "SELECT count(*) FROM playlist_item WHERE playlist_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, playlistId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result = _cursor.moveToFirst() ? _cursor.getLong(0) : 0L;
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Row ids of all items across all playlists, with no arguments and no ordering.
   */
  @Override
  public Object getAllPlaylistItemIds(final Continuation<? super List<Long>> $completion) {
    final String _sql = "SELECT playlist_item_id FROM playlist_item";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
   * Builds a PlaylistItem from the current cursor row. Column indexes are looked up by name on
   * every call, so it works on both plain and joined cursors, and getColumnIndexOrThrow throws if
   * a column is absent. In joined queries "media_id" resolves only to the item's own column
   * because the media id is aliased.
   */
  private PlaylistItem __readPlaylistItem(final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_item_id");
    final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
    final int _cursorIndexOfRemoteItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_item_id");
    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
    final int _cursorIndexOfAddedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_item_added_timestamp");
    final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "is_private_playlist_item");
    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_playlist_item");
    final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_item_memo");
    return new PlaylistItem(
        _cursor.getLong(_cursorIndexOfId),
        _cursor.getLong(_cursorIndexOfPlaylistId),
        _cursor.isNull(_cursorIndexOfRemoteItemId) ? null : _cursor.getLong(_cursorIndexOfRemoteItemId),
        _cursor.isNull(_cursorIndexOfMediaId) ? null : _cursor.getString(_cursorIndexOfMediaId),
        __timestampConverter.decode(_cursor.getString(_cursorIndexOfAddedTimestamp)),
        _cursor.getInt(_cursorIndexOfIsPrivate) != 0,
        _cursor.getInt(_cursorIndexOfIsDeleted) != 0,
        _cursor.getString(_cursorIndexOfMemo));
  }

  /**
   * Null when the item has no media row. The owner is null when the media has none.
   */
  private MediaWithOwner __readMediaWithOwner(final Cursor _cursor) {
    // A NULL here means the LEFT JOIN found no media row for the item, so no Media is built.
    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "joined_media_id");
    if (_cursor.isNull(_cursorIndexOfMediaId)) {
      return null;
    }
    // Indexes of nullable columns are kept in locals because each is read twice: once for the NULL
    // check and once for the value.
    final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_owner_id");
    final int _cursorIndexOfRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "media_registered_timestamp");
    final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "media_thumbnail_url");
    final int _cursorIndexOfAlbumArt = CursorUtil.getColumnIndexOrThrow(_cursor, "media_album_art_url");
    final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "media_like_count");
    final int _cursorIndexOfLoudness = CursorUtil.getColumnIndexOrThrow(_cursor, "loudness");
    final int _cursorIndexOfCacheEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "media_cache_enabled_timestamp");
    // Arguments follow the Media constructor order; nullable columns become null and non-null
    // columns are read directly.
    final Media _media = new Media(
        _cursor.getString(_cursorIndexOfMediaId),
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
    // owner_id comes from owner.*; it is NULL when the owner join matched nothing, including when
    // media_owner_id is itself NULL.
    final int _cursorIndexOfOwnerRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
    final PlaylistOwner _owner;
    if (_cursor.isNull(_cursorIndexOfOwnerRowId)) {
      _owner = null;
    } else {
      _owner = new PlaylistOwner(
          _cursor.getLong(_cursorIndexOfOwnerRowId),
          __ownerTypeMapper.toOwnerType(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "owner_type"))),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "specific_owner_id")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name")));
    }
    return new MediaWithOwner(_media, _owner);
  }

  /**
   * Pairs each item with its media and with the media_cache_item row and playlist_media_cache
   * rows of its media id, read in one query per table. Media without a media_cache_item row get
   * null.
   */
  private List<ItemInPlaylist> __withCacheItems(final List<PlaylistItem> items, final List<MediaWithOwner> medias) {
    // Collects distinct media ids in first-seen order so each id is bound once: items with media
    // a, b, a give [a, b]. Items without a media id are skipped.
    final List<String> _mediaIds = new ArrayList<String>();
    for (PlaylistItem _item : items) {
      if (_item.getMediaId() != null && !_mediaIds.contains(_item.getMediaId())) {
        _mediaIds.add(_item.getMediaId());
      }
    }
    // Both maps are keyed by media id and stay empty when there are no ids.
    final Map<String, MediaCacheItem> _cacheItems = new HashMap<String, MediaCacheItem>();
    final Map<String, List<PlaylistMediaCache>> _playlistCaches = new HashMap<String, List<PlaylistMediaCache>>();
    // Skips both cache queries when no item has a media id.
    if (!_mediaIds.isEmpty()) {
      final RoomSQLiteQuery _cacheStatement = __queryByMediaIds("SELECT * FROM media_cache_item WHERE media_id IN (", _mediaIds);
      final Cursor _cacheCursor = DBUtil.query(__db, _cacheStatement, false, null);
      try {
        while (_cacheCursor.moveToNext()) {
          final String _mediaId = _cacheCursor.getString(CursorUtil.getColumnIndexOrThrow(_cacheCursor, "media_id"));
          // If several rows share a media id, the last one read replaces the earlier ones.
          _cacheItems.put(_mediaId, new MediaCacheItem(
              _mediaId,
              _cacheCursor.getLong(CursorUtil.getColumnIndexOrThrow(_cacheCursor, "bytes")),
              _cacheCursor.getInt(CursorUtil.getColumnIndexOrThrow(_cacheCursor, "state")),
              _cacheCursor.getInt(CursorUtil.getColumnIndexOrThrow(_cacheCursor, "isLegacy")) != 0));
        }
      } finally {
        _cacheCursor.close();
        _cacheStatement.release();
      }
      final RoomSQLiteQuery _playlistCacheStatement = __queryByMediaIds("SELECT * FROM playlist_media_cache WHERE media_id IN (", _mediaIds);
      final Cursor _playlistCacheCursor = DBUtil.query(__db, _playlistCacheStatement, false, null);
      try {
        while (_playlistCacheCursor.moveToNext()) {
          final String _mediaId = _playlistCacheCursor.getString(CursorUtil.getColumnIndexOrThrow(_playlistCacheCursor, "media_id"));
          // Groups playlist cache rows by media id, creating each list on first sight.
          List<PlaylistMediaCache> _list = _playlistCaches.get(_mediaId);
          if (_list == null) {
            _list = new ArrayList<PlaylistMediaCache>();
            _playlistCaches.put(_mediaId, _list);
          }
          _list.add(new PlaylistMediaCache(_mediaId, _playlistCacheCursor.getLong(CursorUtil.getColumnIndexOrThrow(_playlistCacheCursor, "playlist_id"))));
        }
      } finally {
        _playlistCacheCursor.close();
        _playlistCacheStatement.release();
      }
    }
    // The result has the same size and order as items.
    final List<ItemInPlaylist> _result = new ArrayList<ItemInPlaylist>(items.size());
    for (int i = 0; i < items.size(); i++) {
      final PlaylistItem _item = items.get(i);
      // An item with no media id, or whose media has no cache row, gets no cache entry.
      final MediaCacheItem _cacheItem = _item.getMediaId() == null ? null : _cacheItems.get(_item.getMediaId());
      MediaCacheItemWithPlaylist _cache = null;
      if (_cacheItem != null) {
        final List<PlaylistMediaCache> _caches = _playlistCaches.get(_item.getMediaId());
        // A cache item with no playlist rows gets an empty list, not null.
        _cache = new MediaCacheItemWithPlaylist(_cacheItem, _caches == null ? new ArrayList<PlaylistMediaCache>() : _caches);
      }
      // medias.get(i) relies on the caller filling items and medias row by row at matching
      // indexes.
      _result.add(new ItemInPlaylist(_item, medias.get(i), _cache));
    }
    return _result;
  }

  /**
   * Builds "sqlHead" plus one placeholder per id and a closing bracket, then binds each id as a
   * string. Callers pass a head ending in "IN (" and a list of non-null ids, as __withCacheItems
   * does.
   */
  private RoomSQLiteQuery __queryByMediaIds(final String sqlHead, final List<String> mediaIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(sqlHead);
    StringUtil.appendPlaceholders(_stringBuilder, mediaIds.size());
    _stringBuilder.append(")");
    // The argument count equals the number of placeholders appended above.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), mediaIds.size());
    int _argIndex = 1;
    for (String _item : mediaIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    return _statement;
  }

  /**
   * Returns an empty list, so this class reports no extra classes it depends on.
   */
  public static List<Class<?>> emptyDependencies() {
    return Collections.emptyList();
  }
}
