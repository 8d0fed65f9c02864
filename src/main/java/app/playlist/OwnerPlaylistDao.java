/*
 * Reads and writes the owner_playlist table, which links an owner to a playlist and stores
 * per-link settings: item sort key and order, hidden flag and time, pin time, last-played time and
 * a media cache switch. Writes bind values through the converter fields and run in a transaction,
 * mostly with pooled SharedSQLiteStatement objects that are acquired, executed and released in
 * finally. The library reads build PlaylistInLibrary values in two passes over one cursor: the
 * first pass gathers keys into sparse maps, the __fetchRelationship helpers fill those maps with
 * batched IN queries (chaining into further helpers for nested media and cache state), and the
 * second pass assembles each row from the filled maps. Suspending methods run through
 * CoroutinesRoom.execute, Flow methods re-query whenever a listed table changes, and blocking
 * methods run inline and assert they are not inside a suspending transaction.
 */
package app.playlist;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.DateTimeConverter;
import app.database.KvValueConverter;
import app.database.SortKeyConverter;
import app.database.SortOrderConverter;
import org.threeten.bp.OffsetDateTime;
import app.download.DownloadState;
import app.library.playlist.PlaylistInLibrary;
import app.library.playlist.PlaylistItemWithMedia;
import app.library.playlist.PlaylistItemWithMediaCacheState;
import app.library.playlist.PlaylistWithOwner;
import app.library.playlist.SamplePlaylistItemWithMedia;
import app.mediacache.MediaCacheItemStateConverter;
import app.playlist2.OwnerPlaylistItemsSortConfig;
import timestamp.Timestamp;
import app.video.owner.MylistSortKey;
import app.video.owner.SortOrder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Implements the PlaylistDao operations against the RoomDatabase passed to the constructor. Every
 * query, update and transaction below goes through __db, and the converter fields translate
 * between column values and the app types in both directions, so a change to any stored encoding
 * has to be made in the converter, not here.
 */
public final class OwnerPlaylistDao extends PlaylistDao {
    /**
     * Turns MylistSortKey into the text stored in items_sort_key (and read from
     * default_items_sort_key) and back again; when encode returns null the column is bound as SQL
     * NULL instead of a string.
     */
    private final SortKeyConverter sortKeyConverter = new SortKeyConverter();
    /**
     * Turns SortOrder into the text stored in items_sort_order and default_items_sort_order and
     * back; a null encoding is written as NULL, and a NULL column is handed to decode as null.
     */
    private final SortOrderConverter sortOrderConverter = new SortOrderConverter();
    /**
     * Converts OffsetDateTime to an epoch-millisecond Long for the four *_date_time columns and
     * back. A null Long from toEpochMillis is bound as NULL, and NULL columns are read as a null
     * Long before fromEpochMillis, so an unset time survives the round trip as null.
     */
    private final DateTimeConverter instantConverter = new DateTimeConverter();
    /**
     * Turns PlaylistKind into the integer compared with playlist.playlist_type in the subqueries,
     * and toKind turns a stored integer back into a PlaylistKind when playlist rows are read.
     */
    private final PlaylistKindMapper playlistTypeConverter = new PlaylistKindMapper();
    /**
     * Only used when owner rows are read: it turns the integer owner_type column into a
     * PlaylistOwnerType for each PlaylistOwner built by the owner helper.
     */
    private final PlaylistOwnerTypeMapper ownerTypeConverter = new PlaylistOwnerTypeMapper();
    /**
     * Turns the integer state column of media_cache_item into the DownloadState that is attached
     * to each playlist item with media cache state.
     */
    private final MediaCacheItemStateConverter cacheStateConverter = new MediaCacheItemStateConverter();
    /**
     * Decodes the text timestamp columns read here (media registration and cache-enabled times,
     * playlist cache-enabled time, playlist item added time) into Timestamp values; a NULL column
     * is passed in as null.
     */
    private final KvValueConverter stringConverter = new KvValueConverter();
    /**
     * The database every statement, cursor and transaction in this class runs against; the
     * insertion adapter and the pooled statements are tied to it at construction.
     */
    private final RoomDatabase __db;
    /**
     * Binds one OwnerPlaylist to the INSERT OR REPLACE statement built below;
     * insertOwnerPlaylistRow is its only user here.
     */
    private final EntityInsertionAdapter<OwnerPlaylist> insertionAdapterOfOwnerPlaylist;
    /**
     * Each SharedSQLiteStatement field holds one UPDATE that is compiled once and handed out by
     * acquire. Because the compiled statement is shared, every user binds, executes and then
     * releases it in a finally block so the next caller can take it again.
     */
    private final SharedSQLiteStatement updateItemsSortStatement;
    private final SharedSQLiteStatement updateMediaCacheEnabledStatement;
    private final SharedSQLiteStatement setInvisibleStatement;
    private final SharedSQLiteStatement clearInvisibleStatement;
    private final SharedSQLiteStatement updatePinnedStatement;
    private final SharedSQLiteStatement updateLastPlayedStatement;
    private final SharedSQLiteStatement disableMediaCacheForOwnerStatement;
    /**
     * Holds an UPDATE with no parameters and no WHERE clause, so a single execution clears the
     * cache switch on every owner_playlist row of every owner.
     */
    private final SharedSQLiteStatement disableAllMediaCacheStatement;

    /**
     * Creates the insertion adapter and the pooled UPDATE statements for the given database.
     * Nothing here runs SQL; each statement is only compiled when it is first acquired.
     */
    public OwnerPlaylistDao(RoomDatabase __db) {
        this.__db = __db;
        this.insertionAdapterOfOwnerPlaylist = new EntityInsertionAdapter<OwnerPlaylist>(__db) {
            @Override
            public String createQuery() {
                // The column list fixes bind indexes 1 to 12 used in bind below, so columns must
                // be added or moved in both places together. nullif(?, 0) stores NULL instead of
                // an id of 0, leaving the key value to the table definition for new entities,
                // while OR REPLACE makes a row that conflicts with an existing one overwrite it.
                return "INSERT OR REPLACE INTO `owner_playlist` (`owner_playlist_id`,`owner_id`,`playlist_id`,`playlist_custom_sort_order`,`items_sort_key`,`items_sort_order`,`is_invisible_playlist`,`is_media_cache_enabled`,`added_date_time`,`invisible_set_date_time`,`pinned_date_time`,`last_played_date_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OwnerPlaylist entity) {
                // Index 1 gets the raw id even when it is 0; the nullif in the SQL, not this code,
                // is what turns 0 into NULL.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getOwnerId());
                statement.bindLong(3, entity.getPlaylistId());
                statement.bindLong(4, entity.getCustomSortOrder());
                // Sort key and sort order may encode to null, in which case the column is bound as
                // NULL rather than as a string.
                final String _tmp = sortKeyConverter.encode(entity.getItemsSortKey());
                if (_tmp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp);
                }
                final String _tmp_1 = sortOrderConverter.encode(entity.getItemsSortOrder());
                if (_tmp_1 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp_1);
                }
                // Booleans are stored as 1 or 0; every reader below turns them back with != 0, so
                // any nonzero stored value would read as true.
                statement.bindLong(7, entity.isInvisible() ? 1 : 0);
                statement.bindLong(8, entity.isMediaCacheEnabled() ? 1 : 0);
                // Each date-time goes in as epoch milliseconds. When the converter yields null the
                // column gets NULL, so for example an entity that was never pinned leaves
                // pinned_date_time NULL and sorts among the unpinned rows in the library queries.
                final Long _tmp_2 = instantConverter.toEpochMillis(entity.getAddedDateTime());
                if (_tmp_2 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, _tmp_2);
                }
                final Long _tmp_3 = instantConverter.toEpochMillis(entity.getInvisibleSetDateTime());
                if (_tmp_3 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, _tmp_3);
                }
                final Long _tmp_4 = instantConverter.toEpochMillis(entity.getPinnedDateTime());
                if (_tmp_4 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, _tmp_4);
                }
                final Long _tmp_5 = instantConverter.toEpochMillis(entity.getLastPlayedDateTime());
                if (_tmp_5 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, _tmp_5);
                }
            }
        };
        // Taken by updateItemsSort: sets both sort columns of one row in a single statement, so
        // key and order never end up half updated.
        this.updateItemsSortStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE owner_playlist SET items_sort_key = ?, items_sort_order = ? WHERE owner_playlist_id = ?";
            }
        };
        // Taken by setMediaCacheEnabled to switch the cache flag of one row identified by
        // owner_playlist_id.
        this.updateMediaCacheEnabledStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE owner_playlist SET is_media_cache_enabled = ? WHERE owner_playlist_id = ?";
            }
        };
        // Taken by updateInvisibleSetDateTime: the 1 is fixed in the SQL, so storing the time
        // always marks the row hidden at the same moment.
        this.setInvisibleStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE owner_playlist SET is_invisible_playlist = 1, invisible_set_date_time = ? WHERE owner_playlist_id = ?";
            }
        };
        // Taken by clearInvisible: resets the flag and nulls the time together, keeping hidden
        // rows and their timestamp consistent with each other.
        this.clearInvisibleStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE owner_playlist SET is_invisible_playlist = 0, invisible_set_date_time = null WHERE owner_playlist_id = ?";
            }
        };
        // Taken by updatePinnedDateTime. Binding NULL here unpins the row, because the library
        // ordering treats rows with a NULL pinned_date_time as unpinned.
        this.updatePinnedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE owner_playlist SET pinned_date_time = ? WHERE owner_playlist_id = ?";
            }
        };
        // Taken by updateLastPlayedDateTime; the value written here feeds the COALESCE ordering in
        // watchEntriesExcludingType.
        this.updateLastPlayedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE owner_playlist SET last_played_date_time = ? WHERE owner_playlist_id = ?";
            }
        };
        this.disableMediaCacheForOwnerStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE owner_playlist SET is_media_cache_enabled = 0 WHERE owner_id = ?";
            }
        };
        // Taken by disableAllMediaCache; since the SQL has no placeholders, the statement is
        // executed without any binding.
        this.disableAllMediaCacheStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE owner_playlist SET is_media_cache_enabled = 0";
            }
        };
    }

    /**
     * Always returns the shared immutable empty list from Collections, so callers must not try to
     * add to it.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }

    /**
     * Suspending insert that returns the row id SQLite reports for the inserted or replacing row,
     * via insertAndReturnId.
     */
    @Override
    public Object insertOwnerPlaylistRow(final OwnerPlaylist ownerPlaylist, final Continuation<? super Long> continuation) {
        // The true argument marks this work as transactional so CoroutinesRoom runs it in Room's
        // transaction context; the Callable still opens its own transaction around the insert.
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    // insertAndReturnId binds the entity through bind above and executes. If it
                    // throws, setTransactionSuccessful is skipped and endTransaction rolls the
                    // insert back.
                    final long _result = insertionAdapterOfOwnerPlaylist.insertAndReturnId(ownerPlaylist);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    // endTransaction in finally commits after a successful insert and rolls back
                    // after a throw; either way the transaction is never left open.
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object savePlaylist(final long userAccountId, final Playlist playlist, final boolean isMediaCacheEnabled, final Continuation<? super Long> continuation) {
        // Runs the inherited savePlaylist inside Room's suspending withTransaction, so the
        // database work it does through __db commits together or is rolled back as a whole when it
        // throws; the Long it produces is returned to the caller unchanged.
        return RoomDatabaseKt.withTransaction(__db, (thisContinuation) -> OwnerPlaylistDao.super.savePlaylist(userAccountId, playlist, isMediaCacheEnabled, thisContinuation), continuation);
    }

    /**
     * Suspending update of one row's sort key and sort order; a row id that does not exist changes
     * nothing and raises no error.
     */
    @Override
    public Object updateItemsSort(final long ownerPlaylistId, final MylistSortKey sortKey, final SortOrder sortOrder, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The pooled statement is shared, so its bindings belong to this call only between
                // acquire and the release in finally.
                final SupportSQLiteStatement _stmt = updateItemsSortStatement.acquire();
                // Bind indexes follow the order of ? in the UPDATE: 1 is the sort key, 2 the sort
                // order and 3 the owner_playlist_id in the WHERE clause.
                int _argIndex = 1;
                // A null encoding writes NULL into items_sort_key rather than failing.
                String _tmp = sortKeyConverter.encode(sortKey);
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _tmp);
                }
                _argIndex = 2;
                String _tmp_1 = sortOrderConverter.encode(sortOrder);
                if (_tmp_1 == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _tmp_1);
                }
                _argIndex = 3;
                _stmt.bindLong(_argIndex, ownerPlaylistId);
                // The write is a single statement, but it is still wrapped in a transaction so
                // that a failure rolls back and committing it lets the Flows that watch
                // owner_playlist re-run with the new values.
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // Release happens after endTransaction, so the statement returns to the pool
                    // even when executeUpdateDelete throws.
                    updateItemsSortStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Suspending update of the media cache switch on one row; zero matching rows is not an error.
     */
    @Override
    public Object setMediaCacheEnabled(final long ownerPlaylistId, final boolean isMediaCacheEnabled, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = updateMediaCacheEnabledStatement.acquire();
                int _argIndex = 1;
                // true binds 1 and false binds 0, matching how every reader tests the column with
                // != 0 and how countPlaylists filters on = 1.
                int _tmp = isMediaCacheEnabled ? 1 : 0;
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                _stmt.bindLong(_argIndex, ownerPlaylistId);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // Released in finally so a throwing update cannot keep the pooled statement
                    // checked out.
                    updateMediaCacheEnabledStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Suspending lookup of one OwnerPlaylist by its own id, with no relations loaded; returns null
     * when no row has that id.
     */
    @Override
    public Object getByOwnerPlaylistId(final long id, final Continuation<? super OwnerPlaylist> continuation) {
        final String _sql = "SELECT * FROM owner_playlist WHERE owner_playlist_id = ?";
        // The query is taken from Room's pool with one bind slot and must be released after use,
        // which the finally below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Created per call so that cancelling the calling coroutine can abort the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means a plain read that is not run as a transaction, unlike the writes above.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<OwnerPlaylist>() {
            @Override
            public OwnerPlaylist call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are looked up by name, so the column order of SELECT * does
                    // not matter; a missing column throws instead of reading the wrong value.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_playlist_id");
                    final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
                    final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                    final int _cursorIndexOfCustomSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_custom_sort_order");
                    final int _cursorIndexOfItemsSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_key");
                    final int _cursorIndexOfItemsSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_order");
                    final int _cursorIndexOfIsInvisiblePlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_invisible_playlist");
                    final int _cursorIndexOfIsMediaCacheEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_media_cache_enabled");
                    final int _cursorIndexOfAddedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date_time");
                    final int _cursorIndexOfInvisibleSetDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "invisible_set_date_time");
                    final int _cursorIndexOfPinnedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned_date_time");
                    final int _cursorIndexOfLastPlayedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_date_time");
                    final OwnerPlaylist _result;
                    // Only the first row is read; an empty cursor leaves the result null.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
                        final long _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
                        final int _tmpCustomSortOrder = _cursor.getInt(_cursorIndexOfCustomSortOrder);
                        // A NULL text column is passed to decode as null rather than read with
                        // getString.
                        final String _tmp = _cursor.isNull(_cursorIndexOfItemsSortKey) ? null : _cursor.getString(_cursorIndexOfItemsSortKey);
                        final MylistSortKey _tmpItemsSortKey = sortKeyConverter.decode(_tmp);
                        final String _tmp_1 = _cursor.isNull(_cursorIndexOfItemsSortOrder) ? null : _cursor.getString(_cursorIndexOfItemsSortOrder);
                        final SortOrder _tmpItemsSortOrder = sortOrderConverter.decode(_tmp_1);
                        // The stored 0 or 1 is turned back into a boolean; any nonzero value reads
                        // as true.
                        final boolean _tmpIsInvisible = _cursor.getInt(_cursorIndexOfIsInvisiblePlaylist) != 0;
                        final boolean _tmpIsMediaCacheEnabled = _cursor.getInt(_cursorIndexOfIsMediaCacheEnabled) != 0;
                        // Each time column is read as a nullable Long first, so an unset time
                        // becomes null before fromEpochMillis sees it.
                        final Long _tmpAddedDateTime = _cursor.isNull(_cursorIndexOfAddedDateTime) ? null : _cursor.getLong(_cursorIndexOfAddedDateTime);
                        final OffsetDateTime _tmpAddedDateTime_1 = instantConverter.fromEpochMillis(_tmpAddedDateTime);
                        final Long _tmpInvisibleSetDateTime = _cursor.isNull(_cursorIndexOfInvisibleSetDateTime) ? null : _cursor.getLong(_cursorIndexOfInvisibleSetDateTime);
                        final OffsetDateTime _tmpInvisibleSetDateTime_1 = instantConverter.fromEpochMillis(_tmpInvisibleSetDateTime);
                        final Long _tmpPinnedDateTime = _cursor.isNull(_cursorIndexOfPinnedDateTime) ? null : _cursor.getLong(_cursorIndexOfPinnedDateTime);
                        final OffsetDateTime _tmpPinnedDateTime_1 = instantConverter.fromEpochMillis(_tmpPinnedDateTime);
                        final Long _tmpLastPlayedDateTime = _cursor.isNull(_cursorIndexOfLastPlayedDateTime) ? null : _cursor.getLong(_cursorIndexOfLastPlayedDateTime);
                        final OffsetDateTime _tmpLastPlayedDateTime_1 = instantConverter.fromEpochMillis(_tmpLastPlayedDateTime);
                        // Argument order matches OwnerPlaylist's twelve columns in the same order
                        // as the INSERT column list.
                        _result = new OwnerPlaylist(_tmpId,_tmpOwnerId,_tmpPlaylistId,_tmpCustomSortOrder,_tmpItemsSortKey,_tmpItemsSortOrder,_tmpIsInvisible,_tmpIsMediaCacheEnabled,_tmpAddedDateTime_1,_tmpInvisibleSetDateTime_1,_tmpPinnedDateTime_1,_tmpLastPlayedDateTime_1);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor and the pooled query are both released in finally; the query can
                    // be released here because execute runs this Callable once.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Suspending lookup of the owner's row whose playlist_custom_sort_order is Integer.MAX_VALUE;
     * returns null when the owner has none.
     */
    @Override
    public Object getWatchLater(final long ownerId, final Continuation<? super OwnerPlaylist> continuation) {
        // Integer.MAX_VALUE (2147483647) is concatenated into the SQL text rather than bound, and
        // only owner_id is a parameter. getMaxCustomSortOrder leaves this same value out of its
        // maximum. If more than one row matches, only the first row read is returned.
        final String _sql = "SELECT * FROM owner_playlist WHERE playlist_custom_sort_order = " + Integer.MAX_VALUE + " AND owner_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, ownerId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<OwnerPlaylist>() {
            @Override
            public OwnerPlaylist call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_playlist_id");
                    final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
                    final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                    final int _cursorIndexOfCustomSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_custom_sort_order");
                    final int _cursorIndexOfItemsSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_key");
                    final int _cursorIndexOfItemsSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_order");
                    final int _cursorIndexOfIsInvisiblePlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_invisible_playlist");
                    final int _cursorIndexOfIsMediaCacheEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_media_cache_enabled");
                    final int _cursorIndexOfAddedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date_time");
                    final int _cursorIndexOfInvisibleSetDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "invisible_set_date_time");
                    final int _cursorIndexOfPinnedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned_date_time");
                    final int _cursorIndexOfLastPlayedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_date_time");
                    final OwnerPlaylist _result;
                    // moveToFirst fails on an empty cursor, which gives a null result for an owner
                    // without such a row.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
                        final long _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
                        final int _tmpCustomSortOrder = _cursor.getInt(_cursorIndexOfCustomSortOrder);
                        final String _tmp = _cursor.isNull(_cursorIndexOfItemsSortKey) ? null : _cursor.getString(_cursorIndexOfItemsSortKey);
                        final MylistSortKey _tmpItemsSortKey = sortKeyConverter.decode(_tmp);
                        final String _tmp_1 = _cursor.isNull(_cursorIndexOfItemsSortOrder) ? null : _cursor.getString(_cursorIndexOfItemsSortOrder);
                        final SortOrder _tmpItemsSortOrder = sortOrderConverter.decode(_tmp_1);
                        final boolean _tmpIsInvisible = _cursor.getInt(_cursorIndexOfIsInvisiblePlaylist) != 0;
                        final boolean _tmpIsMediaCacheEnabled = _cursor.getInt(_cursorIndexOfIsMediaCacheEnabled) != 0;
                        final Long _tmpAddedDateTime = _cursor.isNull(_cursorIndexOfAddedDateTime) ? null : _cursor.getLong(_cursorIndexOfAddedDateTime);
                        final OffsetDateTime _tmpAddedDateTime_1 = instantConverter.fromEpochMillis(_tmpAddedDateTime);
                        final Long _tmpInvisibleSetDateTime = _cursor.isNull(_cursorIndexOfInvisibleSetDateTime) ? null : _cursor.getLong(_cursorIndexOfInvisibleSetDateTime);
                        final OffsetDateTime _tmpInvisibleSetDateTime_1 = instantConverter.fromEpochMillis(_tmpInvisibleSetDateTime);
                        final Long _tmpPinnedDateTime = _cursor.isNull(_cursorIndexOfPinnedDateTime) ? null : _cursor.getLong(_cursorIndexOfPinnedDateTime);
                        final OffsetDateTime _tmpPinnedDateTime_1 = instantConverter.fromEpochMillis(_tmpPinnedDateTime);
                        final Long _tmpLastPlayedDateTime = _cursor.isNull(_cursorIndexOfLastPlayedDateTime) ? null : _cursor.getLong(_cursorIndexOfLastPlayedDateTime);
                        final OffsetDateTime _tmpLastPlayedDateTime_1 = instantConverter.fromEpochMillis(_tmpLastPlayedDateTime);
                        _result = new OwnerPlaylist(_tmpId,_tmpOwnerId,_tmpPlaylistId,_tmpCustomSortOrder,_tmpItemsSortKey,_tmpItemsSortOrder,_tmpIsInvisible,_tmpIsMediaCacheEnabled,_tmpAddedDateTime_1,_tmpInvisibleSetDateTime_1,_tmpPinnedDateTime_1,_tmpLastPlayedDateTime_1);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Suspending update that records the time a row was hidden and, through the fixed SQL, sets
     * is_invisible_playlist to 1 in the same statement.
     */
    @Override
    public Object updateInvisibleSetDateTime(final long ownerPlaylistId, final OffsetDateTime dateTime, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // setInvisibleStatement has the hidden flag fixed to 1, so this method cannot be
                // used to un-hide a row; clearInvisible does that.
                final SupportSQLiteStatement _stmt = setInvisibleStatement.acquire();
                int _argIndex = 1;
                // If the converter yields null, NULL is stored as the time while the row is still
                // marked hidden, and getEntriesByOwner then lists it after hidden rows that have a
                // time.
                Long _tmp = instantConverter.toEpochMillis(dateTime);
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindLong(_argIndex, _tmp);
                }
                _argIndex = 2;
                _stmt.bindLong(_argIndex, ownerPlaylistId);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    setInvisibleStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Suspending update that un-hides a row and clears its hide time together.
     */
    @Override
    public Object clearInvisible(final long ownerPlaylistId, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = clearInvisibleStatement.acquire();
                int _argIndex = 1;
                // Only the row id is bound; the flag value 0 and the NULL time are written by the
                // SQL itself.
                _stmt.bindLong(_argIndex, ownerPlaylistId);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    clearInvisibleStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Suspending update of one row's pin time; a null time unpins it.
     */
    @Override
    public Object updatePinnedDateTime(final long ownerPlaylistId, final OffsetDateTime dateTime, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = updatePinnedStatement.acquire();
                int _argIndex = 1;
                // A null conversion result binds NULL, which moves the row into the unpinned group
                // of the library orderings.
                Long _tmp = instantConverter.toEpochMillis(dateTime);
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindLong(_argIndex, _tmp);
                }
                _argIndex = 2;
                _stmt.bindLong(_argIndex, ownerPlaylistId);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    updatePinnedStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Suspending update of one row's last played time.
     */
    @Override
    public Object updateLastPlayedDateTime(final long ownerPlaylistId, final OffsetDateTime dateTime, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = updateLastPlayedStatement.acquire();
                int _argIndex = 1;
                // Stored as epoch milliseconds; watchEntriesExcludingType sorts unpinned rows by
                // this value, falling back to added_date_time while it is NULL.
                Long _tmp = instantConverter.toEpochMillis(dateTime);
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindLong(_argIndex, _tmp);
                }
                _argIndex = 2;
                _stmt.bindLong(_argIndex, ownerPlaylistId);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    updateLastPlayedStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Blocking read of one owner_playlist row by id together with its owner, playlist items with
     * cache state, sample items and playlist metadata; returns null when no row has the id.
     */
    @Override
    public PlaylistInLibrary getPlaylistEntry(final long id) {
        final String _sql = "SELECT * FROM owner_playlist WHERE owner_playlist_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Throws when the calling thread is inside a suspending Room transaction; this blocking
        // method must be called from a plain background thread.
        __db.assertNotSuspendingTransaction();
        // One transaction covers the main query and the four relation queries below, so they all
        // read the same state of the tables.
        __db.beginTransaction();
        try {
            // The true flag lets Room copy the cursor into memory when needed, because the rows
            // are walked twice: once for keys and once for results.
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_playlist_id");
                final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
                final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                final int _cursorIndexOfCustomSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_custom_sort_order");
                final int _cursorIndexOfItemsSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_key");
                final int _cursorIndexOfItemsSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_order");
                final int _cursorIndexOfIsInvisiblePlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_invisible_playlist");
                final int _cursorIndexOfIsMediaCacheEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_media_cache_enabled");
                final int _cursorIndexOfAddedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date_time");
                final int _cursorIndexOfInvisibleSetDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "invisible_set_date_time");
                final int _cursorIndexOfPinnedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned_date_time");
                final int _cursorIndexOfLastPlayedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_date_time");
                // Key maps for the relations: owners are keyed by owner_id, items by playlist_id,
                // sample items by owner_playlist_id and playlist metadata by playlist_id.
                final LongSparseArray<PlaylistOwner> _longSparseIdToOwners = new LongSparseArray<>();
                final LongSparseArray<ArrayList<PlaylistItemWithMediaCacheState>> _longSparseIdToItems = new LongSparseArray<>();
                final LongSparseArray<ArrayList<SamplePlaylistItemWithMedia>> _longSparseIdToSampleItems = new LongSparseArray<>();
                final LongSparseArray<PlaylistWithOwner> _longSparseIdToMetadatas = new LongSparseArray<>();
                // First pass only gathers keys. Owner and metadata entries start as null
                // placeholders that the fetch helpers overwrite, while item and sample entries
                // start as empty lists that the helpers fill in place.
                while (_cursor.moveToNext()) {
                    _longSparseIdToOwners.put(_cursor.getLong(_cursorIndexOfOwnerId), null);
                    final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfPlaylistId);
                    // A list is created only once per key, so rows that share a playlist_id share
                    // one list; two owner_playlist rows pointing at playlist 42 would both receive
                    // the same item objects.
                    if (_longSparseIdToItems.get(_tmpKey_1) == null) {
                        _longSparseIdToItems.put(_tmpKey_1, new ArrayList<PlaylistItemWithMediaCacheState>());
                    }
                    final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                    if (_longSparseIdToSampleItems.get(_tmpKey_2) == null) {
                        _longSparseIdToSampleItems.put(_tmpKey_2, new ArrayList<SamplePlaylistItemWithMedia>());
                    }
                    _longSparseIdToMetadatas.put(_cursor.getLong(_cursorIndexOfPlaylistId), null);
                }
                // Rewinds to before the first row so a later moveToNext starts at row one; this
                // single-row reader then uses moveToFirst, which works either way.
                _cursor.moveToPosition(-1);
                // The four helpers fill the maps with one IN query per up to 999 keys and must
                // finish before the second pass reads from the maps.
                __fetchRelationshipownerAsappDatabasePlaylistPlaylistOwner(_longSparseIdToOwners);
                __fetchRelationshipmediaCacheItemAsappDatabasePlaylistPlaylistItemWithMediaCacheState(_longSparseIdToItems);
                __fetchRelationshipsamplePlaylistItemAsappDatabasePlaylistSamplePlaylistItemWithMedia(_longSparseIdToSampleItems);
                __fetchRelationshipplaylistAsappDatabasePlaylistPlaylistWithOwner(_longSparseIdToMetadatas);
                final PlaylistInLibrary _result;
                // Single-result read: only the first row is mapped, and an empty cursor gives a
                // null PlaylistInLibrary.
                if (_cursor.moveToFirst()) {
                    final OwnerPlaylist _tmpOwnerPlaylist;
                    // The OwnerPlaylist is null only when every one of the twelve columns is NULL;
                    // a single non-NULL column is enough to build it.
                    if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfOwnerId) && _cursor.isNull(_cursorIndexOfPlaylistId) && _cursor.isNull(_cursorIndexOfCustomSortOrder) && _cursor.isNull(_cursorIndexOfItemsSortKey) && _cursor.isNull(_cursorIndexOfItemsSortOrder) && _cursor.isNull(_cursorIndexOfIsInvisiblePlaylist) && _cursor.isNull(_cursorIndexOfIsMediaCacheEnabled) && _cursor.isNull(_cursorIndexOfAddedDateTime) && _cursor.isNull(_cursorIndexOfInvisibleSetDateTime) && _cursor.isNull(_cursorIndexOfPinnedDateTime) && _cursor.isNull(_cursorIndexOfLastPlayedDateTime)) {
                        _tmpOwnerPlaylist = null;
                    } else {
                        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
                        final long _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
                        final int _tmpCustomSortOrder = _cursor.getInt(_cursorIndexOfCustomSortOrder);
                        final String _tmp = _cursor.isNull(_cursorIndexOfItemsSortKey) ? null : _cursor.getString(_cursorIndexOfItemsSortKey);
                        final MylistSortKey _tmpItemsSortKey = sortKeyConverter.decode(_tmp);
                        final String _tmp_1 = _cursor.isNull(_cursorIndexOfItemsSortOrder) ? null : _cursor.getString(_cursorIndexOfItemsSortOrder);
                        final SortOrder _tmpItemsSortOrder = sortOrderConverter.decode(_tmp_1);
                        final boolean _tmpIsInvisible = _cursor.getInt(_cursorIndexOfIsInvisiblePlaylist) != 0;
                        final boolean _tmpIsMediaCacheEnabled = _cursor.getInt(_cursorIndexOfIsMediaCacheEnabled) != 0;
                        final Long _tmpAddedDateTime = _cursor.isNull(_cursorIndexOfAddedDateTime) ? null : _cursor.getLong(_cursorIndexOfAddedDateTime);
                        final OffsetDateTime _tmpAddedDateTime_1 = instantConverter.fromEpochMillis(_tmpAddedDateTime);
                        final Long _tmpInvisibleSetDateTime = _cursor.isNull(_cursorIndexOfInvisibleSetDateTime) ? null : _cursor.getLong(_cursorIndexOfInvisibleSetDateTime);
                        final OffsetDateTime _tmpInvisibleSetDateTime_1 = instantConverter.fromEpochMillis(_tmpInvisibleSetDateTime);
                        final Long _tmpPinnedDateTime = _cursor.isNull(_cursorIndexOfPinnedDateTime) ? null : _cursor.getLong(_cursorIndexOfPinnedDateTime);
                        final OffsetDateTime _tmpPinnedDateTime_1 = instantConverter.fromEpochMillis(_tmpPinnedDateTime);
                        final Long _tmpLastPlayedDateTime = _cursor.isNull(_cursorIndexOfLastPlayedDateTime) ? null : _cursor.getLong(_cursorIndexOfLastPlayedDateTime);
                        final OffsetDateTime _tmpLastPlayedDateTime_1 = instantConverter.fromEpochMillis(_tmpLastPlayedDateTime);
                        _tmpOwnerPlaylist = new OwnerPlaylist(_tmpId,_tmpOwnerId,_tmpPlaylistId,_tmpCustomSortOrder,_tmpItemsSortKey,_tmpItemsSortOrder,_tmpIsInvisible,_tmpIsMediaCacheEnabled,_tmpAddedDateTime_1,_tmpInvisibleSetDateTime_1,_tmpPinnedDateTime_1,_tmpLastPlayedDateTime_1);
                    }
                    // An owner_id with no owner row keeps its null placeholder, so the
                    // PlaylistInLibrary can carry a null owner.
                    final PlaylistOwner _tmpOwner = _longSparseIdToOwners.get(_cursor.getLong(_cursorIndexOfOwnerId));
                    final ArrayList<PlaylistItemWithMediaCacheState> _tmpItems_1 = _longSparseIdToItems.get(_cursor.getLong(_cursorIndexOfPlaylistId));
                    // The items list is never null here: a missing entry falls back to a fresh
                    // empty list.
                    final ArrayList<PlaylistItemWithMediaCacheState> _tmpItems = _tmpItems_1 == null ? new ArrayList<PlaylistItemWithMediaCacheState>() : _tmpItems_1;
                    final ArrayList<SamplePlaylistItemWithMedia> _tmpSampleItems_1 = _longSparseIdToSampleItems.get(_cursor.getLong(_cursorIndexOfId));
                    // The sample list likewise falls back to an empty list, keyed by this row's
                    // own owner_playlist_id.
                    final ArrayList<SamplePlaylistItemWithMedia> _tmpSampleItems = _tmpSampleItems_1 == null ? new ArrayList<SamplePlaylistItemWithMedia>() : _tmpSampleItems_1;
                    // Metadata is null when no playlist row has this playlist_id.
                    final PlaylistWithOwner _tmpMetadata = _longSparseIdToMetadatas.get(_cursor.getLong(_cursorIndexOfPlaylistId));
                    _result = new PlaylistInLibrary(_tmpOwnerPlaylist,_tmpOwner,_tmpItems,_tmpSampleItems,_tmpMetadata);
                } else {
                    _result = null;
                }
                // Success is marked only after the result is fully built; endTransaction below
                // then commits this read transaction, and any exception on the way rolls it back
                // instead.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                // This blocking call uses the query only once, so it is released right away in
                // finally.
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Blocking read of the owner's row for a playlist identified by kind and specific_playlist_id,
     * with the same relations as getPlaylistEntry; returns null when nothing matches.
     */
    @Override
    public PlaylistInLibrary getPlaylistEntryOf(final long userAccountId, final PlaylistKind playlistType, final long playlistId) {
        // The playlist is matched through the playlist table by playlist_type and
        // specific_playlist_id, not by owner_playlist's own playlist_id, so callers can look up a
        // link from the playlist's external id.
        final String _sql = "\n        SELECT * FROM owner_playlist WHERE owner_id = ? AND playlist_id IN (\n            SELECT playlist_id FROM playlist WHERE playlist_type = ? AND specific_playlist_id = ?\n        )\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userAccountId);
        _argIndex = 2;
        // The kind is bound as the mapper's integer, the same form stored in playlist_type.
        int _tmpTypeOrdinal = playlistTypeConverter.toOrdinal(playlistType);
        _statement.bindLong(_argIndex, _tmpTypeOrdinal);
        _argIndex = 3;
        _statement.bindLong(_argIndex, playlistId);
        // Same guard as the other blocking reads: it throws when called inside a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The cursor may be copied into memory so it can be walked twice under the transaction
            // opened above.
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_playlist_id");
                final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
                final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                final int _cursorIndexOfCustomSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_custom_sort_order");
                final int _cursorIndexOfItemsSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_key");
                final int _cursorIndexOfItemsSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_order");
                final int _cursorIndexOfIsInvisiblePlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_invisible_playlist");
                final int _cursorIndexOfIsMediaCacheEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_media_cache_enabled");
                final int _cursorIndexOfAddedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date_time");
                final int _cursorIndexOfInvisibleSetDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "invisible_set_date_time");
                final int _cursorIndexOfPinnedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned_date_time");
                final int _cursorIndexOfLastPlayedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_date_time");
                final LongSparseArray<PlaylistOwner> _longSparseIdToOwners = new LongSparseArray<>();
                final LongSparseArray<ArrayList<PlaylistItemWithMediaCacheState>> _longSparseIdToItems = new LongSparseArray<>();
                final LongSparseArray<ArrayList<SamplePlaylistItemWithMedia>> _longSparseIdToSampleItems = new LongSparseArray<>();
                final LongSparseArray<PlaylistWithOwner> _longSparseIdToMetadatas = new LongSparseArray<>();
                // Same key gathering as getPlaylistEntry, written as get-then-put so exactly one
                // list exists per playlist_id and per owner_playlist_id.
                while (_cursor.moveToNext()) {
                    final long _tmpKey = _cursor.getLong(_cursorIndexOfOwnerId);
                    _longSparseIdToOwners.put(_tmpKey, null);

                    final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfPlaylistId);
                    ArrayList<PlaylistItemWithMediaCacheState> _item = _longSparseIdToItems.get(_tmpKey_1);
                    if (_item == null) {
                        _item = new ArrayList<PlaylistItemWithMediaCacheState>();
                        _longSparseIdToItems.put(_tmpKey_1, _item);
                    }
                    final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                    ArrayList<SamplePlaylistItemWithMedia> _item_1 = _longSparseIdToSampleItems.get(_tmpKey_2);
                    if (_item_1 == null) {
                        _item_1 = new ArrayList<SamplePlaylistItemWithMedia>();
                        _longSparseIdToSampleItems.put(_tmpKey_2, _item_1);
                    }
                    final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfPlaylistId);
                    _longSparseIdToMetadatas.put(_tmpKey_3, null);
                }
                // Rewound after the key pass; the helpers below run their own queries and do not
                // move this cursor.
                _cursor.moveToPosition(-1);
                __fetchRelationshipownerAsappDatabasePlaylistPlaylistOwner(_longSparseIdToOwners);
                __fetchRelationshipmediaCacheItemAsappDatabasePlaylistPlaylistItemWithMediaCacheState(_longSparseIdToItems);
                __fetchRelationshipsamplePlaylistItemAsappDatabasePlaylistSamplePlaylistItemWithMedia(_longSparseIdToSampleItems);
                __fetchRelationshipplaylistAsappDatabasePlaylistPlaylistWithOwner(_longSparseIdToMetadatas);
                final PlaylistInLibrary _result;
                // If several rows match, only the first is turned into the result; an empty cursor
                // gives null.
                if (_cursor.moveToFirst()) {
                    final OwnerPlaylist _tmpOwnerPlaylist;
                    if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfOwnerId) && _cursor.isNull(_cursorIndexOfPlaylistId) && _cursor.isNull(_cursorIndexOfCustomSortOrder) && _cursor.isNull(_cursorIndexOfItemsSortKey) && _cursor.isNull(_cursorIndexOfItemsSortOrder) && _cursor.isNull(_cursorIndexOfIsInvisiblePlaylist) && _cursor.isNull(_cursorIndexOfIsMediaCacheEnabled) && _cursor.isNull(_cursorIndexOfAddedDateTime) && _cursor.isNull(_cursorIndexOfInvisibleSetDateTime) && _cursor.isNull(_cursorIndexOfPinnedDateTime) && _cursor.isNull(_cursorIndexOfLastPlayedDateTime)) {
                        _tmpOwnerPlaylist = null;
                    } else {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpOwnerId;
                        _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
                        final long _tmpPlaylistId;
                        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
                        final int _tmpCustomSortOrder;
                        _tmpCustomSortOrder = _cursor.getInt(_cursorIndexOfCustomSortOrder);
                        final MylistSortKey _tmpItemsSortKey;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfItemsSortKey)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfItemsSortKey);
                        }
                        _tmpItemsSortKey = sortKeyConverter.decode(_tmp);
                        final SortOrder _tmpItemsSortOrder;
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfItemsSortOrder)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfItemsSortOrder);
                        }
                        _tmpItemsSortOrder = sortOrderConverter.decode(_tmp_1);
                        final boolean _tmpIsInvisible;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsInvisiblePlaylist);
                        _tmpIsInvisible = _tmp_2 != 0;
                        final boolean _tmpIsMediaCacheEnabled;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsMediaCacheEnabled);
                        _tmpIsMediaCacheEnabled = _tmp_3 != 0;
                        final Long _tmpAddedDateTime;
                        if (_cursor.isNull(_cursorIndexOfAddedDateTime)) {
                            _tmpAddedDateTime = null;
                        } else {
                            _tmpAddedDateTime = _cursor.getLong(_cursorIndexOfAddedDateTime);
                        }
                        final OffsetDateTime _tmpAddedDateTime_1;
                        _tmpAddedDateTime_1 = instantConverter.fromEpochMillis(_tmpAddedDateTime);
                        final Long _tmpInvisibleSetDateTime;
                        if (_cursor.isNull(_cursorIndexOfInvisibleSetDateTime)) {
                            _tmpInvisibleSetDateTime = null;
                        } else {
                            _tmpInvisibleSetDateTime = _cursor.getLong(_cursorIndexOfInvisibleSetDateTime);
                        }
                        final OffsetDateTime _tmpInvisibleSetDateTime_1;
                        _tmpInvisibleSetDateTime_1 = instantConverter.fromEpochMillis(_tmpInvisibleSetDateTime);
                        final Long _tmpPinnedDateTime;
                        if (_cursor.isNull(_cursorIndexOfPinnedDateTime)) {
                            _tmpPinnedDateTime = null;
                        } else {
                            _tmpPinnedDateTime = _cursor.getLong(_cursorIndexOfPinnedDateTime);
                        }
                        final OffsetDateTime _tmpPinnedDateTime_1;
                        _tmpPinnedDateTime_1 = instantConverter.fromEpochMillis(_tmpPinnedDateTime);
                        final Long _tmpLastPlayedDateTime;
                        if (_cursor.isNull(_cursorIndexOfLastPlayedDateTime)) {
                            _tmpLastPlayedDateTime = null;
                        } else {
                            _tmpLastPlayedDateTime = _cursor.getLong(_cursorIndexOfLastPlayedDateTime);
                        }
                        final OffsetDateTime _tmpLastPlayedDateTime_1;
                        _tmpLastPlayedDateTime_1 = instantConverter.fromEpochMillis(_tmpLastPlayedDateTime);
                        _tmpOwnerPlaylist = new OwnerPlaylist(_tmpId,_tmpOwnerId,_tmpPlaylistId,_tmpCustomSortOrder,_tmpItemsSortKey,_tmpItemsSortOrder,_tmpIsInvisible,_tmpIsMediaCacheEnabled,_tmpAddedDateTime_1,_tmpInvisibleSetDateTime_1,_tmpPinnedDateTime_1,_tmpLastPlayedDateTime_1);
                    }
                    // Relations are looked up again by the keys read from the current row, the
                    // same keys that were gathered in the first pass.
                    final long _tmpKey_4 = _cursor.getLong(_cursorIndexOfOwnerId);
                    final PlaylistOwner _tmpOwner = _longSparseIdToOwners.get(_tmpKey_4);
                    final ArrayList<PlaylistItemWithMediaCacheState> _tmpItems;
                    final long _tmpKey_6 = _cursor.getLong(_cursorIndexOfPlaylistId);
                    final ArrayList<PlaylistItemWithMediaCacheState> _tmpItems_1 = _longSparseIdToItems.get(_tmpKey_6);
                    if (_tmpItems_1 != null) {
                        _tmpItems = _tmpItems_1;
                    } else {
                        _tmpItems = new ArrayList<PlaylistItemWithMediaCacheState>();
                    }
                    final ArrayList<SamplePlaylistItemWithMedia> _tmpSampleItems;
                    final long _tmpKey_8 = _cursor.getLong(_cursorIndexOfId);
                    final ArrayList<SamplePlaylistItemWithMedia> _tmpSampleItems_1 = _longSparseIdToSampleItems.get(_tmpKey_8);
                    if (_tmpSampleItems_1 != null) {
                        _tmpSampleItems = _tmpSampleItems_1;
                    } else {
                        _tmpSampleItems = new ArrayList<SamplePlaylistItemWithMedia>();
                    }
                    final long _tmpKey_10 = _cursor.getLong(_cursorIndexOfPlaylistId);
                    final PlaylistWithOwner _tmpMetadata = _longSparseIdToMetadatas.get(_tmpKey_10);
                    _result = new PlaylistInLibrary(_tmpOwnerPlaylist,_tmpOwner,_tmpItems,_tmpSampleItems,_tmpMetadata);
                } else {
                    _result = null;
                }
                // Committing only after the result is built keeps the relations and the row from
                // one read of the database.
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

    /**
     * Flow of one library entry by owner_playlist id; it emits null while no row has the id and
     * emits again after changes to any table it reads.
     */
    @Override
    public Flow<PlaylistInLibrary> observePlaylistEntry(long id) {
        final String _sql = "SELECT * FROM owner_playlist WHERE owner_playlist_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // The Flow re-runs the Callable whenever any of these seven tables changes; together they
        // cover every table the main query and the fetch helpers read, so adding a helper that
        // reads another table requires listing that table here.
        return CoroutinesRoom.createFlow(__db, true, new String[] {"owner","media_cache_item","playlist_item","media","sample_playlist_item","playlist","owner_playlist"}, new Callable<PlaylistInLibrary>() {
            @Override
            public PlaylistInLibrary call() throws Exception {
                // Each emission reads inside its own transaction so the row and its relations come
                // from the same state of the tables.
                __db.beginTransaction();
                try {
                    // The cursor may be copied into memory because it is walked twice within one
                    // emission.
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_playlist_id");
                        final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
                        final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                        final int _cursorIndexOfCustomSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_custom_sort_order");
                        final int _cursorIndexOfItemsSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_key");
                        final int _cursorIndexOfItemsSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_order");
                        final int _cursorIndexOfIsInvisiblePlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_invisible_playlist");
                        final int _cursorIndexOfIsMediaCacheEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_media_cache_enabled");
                        final int _cursorIndexOfAddedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date_time");
                        final int _cursorIndexOfInvisibleSetDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "invisible_set_date_time");
                        final int _cursorIndexOfPinnedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned_date_time");
                        final int _cursorIndexOfLastPlayedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_date_time");
                        final LongSparseArray<PlaylistOwner> _longSparseIdToOwners = new LongSparseArray<>();
                        final LongSparseArray<ArrayList<PlaylistItemWithMediaCacheState>> _longSparseIdToItems = new LongSparseArray<>();
                        final LongSparseArray<ArrayList<SamplePlaylistItemWithMedia>> _longSparseIdToSampleItems = new LongSparseArray<>();
                        final LongSparseArray<PlaylistWithOwner> _longSparseIdToMetadatas = new LongSparseArray<>();
                        while (_cursor.moveToNext()) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfOwnerId);
                            _longSparseIdToOwners.put(_tmpKey, null);

                            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfPlaylistId);
                            ArrayList<PlaylistItemWithMediaCacheState> _item = _longSparseIdToItems.get(_tmpKey_1);
                            if (_item == null) {
                                _item = new ArrayList<PlaylistItemWithMediaCacheState>();
                                _longSparseIdToItems.put(_tmpKey_1, _item);
                            }
                            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                            ArrayList<SamplePlaylistItemWithMedia> _item_1 = _longSparseIdToSampleItems.get(_tmpKey_2);
                            if (_item_1 == null) {
                                _item_1 = new ArrayList<SamplePlaylistItemWithMedia>();
                                _longSparseIdToSampleItems.put(_tmpKey_2, _item_1);
                            }
                            final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfPlaylistId);
                            _longSparseIdToMetadatas.put(_tmpKey_3, null);
                        }
                        // Rewound so moveToFirst below and any later moveToNext start from the
                        // first row after the key pass.
                        _cursor.moveToPosition(-1);
                        __fetchRelationshipownerAsappDatabasePlaylistPlaylistOwner(_longSparseIdToOwners);
                        __fetchRelationshipmediaCacheItemAsappDatabasePlaylistPlaylistItemWithMediaCacheState(_longSparseIdToItems);
                        __fetchRelationshipsamplePlaylistItemAsappDatabasePlaylistSamplePlaylistItemWithMedia(_longSparseIdToSampleItems);
                        __fetchRelationshipplaylistAsappDatabasePlaylistPlaylistWithOwner(_longSparseIdToMetadatas);
                        final PlaylistInLibrary _result;
                        // Only the first row becomes the emitted value; no row emits null.
                        if (_cursor.moveToFirst()) {
                            final OwnerPlaylist _tmpOwnerPlaylist;
                            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfOwnerId) && _cursor.isNull(_cursorIndexOfPlaylistId) && _cursor.isNull(_cursorIndexOfCustomSortOrder) && _cursor.isNull(_cursorIndexOfItemsSortKey) && _cursor.isNull(_cursorIndexOfItemsSortOrder) && _cursor.isNull(_cursorIndexOfIsInvisiblePlaylist) && _cursor.isNull(_cursorIndexOfIsMediaCacheEnabled) && _cursor.isNull(_cursorIndexOfAddedDateTime) && _cursor.isNull(_cursorIndexOfInvisibleSetDateTime) && _cursor.isNull(_cursorIndexOfPinnedDateTime) && _cursor.isNull(_cursorIndexOfLastPlayedDateTime)) {
                                _tmpOwnerPlaylist = null;
                            } else {
                                final long _tmpId;
                                _tmpId = _cursor.getLong(_cursorIndexOfId);
                                final long _tmpOwnerId;
                                _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
                                final long _tmpPlaylistId;
                                _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
                                final int _tmpCustomSortOrder;
                                _tmpCustomSortOrder = _cursor.getInt(_cursorIndexOfCustomSortOrder);
                                final MylistSortKey _tmpItemsSortKey;
                                final String _tmp;
                                if (_cursor.isNull(_cursorIndexOfItemsSortKey)) {
                                    _tmp = null;
                                } else {
                                    _tmp = _cursor.getString(_cursorIndexOfItemsSortKey);
                                }
                                _tmpItemsSortKey = sortKeyConverter.decode(_tmp);
                                final SortOrder _tmpItemsSortOrder;
                                final String _tmp_1;
                                if (_cursor.isNull(_cursorIndexOfItemsSortOrder)) {
                                    _tmp_1 = null;
                                } else {
                                    _tmp_1 = _cursor.getString(_cursorIndexOfItemsSortOrder);
                                }
                                _tmpItemsSortOrder = sortOrderConverter.decode(_tmp_1);
                                final boolean _tmpIsInvisible;
                                final int _tmp_2;
                                _tmp_2 = _cursor.getInt(_cursorIndexOfIsInvisiblePlaylist);
                                _tmpIsInvisible = _tmp_2 != 0;
                                final boolean _tmpIsMediaCacheEnabled;
                                final int _tmp_3;
                                _tmp_3 = _cursor.getInt(_cursorIndexOfIsMediaCacheEnabled);
                                _tmpIsMediaCacheEnabled = _tmp_3 != 0;
                                final Long _tmpAddedDateTime;
                                if (_cursor.isNull(_cursorIndexOfAddedDateTime)) {
                                    _tmpAddedDateTime = null;
                                } else {
                                    _tmpAddedDateTime = _cursor.getLong(_cursorIndexOfAddedDateTime);
                                }
                                final OffsetDateTime _tmpAddedDateTime_1;
                                _tmpAddedDateTime_1 = instantConverter.fromEpochMillis(_tmpAddedDateTime);
                                final Long _tmpInvisibleSetDateTime;
                                if (_cursor.isNull(_cursorIndexOfInvisibleSetDateTime)) {
                                    _tmpInvisibleSetDateTime = null;
                                } else {
                                    _tmpInvisibleSetDateTime = _cursor.getLong(_cursorIndexOfInvisibleSetDateTime);
                                }
                                final OffsetDateTime _tmpInvisibleSetDateTime_1;
                                _tmpInvisibleSetDateTime_1 = instantConverter.fromEpochMillis(_tmpInvisibleSetDateTime);
                                final Long _tmpPinnedDateTime;
                                if (_cursor.isNull(_cursorIndexOfPinnedDateTime)) {
                                    _tmpPinnedDateTime = null;
                                } else {
                                    _tmpPinnedDateTime = _cursor.getLong(_cursorIndexOfPinnedDateTime);
                                }
                                final OffsetDateTime _tmpPinnedDateTime_1;
                                _tmpPinnedDateTime_1 = instantConverter.fromEpochMillis(_tmpPinnedDateTime);
                                final Long _tmpLastPlayedDateTime;
                                if (_cursor.isNull(_cursorIndexOfLastPlayedDateTime)) {
                                    _tmpLastPlayedDateTime = null;
                                } else {
                                    _tmpLastPlayedDateTime = _cursor.getLong(_cursorIndexOfLastPlayedDateTime);
                                }
                                final OffsetDateTime _tmpLastPlayedDateTime_1;
                                _tmpLastPlayedDateTime_1 = instantConverter.fromEpochMillis(_tmpLastPlayedDateTime);
                                _tmpOwnerPlaylist = new OwnerPlaylist(_tmpId,_tmpOwnerId,_tmpPlaylistId,_tmpCustomSortOrder,_tmpItemsSortKey,_tmpItemsSortOrder,_tmpIsInvisible,_tmpIsMediaCacheEnabled,_tmpAddedDateTime_1,_tmpInvisibleSetDateTime_1,_tmpPinnedDateTime_1,_tmpLastPlayedDateTime_1);
                            }
                            final long _tmpKey_4 = _cursor.getLong(_cursorIndexOfOwnerId);
                            final PlaylistOwner _tmpOwner = _longSparseIdToOwners.get(_tmpKey_4);
                            final ArrayList<PlaylistItemWithMediaCacheState> _tmpItems;
                            final long _tmpKey_6 = _cursor.getLong(_cursorIndexOfPlaylistId);
                            final ArrayList<PlaylistItemWithMediaCacheState> _tmpItems_1 = _longSparseIdToItems.get(_tmpKey_6);
                            if (_tmpItems_1 != null) {
                                _tmpItems = _tmpItems_1;
                            } else {
                                _tmpItems = new ArrayList<PlaylistItemWithMediaCacheState>();
                            }
                            final ArrayList<SamplePlaylistItemWithMedia> _tmpSampleItems;
                            final long _tmpKey_8 = _cursor.getLong(_cursorIndexOfId);
                            final ArrayList<SamplePlaylistItemWithMedia> _tmpSampleItems_1 = _longSparseIdToSampleItems.get(_tmpKey_8);
                            if (_tmpSampleItems_1 != null) {
                                _tmpSampleItems = _tmpSampleItems_1;
                            } else {
                                _tmpSampleItems = new ArrayList<SamplePlaylistItemWithMedia>();
                            }
                            final long _tmpKey_10 = _cursor.getLong(_cursorIndexOfPlaylistId);
                            final PlaylistWithOwner _tmpMetadata = _longSparseIdToMetadatas.get(_tmpKey_10);
                            _result = new PlaylistInLibrary(_tmpOwnerPlaylist,_tmpOwner,_tmpItems,_tmpSampleItems,_tmpMetadata);
                        } else {
                            _result = null;
                        }
                        // Marking success before returning commits the read transaction; the
                        // transaction opened per emission never outlives call().
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        // Only the cursor is closed per run; the bound query stays alive because
                        // the Flow reuses it on every re-run.
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // Releases the bound query back to Room's pool once this Callable is
            // garbage-collected, since call() cannot release a query it needs for the next
            // emission.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Flow of one owner's library entries for all playlist kinds except the given one, pinned
     * first and then newest added.
     */
    @Override
    public Flow<List<PlaylistInLibrary>> observeEntriesExcludingType(long userAccountId,
            PlaylistKind excludeType) {
       // IS NOT also keeps playlists whose playlist_type is NULL, which != would drop.
       // (pinned_date_time IS NULL) is 0 for pinned rows and 1 otherwise, so pinned rows lead,
       // oldest pin first, then unpinned rows newest added first. Example: pins at 100 and 50 plus
       // unpinned rows added at 30 and 90 come out as 50, 100, 90, 30.
       final String _sql = "\n"
               + "        SELECT * FROM owner_playlist WHERE owner_id = ? AND playlist_id IN (\n"
               + "            SELECT playlist_id FROM playlist WHERE playlist_type IS NOT ?\n"
               + "        ) ORDER BY (pinned_date_time IS NULL), pinned_date_time ASC, added_date_time DESC\n"
               + "        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userAccountId);
        _argIndex = 2;
        // The excluded kind is bound as its integer, matching the stored playlist_type.
        final int _tmp = playlistTypeConverter.toOrdinal(excludeType);
        _statement.bindLong(_argIndex, _tmp);
        // Watches the same seven tables as observePlaylistEntry, so any change to owners, items,
        // media, cache state, samples, playlists or links re-runs the list.
        return CoroutinesRoom.createFlow(__db, true, new String[] {"owner","media_cache_item","playlist_item","media","sample_playlist_item","playlist","owner_playlist"}, new Callable<List<PlaylistInLibrary>>() {
            @Override
            public List<PlaylistInLibrary> call() throws Exception {
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_playlist_id");
                        final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
                        final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                        final int _cursorIndexOfCustomSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_custom_sort_order");
                        final int _cursorIndexOfItemsSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_key");
                        final int _cursorIndexOfItemsSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_order");
                        final int _cursorIndexOfIsInvisiblePlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_invisible_playlist");
                        final int _cursorIndexOfIsMediaCacheEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_media_cache_enabled");
                        final int _cursorIndexOfAddedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date_time");
                        final int _cursorIndexOfInvisibleSetDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "invisible_set_date_time");
                        final int _cursorIndexOfPinnedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned_date_time");
                        final int _cursorIndexOfLastPlayedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_date_time");
                        final LongSparseArray<PlaylistOwner> _longSparseIdToOwners = new LongSparseArray<>();
                        final LongSparseArray<ArrayList<PlaylistItemWithMediaCacheState>> _longSparseIdToItems = new LongSparseArray<>();
                        final LongSparseArray<ArrayList<SamplePlaylistItemWithMedia>> _longSparseIdToSampleItems = new LongSparseArray<>();
                        final LongSparseArray<PlaylistWithOwner> _longSparseIdToMetadatas = new LongSparseArray<>();
                        // Key pass over every row of the list; the maps can hold many keys, and
                        // each helper splits them into chunks of 999 when needed.
                        while (_cursor.moveToNext()) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfOwnerId);
                            _longSparseIdToOwners.put(_tmpKey, null);

                            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfPlaylistId);
                            ArrayList<PlaylistItemWithMediaCacheState> _item = _longSparseIdToItems.get(_tmpKey_1);
                            if (_item == null) {
                                _item = new ArrayList<PlaylistItemWithMediaCacheState>();
                                _longSparseIdToItems.put(_tmpKey_1, _item);
                            }
                            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                            ArrayList<SamplePlaylistItemWithMedia> _item_1 = _longSparseIdToSampleItems.get(_tmpKey_2);
                            if (_item_1 == null) {
                                _item_1 = new ArrayList<SamplePlaylistItemWithMedia>();
                                _longSparseIdToSampleItems.put(_tmpKey_2, _item_1);
                            }
                            final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfPlaylistId);
                            _longSparseIdToMetadatas.put(_tmpKey_3, null);
                        }
                        // Without this rewind the moveToNext loop below would find the cursor
                        // already past the last row and return an empty list.
                        _cursor.moveToPosition(-1);
                        __fetchRelationshipownerAsappDatabasePlaylistPlaylistOwner(_longSparseIdToOwners);
                        __fetchRelationshipmediaCacheItemAsappDatabasePlaylistPlaylistItemWithMediaCacheState(_longSparseIdToItems);
                        __fetchRelationshipsamplePlaylistItemAsappDatabasePlaylistSamplePlaylistItemWithMedia(_longSparseIdToSampleItems);
                        __fetchRelationshipplaylistAsappDatabasePlaylistPlaylistWithOwner(_longSparseIdToMetadatas);
                        // The list is sized to the row count and keeps the SQL order, so the
                        // pinned-first ordering reaches the caller unchanged.
                        final List<PlaylistInLibrary> _result = new ArrayList<PlaylistInLibrary>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final PlaylistInLibrary _item_2;
                            final OwnerPlaylist _tmpOwnerPlaylist;
                            // A row becomes a null OwnerPlaylist only if all twelve columns are
                            // NULL; otherwise every field is read and converted.
                            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfOwnerId) && _cursor.isNull(_cursorIndexOfPlaylistId) && _cursor.isNull(_cursorIndexOfCustomSortOrder) && _cursor.isNull(_cursorIndexOfItemsSortKey) && _cursor.isNull(_cursorIndexOfItemsSortOrder) && _cursor.isNull(_cursorIndexOfIsInvisiblePlaylist) && _cursor.isNull(_cursorIndexOfIsMediaCacheEnabled) && _cursor.isNull(_cursorIndexOfAddedDateTime) && _cursor.isNull(_cursorIndexOfInvisibleSetDateTime) && _cursor.isNull(_cursorIndexOfPinnedDateTime) && _cursor.isNull(_cursorIndexOfLastPlayedDateTime)) {
                                _tmpOwnerPlaylist = null;
                            } else {
                                final long _tmpId;
                                _tmpId = _cursor.getLong(_cursorIndexOfId);
                                final long _tmpOwnerId;
                                _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
                                final long _tmpPlaylistId;
                                _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
                                final int _tmpCustomSortOrder;
                                _tmpCustomSortOrder = _cursor.getInt(_cursorIndexOfCustomSortOrder);
                                final MylistSortKey _tmpItemsSortKey;
                                final String _tmp_1;
                                if (_cursor.isNull(_cursorIndexOfItemsSortKey)) {
                                    _tmp_1 = null;
                                } else {
                                    _tmp_1 = _cursor.getString(_cursorIndexOfItemsSortKey);
                                }
                                _tmpItemsSortKey = sortKeyConverter.decode(_tmp_1);
                                final SortOrder _tmpItemsSortOrder;
                                final String _tmp_2;
                                if (_cursor.isNull(_cursorIndexOfItemsSortOrder)) {
                                    _tmp_2 = null;
                                } else {
                                    _tmp_2 = _cursor.getString(_cursorIndexOfItemsSortOrder);
                                }
                                _tmpItemsSortOrder = sortOrderConverter.decode(_tmp_2);
                                final boolean _tmpIsInvisible;
                                final int _tmp_3;
                                _tmp_3 = _cursor.getInt(_cursorIndexOfIsInvisiblePlaylist);
                                _tmpIsInvisible = _tmp_3 != 0;
                                final boolean _tmpIsMediaCacheEnabled;
                                final int _tmp_4;
                                _tmp_4 = _cursor.getInt(_cursorIndexOfIsMediaCacheEnabled);
                                _tmpIsMediaCacheEnabled = _tmp_4 != 0;
                                final Long _tmpAddedDateTime;
                                if (_cursor.isNull(_cursorIndexOfAddedDateTime)) {
                                    _tmpAddedDateTime = null;
                                } else {
                                    _tmpAddedDateTime = _cursor.getLong(_cursorIndexOfAddedDateTime);
                                }
                                final OffsetDateTime _tmpAddedDateTime_1;
                                _tmpAddedDateTime_1 = instantConverter.fromEpochMillis(_tmpAddedDateTime);
                                final Long _tmpInvisibleSetDateTime;
                                if (_cursor.isNull(_cursorIndexOfInvisibleSetDateTime)) {
                                    _tmpInvisibleSetDateTime = null;
                                } else {
                                    _tmpInvisibleSetDateTime = _cursor.getLong(_cursorIndexOfInvisibleSetDateTime);
                                }
                                final OffsetDateTime _tmpInvisibleSetDateTime_1;
                                _tmpInvisibleSetDateTime_1 = instantConverter.fromEpochMillis(_tmpInvisibleSetDateTime);
                                final Long _tmpPinnedDateTime;
                                if (_cursor.isNull(_cursorIndexOfPinnedDateTime)) {
                                    _tmpPinnedDateTime = null;
                                } else {
                                    _tmpPinnedDateTime = _cursor.getLong(_cursorIndexOfPinnedDateTime);
                                }
                                final OffsetDateTime _tmpPinnedDateTime_1;
                                _tmpPinnedDateTime_1 = instantConverter.fromEpochMillis(_tmpPinnedDateTime);
                                final Long _tmpLastPlayedDateTime;
                                if (_cursor.isNull(_cursorIndexOfLastPlayedDateTime)) {
                                    _tmpLastPlayedDateTime = null;
                                } else {
                                    _tmpLastPlayedDateTime = _cursor.getLong(_cursorIndexOfLastPlayedDateTime);
                                }
                                final OffsetDateTime _tmpLastPlayedDateTime_1;
                                _tmpLastPlayedDateTime_1 = instantConverter.fromEpochMillis(_tmpLastPlayedDateTime);
                                _tmpOwnerPlaylist = new OwnerPlaylist(_tmpId,_tmpOwnerId,_tmpPlaylistId,_tmpCustomSortOrder,_tmpItemsSortKey,_tmpItemsSortOrder,_tmpIsInvisible,_tmpIsMediaCacheEnabled,_tmpAddedDateTime_1,_tmpInvisibleSetDateTime_1,_tmpPinnedDateTime_1,_tmpLastPlayedDateTime_1);
                            }
                            // Relations are joined back by owner_id, playlist_id and
                            // owner_playlist_id read from the current row.
                            final long _tmpKey_4 = _cursor.getLong(_cursorIndexOfOwnerId);
                            final PlaylistOwner _tmpOwner = _longSparseIdToOwners.get(_tmpKey_4);
                            final ArrayList<PlaylistItemWithMediaCacheState> _tmpItems;
                            final long _tmpKey_6 = _cursor.getLong(_cursorIndexOfPlaylistId);
                            final ArrayList<PlaylistItemWithMediaCacheState> _tmpItems_1 = _longSparseIdToItems.get(_tmpKey_6);
                            if (_tmpItems_1 != null) {
                                _tmpItems = _tmpItems_1;
                            } else {
                                _tmpItems = new ArrayList<PlaylistItemWithMediaCacheState>();
                            }
                            final ArrayList<SamplePlaylistItemWithMedia> _tmpSampleItems;
                            final long _tmpKey_8 = _cursor.getLong(_cursorIndexOfId);
                            final ArrayList<SamplePlaylistItemWithMedia> _tmpSampleItems_1 = _longSparseIdToSampleItems.get(_tmpKey_8);
                            if (_tmpSampleItems_1 != null) {
                                _tmpSampleItems = _tmpSampleItems_1;
                            } else {
                                _tmpSampleItems = new ArrayList<SamplePlaylistItemWithMedia>();
                            }
                            final long _tmpKey_10 = _cursor.getLong(_cursorIndexOfPlaylistId);
                            final PlaylistWithOwner _tmpMetadata = _longSparseIdToMetadatas.get(_tmpKey_10);
                            _item_2 = new PlaylistInLibrary(_tmpOwnerPlaylist,_tmpOwner,_tmpItems,_tmpSampleItems,_tmpMetadata);
                            // One PlaylistInLibrary is added per row, so the list length always
                            // equals the cursor's row count.
                            _result.add(_item_2);
                        }
                        // Committed only after all rows are built, so a failure part way rolls
                        // back and emits nothing for this run.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // Releases the shared query when the Callable is collected; it cannot be released in
            // call() because every re-run binds nothing new and reuses it.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Flow like observeEntriesExcludingType, but unpinned rows are ordered by most recent play,
     * falling back to the added time.
     */
    @Override
    public Flow<List<PlaylistInLibrary>> watchEntriesExcludingType(long userAccountId,
            PlaylistKind excludeType) {
        // Unpinned rows sort by last_played_date_time, or by added_date_time when a row was never
        // played. Example: row A added at 10 and played at 80 and row B added at 50 and never
        // played give keys 80 and 50, so A comes before B.
        final String _sql = "\n"
                + "        SELECT * FROM owner_playlist WHERE owner_id = ? AND playlist_id IN (\n"
                + "            SELECT playlist_id FROM playlist WHERE playlist_type IS NOT ?\n"
                + "        ) ORDER BY (pinned_date_time IS NULL), pinned_date_time ASC, COALESCE(last_played_date_time, added_date_time) DESC\n"
                + "        ";
       final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userAccountId);
        _argIndex = 2;
        // The excluded kind is bound as its integer, as in observeEntriesExcludingType.
        final int _tmp = playlistTypeConverter.toOrdinal(excludeType);
        _statement.bindLong(_argIndex, _tmp);
        // Same seven watched tables as the other library Flows, so a last-played update on
        // owner_playlist re-orders the list.
        return CoroutinesRoom.createFlow(__db, true, new String[] {"owner","media_cache_item","playlist_item","media","sample_playlist_item","playlist","owner_playlist"}, new Callable<List<PlaylistInLibrary>>() {
            @Override
            public List<PlaylistInLibrary> call() throws Exception {
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_playlist_id");
                        final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
                        final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                        final int _cursorIndexOfCustomSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_custom_sort_order");
                        final int _cursorIndexOfItemsSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_key");
                        final int _cursorIndexOfItemsSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_order");
                        final int _cursorIndexOfIsInvisiblePlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_invisible_playlist");
                        final int _cursorIndexOfIsMediaCacheEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_media_cache_enabled");
                        final int _cursorIndexOfAddedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date_time");
                        final int _cursorIndexOfInvisibleSetDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "invisible_set_date_time");
                        final int _cursorIndexOfPinnedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned_date_time");
                        final int _cursorIndexOfLastPlayedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_date_time");
                        final LongSparseArray<PlaylistOwner> _longSparseIdToOwners = new LongSparseArray<>();
                        final LongSparseArray<ArrayList<PlaylistItemWithMediaCacheState>> _longSparseIdToItems = new LongSparseArray<>();
                        final LongSparseArray<ArrayList<SamplePlaylistItemWithMedia>> _longSparseIdToSampleItems = new LongSparseArray<>();
                        final LongSparseArray<PlaylistWithOwner> _longSparseIdToMetadatas = new LongSparseArray<>();
                        // First pass gathers the relation keys for every row before any helper
                        // runs.
                        while (_cursor.moveToNext()) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfOwnerId);
                            _longSparseIdToOwners.put(_tmpKey, null);

                            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfPlaylistId);
                            ArrayList<PlaylistItemWithMediaCacheState> _item = _longSparseIdToItems.get(_tmpKey_1);
                            if (_item == null) {
                                _item = new ArrayList<PlaylistItemWithMediaCacheState>();
                                _longSparseIdToItems.put(_tmpKey_1, _item);
                            }
                            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                            ArrayList<SamplePlaylistItemWithMedia> _item_1 = _longSparseIdToSampleItems.get(_tmpKey_2);
                            if (_item_1 == null) {
                                _item_1 = new ArrayList<SamplePlaylistItemWithMedia>();
                                _longSparseIdToSampleItems.put(_tmpKey_2, _item_1);
                            }
                            final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfPlaylistId);
                            _longSparseIdToMetadatas.put(_tmpKey_3, null);
                        }
                        // Rewound so the result loop below starts again at the first row.
                        _cursor.moveToPosition(-1);
                        __fetchRelationshipownerAsappDatabasePlaylistPlaylistOwner(_longSparseIdToOwners);
                        __fetchRelationshipmediaCacheItemAsappDatabasePlaylistPlaylistItemWithMediaCacheState(_longSparseIdToItems);
                        __fetchRelationshipsamplePlaylistItemAsappDatabasePlaylistSamplePlaylistItemWithMedia(_longSparseIdToSampleItems);
                        __fetchRelationshipplaylistAsappDatabasePlaylistPlaylistWithOwner(_longSparseIdToMetadatas);
                        // Sized to the row count; rows are added in the SQL order defined above.
                        final List<PlaylistInLibrary> _result = new ArrayList<PlaylistInLibrary>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final PlaylistInLibrary _item_2;
                            final OwnerPlaylist _tmpOwnerPlaylist;
                            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfOwnerId) && _cursor.isNull(_cursorIndexOfPlaylistId) && _cursor.isNull(_cursorIndexOfCustomSortOrder) && _cursor.isNull(_cursorIndexOfItemsSortKey) && _cursor.isNull(_cursorIndexOfItemsSortOrder) && _cursor.isNull(_cursorIndexOfIsInvisiblePlaylist) && _cursor.isNull(_cursorIndexOfIsMediaCacheEnabled) && _cursor.isNull(_cursorIndexOfAddedDateTime) && _cursor.isNull(_cursorIndexOfInvisibleSetDateTime) && _cursor.isNull(_cursorIndexOfPinnedDateTime) && _cursor.isNull(_cursorIndexOfLastPlayedDateTime)) {
                                _tmpOwnerPlaylist = null;
                            } else {
                                final long _tmpId;
                                _tmpId = _cursor.getLong(_cursorIndexOfId);
                                final long _tmpOwnerId;
                                _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
                                final long _tmpPlaylistId;
                                _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
                                final int _tmpCustomSortOrder;
                                _tmpCustomSortOrder = _cursor.getInt(_cursorIndexOfCustomSortOrder);
                                final MylistSortKey _tmpItemsSortKey;
                                final String _tmp_1;
                                if (_cursor.isNull(_cursorIndexOfItemsSortKey)) {
                                    _tmp_1 = null;
                                } else {
                                    _tmp_1 = _cursor.getString(_cursorIndexOfItemsSortKey);
                                }
                                _tmpItemsSortKey = sortKeyConverter.decode(_tmp_1);
                                final SortOrder _tmpItemsSortOrder;
                                final String _tmp_2;
                                if (_cursor.isNull(_cursorIndexOfItemsSortOrder)) {
                                    _tmp_2 = null;
                                } else {
                                    _tmp_2 = _cursor.getString(_cursorIndexOfItemsSortOrder);
                                }
                                _tmpItemsSortOrder = sortOrderConverter.decode(_tmp_2);
                                final boolean _tmpIsInvisible;
                                final int _tmp_3;
                                _tmp_3 = _cursor.getInt(_cursorIndexOfIsInvisiblePlaylist);
                                _tmpIsInvisible = _tmp_3 != 0;
                                final boolean _tmpIsMediaCacheEnabled;
                                final int _tmp_4;
                                _tmp_4 = _cursor.getInt(_cursorIndexOfIsMediaCacheEnabled);
                                _tmpIsMediaCacheEnabled = _tmp_4 != 0;
                                final Long _tmpAddedDateTime;
                                if (_cursor.isNull(_cursorIndexOfAddedDateTime)) {
                                    _tmpAddedDateTime = null;
                                } else {
                                    _tmpAddedDateTime = _cursor.getLong(_cursorIndexOfAddedDateTime);
                                }
                                final OffsetDateTime _tmpAddedDateTime_1;
                                _tmpAddedDateTime_1 = instantConverter.fromEpochMillis(_tmpAddedDateTime);
                                final Long _tmpInvisibleSetDateTime;
                                if (_cursor.isNull(_cursorIndexOfInvisibleSetDateTime)) {
                                    _tmpInvisibleSetDateTime = null;
                                } else {
                                    _tmpInvisibleSetDateTime = _cursor.getLong(_cursorIndexOfInvisibleSetDateTime);
                                }
                                final OffsetDateTime _tmpInvisibleSetDateTime_1;
                                _tmpInvisibleSetDateTime_1 = instantConverter.fromEpochMillis(_tmpInvisibleSetDateTime);
                                final Long _tmpPinnedDateTime;
                                if (_cursor.isNull(_cursorIndexOfPinnedDateTime)) {
                                    _tmpPinnedDateTime = null;
                                } else {
                                    _tmpPinnedDateTime = _cursor.getLong(_cursorIndexOfPinnedDateTime);
                                }
                                final OffsetDateTime _tmpPinnedDateTime_1;
                                _tmpPinnedDateTime_1 = instantConverter.fromEpochMillis(_tmpPinnedDateTime);
                                final Long _tmpLastPlayedDateTime;
                                if (_cursor.isNull(_cursorIndexOfLastPlayedDateTime)) {
                                    _tmpLastPlayedDateTime = null;
                                } else {
                                    _tmpLastPlayedDateTime = _cursor.getLong(_cursorIndexOfLastPlayedDateTime);
                                }
                                final OffsetDateTime _tmpLastPlayedDateTime_1;
                                _tmpLastPlayedDateTime_1 = instantConverter.fromEpochMillis(_tmpLastPlayedDateTime);
                                _tmpOwnerPlaylist = new OwnerPlaylist(_tmpId,_tmpOwnerId,_tmpPlaylistId,_tmpCustomSortOrder,_tmpItemsSortKey,_tmpItemsSortOrder,_tmpIsInvisible,_tmpIsMediaCacheEnabled,_tmpAddedDateTime_1,_tmpInvisibleSetDateTime_1,_tmpPinnedDateTime_1,_tmpLastPlayedDateTime_1);
                            }
                            // Owner, items, samples and metadata are looked up by the keys of the
                            // current row; missing lists fall back to empty ones.
                            final long _tmpKey_4 = _cursor.getLong(_cursorIndexOfOwnerId);
                            final PlaylistOwner _tmpOwner = _longSparseIdToOwners.get(_tmpKey_4);
                            final ArrayList<PlaylistItemWithMediaCacheState> _tmpItems;
                            final long _tmpKey_6 = _cursor.getLong(_cursorIndexOfPlaylistId);
                            final ArrayList<PlaylistItemWithMediaCacheState> _tmpItems_1 = _longSparseIdToItems.get(_tmpKey_6);
                            if (_tmpItems_1 != null) {
                                _tmpItems = _tmpItems_1;
                            } else {
                                _tmpItems = new ArrayList<PlaylistItemWithMediaCacheState>();
                            }
                            final ArrayList<SamplePlaylistItemWithMedia> _tmpSampleItems;
                            final long _tmpKey_8 = _cursor.getLong(_cursorIndexOfId);
                            final ArrayList<SamplePlaylistItemWithMedia> _tmpSampleItems_1 = _longSparseIdToSampleItems.get(_tmpKey_8);
                            if (_tmpSampleItems_1 != null) {
                                _tmpSampleItems = _tmpSampleItems_1;
                            } else {
                                _tmpSampleItems = new ArrayList<SamplePlaylistItemWithMedia>();
                            }
                            final long _tmpKey_10 = _cursor.getLong(_cursorIndexOfPlaylistId);
                            final PlaylistWithOwner _tmpMetadata = _longSparseIdToMetadatas.get(_tmpKey_10);
                            _item_2 = new PlaylistInLibrary(_tmpOwnerPlaylist,_tmpOwner,_tmpItems,_tmpSampleItems,_tmpMetadata);
                            _result.add(_item_2);
                        }
                        // Commits the read transaction for this emission only after the list is
                        // complete.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // Releases the bound query when the Callable is collected, as the other Flow methods
            // do.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Suspending lookup of the link between one owner and one playlist, without relations.
     */
    @Override
    public Object getByOwnerAndPlaylistId(final long ownerId, final long playlistId,
            final Continuation<? super OwnerPlaylist> continuation) {
        // Returns null when the pair has no row; if the pair occurs more than once, the first row
        // read wins.
        final String _sql = "SELECT * FROM owner_playlist WHERE owner_id = ? AND playlist_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, ownerId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, playlistId);
        // Cancelling the caller's coroutine can abort this query through the signal.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<OwnerPlaylist>() {
            @Override
            public OwnerPlaylist call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_playlist_id");
                    final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
                    final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                    final int _cursorIndexOfCustomSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_custom_sort_order");
                    final int _cursorIndexOfItemsSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_key");
                    final int _cursorIndexOfItemsSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_order");
                    final int _cursorIndexOfIsInvisiblePlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_invisible_playlist");
                    final int _cursorIndexOfIsMediaCacheEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_media_cache_enabled");
                    final int _cursorIndexOfAddedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date_time");
                    final int _cursorIndexOfInvisibleSetDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "invisible_set_date_time");
                    final int _cursorIndexOfPinnedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned_date_time");
                    final int _cursorIndexOfLastPlayedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_date_time");
                    final OwnerPlaylist _result;
                    // An empty cursor gives null; otherwise the first row is mapped field by
                    // field.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
                        final long _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
                        final int _tmpCustomSortOrder = _cursor.getInt(_cursorIndexOfCustomSortOrder);
                        final String _tmp = _cursor.isNull(_cursorIndexOfItemsSortKey) ? null : _cursor.getString(_cursorIndexOfItemsSortKey);
                        final MylistSortKey _tmpItemsSortKey = sortKeyConverter.decode(_tmp);
                        final String _tmp_1 = _cursor.isNull(_cursorIndexOfItemsSortOrder) ? null : _cursor.getString(_cursorIndexOfItemsSortOrder);
                        final SortOrder _tmpItemsSortOrder = sortOrderConverter.decode(_tmp_1);
                        final boolean _tmpIsInvisible = _cursor.getInt(_cursorIndexOfIsInvisiblePlaylist) != 0;
                        final boolean _tmpIsMediaCacheEnabled = _cursor.getInt(_cursorIndexOfIsMediaCacheEnabled) != 0;
                        final Long _tmpAddedDateTime = _cursor.isNull(_cursorIndexOfAddedDateTime) ? null : _cursor.getLong(_cursorIndexOfAddedDateTime);
                        final OffsetDateTime _tmpAddedDateTime_1 = instantConverter.fromEpochMillis(_tmpAddedDateTime);
                        final Long _tmpInvisibleSetDateTime = _cursor.isNull(_cursorIndexOfInvisibleSetDateTime) ? null : _cursor.getLong(_cursorIndexOfInvisibleSetDateTime);
                        final OffsetDateTime _tmpInvisibleSetDateTime_1 = instantConverter.fromEpochMillis(_tmpInvisibleSetDateTime);
                        final Long _tmpPinnedDateTime = _cursor.isNull(_cursorIndexOfPinnedDateTime) ? null : _cursor.getLong(_cursorIndexOfPinnedDateTime);
                        final OffsetDateTime _tmpPinnedDateTime_1 = instantConverter.fromEpochMillis(_tmpPinnedDateTime);
                        final Long _tmpLastPlayedDateTime = _cursor.isNull(_cursorIndexOfLastPlayedDateTime) ? null : _cursor.getLong(_cursorIndexOfLastPlayedDateTime);
                        final OffsetDateTime _tmpLastPlayedDateTime_1 = instantConverter.fromEpochMillis(_tmpLastPlayedDateTime);
                        _result = new OwnerPlaylist(_tmpId,_tmpOwnerId,_tmpPlaylistId,_tmpCustomSortOrder,_tmpItemsSortKey,_tmpItemsSortOrder,_tmpIsInvisible,_tmpIsMediaCacheEnabled,_tmpAddedDateTime_1,_tmpInvisibleSetDateTime_1,_tmpPinnedDateTime_1,_tmpLastPlayedDateTime_1);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Blocking read of one owner's hidden entries with all relations, most recently hidden first.
     */
    @Override
    public List<PlaylistInLibrary> getEntriesByOwner(long ownerId) {
        // Returns only rows with is_invisible_playlist = 1. Ordered by invisible_set_date_time
        // DESC; SQLite treats NULL as the smallest value, so hidden rows without a time come last.
        final String _sql = "SELECT * FROM owner_playlist WHERE owner_id = ? AND is_invisible_playlist = 1 ORDER BY invisible_set_date_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, ownerId);
        // Throws if called from inside a suspending transaction, like every blocking read here.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_playlist_id");
                final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
                final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                final int _cursorIndexOfCustomSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_custom_sort_order");
                final int _cursorIndexOfItemsSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_key");
                final int _cursorIndexOfItemsSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_order");
                final int _cursorIndexOfIsInvisiblePlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_invisible_playlist");
                final int _cursorIndexOfIsMediaCacheEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_media_cache_enabled");
                final int _cursorIndexOfAddedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date_time");
                final int _cursorIndexOfInvisibleSetDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "invisible_set_date_time");
                final int _cursorIndexOfPinnedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned_date_time");
                final int _cursorIndexOfLastPlayedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_date_time");
                final LongSparseArray<PlaylistOwner> _longSparseIdToOwners = new LongSparseArray<>();
                final LongSparseArray<ArrayList<PlaylistItemWithMediaCacheState>> _longSparseIdToItems = new LongSparseArray<>();
                final LongSparseArray<ArrayList<SamplePlaylistItemWithMedia>> _longSparseIdToSampleItems = new LongSparseArray<>();
                final LongSparseArray<PlaylistWithOwner> _longSparseIdToMetadatas = new LongSparseArray<>();
                // Key pass: collects owner, playlist and owner_playlist keys for every hidden row.
                while (_cursor.moveToNext()) {
                    _longSparseIdToOwners.put(_cursor.getLong(_cursorIndexOfOwnerId), null);
                    final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfPlaylistId);
                    if (_longSparseIdToItems.get(_tmpKey_1) == null) {
                        _longSparseIdToItems.put(_tmpKey_1, new ArrayList<PlaylistItemWithMediaCacheState>());
                    }
                    final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                    if (_longSparseIdToSampleItems.get(_tmpKey_2) == null) {
                        _longSparseIdToSampleItems.put(_tmpKey_2, new ArrayList<SamplePlaylistItemWithMedia>());
                    }
                    _longSparseIdToMetadatas.put(_cursor.getLong(_cursorIndexOfPlaylistId), null);
                }
                // Rewind needed for the moveToNext result loop below.
                _cursor.moveToPosition(-1);
                __fetchRelationshipownerAsappDatabasePlaylistPlaylistOwner(_longSparseIdToOwners);
                __fetchRelationshipmediaCacheItemAsappDatabasePlaylistPlaylistItemWithMediaCacheState(_longSparseIdToItems);
                __fetchRelationshipsamplePlaylistItemAsappDatabasePlaylistSamplePlaylistItemWithMedia(_longSparseIdToSampleItems);
                __fetchRelationshipplaylistAsappDatabasePlaylistPlaylistWithOwner(_longSparseIdToMetadatas);
                // One entry per hidden row, in the order of the SQL.
                final List<PlaylistInLibrary> _result = new ArrayList<PlaylistInLibrary>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final OwnerPlaylist _tmpOwnerPlaylist;
                    if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfOwnerId) && _cursor.isNull(_cursorIndexOfPlaylistId) && _cursor.isNull(_cursorIndexOfCustomSortOrder) && _cursor.isNull(_cursorIndexOfItemsSortKey) && _cursor.isNull(_cursorIndexOfItemsSortOrder) && _cursor.isNull(_cursorIndexOfIsInvisiblePlaylist) && _cursor.isNull(_cursorIndexOfIsMediaCacheEnabled) && _cursor.isNull(_cursorIndexOfAddedDateTime) && _cursor.isNull(_cursorIndexOfInvisibleSetDateTime) && _cursor.isNull(_cursorIndexOfPinnedDateTime) && _cursor.isNull(_cursorIndexOfLastPlayedDateTime)) {
                        _tmpOwnerPlaylist = null;
                    } else {
                        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
                        final long _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
                        final int _tmpCustomSortOrder = _cursor.getInt(_cursorIndexOfCustomSortOrder);
                        final String _tmp = _cursor.isNull(_cursorIndexOfItemsSortKey) ? null : _cursor.getString(_cursorIndexOfItemsSortKey);
                        final MylistSortKey _tmpItemsSortKey = sortKeyConverter.decode(_tmp);
                        final String _tmp_1 = _cursor.isNull(_cursorIndexOfItemsSortOrder) ? null : _cursor.getString(_cursorIndexOfItemsSortOrder);
                        final SortOrder _tmpItemsSortOrder = sortOrderConverter.decode(_tmp_1);
                        final boolean _tmpIsInvisible = _cursor.getInt(_cursorIndexOfIsInvisiblePlaylist) != 0;
                        final boolean _tmpIsMediaCacheEnabled = _cursor.getInt(_cursorIndexOfIsMediaCacheEnabled) != 0;
                        final Long _tmpAddedDateTime = _cursor.isNull(_cursorIndexOfAddedDateTime) ? null : _cursor.getLong(_cursorIndexOfAddedDateTime);
                        final OffsetDateTime _tmpAddedDateTime_1 = instantConverter.fromEpochMillis(_tmpAddedDateTime);
                        final Long _tmpInvisibleSetDateTime = _cursor.isNull(_cursorIndexOfInvisibleSetDateTime) ? null : _cursor.getLong(_cursorIndexOfInvisibleSetDateTime);
                        final OffsetDateTime _tmpInvisibleSetDateTime_1 = instantConverter.fromEpochMillis(_tmpInvisibleSetDateTime);
                        final Long _tmpPinnedDateTime = _cursor.isNull(_cursorIndexOfPinnedDateTime) ? null : _cursor.getLong(_cursorIndexOfPinnedDateTime);
                        final OffsetDateTime _tmpPinnedDateTime_1 = instantConverter.fromEpochMillis(_tmpPinnedDateTime);
                        final Long _tmpLastPlayedDateTime = _cursor.isNull(_cursorIndexOfLastPlayedDateTime) ? null : _cursor.getLong(_cursorIndexOfLastPlayedDateTime);
                        final OffsetDateTime _tmpLastPlayedDateTime_1 = instantConverter.fromEpochMillis(_tmpLastPlayedDateTime);
                        _tmpOwnerPlaylist = new OwnerPlaylist(_tmpId,_tmpOwnerId,_tmpPlaylistId,_tmpCustomSortOrder,_tmpItemsSortKey,_tmpItemsSortOrder,_tmpIsInvisible,_tmpIsMediaCacheEnabled,_tmpAddedDateTime_1,_tmpInvisibleSetDateTime_1,_tmpPinnedDateTime_1,_tmpLastPlayedDateTime_1);
                    }
                    // Each relation comes from the maps the helpers filled; missing owner or
                    // metadata stay null.
                    final PlaylistOwner _tmpOwner = _longSparseIdToOwners.get(_cursor.getLong(_cursorIndexOfOwnerId));
                    ArrayList<PlaylistItemWithMediaCacheState> _tmpItems = _longSparseIdToItems.get(_cursor.getLong(_cursorIndexOfPlaylistId));
                    if (_tmpItems == null) {
                        _tmpItems = new ArrayList<PlaylistItemWithMediaCacheState>();
                    }
                    ArrayList<SamplePlaylistItemWithMedia> _tmpSampleItems = _longSparseIdToSampleItems.get(_cursor.getLong(_cursorIndexOfId));
                    if (_tmpSampleItems == null) {
                        _tmpSampleItems = new ArrayList<SamplePlaylistItemWithMedia>();
                    }
                    final PlaylistWithOwner _tmpMetadata = _longSparseIdToMetadatas.get(_cursor.getLong(_cursorIndexOfPlaylistId));
                    _result.add(new PlaylistInLibrary(_tmpOwnerPlaylist,_tmpOwner,_tmpItems,_tmpSampleItems,_tmpMetadata));
                }
                // Commits the read after the list is complete; endTransaction in the outer finally
                // closes it.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                // Released right away, since this blocking call runs the query once.
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Blocking read of all of one owner's entries with relations, highest custom sort order first.
     */
    @Override
    public List<PlaylistInLibrary> getEntriesOf(long ownerId) {
        // DESC on playlist_custom_sort_order puts a row stored with Integer.MAX_VALUE, the value
        // getWatchLater looks for, at the head of the list.
        final String _sql = "SELECT * FROM owner_playlist WHERE owner_id = ? ORDER BY playlist_custom_sort_order DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, ownerId);
        // Blocking; it throws inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_playlist_id");
                final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
                final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                final int _cursorIndexOfCustomSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_custom_sort_order");
                final int _cursorIndexOfItemsSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_key");
                final int _cursorIndexOfItemsSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_order");
                final int _cursorIndexOfIsInvisiblePlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_invisible_playlist");
                final int _cursorIndexOfIsMediaCacheEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_media_cache_enabled");
                final int _cursorIndexOfAddedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date_time");
                final int _cursorIndexOfInvisibleSetDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "invisible_set_date_time");
                final int _cursorIndexOfPinnedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned_date_time");
                final int _cursorIndexOfLastPlayedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_date_time");
                final LongSparseArray<PlaylistOwner> _longSparseIdToOwners = new LongSparseArray<>();
                final LongSparseArray<ArrayList<PlaylistItemWithMediaCacheState>> _longSparseIdToItems = new LongSparseArray<>();
                final LongSparseArray<ArrayList<SamplePlaylistItemWithMedia>> _longSparseIdToSampleItems = new LongSparseArray<>();
                final LongSparseArray<PlaylistWithOwner> _longSparseIdToMetadatas = new LongSparseArray<>();
                // Key pass over all of the owner's rows; lists are shared between rows with the
                // same playlist_id.
                while (_cursor.moveToNext()) {
                    _longSparseIdToOwners.put(_cursor.getLong(_cursorIndexOfOwnerId), null);
                    final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfPlaylistId);
                    if (_longSparseIdToItems.get(_tmpKey_1) == null) {
                        _longSparseIdToItems.put(_tmpKey_1, new ArrayList<PlaylistItemWithMediaCacheState>());
                    }
                    final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                    if (_longSparseIdToSampleItems.get(_tmpKey_2) == null) {
                        _longSparseIdToSampleItems.put(_tmpKey_2, new ArrayList<SamplePlaylistItemWithMedia>());
                    }
                    _longSparseIdToMetadatas.put(_cursor.getLong(_cursorIndexOfPlaylistId), null);
                }
                // Rewound so the result loop sees every row again.
                _cursor.moveToPosition(-1);
                __fetchRelationshipownerAsappDatabasePlaylistPlaylistOwner(_longSparseIdToOwners);
                __fetchRelationshipmediaCacheItemAsappDatabasePlaylistPlaylistItemWithMediaCacheState(_longSparseIdToItems);
                __fetchRelationshipsamplePlaylistItemAsappDatabasePlaylistSamplePlaylistItemWithMedia(_longSparseIdToSampleItems);
                __fetchRelationshipplaylistAsappDatabasePlaylistPlaylistWithOwner(_longSparseIdToMetadatas);
                // Capacity equals the row count; the order is the SQL order.
                final List<PlaylistInLibrary> _result = new ArrayList<PlaylistInLibrary>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final OwnerPlaylist _tmpOwnerPlaylist;
                    if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfOwnerId) && _cursor.isNull(_cursorIndexOfPlaylistId) && _cursor.isNull(_cursorIndexOfCustomSortOrder) && _cursor.isNull(_cursorIndexOfItemsSortKey) && _cursor.isNull(_cursorIndexOfItemsSortOrder) && _cursor.isNull(_cursorIndexOfIsInvisiblePlaylist) && _cursor.isNull(_cursorIndexOfIsMediaCacheEnabled) && _cursor.isNull(_cursorIndexOfAddedDateTime) && _cursor.isNull(_cursorIndexOfInvisibleSetDateTime) && _cursor.isNull(_cursorIndexOfPinnedDateTime) && _cursor.isNull(_cursorIndexOfLastPlayedDateTime)) {
                        _tmpOwnerPlaylist = null;
                    } else {
                        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
                        final long _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
                        final int _tmpCustomSortOrder = _cursor.getInt(_cursorIndexOfCustomSortOrder);
                        final String _tmp = _cursor.isNull(_cursorIndexOfItemsSortKey) ? null : _cursor.getString(_cursorIndexOfItemsSortKey);
                        final MylistSortKey _tmpItemsSortKey = sortKeyConverter.decode(_tmp);
                        final String _tmp_1 = _cursor.isNull(_cursorIndexOfItemsSortOrder) ? null : _cursor.getString(_cursorIndexOfItemsSortOrder);
                        final SortOrder _tmpItemsSortOrder = sortOrderConverter.decode(_tmp_1);
                        final boolean _tmpIsInvisible = _cursor.getInt(_cursorIndexOfIsInvisiblePlaylist) != 0;
                        final boolean _tmpIsMediaCacheEnabled = _cursor.getInt(_cursorIndexOfIsMediaCacheEnabled) != 0;
                        final Long _tmpAddedDateTime = _cursor.isNull(_cursorIndexOfAddedDateTime) ? null : _cursor.getLong(_cursorIndexOfAddedDateTime);
                        final OffsetDateTime _tmpAddedDateTime_1 = instantConverter.fromEpochMillis(_tmpAddedDateTime);
                        final Long _tmpInvisibleSetDateTime = _cursor.isNull(_cursorIndexOfInvisibleSetDateTime) ? null : _cursor.getLong(_cursorIndexOfInvisibleSetDateTime);
                        final OffsetDateTime _tmpInvisibleSetDateTime_1 = instantConverter.fromEpochMillis(_tmpInvisibleSetDateTime);
                        final Long _tmpPinnedDateTime = _cursor.isNull(_cursorIndexOfPinnedDateTime) ? null : _cursor.getLong(_cursorIndexOfPinnedDateTime);
                        final OffsetDateTime _tmpPinnedDateTime_1 = instantConverter.fromEpochMillis(_tmpPinnedDateTime);
                        final Long _tmpLastPlayedDateTime = _cursor.isNull(_cursorIndexOfLastPlayedDateTime) ? null : _cursor.getLong(_cursorIndexOfLastPlayedDateTime);
                        final OffsetDateTime _tmpLastPlayedDateTime_1 = instantConverter.fromEpochMillis(_tmpLastPlayedDateTime);
                        _tmpOwnerPlaylist = new OwnerPlaylist(_tmpId,_tmpOwnerId,_tmpPlaylistId,_tmpCustomSortOrder,_tmpItemsSortKey,_tmpItemsSortOrder,_tmpIsInvisible,_tmpIsMediaCacheEnabled,_tmpAddedDateTime_1,_tmpInvisibleSetDateTime_1,_tmpPinnedDateTime_1,_tmpLastPlayedDateTime_1);
                    }
                    // Owner is the same for every row here, so it comes from a single placeholder
                    // filled by the owner helper.
                    final PlaylistOwner _tmpOwner = _longSparseIdToOwners.get(_cursor.getLong(_cursorIndexOfOwnerId));
                    ArrayList<PlaylistItemWithMediaCacheState> _tmpItems = _longSparseIdToItems.get(_cursor.getLong(_cursorIndexOfPlaylistId));
                    if (_tmpItems == null) {
                        _tmpItems = new ArrayList<PlaylistItemWithMediaCacheState>();
                    }
                    ArrayList<SamplePlaylistItemWithMedia> _tmpSampleItems = _longSparseIdToSampleItems.get(_cursor.getLong(_cursorIndexOfId));
                    if (_tmpSampleItems == null) {
                        _tmpSampleItems = new ArrayList<SamplePlaylistItemWithMedia>();
                    }
                    final PlaylistWithOwner _tmpMetadata = _longSparseIdToMetadatas.get(_cursor.getLong(_cursorIndexOfPlaylistId));
                    _result.add(new PlaylistInLibrary(_tmpOwnerPlaylist,_tmpOwner,_tmpItems,_tmpSampleItems,_tmpMetadata));
                }
                // Commit only after all entries are built.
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

    /**
     * Blocking read of every owner's entries with relations, highest custom sort order first
     * across all owners.
     */
    @Override
    public List<PlaylistInLibrary> getAllPlaylistEntries() {
        // Ordering is only by playlist_custom_sort_order, so entries of different owners are
        // interleaved by that value.
        final String _sql = "SELECT * FROM owner_playlist ORDER BY playlist_custom_sort_order DESC";
        // Zero bind slots, since the query has no parameters.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Blocking; throws when called inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_playlist_id");
                final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
                final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                final int _cursorIndexOfCustomSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_custom_sort_order");
                final int _cursorIndexOfItemsSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_key");
                final int _cursorIndexOfItemsSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_order");
                final int _cursorIndexOfIsInvisiblePlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_invisible_playlist");
                final int _cursorIndexOfIsMediaCacheEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_media_cache_enabled");
                final int _cursorIndexOfAddedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date_time");
                final int _cursorIndexOfInvisibleSetDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "invisible_set_date_time");
                final int _cursorIndexOfPinnedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned_date_time");
                final int _cursorIndexOfLastPlayedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_date_time");
                final LongSparseArray<PlaylistOwner> _longSparseIdToOwners = new LongSparseArray<>();
                final LongSparseArray<ArrayList<PlaylistItemWithMediaCacheState>> _longSparseIdToItems = new LongSparseArray<>();
                final LongSparseArray<ArrayList<SamplePlaylistItemWithMedia>> _longSparseIdToSampleItems = new LongSparseArray<>();
                final LongSparseArray<PlaylistWithOwner> _longSparseIdToMetadatas = new LongSparseArray<>();
                // The owner map here can hold many owners; above 999 distinct keys the owner
                // helper splits the lookup into chunks.
                while (_cursor.moveToNext()) {
                    _longSparseIdToOwners.put(_cursor.getLong(_cursorIndexOfOwnerId), null);
                    final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfPlaylistId);
                    if (_longSparseIdToItems.get(_tmpKey_1) == null) {
                        _longSparseIdToItems.put(_tmpKey_1, new ArrayList<PlaylistItemWithMediaCacheState>());
                    }
                    final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                    if (_longSparseIdToSampleItems.get(_tmpKey_2) == null) {
                        _longSparseIdToSampleItems.put(_tmpKey_2, new ArrayList<SamplePlaylistItemWithMedia>());
                    }
                    _longSparseIdToMetadatas.put(_cursor.getLong(_cursorIndexOfPlaylistId), null);
                }
                // Rewound for the result loop after the helpers ran their own queries.
                _cursor.moveToPosition(-1);
                __fetchRelationshipownerAsappDatabasePlaylistPlaylistOwner(_longSparseIdToOwners);
                __fetchRelationshipmediaCacheItemAsappDatabasePlaylistPlaylistItemWithMediaCacheState(_longSparseIdToItems);
                __fetchRelationshipsamplePlaylistItemAsappDatabasePlaylistSamplePlaylistItemWithMedia(_longSparseIdToSampleItems);
                __fetchRelationshipplaylistAsappDatabasePlaylistPlaylistWithOwner(_longSparseIdToMetadatas);
                // Sized to the full row count of the table.
                final List<PlaylistInLibrary> _result = new ArrayList<PlaylistInLibrary>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final OwnerPlaylist _tmpOwnerPlaylist;
                    if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfOwnerId) && _cursor.isNull(_cursorIndexOfPlaylistId) && _cursor.isNull(_cursorIndexOfCustomSortOrder) && _cursor.isNull(_cursorIndexOfItemsSortKey) && _cursor.isNull(_cursorIndexOfItemsSortOrder) && _cursor.isNull(_cursorIndexOfIsInvisiblePlaylist) && _cursor.isNull(_cursorIndexOfIsMediaCacheEnabled) && _cursor.isNull(_cursorIndexOfAddedDateTime) && _cursor.isNull(_cursorIndexOfInvisibleSetDateTime) && _cursor.isNull(_cursorIndexOfPinnedDateTime) && _cursor.isNull(_cursorIndexOfLastPlayedDateTime)) {
                        _tmpOwnerPlaylist = null;
                    } else {
                        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
                        final long _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
                        final int _tmpCustomSortOrder = _cursor.getInt(_cursorIndexOfCustomSortOrder);
                        final String _tmp = _cursor.isNull(_cursorIndexOfItemsSortKey) ? null : _cursor.getString(_cursorIndexOfItemsSortKey);
                        final MylistSortKey _tmpItemsSortKey = sortKeyConverter.decode(_tmp);
                        final String _tmp_1 = _cursor.isNull(_cursorIndexOfItemsSortOrder) ? null : _cursor.getString(_cursorIndexOfItemsSortOrder);
                        final SortOrder _tmpItemsSortOrder = sortOrderConverter.decode(_tmp_1);
                        final boolean _tmpIsInvisible = _cursor.getInt(_cursorIndexOfIsInvisiblePlaylist) != 0;
                        final boolean _tmpIsMediaCacheEnabled = _cursor.getInt(_cursorIndexOfIsMediaCacheEnabled) != 0;
                        final Long _tmpAddedDateTime = _cursor.isNull(_cursorIndexOfAddedDateTime) ? null : _cursor.getLong(_cursorIndexOfAddedDateTime);
                        final OffsetDateTime _tmpAddedDateTime_1 = instantConverter.fromEpochMillis(_tmpAddedDateTime);
                        final Long _tmpInvisibleSetDateTime = _cursor.isNull(_cursorIndexOfInvisibleSetDateTime) ? null : _cursor.getLong(_cursorIndexOfInvisibleSetDateTime);
                        final OffsetDateTime _tmpInvisibleSetDateTime_1 = instantConverter.fromEpochMillis(_tmpInvisibleSetDateTime);
                        final Long _tmpPinnedDateTime = _cursor.isNull(_cursorIndexOfPinnedDateTime) ? null : _cursor.getLong(_cursorIndexOfPinnedDateTime);
                        final OffsetDateTime _tmpPinnedDateTime_1 = instantConverter.fromEpochMillis(_tmpPinnedDateTime);
                        final Long _tmpLastPlayedDateTime = _cursor.isNull(_cursorIndexOfLastPlayedDateTime) ? null : _cursor.getLong(_cursorIndexOfLastPlayedDateTime);
                        final OffsetDateTime _tmpLastPlayedDateTime_1 = instantConverter.fromEpochMillis(_tmpLastPlayedDateTime);
                        _tmpOwnerPlaylist = new OwnerPlaylist(_tmpId,_tmpOwnerId,_tmpPlaylistId,_tmpCustomSortOrder,_tmpItemsSortKey,_tmpItemsSortOrder,_tmpIsInvisible,_tmpIsMediaCacheEnabled,_tmpAddedDateTime_1,_tmpInvisibleSetDateTime_1,_tmpPinnedDateTime_1,_tmpLastPlayedDateTime_1);
                    }
                    // Each entry gets its own owner from the map by the row's owner_id.
                    final PlaylistOwner _tmpOwner = _longSparseIdToOwners.get(_cursor.getLong(_cursorIndexOfOwnerId));
                    ArrayList<PlaylistItemWithMediaCacheState> _tmpItems = _longSparseIdToItems.get(_cursor.getLong(_cursorIndexOfPlaylistId));
                    if (_tmpItems == null) {
                        _tmpItems = new ArrayList<PlaylistItemWithMediaCacheState>();
                    }
                    ArrayList<SamplePlaylistItemWithMedia> _tmpSampleItems = _longSparseIdToSampleItems.get(_cursor.getLong(_cursorIndexOfId));
                    if (_tmpSampleItems == null) {
                        _tmpSampleItems = new ArrayList<SamplePlaylistItemWithMedia>();
                    }
                    final PlaylistWithOwner _tmpMetadata = _longSparseIdToMetadatas.get(_cursor.getLong(_cursorIndexOfPlaylistId));
                    _result.add(new PlaylistInLibrary(_tmpOwnerPlaylist,_tmpOwner,_tmpItems,_tmpSampleItems,_tmpMetadata));
                }
                // Commits the read transaction once every entry is built.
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

    /**
     * Suspending read of the sort settings of one owner's playlists of one kind, without
     * relations.
     */
    @Override
    public Object getPlaylistsByOwnerSortConfig(final long ownerId,
            final PlaylistKind type,
            final Continuation<? super List<OwnerPlaylistItemsSortConfig>> continuation) {
        // Only four columns are selected, and the kind filter goes through the playlist table's
        // playlist_type.
        final String _sql = "\n        SELECT owner_playlist_id, playlist_id, items_sort_key, items_sort_order FROM owner_playlist WHERE owner_id = ? AND playlist_id IN (\n            SELECT playlist_id FROM playlist WHERE playlist_type = ?\n        )\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, ownerId);
        _argIndex = 2;
        // The kind is bound as its integer, matching the stored playlist_type.
        _statement.bindLong(_argIndex, playlistTypeConverter.toOrdinal(type));
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<OwnerPlaylistItemsSortConfig>>() {
            @Override
            public List<OwnerPlaylistItemsSortConfig> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Sized to the row count; an owner with no matching playlists gets an empty
                    // list, not null.
                    final List<OwnerPlaylistItemsSortConfig> _result = new ArrayList<OwnerPlaylistItemsSortConfig>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Columns are read by position 0 to 3, which must stay in step with the
                        // SELECT list; reordering it would silently swap values.
                        final long _tmpOwnerPlaylistId = _cursor.getLong(0);
                        final long _tmpPlaylistId = _cursor.getLong(1);
                        // NULL sort columns are passed to the converters as null.
                        final String _tmp = _cursor.isNull(2) ? null : _cursor.getString(2);
                        final MylistSortKey _tmpItemsSortKey = sortKeyConverter.decode(_tmp);
                        final String _tmp_1 = _cursor.isNull(3) ? null : _cursor.getString(3);
                        final SortOrder _tmpItemsSortOrder = sortOrderConverter.decode(_tmp_1);
                        // Each row becomes one OwnerPlaylistItemsSortConfig carrying both ids and
                        // the decoded sort settings.
                        _result.add(new OwnerPlaylistItemsSortConfig(_tmpOwnerPlaylistId,_tmpPlaylistId,_tmpItemsSortKey,_tmpItemsSortOrder));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Released in finally; this Callable runs once.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Suspending read of one owner's entries of one kind, minus playlists whose
     * specific_playlist_id is in the ignore list, with all relations loaded.
     */
    @Override
    public Object getPlaylistEntries2(final long userAccountId, final PlaylistKind kind,
            final List<Long> ignorePlaylistIds,
            final Continuation<? super List<PlaylistInLibrary>> continuation) {
        // The SQL is built per call because the number of ignore placeholders depends on the list
        // size.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("            SELECT * FROM owner_playlist WHERE owner_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND playlist_id IN (");
        _stringBuilder.append("\n");
        _stringBuilder.append("                SELECT playlist_id FROM playlist WHERE playlist_type = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        // EXCEPT removes, from the kind's playlist ids, those whose specific_playlist_id is
        // ignored. Example: playlists 1, 2 and 3 of kind K with specific ids 10, 20 and 30 and an
        // ignore list of [20] leave 1 and 3.
        _stringBuilder.append("                EXCEPT");
        _stringBuilder.append("\n");
        _stringBuilder.append("                SELECT playlist_id FROM playlist WHERE playlist_type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND specific_playlist_id IN (");
        // The ignore list size decides how many placeholders are appended inside the IN list.
        final int _inputSize = ignorePlaylistIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("            )");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ");
        final String _sql = _stringBuilder.toString();
        // Three fixed parameters plus one per ignored id; with two ids the count is 5 and the ids
        // take slots 4 and 5.
        final int _argCount = 3 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userAccountId);
        _argIndex = 2;
        // The same kind integer is bound twice, once for each side of EXCEPT, so both sides are
        // limited to the same kind.
        _statement.bindLong(_argIndex, playlistTypeConverter.toOrdinal(kind));
        _argIndex = 3;
        _statement.bindLong(_argIndex, playlistTypeConverter.toOrdinal(kind));
        _argIndex = 4;
        // Ids are bound in list order starting at slot 4; a null id binds NULL, which matches
        // nothing in IN.
        for (Long _item : ignorePlaylistIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Marked transactional, and the Callable also opens its own transaction so the main query
        // and the relation helpers read the same state.
        return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<PlaylistInLibrary>>() {
            @Override
            public List<PlaylistInLibrary> call() throws Exception {
                __db.beginTransaction();
                try {
                    // The cursor may be copied so it can be walked twice.
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_playlist_id");
                        final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
                        final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                        final int _cursorIndexOfCustomSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_custom_sort_order");
                        final int _cursorIndexOfItemsSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_key");
                        final int _cursorIndexOfItemsSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_order");
                        final int _cursorIndexOfIsInvisiblePlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_invisible_playlist");
                        final int _cursorIndexOfIsMediaCacheEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_media_cache_enabled");
                        final int _cursorIndexOfAddedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date_time");
                        final int _cursorIndexOfInvisibleSetDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "invisible_set_date_time");
                        final int _cursorIndexOfPinnedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned_date_time");
                        final int _cursorIndexOfLastPlayedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_date_time");
                        final LongSparseArray<PlaylistOwner> _longSparseIdToOwners = new LongSparseArray<>();
                        final LongSparseArray<ArrayList<PlaylistItemWithMediaCacheState>> _longSparseIdToItems = new LongSparseArray<>();
                        final LongSparseArray<ArrayList<SamplePlaylistItemWithMedia>> _longSparseIdToSampleItems = new LongSparseArray<>();
                        final LongSparseArray<PlaylistWithOwner> _longSparseIdToMetadatas = new LongSparseArray<>();
                        // Key pass over the filtered rows before any relation is fetched.
                        while (_cursor.moveToNext()) {
                            _longSparseIdToOwners.put(_cursor.getLong(_cursorIndexOfOwnerId), null);
                            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfPlaylistId);
                            if (_longSparseIdToItems.get(_tmpKey_1) == null) {
                                _longSparseIdToItems.put(_tmpKey_1, new ArrayList<PlaylistItemWithMediaCacheState>());
                            }
                            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                            if (_longSparseIdToSampleItems.get(_tmpKey_2) == null) {
                                _longSparseIdToSampleItems.put(_tmpKey_2, new ArrayList<SamplePlaylistItemWithMedia>());
                            }
                            _longSparseIdToMetadatas.put(_cursor.getLong(_cursorIndexOfPlaylistId), null);
                        }
                        // Rewound for the result loop below.
                        _cursor.moveToPosition(-1);
                        __fetchRelationshipownerAsappDatabasePlaylistPlaylistOwner(_longSparseIdToOwners);
                        __fetchRelationshipmediaCacheItemAsappDatabasePlaylistPlaylistItemWithMediaCacheState(_longSparseIdToItems);
                        __fetchRelationshipsamplePlaylistItemAsappDatabasePlaylistSamplePlaylistItemWithMedia(_longSparseIdToSampleItems);
                        __fetchRelationshipplaylistAsappDatabasePlaylistPlaylistWithOwner(_longSparseIdToMetadatas);
                        // One entry per remaining row, in the order SQLite returns them; the SQL
                        // has no ORDER BY.
                        final List<PlaylistInLibrary> _result = new ArrayList<PlaylistInLibrary>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final OwnerPlaylist _tmpOwnerPlaylist;
                            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfOwnerId) && _cursor.isNull(_cursorIndexOfPlaylistId) && _cursor.isNull(_cursorIndexOfCustomSortOrder) && _cursor.isNull(_cursorIndexOfItemsSortKey) && _cursor.isNull(_cursorIndexOfItemsSortOrder) && _cursor.isNull(_cursorIndexOfIsInvisiblePlaylist) && _cursor.isNull(_cursorIndexOfIsMediaCacheEnabled) && _cursor.isNull(_cursorIndexOfAddedDateTime) && _cursor.isNull(_cursorIndexOfInvisibleSetDateTime) && _cursor.isNull(_cursorIndexOfPinnedDateTime) && _cursor.isNull(_cursorIndexOfLastPlayedDateTime)) {
                                _tmpOwnerPlaylist = null;
                            } else {
                                final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                                final long _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
                                final long _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
                                final int _tmpCustomSortOrder = _cursor.getInt(_cursorIndexOfCustomSortOrder);
                                final String _tmp = _cursor.isNull(_cursorIndexOfItemsSortKey) ? null : _cursor.getString(_cursorIndexOfItemsSortKey);
                                final MylistSortKey _tmpItemsSortKey = sortKeyConverter.decode(_tmp);
                                final String _tmp_1 = _cursor.isNull(_cursorIndexOfItemsSortOrder) ? null : _cursor.getString(_cursorIndexOfItemsSortOrder);
                                final SortOrder _tmpItemsSortOrder = sortOrderConverter.decode(_tmp_1);
                                final boolean _tmpIsInvisible = _cursor.getInt(_cursorIndexOfIsInvisiblePlaylist) != 0;
                                final boolean _tmpIsMediaCacheEnabled = _cursor.getInt(_cursorIndexOfIsMediaCacheEnabled) != 0;
                                final Long _tmpAddedDateTime = _cursor.isNull(_cursorIndexOfAddedDateTime) ? null : _cursor.getLong(_cursorIndexOfAddedDateTime);
                                final OffsetDateTime _tmpAddedDateTime_1 = instantConverter.fromEpochMillis(_tmpAddedDateTime);
                                final Long _tmpInvisibleSetDateTime = _cursor.isNull(_cursorIndexOfInvisibleSetDateTime) ? null : _cursor.getLong(_cursorIndexOfInvisibleSetDateTime);
                                final OffsetDateTime _tmpInvisibleSetDateTime_1 = instantConverter.fromEpochMillis(_tmpInvisibleSetDateTime);
                                final Long _tmpPinnedDateTime = _cursor.isNull(_cursorIndexOfPinnedDateTime) ? null : _cursor.getLong(_cursorIndexOfPinnedDateTime);
                                final OffsetDateTime _tmpPinnedDateTime_1 = instantConverter.fromEpochMillis(_tmpPinnedDateTime);
                                final Long _tmpLastPlayedDateTime = _cursor.isNull(_cursorIndexOfLastPlayedDateTime) ? null : _cursor.getLong(_cursorIndexOfLastPlayedDateTime);
                                final OffsetDateTime _tmpLastPlayedDateTime_1 = instantConverter.fromEpochMillis(_tmpLastPlayedDateTime);
                                _tmpOwnerPlaylist = new OwnerPlaylist(_tmpId,_tmpOwnerId,_tmpPlaylistId,_tmpCustomSortOrder,_tmpItemsSortKey,_tmpItemsSortOrder,_tmpIsInvisible,_tmpIsMediaCacheEnabled,_tmpAddedDateTime_1,_tmpInvisibleSetDateTime_1,_tmpPinnedDateTime_1,_tmpLastPlayedDateTime_1);
                            }
                            // Relations are joined by the row's keys; absent lists become empty
                            // lists.
                            final PlaylistOwner _tmpOwner = _longSparseIdToOwners.get(_cursor.getLong(_cursorIndexOfOwnerId));
                            ArrayList<PlaylistItemWithMediaCacheState> _tmpItems = _longSparseIdToItems.get(_cursor.getLong(_cursorIndexOfPlaylistId));
                            if (_tmpItems == null) {
                                _tmpItems = new ArrayList<PlaylistItemWithMediaCacheState>();
                            }
                            ArrayList<SamplePlaylistItemWithMedia> _tmpSampleItems = _longSparseIdToSampleItems.get(_cursor.getLong(_cursorIndexOfId));
                            if (_tmpSampleItems == null) {
                                _tmpSampleItems = new ArrayList<SamplePlaylistItemWithMedia>();
                            }
                            final PlaylistWithOwner _tmpMetadata = _longSparseIdToMetadatas.get(_cursor.getLong(_cursorIndexOfPlaylistId));
                            _result.add(new PlaylistInLibrary(_tmpOwnerPlaylist,_tmpOwner,_tmpItems,_tmpSampleItems,_tmpMetadata));
                        }
                        // Committed after every entry is built.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                        // Released after the single run of call(); each call of
                        // getPlaylistEntries2 builds and acquires a new query.
                        _statement.release();
                    }
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Suspending lookup of the owner_playlist_id linking an owner to a playlist.
     */
    @Override
    public Object findPlaylistId(final long ownerId, final long playlistId,
            final Continuation<? super Long> continuation) {
        // Selects only the id column, so no entity is built.
        final String _sql = "SELECT owner_playlist_id FROM owner_playlist WHERE owner_id = ? AND playlist_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, ownerId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, playlistId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Long _result;
                    // Null when no row matches or when the stored id is NULL; otherwise the first
                    // row's id.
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
        }, continuation);
    }

    /**
     * Blocking count of how many playlists one owner is linked to.
     */
    @Override
    public int countPlaylistsOf(long ownerId) {
        // COUNT(*) returns exactly one row, even for an owner with no links.
        final String _sql = "SELECT COUNT(*) FROM owner_playlist WHERE owner_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, ownerId);
        // Blocking; throws when called inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _result;
                // An owner with no links reads as 0 from the single COUNT row; the else branch
                // only covers an empty cursor.
                if (_cursor.moveToFirst()) {
                    _result = _cursor.getInt(0);
                } else {
                    _result = 0;
                }
                // Commits the read transaction around the count.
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

    /**
     * Suspending count of rows, across all owners and kinds, whose media cache switch is on.
     */
    @Override
    public Object countPlaylists(
            final Continuation<? super Integer> continuation) {
        // Filters on is_media_cache_enabled = 1, the value setMediaCacheEnabled writes for true.
        final String _sql = "SELECT COUNT(owner_playlist_id) FROM owner_playlist WHERE is_media_cache_enabled = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    // COUNT yields a number even when nothing matches, so the result is 0 rather
                    // than null in that case.
                    if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                        _result = _cursor.getInt(0);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Suspending delete of the owner_playlist rows whose ids are listed; ids with no row are
     * ignored.
     */
    @Override
    public Object deleteByIds(final List<Long> ownerPlaylistIds, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Built and compiled per call because the id count varies, so this statement is
                // not pooled and has nothing to release afterwards.
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM owner_playlist WHERE owner_playlist_id IN (");
                StringUtil.appendPlaceholders(_stringBuilder, ownerPlaylistIds.size());
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
                int _argIndex = 1;
                // Binds ids in list order to slots 1 to n; a duplicate id simply repeats a value
                // in the IN list, and a null binds NULL, which deletes nothing.
                for (Long _item : ownerPlaylistIds) {
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindLong(_argIndex, _item);
                    }
                    _argIndex++;
                }
                // The delete runs in a transaction so committing it notifies the Flows that watch
                // owner_playlist.
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Suspending update that turns the media cache switch off for every owner_playlist row.
     */
    @Override
    public Object disableAllMediaCache(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The pooled statement takes no bindings; it is released in finally after the
                // transaction ends.
                final SupportSQLiteStatement _stmt = disableAllMediaCacheStatement.acquire();
                __db.beginTransaction();
                try {
                    // Affects all rows at once; on failure the whole change is rolled back.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    disableAllMediaCacheStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Suspending read of the playlist rows linked to one owner, without owner_playlist data.
     */
    @Override
    public Object getPlaylistsByOwner(final long ownerId,
            final Continuation<? super List<Playlist>> continuation) {
        // The IN subquery means a playlist linked to the owner more than once still appears only
        // once in the result.
        final String _sql = "SELECT * FROM playlist WHERE playlist_id IN (SELECT playlist_id FROM owner_playlist WHERE owner_id = ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, ownerId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Marked transactional, and the Callable opens its own transaction around the read.
        return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<Playlist>>() {
            @Override
            public List<Playlist> call() throws Exception {
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        // Column indexes are looked up by name on the playlist table's own
                        // columns.
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_type");
                        final int _cursorIndexOfSpecificId = CursorUtil.getColumnIndexOrThrow(_cursor, "specific_playlist_id");
                        final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_owner_id");
                        final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "is_private_playlist");
                        final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_playlist");
                        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_title");
                        final int _cursorIndexOfDefaultItemsSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "default_items_sort_key");
                        final int _cursorIndexOfDefaultItemsSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "default_items_sort_order");
                        final int _cursorIndexOfItemsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "items_count");
                        final int _cursorIndexOfItemsTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "items_total_duration");
                        final int _cursorIndexOfCacheEnabledTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_cache_enabled_timestamp");
                        // Sized to the row count; an owner with no links gets an empty list.
                        final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                            // playlist_type holds the mapper's integer, and toKind turns it back
                            // into a PlaylistKind.
                            final PlaylistKind _tmpType = playlistTypeConverter.toKind(_cursor.getInt(_cursorIndexOfType));
                            final long _tmpSpecificId = _cursor.getLong(_cursorIndexOfSpecificId);
                            // playlist_owner_id may be NULL, which gives a null owner id on the
                            // Playlist.
                            final Long _tmpOwnerId = _cursor.isNull(_cursorIndexOfOwnerId) ? null : _cursor.getLong(_cursorIndexOfOwnerId);
                            final boolean _tmpIsPrivate = _cursor.getInt(_cursorIndexOfIsPrivate) != 0;
                            final boolean _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
                            final String _tmpTitle = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
                            final String _tmp = _cursor.isNull(_cursorIndexOfDefaultItemsSortKey) ? null : _cursor.getString(_cursorIndexOfDefaultItemsSortKey);
                            final MylistSortKey _tmpDefaultItemsSortKey = sortKeyConverter.decode(_tmp);
                            final String _tmp_1 = _cursor.isNull(_cursorIndexOfDefaultItemsSortOrder) ? null : _cursor.getString(_cursorIndexOfDefaultItemsSortOrder);
                            final SortOrder _tmpDefaultItemsSortOrder = sortOrderConverter.decode(_tmp_1);
                            // items_count is read as an int; items_total_duration may be NULL and
                            // stays null.
                            final int _tmpItemsCount = _cursor.getInt(_cursorIndexOfItemsCount);
                            final Long _tmpItemsTotalDuration = _cursor.isNull(_cursorIndexOfItemsTotalDuration) ? null : _cursor.getLong(_cursorIndexOfItemsTotalDuration);
                            final String _tmp_2 = _cursor.isNull(_cursorIndexOfCacheEnabledTimestamp) ? null : _cursor.getString(_cursorIndexOfCacheEnabledTimestamp);
                            // The cache-enabled time is stored as text and decoded into a
                            // Timestamp.
                            final Timestamp _tmpCacheEnabledTimestamp = stringConverter.decode(_tmp_2);
                            _result.add(new Playlist(_tmpId,_tmpType,_tmpSpecificId,_tmpOwnerId,_tmpIsPrivate,_tmpIsDeleted,_tmpTitle,_tmpDefaultItemsSortKey,_tmpDefaultItemsSortOrder,_tmpItemsCount,_tmpItemsTotalDuration,_tmpCacheEnabledTimestamp));
                        }
                        // Committed after every row is mapped; a throw rolls back the read.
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
        }, continuation);
    }

    /**
     * Suspending read of the largest custom sort order among one owner's rows.
     */
    @Override
    public Object getMaxCustomSortOrder(final long ownerId, final Continuation<? super Integer> continuation) {
        // Leaves out 2147483647, which is Integer.MAX_VALUE, the value getWatchLater matches.
        // Example: stored values 3, 7 and 2147483647 give 7.
        final String _sql = "\n" +
                "            SELECT MAX(playlist_custom_sort_order) FROM owner_playlist\n" +
                "            WHERE owner_id = ? AND playlist_custom_sort_order < 2147483647\n" +
                "        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, ownerId);
        // A cancellation signal is created inline; cancelling the caller can abort the query.
        return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    // MAX over no rows yields one row holding NULL, so an owner with no rows, or
                    // only the Integer.MAX_VALUE row, gets null.
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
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
                    // Released in finally after the single run.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Suspending read of every owner's link row for one playlist, without relations.
     */
    @Override
    public Object getOwnerPlaylistsByPlaylistId(final long playlistId,
            final Continuation<? super List<OwnerPlaylist>> continuation) {
        // Returns an empty list when no owner is linked to the playlist.
        final String _sql = "SELECT * FROM owner_playlist WHERE playlist_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, playlistId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<OwnerPlaylist>>() {
            @Override
            public List<OwnerPlaylist> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_playlist_id");
                    final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
                    final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                    final int _cursorIndexOfCustomSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_custom_sort_order");
                    final int _cursorIndexOfItemsSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_key");
                    final int _cursorIndexOfItemsSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_order");
                    final int _cursorIndexOfIsInvisiblePlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_invisible_playlist");
                    final int _cursorIndexOfIsMediaCacheEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_media_cache_enabled");
                    final int _cursorIndexOfAddedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date_time");
                    final int _cursorIndexOfInvisibleSetDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "invisible_set_date_time");
                    final int _cursorIndexOfPinnedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned_date_time");
                    final int _cursorIndexOfLastPlayedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_date_time");
                    // Sized to the row count; rows keep SQLite's order since there is no ORDER BY.
                    final List<OwnerPlaylist> _result = new ArrayList<OwnerPlaylist>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
                        final long _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
                        final int _tmpCustomSortOrder = _cursor.getInt(_cursorIndexOfCustomSortOrder);
                        final String _tmp = _cursor.isNull(_cursorIndexOfItemsSortKey) ? null : _cursor.getString(_cursorIndexOfItemsSortKey);
                        final MylistSortKey _tmpItemsSortKey = sortKeyConverter.decode(_tmp);
                        final String _tmp_1 = _cursor.isNull(_cursorIndexOfItemsSortOrder) ? null : _cursor.getString(_cursorIndexOfItemsSortOrder);
                        final SortOrder _tmpItemsSortOrder = sortOrderConverter.decode(_tmp_1);
                        final boolean _tmpIsInvisible = _cursor.getInt(_cursorIndexOfIsInvisiblePlaylist) != 0;
                        final boolean _tmpIsMediaCacheEnabled = _cursor.getInt(_cursorIndexOfIsMediaCacheEnabled) != 0;
                        final Long _tmpAddedDateTime = _cursor.isNull(_cursorIndexOfAddedDateTime) ? null : _cursor.getLong(_cursorIndexOfAddedDateTime);
                        final OffsetDateTime _tmpAddedDateTime_1 = instantConverter.fromEpochMillis(_tmpAddedDateTime);
                        final Long _tmpInvisibleSetDateTime = _cursor.isNull(_cursorIndexOfInvisibleSetDateTime) ? null : _cursor.getLong(_cursorIndexOfInvisibleSetDateTime);
                        final OffsetDateTime _tmpInvisibleSetDateTime_1 = instantConverter.fromEpochMillis(_tmpInvisibleSetDateTime);
                        final Long _tmpPinnedDateTime = _cursor.isNull(_cursorIndexOfPinnedDateTime) ? null : _cursor.getLong(_cursorIndexOfPinnedDateTime);
                        final OffsetDateTime _tmpPinnedDateTime_1 = instantConverter.fromEpochMillis(_tmpPinnedDateTime);
                        final Long _tmpLastPlayedDateTime = _cursor.isNull(_cursorIndexOfLastPlayedDateTime) ? null : _cursor.getLong(_cursorIndexOfLastPlayedDateTime);
                        final OffsetDateTime _tmpLastPlayedDateTime_1 = instantConverter.fromEpochMillis(_tmpLastPlayedDateTime);
                        // Each row becomes an OwnerPlaylist in the same field order as the INSERT.
                        _result.add(new OwnerPlaylist(_tmpId,_tmpOwnerId,_tmpPlaylistId,_tmpCustomSortOrder,_tmpItemsSortKey,_tmpItemsSortOrder,_tmpIsInvisible,_tmpIsMediaCacheEnabled,_tmpAddedDateTime_1,_tmpInvisibleSetDateTime_1,_tmpPinnedDateTime_1,_tmpLastPlayedDateTime_1));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Suspending read of one of the owner's link rows, or null when the owner has none.
     */
    @Override
    public Object getFirstByOwner(final long ownerId,
            final Continuation<? super OwnerPlaylist> continuation) {
        // LIMIT 1 without ORDER BY: the row returned is whichever of the owner's rows SQLite
        // produces first.
        final String _sql = "SELECT * FROM owner_playlist WHERE owner_id = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, ownerId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<OwnerPlaylist>() {
            @Override
            public OwnerPlaylist call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_playlist_id");
                    final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
                    final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                    final int _cursorIndexOfCustomSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_custom_sort_order");
                    final int _cursorIndexOfItemsSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_key");
                    final int _cursorIndexOfItemsSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "items_sort_order");
                    final int _cursorIndexOfIsInvisiblePlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_invisible_playlist");
                    final int _cursorIndexOfIsMediaCacheEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_media_cache_enabled");
                    final int _cursorIndexOfAddedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date_time");
                    final int _cursorIndexOfInvisibleSetDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "invisible_set_date_time");
                    final int _cursorIndexOfPinnedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned_date_time");
                    final int _cursorIndexOfLastPlayedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_date_time");
                    final OwnerPlaylist _result;
                    // An empty cursor gives null; otherwise the single row is mapped.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
                        final long _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
                        final int _tmpCustomSortOrder = _cursor.getInt(_cursorIndexOfCustomSortOrder);
                        final String _tmp = _cursor.isNull(_cursorIndexOfItemsSortKey) ? null : _cursor.getString(_cursorIndexOfItemsSortKey);
                        final MylistSortKey _tmpItemsSortKey = sortKeyConverter.decode(_tmp);
                        final String _tmp_1 = _cursor.isNull(_cursorIndexOfItemsSortOrder) ? null : _cursor.getString(_cursorIndexOfItemsSortOrder);
                        final SortOrder _tmpItemsSortOrder = sortOrderConverter.decode(_tmp_1);
                        final boolean _tmpIsInvisible = _cursor.getInt(_cursorIndexOfIsInvisiblePlaylist) != 0;
                        final boolean _tmpIsMediaCacheEnabled = _cursor.getInt(_cursorIndexOfIsMediaCacheEnabled) != 0;
                        final Long _tmpAddedDateTime = _cursor.isNull(_cursorIndexOfAddedDateTime) ? null : _cursor.getLong(_cursorIndexOfAddedDateTime);
                        final OffsetDateTime _tmpAddedDateTime_1 = instantConverter.fromEpochMillis(_tmpAddedDateTime);
                        final Long _tmpInvisibleSetDateTime = _cursor.isNull(_cursorIndexOfInvisibleSetDateTime) ? null : _cursor.getLong(_cursorIndexOfInvisibleSetDateTime);
                        final OffsetDateTime _tmpInvisibleSetDateTime_1 = instantConverter.fromEpochMillis(_tmpInvisibleSetDateTime);
                        final Long _tmpPinnedDateTime = _cursor.isNull(_cursorIndexOfPinnedDateTime) ? null : _cursor.getLong(_cursorIndexOfPinnedDateTime);
                        final OffsetDateTime _tmpPinnedDateTime_1 = instantConverter.fromEpochMillis(_tmpPinnedDateTime);
                        final Long _tmpLastPlayedDateTime = _cursor.isNull(_cursorIndexOfLastPlayedDateTime) ? null : _cursor.getLong(_cursorIndexOfLastPlayedDateTime);
                        final OffsetDateTime _tmpLastPlayedDateTime_1 = instantConverter.fromEpochMillis(_tmpLastPlayedDateTime);
                        _result = new OwnerPlaylist(_tmpId,_tmpOwnerId,_tmpPlaylistId,_tmpCustomSortOrder,_tmpItemsSortKey,_tmpItemsSortOrder,_tmpIsInvisible,_tmpIsMediaCacheEnabled,_tmpAddedDateTime_1,_tmpInvisibleSetDateTime_1,_tmpPinnedDateTime_1,_tmpLastPlayedDateTime_1);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Suspending lookup of the playlist_id stored on one owner_playlist row.
     */
    @Override
    public Object getPlaylistIdOf(final long ownerPlaylistId,
            final Continuation<? super Long> continuation) {
        // Reads only the playlist_id column of the row.
        final String _sql = "SELECT playlist_id FROM owner_playlist WHERE owner_playlist_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, ownerPlaylistId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Long _result;
                    // Null when no row has the id or the stored playlist_id is NULL.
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
        }, continuation);
    }

    /**
     * Fills an ArrayMap keyed by media_id with Media rows; the item-with-media helper uses it.
     * Keys with no media row keep their null value.
     */
    public final void __fetchRelationshipmediaAsappPlaylistMedia(final ArrayMap<String, Media> _map) {
        // The key set is bound directly, so keys must be added before this call and values are
        // overwritten in place.
        final Set<String> _keySet = _map.keySet();
        if (_keySet.isEmpty()) {
            return;
        }
        // SQLite limits the number of bound variables, so large key sets are fetched in chunks of 999
        if (_map.size() > 999) {
            // Each chunk copies up to 999 keys with null values, is filled by a recursive call,
            // then merged back with putAll. Example: 2,500 keys run as chunks of 999, 999 and 502.
            ArrayMap<String, Media> _tmpInnerMap = new ArrayMap<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshipmediaAsappPlaylistMedia(_tmpInnerMap);
                    _map.putAll((java.util.Map<String, Media>) _tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<>(999);
                    _tmpIndex = 0;
                }
            }
            // Sends the last partial chunk when keys are left after the full chunks.
            if (_tmpIndex > 0) {
                __fetchRelationshipmediaAsappPlaylistMedia(_tmpInnerMap);
                _map.putAll((java.util.Map<String, Media>) _tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Column positions 0 to 15 in this SELECT list are the indexes read by number below, so
        // the list and the reads must change together.
        _stringBuilder.append("SELECT `media_id`,`media_title`,`media_owner_id`,`media_duration`,`media_thumbnail_url`,`media_album_art_url`,`media_view_count`,`media_like_count`,`media_mylist_count`,`media_comment_count`,`media_registered_timestamp`,`is_premium_limited_media`,`is_payment_required_media`,`is_melrotia_restricted_media`,`loudness`,`media_cache_enabled_timestamp` FROM `media` WHERE `media_id` IN (");
        final int _inputSize = _keySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One bind slot per key, since the query has no other parameters.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds keys in the ArrayMap's iteration order; a null key binds NULL, which matches no
        // row.
        for (String _item : _keySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // If the key column were absent the map is left unfilled instead of throwing.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "media_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final String _tmpKey = _cursor.getString(_itemKeyIndex);
                    // Rows whose media_id was not asked for are skipped.
                    if (_map.containsKey(_tmpKey)) {
                        final String _tmpId = _cursor.isNull(0) ? null : _cursor.getString(0);
                        final String _tmpTitle = _cursor.isNull(1) ? null : _cursor.getString(1);
                        final Long _tmpOwnerId = _cursor.isNull(2) ? null : _cursor.getLong(2);
                        final long _tmpDuration = _cursor.getLong(3);
                        final String _tmpThumbnailUrl = _cursor.isNull(4) ? null : _cursor.getString(4);
                        final String _tmpAlbumArtUrl = _cursor.isNull(5) ? null : _cursor.getString(5);
                        final long _tmpViewCount = _cursor.getLong(6);
                        final Long _tmpLikeCount = _cursor.isNull(7) ? null : _cursor.getLong(7);
                        final long _tmpMylistCount = _cursor.getLong(8);
                        final long _tmpCommentCount = _cursor.getLong(9);
                        final String _tmp = _cursor.isNull(10) ? null : _cursor.getString(10);
                        final Timestamp _tmpRegisteredTimestamp = stringConverter.decode(_tmp);
                        final boolean _tmpIsPremiumLimited = _cursor.getInt(11) != 0;
                        final boolean _tmpIsPaymentRequired = _cursor.getInt(12) != 0;
                        final boolean _tmpIsMelrotiaRestricted = _cursor.getInt(13) != 0;
                        // Loudness may be NULL and stays null; counts that are not nullable here
                        // are read directly.
                        final Float _tmpLoudness = _cursor.isNull(14) ? null : _cursor.getFloat(14);
                        final String _tmp_1 = _cursor.isNull(15) ? null : _cursor.getString(15);
                        final Timestamp _tmpCacheEnabledTimestamp = stringConverter.decode(_tmp_1);
                        // Replaces the null placeholder for this media id with the built Media.
                        _map.put(_tmpKey, new Media(_tmpId,_tmpTitle,_tmpOwnerId,_tmpDuration,_tmpThumbnailUrl,_tmpAlbumArtUrl,_tmpViewCount,_tmpLikeCount,_tmpMylistCount,_tmpCommentCount,_tmpRegisteredTimestamp,_tmpIsPremiumLimited,_tmpIsPaymentRequired,_tmpIsMelrotiaRestricted,_tmpLoudness,_tmpCacheEnabledTimestamp));
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Maps media ids to DownloadState from media_cache_item; ids with no cache row keep their null
     * value. The playlist item helper uses it for each item's cache state.
     */
    public final void __fetchRelationshipmediaCacheItemAsappDownloadMediaCacheItemState(final ArrayMap<String, DownloadState> _map) {
        final Set<String> _keySet = _map.keySet();
        if (_keySet.isEmpty()) {
            return;
        }
        // SQLite limits the number of bound variables, so large key sets are fetched in chunks of 999
        if (_map.size() > 999) {
            // Same chunking as the media helper: keys only, null values, results merged back with
            // putAll.
            ArrayMap<String, DownloadState> _tmpInnerMap = new ArrayMap<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshipmediaCacheItemAsappDownloadMediaCacheItemState(_tmpInnerMap);
                    _map.putAll((java.util.Map<String, DownloadState>) _tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshipmediaCacheItemAsappDownloadMediaCacheItemState(_tmpInnerMap);
                _map.putAll((java.util.Map<String, DownloadState>) _tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Selects state at position 0 and media_id as the join key.
        _stringBuilder.append("SELECT `state`,`media_id` FROM `media_cache_item` WHERE `media_id` IN (");
        final int _inputSize = _keySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        // One bind slot per media id.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : _keySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "media_id");
            // A missing key column leaves the map unfilled.
            if (_itemKeyIndex == -1) {
                return;
            }
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final String _tmpKey = _cursor.getString(_itemKeyIndex);
                    if (_map.containsKey(_tmpKey)) {
                        final int _tmp = _cursor.getInt(0);
                        // The integer state is converted by cacheStateConverter; if two cache rows
                        // share a media_id, the later row overwrites the earlier one.
                        _map.put(_tmpKey, cacheStateConverter.fromValue(_tmp));
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Fills PlaylistOwner placeholders keyed by owner_id; used both for owner_playlist owners and
     * for playlist owners in the playlist helper. Owner ids with no row keep null.
     */
    public final void __fetchRelationshipownerAsappDatabasePlaylistPlaylistOwner(
            final LongSparseArray<PlaylistOwner> _map) {
        if (_map.isEmpty()) {
            return;
        }
        // SQLite limits the number of bound variables, so large key sets are fetched in chunks of 999
        if (_map.size() > 999) {
            // Chunks copy only keys with null values, so results must be merged back with putAll
            // after each chunk.
            LongSparseArray<PlaylistOwner> _tmpInnerMap = new LongSparseArray<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshipownerAsappDatabasePlaylistPlaylistOwner(_tmpInnerMap);
                    _map.putAll(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshipownerAsappDatabasePlaylistPlaylistOwner(_tmpInnerMap);
                _map.putAll(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `owner_id`,`owner_type`,`specific_owner_id`,`owner_name` FROM `owner` WHERE `owner_id` IN (");
        // Under 999 keys one query binds every key in the sparse array's key order.
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Keys are longs, so there is no NULL case to bind.
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "owner_id");
            // A missing key column leaves all placeholders null.
            if (_itemKeyIndex == -1) {
                return;
            }
            // Fixed positions follow the SELECT list order: id, type, specific id, name.
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfType = 1;
            final int _cursorIndexOfSpecificId = 2;
            final int _cursorIndexOfName = 3;
            while (_cursor.moveToNext()) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                // Only keys that were requested are filled; unrequested rows are skipped.
                if (_map.containsKey(_tmpKey)) {
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final PlaylistOwnerType _tmpType;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfType);
                    // owner_type is stored as an integer and turned into a PlaylistOwnerType.
                    _tmpType = ownerTypeConverter.toOwnerType(_tmp);
                    final String _tmpSpecificId;
                    if (_cursor.isNull(_cursorIndexOfSpecificId)) {
                        _tmpSpecificId = null;
                    } else {
                        _tmpSpecificId = _cursor.getString(_cursorIndexOfSpecificId);
                    }
                    final String _tmpName;
                    if (_cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                    // specific_owner_id and owner_name may be NULL and are passed on as null.
                    final PlaylistOwner _item_1 = new PlaylistOwner(_tmpId,_tmpType,_tmpSpecificId,_tmpName);
                    _map.put(_tmpKey, _item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Appends playlist_item rows, each with its media cache state, to the list stored under its
     * playlist_id. It fills the caller's own lists, so rows sharing a playlist_id see the same
     * items.
     */
    public final void __fetchRelationshipmediaCacheItemAsappDatabasePlaylistPlaylistItemWithMediaCacheState(
            final LongSparseArray<ArrayList<PlaylistItemWithMediaCacheState>> _map) {
        if (_map.isEmpty()) {
            return;
        }
        // SQLite limits the number of bound variables, so large key sets are fetched in chunks of 999
        if (_map.size() > 999) {
            LongSparseArray<ArrayList<PlaylistItemWithMediaCacheState>> _tmpInnerMap = new LongSparseArray<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                // valueAt passes the caller's list reference into the chunk, so items added during
                // the chunk land in that list and no putAll merge is needed.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshipmediaCacheItemAsappDatabasePlaylistPlaylistItemWithMediaCacheState(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshipmediaCacheItemAsappDatabasePlaylistPlaylistItemWithMediaCacheState(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Selects every playlist_item column; positions 0 to 7 are the fixed indexes used below.
        _stringBuilder.append("SELECT `playlist_item_id`,`playlist_id`,`remote_item_id`,`media_id`,`playlist_item_added_timestamp`,`is_private_playlist_item`,`is_deleted_playlist_item`,`playlist_item_memo` FROM `playlist_item` WHERE `playlist_id` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds each playlist_id key in key order.
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // The cursor may be copied because it is walked twice: media ids first, then items.
        final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "playlist_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            // Nested relation: media ids from column 3 are gathered first, their cache states
            // fetched in one batch, then matched per row.
            final ArrayMap<String, DownloadState> _arrayMapIdToCacheState = new ArrayMap<>();
            while (_cursor.moveToNext()) {
                // Items with no media_id add no key and later get a null cache state.
                if (_cursor.isNull(3)) {
                    continue;
                }
                final String _tmpKey_1 = _cursor.getString(3);
                _arrayMapIdToCacheState.put(_tmpKey_1, null);
            }
            // Rewound so the item loop starts at the first row after the cache state lookup.
            _cursor.moveToPosition(-1);
            // Must run before the item loop so each item can read its state from the map.
            __fetchRelationshipmediaCacheItemAsappDownloadMediaCacheItemState(_arrayMapIdToCacheState);
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfPlaylistId = 1;
            final int _cursorIndexOfRemoteItemId = 2;
            final int _cursorIndexOfMediaId = 3;
            final int _cursorIndexOfAddedTimestamp = 4;
            final int _cursorIndexOfIsPrivate = 5;
            final int _cursorIndexOfIsDeleted = 6;
            final int _cursorIndexOfMemo = 7;
            while (_cursor.moveToNext()) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                // A row whose playlist_id was not requested gives a null list and is skipped.
                final ArrayList<PlaylistItemWithMediaCacheState> _relation = _map.get(_tmpKey);
                if (_relation != null) {
                    final PlaylistItemWithMediaCacheState _item_1;
                    final PlaylistItem _item_2;
                    // Only when all eight columns are NULL is the PlaylistItem null; it is still
                    // wrapped with its state and added.
                    if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfPlaylistId) && _cursor.isNull(_cursorIndexOfRemoteItemId) && _cursor.isNull(_cursorIndexOfMediaId) && _cursor.isNull(_cursorIndexOfAddedTimestamp) && _cursor.isNull(_cursorIndexOfIsPrivate) && _cursor.isNull(_cursorIndexOfIsDeleted) && _cursor.isNull(_cursorIndexOfMemo)) {
                        _item_2 = null;
                    } else {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpPlaylistId;
                        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
                        final Long _tmpRemoteItemId;
                        if (_cursor.isNull(_cursorIndexOfRemoteItemId)) {
                            _tmpRemoteItemId = null;
                        } else {
                            _tmpRemoteItemId = _cursor.getLong(_cursorIndexOfRemoteItemId);
                        }
                        final String _tmpMediaId;
                        if (_cursor.isNull(_cursorIndexOfMediaId)) {
                            _tmpMediaId = null;
                        } else {
                            _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
                        }
                        final Timestamp _tmpAddedTimestamp;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfAddedTimestamp)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfAddedTimestamp);
                        }
                        // The added time is stored as text and decoded into a Timestamp.
                        _tmpAddedTimestamp = stringConverter.decode(_tmp);
                        final boolean _tmpIsPrivate;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPrivate);
                        _tmpIsPrivate = _tmp_1 != 0;
                        final boolean _tmpIsDeleted;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
                        _tmpIsDeleted = _tmp_2 != 0;
                        final String _tmpMemo;
                        if (_cursor.isNull(_cursorIndexOfMemo)) {
                            _tmpMemo = null;
                        } else {
                            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
                        }
                        _item_2 = new PlaylistItem(_tmpId,_tmpPlaylistId,_tmpRemoteItemId,_tmpMediaId,_tmpAddedTimestamp,_tmpIsPrivate,_tmpIsDeleted,_tmpMemo);
                    }
                    final DownloadState _tmpCacheState;
                    // The cache state is null when media_id is NULL or when no media_cache_item
                    // row exists for it.
                    if (_cursor.isNull(3)) {
                        _tmpCacheState = null;
                    } else {
                        final String _tmpKey_2 = _cursor.getString(3);
                        _tmpCacheState = _arrayMapIdToCacheState.get(_tmpKey_2);
                    }
                    _item_1 = new PlaylistItemWithMediaCacheState(_item_2,_tmpCacheState);
                    // Items are appended in cursor order; the query has no ORDER BY.
                    _relation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Fills PlaylistWithOwner placeholders keyed by playlist_id, loading each playlist's owner
     * through the owner helper.
     */
    public final void __fetchRelationshipplaylistAsappDatabasePlaylistPlaylistWithOwner(
            final LongSparseArray<PlaylistWithOwner> _map) {
        if (_map.isEmpty()) {
            return;
        }
        // SQLite limits the number of bound variables, so large key sets are fetched in chunks of 999
        if (_map.size() > 999) {
            // Chunks carry keys with null values; filled chunks are merged back with putAll.
            LongSparseArray<PlaylistWithOwner> _tmpInnerMap = new LongSparseArray<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshipplaylistAsappDatabasePlaylistPlaylistWithOwner(_tmpInnerMap);
                    _map.putAll(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshipplaylistAsappDatabasePlaylistPlaylistWithOwner(_tmpInnerMap);
                _map.putAll(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Positions 0 to 11 of this SELECT list are the fixed indexes read below; position 3 is
        // playlist_owner_id, used for the owner lookup.
        _stringBuilder.append("SELECT `playlist_id`,`playlist_type`,`specific_playlist_id`,`playlist_owner_id`,`is_private_playlist`,`is_deleted_playlist`,`playlist_title`,`default_items_sort_key`,`default_items_sort_order`,`items_count`,`items_total_duration`,`playlist_cache_enabled_timestamp` FROM `playlist` WHERE `playlist_id` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // The cursor may be copied because it is walked twice: owner ids first, then playlists.
        final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "playlist_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            // Gathers playlist_owner_id values from column 3; playlists with a NULL owner add no
            // key.
            final LongSparseArray<PlaylistOwner> _longSparseIdToOwner = new LongSparseArray<>();
            while (_cursor.moveToNext()) {
                if (_cursor.isNull(3)) {
                    continue;
                }
                final long _tmpKey_1 = _cursor.getLong(3);
                _longSparseIdToOwner.put(_tmpKey_1, null);
            }
            // Rewound after the owner key pass.
            _cursor.moveToPosition(-1);
            // Owners are loaded in one batch before any PlaylistWithOwner is built.
            __fetchRelationshipownerAsappDatabasePlaylistPlaylistOwner(_longSparseIdToOwner);
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfType = 1;
            final int _cursorIndexOfSpecificId = 2;
            final int _cursorIndexOfOwnerId = 3;
            final int _cursorIndexOfIsPrivate = 4;
            final int _cursorIndexOfIsDeleted = 5;
            final int _cursorIndexOfTitle = 6;
            final int _cursorIndexOfDefaultItemsSortKey = 7;
            final int _cursorIndexOfDefaultItemsSortOrder = 8;
            final int _cursorIndexOfItemsCount = 9;
            final int _cursorIndexOfItemsTotalDuration = 10;
            final int _cursorIndexOfCacheEnabledTimestamp = 11;
            while (_cursor.moveToNext()) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                // Only requested playlist ids are filled.
                if (_map.containsKey(_tmpKey)) {
                    final PlaylistWithOwner _item_1;
                    final Playlist _tmpPlaylist;
                    // The Playlist is null only when all twelve columns are NULL.
                    if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSpecificId) && _cursor.isNull(_cursorIndexOfOwnerId) && _cursor.isNull(_cursorIndexOfIsPrivate) && _cursor.isNull(_cursorIndexOfIsDeleted) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfDefaultItemsSortKey) && _cursor.isNull(_cursorIndexOfDefaultItemsSortOrder) && _cursor.isNull(_cursorIndexOfItemsCount) && _cursor.isNull(_cursorIndexOfItemsTotalDuration) && _cursor.isNull(_cursorIndexOfCacheEnabledTimestamp)) {
                        _tmpPlaylist = null;
                    } else {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final PlaylistKind _tmpType;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfType);
                        // playlist_type holds the mapper's integer and is turned back into a
                        // PlaylistKind.
                        _tmpType = playlistTypeConverter.toKind(_tmp);
                        final long _tmpSpecificId;
                        _tmpSpecificId = _cursor.getLong(_cursorIndexOfSpecificId);
                        final Long _tmpOwnerId;
                        if (_cursor.isNull(_cursorIndexOfOwnerId)) {
                            _tmpOwnerId = null;
                        } else {
                            _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
                        }
                        final boolean _tmpIsPrivate;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPrivate);
                        _tmpIsPrivate = _tmp_1 != 0;
                        final boolean _tmpIsDeleted;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
                        _tmpIsDeleted = _tmp_2 != 0;
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final MylistSortKey _tmpDefaultItemsSortKey;
                        final String _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfDefaultItemsSortKey)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getString(_cursorIndexOfDefaultItemsSortKey);
                        }
                        _tmpDefaultItemsSortKey = sortKeyConverter.decode(_tmp_3);
                        final SortOrder _tmpDefaultItemsSortOrder;
                        final String _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfDefaultItemsSortOrder)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getString(_cursorIndexOfDefaultItemsSortOrder);
                        }
                        _tmpDefaultItemsSortOrder = sortOrderConverter.decode(_tmp_4);
                        final int _tmpItemsCount;
                        // items_count is read as an int; a NULL total duration stays null.
                        _tmpItemsCount = _cursor.getInt(_cursorIndexOfItemsCount);
                        final Long _tmpItemsTotalDuration;
                        if (_cursor.isNull(_cursorIndexOfItemsTotalDuration)) {
                            _tmpItemsTotalDuration = null;
                        } else {
                            _tmpItemsTotalDuration = _cursor.getLong(_cursorIndexOfItemsTotalDuration);
                        }
                        final Timestamp _tmpCacheEnabledTimestamp;
                        final String _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfCacheEnabledTimestamp)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getString(_cursorIndexOfCacheEnabledTimestamp);
                        }
                        _tmpCacheEnabledTimestamp = stringConverter.decode(_tmp_5);
                        _tmpPlaylist = new Playlist(_tmpId,_tmpType,_tmpSpecificId,_tmpOwnerId,_tmpIsPrivate,_tmpIsDeleted,_tmpTitle,_tmpDefaultItemsSortKey,_tmpDefaultItemsSortOrder,_tmpItemsCount,_tmpItemsTotalDuration,_tmpCacheEnabledTimestamp);
                    }
                    final PlaylistOwner _tmpOwner;
                    // A NULL playlist_owner_id, or an owner id with no owner row, gives a null
                    // owner.
                    if (_cursor.isNull(3)) {
                        _tmpOwner = null;
                    } else {
                        final long _tmpKey_3 = _cursor.getLong(3);
                        _tmpOwner = _longSparseIdToOwner.get(_tmpKey_3);
                    }
                    _item_1 = new PlaylistWithOwner(_tmpPlaylist,_tmpOwner);
                    // Replaces this playlist id's null placeholder.
                    _map.put(_tmpKey, _item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Fills PlaylistItemWithMedia placeholders keyed by playlist_item_id, attaching the Media row
     * for each item's media_id; the sample item helper uses it.
     */
    public final void __fetchRelationshipplaylistItemAsappDatabasePlaylistPlaylistItemWithMedia(
            final LongSparseArray<PlaylistItemWithMedia> _map) {
        if (_map.isEmpty()) {
            return;
        }
        // SQLite limits the number of bound variables, so large key sets are fetched in chunks of 999
        if (_map.size() > 999) {
            // Keys only, null values; each filled chunk is merged back with putAll.
            LongSparseArray<PlaylistItemWithMedia> _tmpInnerMap = new LongSparseArray<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshipplaylistItemAsappDatabasePlaylistPlaylistItemWithMedia(_tmpInnerMap);
                    _map.putAll(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshipplaylistItemAsappDatabasePlaylistPlaylistItemWithMedia(_tmpInnerMap);
                _map.putAll(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Same columns as the playlist item query above, but filtered by playlist_item_id instead
        // of playlist_id.
        _stringBuilder.append("SELECT `playlist_item_id`,`playlist_id`,`remote_item_id`,`media_id`,`playlist_item_added_timestamp`,`is_private_playlist_item`,`is_deleted_playlist_item`,`playlist_item_memo` FROM `playlist_item` WHERE `playlist_item_id` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // The cursor may be copied because it is walked twice: media ids first, then items.
        final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "playlist_item_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            // Collects media_id (column 3) of each item; items without one add no key.
            final ArrayMap<String, Media> _arrayMapIdToMedia = new ArrayMap<>();
            while (_cursor.moveToNext()) {
                if (_cursor.isNull(3)) {
                    continue;
                }
                _arrayMapIdToMedia.put(_cursor.getString(3), null);
            }
            // Rewound after the media key pass.
            _cursor.moveToPosition(-1);
            // Media rows are loaded in one batch before items are built.
            __fetchRelationshipmediaAsappPlaylistMedia(_arrayMapIdToMedia);
            while (_cursor.moveToNext()) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                // Only requested item ids are filled.
                if (_map.containsKey(_tmpKey)) {
                    final PlaylistItem _tmpItem;
                    // The PlaylistItem is null only when all eight columns are NULL.
                    if (_cursor.isNull(0) && _cursor.isNull(1) && _cursor.isNull(2) && _cursor.isNull(3) && _cursor.isNull(4) && _cursor.isNull(5) && _cursor.isNull(6) && _cursor.isNull(7)) {
                        _tmpItem = null;
                    } else {
                        final long _tmpId = _cursor.getLong(0);
                        final long _tmpPlaylistId = _cursor.getLong(1);
                        final Long _tmpRemoteItemId = _cursor.isNull(2) ? null : _cursor.getLong(2);
                        final String _tmpMediaId = _cursor.isNull(3) ? null : _cursor.getString(3);
                        final String _tmp = _cursor.isNull(4) ? null : _cursor.getString(4);
                        final Timestamp _tmpAddedTimestamp = stringConverter.decode(_tmp);
                        final boolean _tmpIsPrivate = _cursor.getInt(5) != 0;
                        final boolean _tmpIsDeleted = _cursor.getInt(6) != 0;
                        final String _tmpMemo = _cursor.isNull(7) ? null : _cursor.getString(7);
                        _tmpItem = new PlaylistItem(_tmpId,_tmpPlaylistId,_tmpRemoteItemId,_tmpMediaId,_tmpAddedTimestamp,_tmpIsPrivate,_tmpIsDeleted,_tmpMemo);
                    }
                    // Media is null when media_id is NULL or has no media row.
                    final Media _tmpMedia = !_cursor.isNull(3) ? _arrayMapIdToMedia.get(_cursor.getString(3)) : null;
                    _map.put(_tmpKey, new PlaylistItemWithMedia(_tmpItem,_tmpMedia));
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Appends sample_playlist_item rows to the list stored under their owner_playlist_id, each
     * paired with its playlist item and media through the item-with-media helper.
     */
    public final void __fetchRelationshipsamplePlaylistItemAsappDatabasePlaylistSamplePlaylistItemWithMedia(
            final LongSparseArray<ArrayList<SamplePlaylistItemWithMedia>> _map) {
        if (_map.isEmpty()) {
            return;
        }
        // SQLite limits the number of bound variables, so large key sets are fetched in chunks of 999
        if (_map.size() > 999) {
            LongSparseArray<ArrayList<SamplePlaylistItemWithMedia>> _tmpInnerMap = new LongSparseArray<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                // valueAt shares the caller's list with the chunk, so samples appended in the
                // chunk reach the caller with no merge.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshipsamplePlaylistItemAsappDatabasePlaylistSamplePlaylistItemWithMedia(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshipsamplePlaylistItemAsappDatabasePlaylistSamplePlaylistItemWithMedia(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Positions 0 to 2 are owner_playlist_id, playlist_item_index and playlist_item_id, the
        // fixed indexes read below.
        _stringBuilder.append("SELECT `owner_playlist_id`,`playlist_item_index`,`playlist_item_id` FROM `sample_playlist_item` WHERE `owner_playlist_id` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // The cursor may be copied because it is walked twice: item ids first, then samples.
        final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "owner_playlist_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            // Gathers playlist_item_id (column 2) of every sample row, so the items can be fetched
            // in one batch.
            final LongSparseArray<PlaylistItemWithMedia> _longSparseIdToStuff = new LongSparseArray<>();
            while (_cursor.moveToNext()) {
                final long _tmpKey_1 = _cursor.getLong(2);
                _longSparseIdToStuff.put(_tmpKey_1, null);
            }
            // Rewound after the item key pass.
            _cursor.moveToPosition(-1);
            // Items with their media are loaded before any sample is built.
            __fetchRelationshipplaylistItemAsappDatabasePlaylistPlaylistItemWithMedia(_longSparseIdToStuff);
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfIndex = 1;
            final int _cursorIndexOfPlaylistItemId = 2;
            while (_cursor.moveToNext()) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                // Rows whose owner_playlist_id was not requested give a null list and are skipped.
                final ArrayList<SamplePlaylistItemWithMedia> _relation = _map.get(_tmpKey);
                if (_relation != null) {
                    final SamplePlaylistItemWithMedia _item_1;
                    final SamplePlaylistItem _tmpSampleItem;
                    // The SamplePlaylistItem is null only when all three columns are NULL.
                    if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfIndex) && _cursor.isNull(_cursorIndexOfPlaylistItemId)) {
                        _tmpSampleItem = null;
                    } else {
                        final long _tmpOwnerPlaylistId;
                        _tmpOwnerPlaylistId = _cursor.getLong(_cursorIndexOfId);
                        final int _tmpIndex_1;
                        _tmpIndex_1 = _cursor.getInt(_cursorIndexOfIndex);
                        final long _tmpPlaylistItemId;
                        _tmpPlaylistItemId = _cursor.getLong(_cursorIndexOfPlaylistItemId);
                        _tmpSampleItem = new SamplePlaylistItem(_tmpOwnerPlaylistId,_tmpIndex_1,_tmpPlaylistItemId);
                    }
                    final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfPlaylistItemId);
                    // Null when the referenced playlist item was not found.
                    final PlaylistItemWithMedia _tmpStuff = _longSparseIdToStuff.get(_tmpKey_2);
                    _item_1 = new SamplePlaylistItemWithMedia(_tmpSampleItem,_tmpStuff);
                    // Samples are appended in cursor order; the query has no ORDER BY, so
                    // playlist_item_index is carried in each sample but not used for ordering
                    // here.
                    _relation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
