/*
 * Reads and writes rows of the media_cache_item table, each holding a media id, a byte count, an
 * integer state and a legacy flag, and exposes every operation as a suspending call that delivers
 * its result through a Continuation. Writes go through CoroutinesRoom.execute in transaction mode
 * and wrap a shared statement or entity adapter in an explicit begin, mark-successful, end
 * sequence. Reads build and bind a RoomSQLiteQuery on the calling thread, then run it with a
 * cancellation signal, map cursor rows to MediaCacheItem and release both cursor and query in a
 * finally block. DownloadState values reach the state column only through the shared
 * stateConverter, so every state filter relies on that mapping matching the integers that were
 * stored.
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
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.download.DownloadState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every method returns Object because CoroutinesRoom.execute is a suspend function: the value is
 * either the finished result or the coroutine suspension marker, and Kotlin callers see these as
 * suspend functions.
 */
public final class MediaCacheDao2 implements MediaCacheDao {
    /**
     * Database every statement and query runs against; its beginTransaction,
     * setTransactionSuccessful and endTransaction calls bracket each write.
     */
    public final RoomDatabase db;

    /**
     * Writes a whole item with INSERT OR REPLACE, so an insert that conflicts on a unique key
     * replaces the existing row instead of failing.
     */
    public final EntityInsertionAdapter<MediaCacheItem> insertionAdapter;

    /**
     * Rewrites all four columns of the row matched by the item's own media id; used only by
     * update.
     */
    public final EntityDeletionOrUpdateAdapter<MediaCacheItem> updateAdapter;

    /**
     * Turns a DownloadState into the stored integer for every state filter and for updateState.
     */
    public final MediaCacheItemStateConverter stateConverter = new MediaCacheItemStateConverter();

    /**
     * Shared statements are acquired, bound, executed and released on each call, so one compiled
     * statement is reused across calls instead of being rebuilt.
     */
    public final SharedSQLiteStatement deleteByIdStatement;

    /**
     * Takes no arguments; deletes every row.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Changes only the state column, leaving bytes and isLegacy as they were.
     */
    public final SharedSQLiteStatement updateStateStatement;

    /**
     * Only builds the adapters and shared statements; each one's SQL comes from its createQuery
     * override.
     */
    public MediaCacheDao2(RoomDatabase roomDatabase) {
        this.db = roomDatabase;
        insertionAdapter = new EntityInsertionAdapter<MediaCacheItem>(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "INSERT OR REPLACE INTO `media_cache_item` (`media_id`,`bytes`,`state`,`isLegacy`) VALUES (?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, MediaCacheItem value) {
                // A null id is bound as SQL NULL rather than passed to bindString; the binding
                // order must match the placeholders in createQuery: 1 id, 2 bytes, 3 state, 4
                // isLegacy.
                if (value.getMediaId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getMediaId());
                }
                statement.bindLong(2, value.getBytes());
                statement.bindLong(3, value.getState());
                // The flag is stored as 1 or 0; every reader turns it back into a boolean with !=
                // 0.
                statement.bindLong(4, value.isLegacy() ? 1 : 0);
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<MediaCacheItem>(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // The fifth placeholder is the WHERE key, so the row is found by the item's
                // current id; OR ABORT makes a constraint violation abort the statement.
                return "UPDATE OR ABORT `media_cache_item` SET `media_id` = ?,`bytes` = ?,`state` = ?,`isLegacy` = ? WHERE `media_id` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement statement, MediaCacheItem value) {
                if (value.getMediaId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getMediaId());
                }
                statement.bindLong(2, value.getBytes());
                statement.bindLong(3, value.getState());
                statement.bindLong(4, value.isLegacy() ? 1 : 0);
                // The id is bound again at position 5 for the WHERE clause; with a null id the
                // comparison media_id = NULL matches no row, so nothing is updated.
                if (value.getMediaId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getMediaId());
                }
            }
        };
        deleteByIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM media_cache_item WHERE media_id = ?";
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM media_cache_item";
            }
        };
        updateStateStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Placeholder 1 is the new state and 2 the media id, the order in which
                // updateState binds them.
                return "UPDATE media_cache_item SET state =? WHERE media_id =? ";
            }
        };
    }

    /**
     * Reports no converters to be supplied from outside; the state converter is created here as a
     * field.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Empties the table in one write transaction. The shared statement is released only after
     * endTransaction in the finally block, so it goes back for reuse even when the delete throws;
     * in that case setTransactionSuccessful is skipped and the delete is rolled back.
     */
    @Override // app.mediacache.MediaCacheDao
    public Object deleteAll(Continuation<? super Unit> continuation) {
        // The true flag tells CoroutinesRoom this work runs in a transaction; the explicit begin
        // and end below form that transaction.
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = MediaCacheDao2.this.deleteAllStatement.acquire();
                MediaCacheDao2.this.db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    // Without this mark, endTransaction would roll the delete back.
                    MediaCacheDao2.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    MediaCacheDao2.this.db.endTransaction();
                    MediaCacheDao2.this.deleteAllStatement.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Builds one IN clause with a placeholder per id: for ids [a, b, c] the SQL ends in IN (?,?,?)
     * and a, b, c are bound at 1, 2, 3. The result holds one item per matching row in cursor
     * order, so ids without a row are simply absent and a repeated id does not repeat its row.
     */
    @Override // app.mediacache.MediaCacheDao
    public Object getByIds(List<String> list, Continuation<? super List<MediaCacheItem>> continuation) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM media_cache_item WHERE media_id IN (");
        int size = list.size();
        StringUtil.appendPlaceholders(builder, size);
        builder.append(")");
        // The argument count equals the placeholder count, since nothing else is bound.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), size + 0);
        int i = 1;
        for (String mediaId : list) {
            if (mediaId == null) {
                // A null id binds NULL, which under IN matches no row.
                query.bindNull(i);
            } else {
                query.bindString(i, mediaId);
            }
            i++;
        }
        // The signal lets cancelling the coroutine cancel the running query.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.db, false, signal, new Callable<List<MediaCacheItem>>() {
            @Override // java.util.concurrent.Callable
            public List<MediaCacheItem> call() throws Exception {
                Cursor cursor = DBUtil.query(MediaCacheDao2.this.db, query, false, null);
                try {
                    // Columns are located by name, so the order of SELECT * columns does not
                    // matter; a missing column throws.
                    int mediaIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_id");
                    int bytesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bytes");
                    int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                    int isLegacyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isLegacy");
                    // Sized from the cursor count so the list does not grow while rows are added;
                    // an empty result gives an empty list, not null.
                    List<MediaCacheItem> items = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        items.add(new MediaCacheItem(cursor.isNull(mediaIdIndex) ? null : cursor.getString(mediaIdIndex), cursor.getLong(bytesIndex), cursor.getInt(stateIndex), cursor.getInt(isLegacyIndex) != 0));
                    }
                    return items;
                } finally {
                    // Closing the cursor and releasing the query here happens on success and
                    // failure alike; the query must not be used again after release.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Looks up one item by id and resolves to null when no row matches; if several rows matched,
     * only the first would be read.
     */
    @Override // app.mediacache.MediaCacheDao
    public Object getByMediaId(String mediaId, Continuation<? super MediaCacheItem> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM media_cache_item WHERE media_id = ?", 1);
        if (mediaId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, mediaId);
        }
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.db, false, signal, new Callable<MediaCacheItem>() {
            @Override // java.util.concurrent.Callable
            public MediaCacheItem call() throws Exception {
                String id;
                MediaCacheItem mediaCacheItem = null;
                Cursor cursor = DBUtil.query(MediaCacheDao2.this.db, query, false, null);
                try {
                    int mediaIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_id");
                    int bytesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bytes");
                    int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                    int isLegacyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isLegacy");
                    // moveToFirst returns false on an empty result, leaving mediaCacheItem null.
                    if (cursor.moveToFirst()) {
                        if (cursor.isNull(mediaIdIndex)) {
                            id = null;
                        } else {
                            id = cursor.getString(mediaIdIndex);
                        }
                        mediaCacheItem = new MediaCacheItem(id, cursor.getLong(bytesIndex), cursor.getInt(stateIndex), cursor.getInt(isLegacyIndex) != 0);
                    }
                    return mediaCacheItem;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Changes only the state of the row with the given id. The state is converted and both values
     * are bound before the transaction starts, and the statement is released after endTransaction
     * in the finally block; a missing or null id updates nothing and raises no error.
     */
    @Override // app.mediacache.MediaCacheDao
    public Object updateState(final String mediaId, final DownloadState downloadState, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = MediaCacheDao2.this.updateStateStatement.acquire();
                // Position 1 is the converted state and position 2 the id, matching the SET then
                // WHERE order of updateStateStatement.
                statement.bindLong(1, MediaCacheDao2.this.stateConverter.fromDownloadState(downloadState));
                String id = mediaId;
                if (id == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, id);
                }
                MediaCacheDao2.this.db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    MediaCacheDao2.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    MediaCacheDao2.this.db.endTransaction();
                    MediaCacheDao2.this.updateStateStatement.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Writes the whole item through updateAdapter inside a transaction. The adapter finds the row
     * by the item's own media id, so this cannot change an item's id, and an item with no matching
     * row changes nothing.
     */
    @Override // app.mediacache.MediaCacheDao
    public Object update(final MediaCacheItem mediaCacheItem, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                MediaCacheDao2.this.db.beginTransaction();
                try {
                    MediaCacheDao2.this.updateAdapter.handle(mediaCacheItem);
                    MediaCacheDao2.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    MediaCacheDao2.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns the item only when both its id and its converted state match, otherwise null;
     * position 1 holds the id and position 2 the state.
     */
    @Override // app.mediacache.MediaCacheDao
    public Object getByMediaIdAndState(String mediaId, DownloadState downloadState, Continuation<? super MediaCacheItem> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM media_cache_item WHERE media_id = ? AND state =?", 2);
        if (mediaId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, mediaId);
        }
        query.bindLong(2, this.stateConverter.fromDownloadState(downloadState));
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.db, false, signal, new Callable<MediaCacheItem>() {
            @Override // java.util.concurrent.Callable
            public MediaCacheItem call() throws Exception {
                String id;
                MediaCacheItem mediaCacheItem = null;
                Cursor cursor = DBUtil.query(MediaCacheDao2.this.db, query, false, null);
                try {
                    int mediaIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_id");
                    int bytesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bytes");
                    int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                    int isLegacyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isLegacy");
                    if (cursor.moveToFirst()) {
                        if (cursor.isNull(mediaIdIndex)) {
                            id = null;
                        } else {
                            id = cursor.getString(mediaIdIndex);
                        }
                        mediaCacheItem = new MediaCacheItem(id, cursor.getLong(bytesIndex), cursor.getInt(stateIndex), cursor.getInt(isLegacyIndex) != 0);
                    }
                    return mediaCacheItem;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Removes the row with the given id, if any, inside a write transaction; a null id binds NULL
     * and deletes nothing.
     */
    @Override // app.mediacache.MediaCacheDao
    public Object delete(final String mediaId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = MediaCacheDao2.this.deleteByIdStatement.acquire();
                String id = mediaId;
                if (id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, id);
                }
                MediaCacheDao2.this.db.beginTransaction();
                try {
                    // The affected-row count is ignored, so deleting an id that has no row is not
                    // an error.
                    statement.executeUpdateDelete();
                    MediaCacheDao2.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    MediaCacheDao2.this.db.endTransaction();
                    MediaCacheDao2.this.deleteByIdStatement.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Counts rows whose state is any of the given states, with one placeholder per state: for two
     * states the clause is IN (?,?) with the converted values at 1 and 2. COUNT(media_id) skips
     * rows whose id is NULL.
     */
    @Override // app.mediacache.MediaCacheDao
    public Object countByStates(List<? extends DownloadState> list, Continuation<? super Integer> continuation) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT COUNT(media_id) FROM media_cache_item WHERE state IN (");
        int size = list.size();
        StringUtil.appendPlaceholders(builder, size);
        builder.append(")");
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), size + 0);
        int i = 1;
        for (DownloadState downloadState : list) {
            query.bindLong(i, this.stateConverter.fromDownloadState(downloadState));
            i++;
        }
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.db, false, signal, new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                Cursor cursor = DBUtil.query(MediaCacheDao2.this.db, query, false, null);
                try {
                    Integer num = null;
                    // An aggregate query yields one row, so null comes back only if the cursor is
                    // empty or the value is NULL.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        num = Integer.valueOf(cursor.getInt(0));
                    }
                    return num;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Combines one id with a list of states, so argument positions shift: the id is at 1 and the
     * states from 2 on. With three states the SQL ends in media_id = ? AND state IN(?,?,?) and
     * takes 4 arguments, hence size + 1.
     */
    @Override // app.mediacache.MediaCacheDao
    public Object getByMediaIdAndStates(String mediaId, List<? extends DownloadState> list, Continuation<? super MediaCacheItem> continuation) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM media_cache_item WHERE media_id = ");
        builder.append("?");
        builder.append(" AND state IN(");
        int size = list.size();
        StringUtil.appendPlaceholders(builder, size);
        builder.append(")");
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), size + 1);
        if (mediaId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, mediaId);
        }
        // Starts at 2 because position 1 holds the id.
        int i = 2;
        for (DownloadState downloadState : list) {
            query.bindLong(i, this.stateConverter.fromDownloadState(downloadState));
            i++;
        }
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.db, false, signal, new Callable<MediaCacheItem>() {
            @Override // java.util.concurrent.Callable
            public MediaCacheItem call() throws Exception {
                String id;
                MediaCacheItem mediaCacheItem = null;
                Cursor cursor = DBUtil.query(MediaCacheDao2.this.db, query, false, null);
                try {
                    int mediaIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_id");
                    int bytesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bytes");
                    int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                    int isLegacyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isLegacy");
                    // Only the first matching row becomes an item; null when none match.
                    if (cursor.moveToFirst()) {
                        if (cursor.isNull(mediaIdIndex)) {
                            id = null;
                        } else {
                            id = cursor.getString(mediaIdIndex);
                        }
                        mediaCacheItem = new MediaCacheItem(id, cursor.getLong(bytesIndex), cursor.getInt(stateIndex), cursor.getInt(isLegacyIndex) != 0);
                    }
                    return mediaCacheItem;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Sums the bytes column over all rows. SQL SUM over an empty table is NULL, so the result is
     * null rather than 0 when the cache holds nothing.
     */
    @Override // app.mediacache.MediaCacheDao
    public Object getTotalBytes(Continuation<? super Long> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT SUM(bytes) FROM media_cache_item", 0);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.db, false, signal, new Callable<Long>() {
            @Override // java.util.concurrent.Callable
            public Long call() throws Exception {
                Cursor cursor = DBUtil.query(MediaCacheDao2.this.db, query, false, null);
                try {
                    Long l = null;
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        l = Long.valueOf(cursor.getLong(0));
                    }
                    return l;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Lists every item in one state, converting the DownloadState through stateConverter; comes
     * back as an empty list, not null, when none match.
     */
    @Override // app.mediacache.MediaCacheDao
    public Object getByState(DownloadState downloadState, Continuation<? super List<MediaCacheItem>> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM media_cache_item WHERE state = ?", 1);
        query.bindLong(1, this.stateConverter.fromDownloadState(downloadState));
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.db, false, signal, new Callable<List<MediaCacheItem>>() {
            @Override // java.util.concurrent.Callable
            public List<MediaCacheItem> call() throws Exception {
                Cursor cursor = DBUtil.query(MediaCacheDao2.this.db, query, false, null);
                try {
                    int mediaIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_id");
                    int bytesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bytes");
                    int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                    int isLegacyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isLegacy");
                    List<MediaCacheItem> items = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        items.add(new MediaCacheItem(cursor.isNull(mediaIdIndex) ? null : cursor.getString(mediaIdIndex), cursor.getLong(bytesIndex), cursor.getInt(stateIndex), cursor.getInt(isLegacyIndex) != 0));
                    }
                    return items;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Stores the item through insertionAdapter inside a write transaction; because the statement
     * is INSERT OR REPLACE, inserting an item whose row already exists replaces it.
     */
    @Override // app.mediacache.MediaCacheDao
    public Object insert(final MediaCacheItem mediaCacheItem, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                MediaCacheDao2.this.db.beginTransaction();
                try {
                    // The adapter binds the item's raw getState() value, not a converted
                    // DownloadState, so that value must already use the converter's numbering for
                    // state queries to find the row.
                    MediaCacheDao2.this.insertionAdapter.insert(mediaCacheItem);
                    MediaCacheDao2.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    MediaCacheDao2.this.db.endTransaction();
                }
            }
        }, continuation);
    }
}
