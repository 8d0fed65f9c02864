/*
 * Room-backed storage of custom item positions within playlists, implementing the operations
 * declared by PlaylistItemCustomSortOrderDao. Each row pairs an owner playlist id and an item id
 * with an integer sort position. Writes run through CoroutinesRoom.execute with explicit
 * begin/commit/end, so a statement takes effect only if it completes without throwing. Reads are
 * bound on the calling thread, run with a cancellation signal, and release their query after the
 * cursor closes. The three delete methods build an IN clause whose placeholder count matches the
 * list passed in, then bind the elements in list order.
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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PlaylistItemSortOrderDao extends PlaylistItemCustomSortOrderDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<PlaylistItemCustomSortOrder> __insertAdapterOfPlaylistItemCustomSortOrder;

    public PlaylistItemSortOrderDao(final RoomDatabase database) {
        this.__db = database;
        // Binds owner playlist id, item id and sort position in that column order; insert below
        // reuses it.
        this.__insertAdapterOfPlaylistItemCustomSortOrder = new EntityInsertionAdapter<PlaylistItemCustomSortOrder>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE means an insert that conflicts with an existing row keeps the existing
                // row and raises no error.
                return "INSERT OR IGNORE INTO `playlist_item_custom_sort_order` (`owner_playlist_id`,`playlist_item_id`,`item_custom_sort_order`) VALUES (?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PlaylistItemCustomSortOrder entity) {
                statement.bindLong(1, entity.getOwnerPlaylistId());
                statement.bindLong(2, entity.getPlaylistItemId());
                statement.bindLong(3, entity.getCustomSortOrder());
            }
        };
    }

    /**
     * No type converters are needed; every bound column is a plain number.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Resolves to Unit either way, so callers cannot tell whether the row was written or ignored.
     */
    @Override
    public Object insert(final PlaylistItemCustomSortOrder entity, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                PlaylistItemSortOrderDao.this.__db.beginTransaction();

                try {
                    PlaylistItemSortOrderDao.this.__insertAdapterOfPlaylistItemCustomSortOrder.insert(entity);
                    PlaylistItemSortOrderDao.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaylistItemSortOrderDao.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByOwnerPlaylistIds(final List<Long> ownerIds, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Placeholders match the list size: ownerIds [4, 7] gives IN (?,?) with slot 1
                // bound to 4 and slot 2 to 7. An empty list gives IN (), which SQLite accepts and
                // which matches no rows.
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("DELETE FROM playlist_item_custom_sort_order WHERE owner_playlist_id IN (");
                StringUtil.appendPlaceholders(builder, ownerIds.size());
                builder.append(")");
                SupportSQLiteStatement statement = PlaylistItemSortOrderDao.this.__db.compileStatement(builder.toString());
                int index = 1;
                Iterator<Long> iterator = ownerIds.iterator();

                while(iterator.hasNext()) {
                    Long ownerId = iterator.next();
                    // A null element is bound as NULL, which never equals any value under IN, so
                    // it deletes nothing.
                    if (ownerId == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindLong(index, ownerId.longValue());
                    }

                    ++index;
                }

                // Compiling and binding happen before the transaction begins; only execution runs
                // inside it.
                PlaylistItemSortOrderDao.this.__db.beginTransaction();

                Unit result;
                try {
                    statement.executeUpdateDelete();
                    PlaylistItemSortOrderDao.this.__db.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    PlaylistItemSortOrderDao.this.__db.endTransaction();
                }

                return result;
            }
        }, continuation);
    }

    @Override
    public Object deleteByOwnerPlaylistIdAndPlaylistItemIds(final long ownerPlaylistId, final List<Long> itemIds, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("DELETE FROM playlist_item_custom_sort_order WHERE owner_playlist_id = ");
                builder.append("?");
                builder.append(" AND playlist_item_id IN (");
                StringUtil.appendPlaceholders(builder, itemIds.size());
                builder.append(")");
                SupportSQLiteStatement statement = PlaylistItemSortOrderDao.this.__db.compileStatement(builder.toString());
                statement.bindLong(1, ownerPlaylistId);
                // Item ids start at slot 2 because slot 1 holds ownerPlaylistId: owner 3 with
                // items [10, 11] becomes owner_playlist_id = ? AND playlist_item_id IN (?,?),
                // bound as 3, 10, 11.
                int index = 2;
                Iterator<Long> iterator = itemIds.iterator();

                while(iterator.hasNext()) {
                    Long itemId = iterator.next();
                    if (itemId == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindLong(index, itemId.longValue());
                    }

                    ++index;
                }

                PlaylistItemSortOrderDao.this.__db.beginTransaction();

                Unit result;
                try {
                    statement.executeUpdateDelete();
                    PlaylistItemSortOrderDao.this.__db.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    PlaylistItemSortOrderDao.this.__db.endTransaction();
                }

                return result;
            }
        }, continuation);
    }

    @Override
    public Object deleteByPlaylistItemIds(final List<Long> itemIds, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                StringBuilder builder = StringUtil.newStringBuilder();
                // Removes these items' rows from every owner playlist, unlike the previous method,
                // which limits the delete to one owner.
                builder.append("DELETE FROM playlist_item_custom_sort_order WHERE playlist_item_id IN (");
                StringUtil.appendPlaceholders(builder, itemIds.size());
                builder.append(")");
                SupportSQLiteStatement statement = PlaylistItemSortOrderDao.this.__db.compileStatement(builder.toString());
                int index = 1;
                Iterator<Long> iterator = itemIds.iterator();

                while(iterator.hasNext()) {
                    Long itemId = iterator.next();
                    if (itemId == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindLong(index, itemId.longValue());
                    }

                    ++index;
                }

                PlaylistItemSortOrderDao.this.__db.beginTransaction();

                Unit result;
                try {
                    statement.executeUpdateDelete();
                    PlaylistItemSortOrderDao.this.__db.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    PlaylistItemSortOrderDao.this.__db.endTransaction();
                }

                return result;
            }
        }, continuation);
    }

    @Override
    public Object getByOwnerPlaylistId(final long ownerPlaylistId, final Continuation<? super List<PlaylistItemCustomSortOrder>> continuation) {
        // There is no ORDER BY, so the list follows whatever order SQLite returns, not
        // item_custom_sort_order.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM playlist_item_custom_sort_order WHERE owner_playlist_id = ?", 1);
        query.bindLong(1, ownerPlaylistId);
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<List<PlaylistItemCustomSortOrder>>() {
            @Override
            public List<PlaylistItemCustomSortOrder> call() throws Exception {
                Cursor cursor = DBUtil.query(PlaylistItemSortOrderDao.this.__db, query, false, null);

                List<PlaylistItemCustomSortOrder> result;
                try {
                    // Columns are found by name once, before the loop; getColumnIndexOrThrow
                    // throws if one is absent from the result.
                    int ownerPlaylistIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "owner_playlist_id");
                    int playlistItemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_item_id");
                    int sortOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "item_custom_sort_order");
                    // Presized to the row count; an owner with no rows yields an empty list, never
                    // null.
                    result = new ArrayList<>(cursor.getCount());

                    while(cursor.moveToNext()) {
                        long ownerId = cursor.getLong(ownerPlaylistIdIndex);
                        long itemId = cursor.getLong(playlistItemIdIndex);
                        int sortOrder = cursor.getInt(sortOrderIndex);
                        result.add(new PlaylistItemCustomSortOrder(ownerId, itemId, sortOrder));
                    }
                } finally {
                    cursor.close();
                    query.release();
                }

                return result;
            }
        }, continuation);
    }

    @Override
    public Object getDistinctItemIds(final Continuation<? super List<Long>> continuation) {
        // DISTINCT gives each item id once even if it has a position in several playlists; the
        // order of the ids is not specified.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT DISTINCT playlist_item_id FROM playlist_item_custom_sort_order", 0);
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                Cursor cursor = DBUtil.query(PlaylistItemSortOrderDao.this.__db, query, false, null);

                List<Long> result;
                try {
                    result = new ArrayList<>(cursor.getCount());

                    while(cursor.moveToNext()) {
                        Long itemId;
                        // A NULL item id is kept as a null list element rather than skipped.
                        if (cursor.isNull(0)) {
                            itemId = null;
                        } else {
                            itemId = cursor.getLong(0);
                        }

                        result.add(itemId);
                    }
                } finally {
                    cursor.close();
                    query.release();
                }

                return result;
            }
        }, continuation);
    }

    @Override
    public Object getMaxCustomSortOrder(final long ownerPlaylistId, final Continuation<? super Integer> continuation) {
        // MAX over no matching rows still returns one row holding NULL, so moveToFirst succeeds
        // and the NULL check produces null; stored positions 1, 2 and 5 would give 5.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n        SELECT MAX(item_custom_sort_order) FROM playlist_item_custom_sort_order\n        WHERE owner_playlist_id = ?\n        ", 1);
        query.bindLong(1, ownerPlaylistId);
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // false means this read opens no transaction; the cancellation signal lets a cancelled
        // coroutine stop the query.
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Cursor cursor = DBUtil.query(PlaylistItemSortOrderDao.this.__db, query, false, null);

                Integer result;
                try {
                    // Null when the playlist has no rows or the maximum is NULL
                    Integer maxSortOrder = null;
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        maxSortOrder = cursor.getInt(0);
                    }

                    result = maxSortOrder;
                } finally {
                    cursor.close();
                    query.release();
                }

                return result;
            }
        }, continuation);
    }
}
